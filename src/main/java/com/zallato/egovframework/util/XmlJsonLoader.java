/*
 * Reads XML files from disk, turns them into json-lib JSONObject or JSONArray values with
 * XMLSerializer, and writes a JSONObject back as XML. With caching on, a static synchronized map
 * keyed by file path holds the parsed value and, under the path plus "_lastModified", the file
 * time it was read at. A get reads the file again only when nothing is cached or the times differ.
 * A write stores the written object with the new file time. Errors are printed to standard error,
 * not thrown.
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

import javax.servlet.ServletContext;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import org.apache.log4j.Logger;

public class XmlJsonLoader {
	
	private static final Logger LOGGER = Logger.getLogger(XmlJsonLoader.class);
	
	static boolean cachingMode=true;
	static Map cache=null;

	static {
		// Caching is on unless the property is exactly "false", so a missing property leaves it
		// on.
		cachingMode = !"false".equals(RbsProperties.getProperty("Globals.menu.cache"));

		if (cachingMode) {
			// The size is only the HashMap's initial capacity; the map is not bounded by it.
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
	
	public static JSONObject getJSONObject(String menuName, boolean isCache) {
		return getJSONObject(menuName, null, isCache);
	}
	
	/**
	 * Loads menuName, or sndMenuName when menuName is not an existing file; the cache stays keyed
	 * by menuName either way. Returns null for an empty name, and null when no file exists and no
	 * object is cached.
	 */
	public static JSONObject getJSONObject(String menuName, String sndMenuName, boolean isCache) {
		if (StringUtil.isEmpty(menuName)) {
			return null;
		}
		long lastModified=0;
		JSONObject menuList=null;

		if (cachingMode && cache!=null) {
			if(isCache) {
				menuList = (JSONObject) cache.get(menuName);
				if (cache.get(menuName + "_lastModified") != null) {
					lastModified = ((Long) cache.get(menuName + "_lastModified")).longValue();
				}
			} else {
				// Only the object entry is dropped; the stale "_lastModified" entry does no harm,
				// since a null object always forces a read.
				cache.put(menuName, null);
				cache.remove(menuName);
			}
		}

		File inputFile = null;
		inputFile = new File(menuName);
		long inputLastModified=0;
		
		if(!StringUtil.isEmpty(sndMenuName) && !inputFile.isFile()){
			inputFile = new File(sndMenuName);
		}
		
		if(inputFile.isFile()) {
			inputLastModified = inputFile.lastModified();
		}
		// Reads when nothing is cached or the times differ: cached at 1000 with the file now at
		// 2000 reloads. A missing file reads as 0, so a cached object enters this path, is kept
		// because no file is read, and is restamped 0.
		if ( (menuList==null) || (lastModified != inputLastModified) ) {

			try {
				InputStream input=null;
				if(inputFile.isFile()) {
					input = new FileInputStream(inputFile);
					if(input==null){
						return null;
					}
					menuList = readJSONObject(input);
				}
				// A null result is cached too, but a null entry triggers another read on the next
				// call.
				if (cachingMode && cache!=null) {
					cache.put(menuName, menuList);
					cache.put(menuName + "_lastModified", new Long(inputFile.lastModified()));
				}
			} catch (Exception e) {
				System.err.println("Can't load menu getJSONObject "+menuName+":"+e);
			}
		}
		return menuList;
	}
	
	public static boolean writeJSONObject(ServletContext context, String menuName, JSONObject jsonObject) {
		return writeJSONObject(context, menuName, jsonObject, null);
	}
	
    /**
     * With a siteId, each "::SITEDIR::" in the XML becomes the id, and the XML is parsed back so
     * the cached object matches the file text. The file is overwritten in the Globals.page.encode
     * charset, and missing folders are created first.
     */
    public static boolean writeJSONObject(ServletContext context, String menuName, JSONObject jsonObject, String siteId) {
        String menuXmlPath = menuName;
                
        String moduleXml = new XMLSerializer().write(jsonObject);
        if(StringUtil.isEmpty(moduleXml)) {
        	return false;
        }
        
        if(!StringUtil.isEmpty(siteId)){
        	moduleXml = moduleXml.replaceAll("::SITEDIR::", siteId);
        	jsonObject = (JSONObject) new XMLSerializer().read(moduleXml);
        }
        
        try {
            File f = new File(menuXmlPath);
            if(!f.exists()){
                    File parentFile = new File(f.getParent());
                    parentFile.mkdirs();
                    f.createNewFile();
            }
            // 쓰기 중 오류가 나도 파일을 닫음
            try (FileOutputStream fos = new FileOutputStream(f)) {
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, RbsProperties.getProperty("Globals.page.encode")));
                out.write(moduleXml);
                out.flush();
                out.close();
            }
    	} catch(Exception e) {
            System.err.println("설정저장실패:"+e);
            return false;
    	}
        
	    if( cachingMode && cache != null ) {
            long lastModified=0; 
            if (cache.get(menuName + "_lastModified") != null) {
                    lastModified = ((Long) cache.get(menuName + "_lastModified")).longValue();
            }
            
            // Caching the object with the file's new time lets the next getJSONObject see equal
            // times and skip the read.
            cache.put(menuName, jsonObject);
            
            try {
                File inputFile = new File(menuXmlPath);
                Long inputLastModified = new Long(inputFile.lastModified()); 
                cache.put(menuName + "_lastModified", inputLastModified);
            } catch (Exception e) {
                System.err.println("설정저장실패:"+e);
                return false;
            }
	    }

		return true;
	}

	/**
	 * Removes only the object, so the next get reads the file again; nothing happens when caching
	 * is off.
	 */
	public static void removeJSONObject(String menuName) {
		if(cache != null) cache.remove(menuName);
	}

	/**
	 * Lines are joined without separators before parsing. If the text does not parse to a
	 * JSONObject, the exception is printed and null is returned.
	 */
	private static JSONObject readJSONObject(InputStream input) {
		JSONObject jsonObject = null;
		
		// 읽기 중 오류가 나도 스트림을 닫음
		try (InputStream in = input) {
			InputStreamReader isr = new InputStreamReader(input, RbsProperties.getProperty("Globals.page.encode"));
			BufferedReader  br = new BufferedReader(isr);
			StringBuffer jsonString = new StringBuffer();;
			String line = null;
			while ((line = br.readLine()) != null) {
				jsonString.append(line);
			}
			br.close();
			isr.close();
			jsonObject = (JSONObject) new XMLSerializer().read(jsonString.toString());
		} catch (Exception e) {
			System.err.println("설정 파일 에러1:"+e);
		}
		return jsonObject;
	}
	
	/**
	 * Same cache and time check as getJSONObject, without a fallback path or a bypass flag;
	 * objects and arrays share one cache keyed by path.
	 */
	public static JSONArray getJSONArray(ServletContext context, String menuName) {
		if (StringUtil.isEmpty(menuName)) {
			return null;
		}
		
		long lastModified=0;
		JSONArray menuList=null;

		if (cachingMode && cache!=null) {
			menuList = (JSONArray) cache.get(menuName);
			if (cache.get(menuName + "_lastModified") != null) {
				lastModified = ((Long) cache.get(menuName + "_lastModified")).longValue();
			}
		}

		File inputFile = new File(menuName);
		long inputLastModified = inputFile.lastModified();

		if ( (menuList==null) || (lastModified != inputLastModified) ) {

			try {
				InputStream input=null;
                if(inputFile.isFile()) {
    				input = new FileInputStream(inputFile);
    				if(input==null) {
    					return null;
    				}
    				menuList = readJSONArray(input);
                }
				if ( cachingMode && cache!=null ) {
					cache.put(menuName, menuList);
					cache.put(menuName + "_lastModified", new Long(inputFile.lastModified()));
				}
			} catch (Exception e) {
				System.err.println("Can't load menu getJSONArray "+menuName+":"+e);
			}
		}
		return menuList;
	}
	
	/**
	 * Works like readJSONObject but expects the XML to parse to a JSONArray.
	 */
	private static JSONArray readJSONArray(InputStream input) {
		JSONArray jsonArray = null;
		
		try (InputStream in = input) {
			BufferedReader  br = new BufferedReader(new InputStreamReader(input, RbsProperties.getProperty("Globals.page.encode")));
			StringBuffer jsonString = new StringBuffer();;
			String line = null;
			while ((line = br.readLine()) != null) {
				jsonString.append(line);
			}
			br.close();
            jsonArray = (JSONArray) new net.sf.json.xml.XMLSerializer().read(jsonString.toString());
		} catch (Exception e) {
			System.err.println("메뉴 파일 에러2:"+e);
		}
		return jsonArray;
	}
}
