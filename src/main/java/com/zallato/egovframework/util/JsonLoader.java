/*
 * Loads JSON objects from files named by path and keeps each parsed object, with the file's
 * modification time, in a static synchronized map so repeat reads skip parsing until the file
 * changes. The static block turns caching on unless the Globals.menu.cache property is exactly
 * "false". Every getJSONObject overload ends in the three-argument form: it reads the cache (or
 * evicts the entry), can fall back to a second path, reparses when needed and stores the result
 * back. writeJSONObject saves an object to a file in the configured page encoding and puts it into
 * the same cache.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.prop.RbsProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonLoader {

	protected final static Logger LOGGER = LoggerFactory.getLogger(JsonLoader.class);
	
	/**
	 * Starts as true; the static block below sets the final value before any method can run.
	 */
	static boolean cachingMode = true;
	static Map cache = null;
	static
    {
		// A missing property also enables caching, since only the exact text "false" turns it off.
		cachingMode = !("false".equals(RbsProperties.getProperty("Globals.menu.cache")));
		if (cachingMode) {
			// The size is only the HashMap's initial capacity, so the cache can still grow past
			// it.
			int maxSize = RbsProperties.getPropertyInt("Globals.menu.cache.size", 5);
			// 여러 요청 스레드가 함께 읽고 쓰므로 동기화된 맵을 씀
			cache = Collections.synchronizedMap(new HashMap(maxSize));
		}
    }
	
	public static JSONObject getJSONObject(String menuName) {
		return getJSONObject(menuName, true);
	}
	
	public static JSONObject getJSONObject(String menuName, String sndMenuName) {
		return getJSONObject(menuName, sndMenuName, true);
	}
	
	/**
	 * 
	 * @param menuName
	 * @param isCache false이면 캐시에서 제거 후 파일에서 다시 읽음
	 * @return
	 */
	public static JSONObject getJSONObject(String menuName, boolean isCache)
	{
		return getJSONObject(menuName, null, isCache);
	}
	
	/**
	 * The cache key is always menuName, even when the object was read from sndMenuName. An empty
	 * menuName returns null without touching the cache or the disk.
	 */
	public static JSONObject getJSONObject(String menuName, String sndMenuName, boolean isCache)
	{
		if (StringUtil.isEmpty(menuName))
			return null;
		
		// Zero means no stored timestamp, so any existing file counts as changed and is reread.
		long lastModified = 0;
		JSONObject jsonObject = null;

		if (cachingMode && cache != null) {
			if (isCache) {
				LOGGER.debug("find " + menuName + " from cache");
				jsonObject = JSONObjectUtil.getJSONObject(cache.get(menuName));
				// 파일 수정시각은 "<menuName>_lastModified" 키로 캐시에 보관
				if (cache.get(menuName + "_lastModified") != null)
					lastModified = (Long)cache.get(menuName + "_lastModified");
			} else {
				LOGGER.debug("remove " + menuName + " from cache");
				// After eviction jsonObject stays null, which forces a fresh read below if the
				// file exists.
				cache.put(menuName, null);
				cache.remove(menuName);
			}
		}
		
		File inputFile = new File(menuName);
		
		long inputLastModified = 0;

		// The second path is tried only when the first is not a regular file; if neither is, the
		// cached object (or null) is returned.
		if (!StringUtil.isEmpty(sndMenuName)) {
			if (!inputFile.isFile()) {
				inputFile = new File(sndMenuName);
			}
		}
		
		LOGGER.debug("- JsonLoader getJSONObject :  inputFile.isFile() = {}", inputFile.isFile());

		if (inputFile.isFile()) {
			inputLastModified = inputFile.lastModified();
			// Reparses when nothing usable is cached or the times differ. For example, cached 1000
			// against file 2000 rereads; equal times with a non-empty object reuse the cached
			// object.
			if (JSONObjectUtil.isEmpty(jsonObject) || (lastModified != inputLastModified)) {
				// cache data runtime update process
				try {
					InputStream input = new FileInputStream(inputFile);
					jsonObject = readJSONObject(input);
					LOGGER.debug("read " + menuName);
				} catch (Exception e) {
					// On failure jsonObject keeps its earlier value, which is either null or the
					// cached object.
					LOGGER.debug("- JsonLoader getJSONObject :  Can't load menu getJSONObject = {} : {}", menuName, e);
					System.err.println("Can't load menu getJSONObject " + menuName + ":" + e);
				}
			}
			if (cachingMode && cache != null) {
				cache.put(menuName, jsonObject);
				// The timestamp is stored under a suffixed key next to the object, so one map
				// holds both kinds of entries.
				cache.put(menuName + "_lastModified", new Long(inputLastModified));
			}
		}
		
		return jsonObject;
	}
	
	/**
	 * Trims every line and joins the lines with no separator before parsing the whole text as one
	 * JSON object. Returns null on any read or parse error.
	 */
	private static JSONObject readJSONObject(InputStream input) {
		JSONObject jsonObject = null;
		// 읽기 중 오류가 나도 스트림을 닫음
		try (InputStream in = input) {
			// Decodes with the same Globals.page.encode charset that writeJSONObject uses to
			// encode.
			InputStreamReader isr = new InputStreamReader(input, RbsProperties.getProperty("Globals.page.encode"));
			BufferedReader br = new BufferedReader(isr);
			StringBuffer jsonString = new StringBuffer();

			String line = null;
			while((line = br.readLine()) != null) {
				jsonString.append(line.trim());
			}
			br.close();
			isr.close();
			jsonObject = JSONObject.fromObject(jsonString.toString());
			
			return jsonObject;
		} catch(Exception e) {
			System.err.println("설정 파일 에러1:" + e);
		}

		return jsonObject;
	}
	
	/**
	 * json 데이터를 파일로 저장하고 캐시에 반영
	 * @param menuName
	 * @param jsonObject
	 * @return
	 */
	public static boolean writeJSONObject(String menuName, JSONObject jsonObject) {
		String menuPath = menuName;
		String moduleJSONStr = jsonObject.toString();
		if (StringUtil.isEmpty(moduleJSONStr))
			return false;
		File f = null;

		try {
			f = new File(menuPath);
			// Creates parent directories and an empty file only when the path does not exist yet;
			// an existing file is overwritten.
			if (!f.exists()) {
				File parentFile = new File(f.getParent());
				parentFile.mkdirs();
				f.createNewFile();
			}
			// 쓰기 중 오류가 나도 파일을 닫음
			try (FileOutputStream fos = new FileOutputStream(f)) {
				BufferedWriter out = new BufferedWriter(
						new OutputStreamWriter(fos, RbsProperties.getProperty("Globals.page.encode")));
				out.write(moduleJSONStr);
				out.flush();
				out.close();
			}
		} catch(Exception e) {
			System.err.println("설정저장실패:" + e);
			return false;
		}

		// Updates only the object entry. The stored "_lastModified" value keeps the old time, so a
		// later getJSONObject that finds a newer file time reparses the file.
		if (cachingMode && cache != null) {
			cache.put(menuName, jsonObject);
		}
		return true;
	}
}
