/*
 * Null-tolerant readers over json-lib values. Every keyed lookup goes through one private get that
 * turns a null or empty object, a missing key or a JSONNull into Java null. The typed readers then
 * map that null to an empty string, 0, a default or null, and the index readers treat an
 * out-of-range index the same way.
 */
package com.zallato.egovframework.util;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * JSON 값 조회 공통 유틸 : null 객체나 없는 키는 빈 값으로 돌려준다.
 */
@SuppressWarnings("rawtypes")
public class JSONObjectUtil {

	private static Object get(JSONObject jsonObject, String key) {
		if (isEmpty(jsonObject) || key == null) return null;
		// opt gives null for an absent key instead of throwing, and an explicit JSON null arrives
		// as JSONNull, which is folded into null here.
		Object value = jsonObject.opt(key);
		return value instanceof JSONNull ? null : value;
	}

	public static boolean isEmpty(JSONObject jsonObject) {
		// A JSONObject that stands for JSON null is a non-null Java object whose isNullObject is
		// true, so it counts as empty too.
		return jsonObject == null || jsonObject.isNullObject() || jsonObject.isEmpty();
	}

	public static boolean isEmpty(JSONArray jsonArray) {
		return jsonArray == null || jsonArray.isEmpty();
	}

	public static boolean isEmpty(JSONObject jsonObject, String key) {
		Object value = get(jsonObject, key);
		// Nested objects and arrays are empty when they have no members; any other value is empty
		// only when its text is empty, so "  " is not empty.
		if (value instanceof JSONObject) return isEmpty((JSONObject) value);
		if (value instanceof JSONArray) return isEmpty((JSONArray) value);
		return StringUtil.isEmpty(value);
	}

	public static String getString(JSONObject jsonObject, String key) {
		return StringUtil.getString(get(jsonObject, key));
	}

	public static String getString(JSONObject jsonObject, String key, String def) {
		return StringUtil.getString(get(jsonObject, key), def);
	}

	public static String getString(JSONArray jsonArray, int index) {
		if (jsonArray == null || index < 0 || index >= jsonArray.size()) return "";
		Object value = jsonArray.get(index);
		return value instanceof JSONNull ? "" : StringUtil.getString(value);
	}

	public static int getInt(JSONObject jsonObject, String key) {
		return StringUtil.getInt(get(jsonObject, key));
	}

	public static int getInt(JSONObject jsonObject, String key, int def) {
		Object value = get(jsonObject, key);
		// Numbers are truncated by intValue, so 3.9 gives 3, while the text "3.9" fails parsing
		// and gives def.
		if (value instanceof Number) return ((Number) value).intValue();
		return StringUtil.getInt(value == null ? null : value.toString(), def);
	}

	/**
	 * 값이 없거나 search와 같으면 replace를 돌려줌
	 */
	public static int getInt(JSONObject jsonObject, String key, int search, int replace) {
		int value = getInt(jsonObject, key, search);
		// With search 0 and replace 10, an absent key reads as 0 and yields 10, and a stored 0
		// also yields 10.
		return value == search ? replace : value;
	}

	public static long getLong(JSONObject jsonObject, String key, long def) {
		Object value = get(jsonObject, key);
		if (value instanceof Number) return ((Number) value).longValue();
		try {
			// A missing value is null here, so toString throws and the catch returns def for that
			// case as well.
			return Long.parseLong(value.toString().trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		return getJSONObject(get(jsonObject, key));
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		if (jsonArray == null || index < 0 || index >= jsonArray.size()) return null;
		return getJSONObject(jsonArray.get(index));
	}

	public static JSONObject getJSONObject(Object obj) {
		if (obj instanceof JSONObject && !((JSONObject) obj).isNullObject()) return (JSONObject) obj;
		return null;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		return getJSONArray(get(jsonObject, key));
	}

	public static JSONArray getJSONArray(Object obj) {
		return obj instanceof JSONArray ? (JSONArray) obj : null;
	}

	public static List getList(JSONObject jsonObject, String key) {
		return getJSONArray(jsonObject, key);
	}
}
