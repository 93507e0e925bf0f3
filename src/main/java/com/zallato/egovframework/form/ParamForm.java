/*
 * Holds request values in a String-keyed HashMap and reads them back as String or int, converting
 * Integer, Long, Float and Double values and parsing Strings. A null key, a missing entry or an
 * unsupported type returns the caller's default. ParamMapArgumentResolver fills one per request
 * with single Strings, String arrays, files or file lists, so only single-valued entries convert
 * cleanly. Cast and parse failures are caught and never reach the caller.
 */
package com.zallato.egovframework.form;

import com.zallato.egovframework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//Parameter로 넘어오는 데이터를 받기 위한 폼
public class ParamForm {

	/**
	 * get() returns this same map, so any edit made through it is seen by every reader.
	 */
	Map<String, Object> map;

	public ParamForm() {
		map = new HashMap<String, Object>();

	}


	public Map<String, Object> get() {
		return map;
	}

	// map.get(key) 결과와 동일
	public Object get(String key) {
		return map.get(key);
	}

	// map.put("key",value) 결과와 동일
	public void put(String key, Object value) {
		map.put(key, value);
	}

	// map.put(key,value) 결과와 동일
	public void setObject(Object key, Object value) {

		if (key == null) {
			return;
		}

		try {
			// A non-String key makes this cast throw, and the exception is swallowed, so nothing
			// is stored.
			map.put((String) key, value);
		} catch (Exception e) {
		}
	}

	public void setObject(String key, Object value) {
		if (key == null) {
			return;
		}
		map.put(key, value);
	}

	// map.get(key) 결과와 동일
	public Object getObject(Object key) {
		if (key == null) {
			return null;
		}
		return map.get(key);
	}

	public String getString(Object key) {
		return getString(key, null);
	}

	public String getString(Object key, String defaultValue) {
		if (key == null)
			return defaultValue;

		Object object = map.get(key);
		String value = null;

		if (object != null) {

			if (object instanceof Integer) {
				value = ((Integer) object).toString();
			} else if (object instanceof Long) {
				// The pattern prints up to five fraction digits with no grouping: Double
				// 3.14159265 gives "3.14159", 2.0 gives "2", and Long 1234567 gives "1234567".
				DecimalFormat df = new DecimalFormat("#.#####");
				long val = ((Long) object).longValue();
				value = df.format(val);
			} else if (object instanceof Double) {
				DecimalFormat df = new DecimalFormat("#.#####");
				double val = ((Double) object).doubleValue();
				value = df.format(val);
			} else {
				try {
					// A String array or an uploaded file fails this cast, and the default is
					// returned.
					value = (String) object;
				} catch (Exception e) {
					value = defaultValue;
				}
			}

			if (value == null) {
				value = defaultValue;
			}
		} else {
			value = defaultValue;
		}

		return value;
	}

	public int getInt(Object key ) {
		return getInt(key , 0);
	}
	
	public int getInt(Object key , int defaultValue ) {
		
		if (key == null)
			return defaultValue;
		
		Object object = map.get(key);
		
		if (object != null) {
		
			int value = 0;
			
			try {
			
				if (object instanceof Integer) {
					
					value = ((Integer) object).intValue();
					
				} else if (object instanceof Float) {
					
					// Fractions are truncated toward zero, so 3.9 becomes 3, and a Long outside
					// the int range keeps only its low 32 bits.
					value = ((Float) object).intValue();
					
				} else if (object instanceof Long) {
					
					value = ((Long) object).intValue();
					
				} else if (object instanceof Double) {
					
					value = ((Double) object).intValue();
					
				} else {
					
					// Non-numeric text such as "12a", an empty string or a String array throws
					// here, and the default is returned.
					value = Integer.parseInt((String) object);
					
				}
				
			} catch (Exception e) {
				
				value = defaultValue;
				
			}
			
			return value;
			
		} else
			
			return defaultValue;
		
	}

	/**
	 * Returns replaceValue for a null or missing key, and also whenever the converted value equals
	 * searchValue. A failed conversion becomes 0 first, so getInt(k, 0, 1) turns "abc" into 1.
	 */
	public int getInt(Object key , int searchValue , int replaceValue ) {
		
		if (key == null)
			return replaceValue;

		Object object = map.get(key);

		if (object != null) {

			int value = 0;

			try {

				if (object instanceof Integer) {
					value = ((Integer) object).intValue();
				} else if (object instanceof Float) {
					value = ((Float) object).intValue();
				} else if (object instanceof Long) {
					value = ((Long) object).intValue();
				} else if (object instanceof Double) {
					value = ((Double) object).intValue();
				} else {
					value = Integer.parseInt((String) object);
				}
			} catch (Exception e) {
				value = 0;
			}

			if (value == searchValue)
				value = replaceValue;

			return value;
		} else
			return replaceValue;
	}

	// 값이 없거나 빈 문자열이면 true
	public boolean isEmpty(Object key) {
		if (key == null) {
			return true;
		}

		Object object = map.get(key);
		if (object == null) {
			return true;
		}

		String value = null;
		// A Long, Integer or Double always turns into non-empty text, so any stored number counts
		// as present.
		if (object instanceof Long) {
			value = ((Long) object).toString();
		} else if (object instanceof Integer) {
			value = ((Integer) object).toString();
		} else if (object instanceof Double) {
			value = ((Double) object).toString();
		} else {
			try {
				value = (String) object;
			} catch (Exception e) {
				// Any type other than String or these numbers reaches StringUtil.isEmpty as null.
				value = null;
			}
		}

		return StringUtil.isEmpty(value);
	}

	@Override
	public String toString() {
		return map.toString();
	}
	
	public Iterator getKeys() {
		Set set = map.keySet();
		return set.iterator();
	}

}
