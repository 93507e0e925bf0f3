/*
 * Loads globals.properties from the classpath once, as UTF-8, when the class is first used, and
 * hands out its values trimmed. The int readers parse through StringUtil, so a missing or
 * non-numeric value becomes 0 or the given default.
 */
package com.zallato.egovframework.prop;

import com.zallato.egovframework.util.StringUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Globals 설정 (classpath의 globals.properties) 조회
 */
public class RbsProperties {

	public static final String FILE_NAME = "globals.properties";

	private static final Properties properties = new Properties();

	static {
		try (Reader reader = new InputStreamReader(RbsProperties.class.getClassLoader().getResourceAsStream(FILE_NAME), "UTF-8")) {
			properties.load(reader);
		} catch (Exception e) {
			// A missing file gives a null stream, which makes the reader constructor throw, so any
			// load failure leaves the class unusable.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public static int getPropertyInt(String key) {
		return StringUtil.getInt(getProperty(key));
	}

	public static int getPropertyInt(String key, int def) {
		return StringUtil.getInt(getProperty(key), def);
	}
}
