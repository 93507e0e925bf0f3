/*
 * Null-tolerant helpers for strings, arrays and request values: readers turn null into an empty
 * string, 0, a default or null instead of throwing. The HTML helpers escape markup characters and
 * turn line breaks into <br/> tags.
 */
package com.zallato.egovframework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 문자열 처리 공통 유틸 (null 안전)
 */
@SuppressWarnings("rawtypes")
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	public static boolean isEmpty(String[] strs) {
		return strs == null || strs.length == 0;
	}

	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static String getString(Object obj, String def) {
		return isEmpty(obj) ? def : obj.toString();
	}

	public static int getInt(String str) {
		return getInt(str, 0);
	}

	public static int getInt(String str, int def) {
		try {
			// A null str makes trim throw, and the catch turns that into def, as it does for text
			// like "1.5" or a number outside the int range.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int getInt(Object obj) {
		// Numbers are truncated, so 2.7 gives 2, while the text "2.7" would fail parsing and give
		// 0.
		if (obj instanceof Number) return ((Number) obj).intValue();
		return getInt(obj == null ? null : obj.toString());
	}

	public static boolean getBoolean(Object obj) {
		if (obj instanceof Boolean) return (Boolean) obj;
		// Only the text true gives true, in any letter case and with spaces around it.
		return Boolean.parseBoolean(getString(obj).trim());
	}

	public static HashMap getHashMap(Object obj) {
		return obj instanceof HashMap ? (HashMap) obj : null;
	}

	/**
	 * 단일 값(예: 파일 하나만 올라온 MultipartFile)은 한 건짜리 List로 감쌈
	 */
	public static List getList(Object obj) {
		if (obj == null) return null;
		// A single value is wrapped in a fixed-size list, so callers cannot add to it or remove
		// from it.
		return obj instanceof List ? (List) obj : Arrays.asList(obj);
	}

	public static String[] getStringArray(Object obj) {
		if (obj == null) return null;
		if (obj instanceof String[]) return (String[]) obj;
		if (obj instanceof List) {
			List list = (List) obj;
			String[] strs = new String[list.size()];
			for (int i = 0; i < strs.length; i++) strs[i] = getString(list.get(i));
			return strs;
		}
		return new String[] { obj.toString() };
	}

	public static boolean isEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean isEquals(Object obj, String str) {
		return isEquals(obj == null ? null : obj.toString(), str);
	}

	public static boolean isIgnoreEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	public static boolean startsWithIgnoreCase(String str, String prefix) {
		// Only the first prefix.length characters are compared, ignoring case, and a prefix longer
		// than str gives false.
		return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static int indexOf(String str, String searchStr) {
		return (str == null || searchStr == null) ? -1 : str.indexOf(searchStr);
	}

	public static int indexOf(String[] strs, String searchStr) {
		return strs == null ? -1 : Arrays.asList(strs).indexOf(searchStr);
	}

	/**
	 * endIdx가 음수이면 끝까지 자름
	 */
	public static String substring(String str, int beginIdx, int endIdx) {
		if (str == null) return null;
		int len = str.length();
		// Both bounds are clamped. For "abcdef", (2, -1) gives "cdef", (4, 2) gives "" because
		// begin is pulled down to end, and (-3, 2) gives "ab".
		int end = (endIdx < 0 || endIdx > len) ? len : endIdx;
		int begin = Math.max(0, Math.min(beginIdx, end));
		return str.substring(begin, end);
	}

	/**
	 * beginIdx 이후 처음 나오는 endStr 앞까지 자름 (없으면 끝까지)
	 */
	public static String substring(String str, int beginIdx, String endStr) {
		if (str == null) return null;
		// For example, ("a=1&b=2", 2, "&") finds & at 3 and gives "1". An endStr that is not found
		// gives the rest of the string, and a begin past the end skips the search and yields "".
		int endIdx = (endStr == null || beginIdx > str.length()) ? -1 : str.indexOf(endStr, beginIdx);
		return substring(str, beginIdx, endIdx);
	}

	public static String[] stringToArray(String str, String regex) {
		// regex is a regular expression, so a separator such as | must be escaped; split drops
		// trailing empty pieces.
		return isEmpty(str) ? null : str.split(regex);
	}

	public static String[] insertStringArrays(String[] strs, String[] addStrs) {
		if (strs == null) return addStrs;
		if (addStrs == null) return strs;
		String[] result = Arrays.copyOf(strs, strs.length + addStrs.length);
		System.arraycopy(addStrs, 0, result, strs.length, addStrs.length);
		return result;
	}

	public static String[] addStringToArray(String[] strs, String str) {
		return insertStringArrays(strs, new String[] { str });
	}

	/**
	 * 검색 파라미터명 목록 : 각 항목명 앞에 preFlag를 붙이고, keyField 항목은 keyFieldNames로 바꾼다.
	 */
	public static List<String> setStringArrays(List<String> names, String preFlag, String keyField, List<String> keyFieldNames) {
		if (names == null) return null;
		List<String> result = new ArrayList<String>();
		for (String name : names) {
			// For names [a, key, b], preFlag "is" and keyField "key", the result is [isa, the
			// keyFieldNames entries, isb]. A null preFlag adds nothing, and a null keyFieldNames
			// drops the key entry.
			if (isEquals(name, keyField)) {
				if (keyFieldNames != null) result.addAll(keyFieldNames);
			} else {
				result.add(getString(preFlag) + name);
			}
		}
		return result;
	}

	public static String replaceAll(String str, String regex, String replacement) {
		return str == null ? null : str.replaceAll(regex, replacement);
	}

	/**
	 * html 태그 문자를 변환하고 줄바꿈을 <br/>로 바꿈
	 */
	public static String replaceHtmlN(String str) {
		// Markup is escaped before line breaks become <br/>, so the inserted tags stay as tags.
		return replaceHtmlNLine(replaceScript(str));
	}

	/**
	 * 줄바꿈을 <br/>로 바꿈
	 */
	public static String replaceHtmlNLine(String str) {
		// Both \r\n and a lone \n become one <br/>, while a lone \r is kept.
		return str == null ? null : str.replaceAll("\r?\n", "<br/>");
	}

	/**
	 * 스크립트 실행 문자 변환
	 */
	public static String replaceScript(String str) {
		if (str == null) return null;
		return str.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static String getPatternFirst(String str, String regex) {
		if (str == null || regex == null) return null;
		Matcher matcher = Pattern.compile(regex).matcher(str);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * 경로를 벗어날 수 있는 파일명인지 체크
	 */
	public static boolean isFilePreventMatch(String fileName) {
		// True means the name is rejected, because a "..", a slash, a backslash or a NUL character
		// could reach outside the target folder.
		return fileName != null && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\") || fileName.indexOf('\0') != -1);
	}
}
