/*
 * Wraps a HashMap with typed, null-tolerant accessors. Each getter looks up a key, checks the
 * stored object's exact runtime class name, converts Integer, Long, Float, Double or String values
 * to the requested type, and falls back to a default when the key is null, the entry is missing or
 * the conversion fails. Setters ignore null keys and box primitives before storing them. Each
 * getter has its own conversion table, so the same stored value can render differently. Some
 * getters cast directly and let ClassCastException escape for unexpected types.
 */
package com.zallato.egovframework.form;

import com.zallato.egovframework.util.StringUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataForm extends HashMap<Object, Object> {

	/**
	 * Returns the argument cast to DataForm. A null argument gives null, and so does any object
	 * that is not a DataForm, because the ClassCastException is caught.
	 */
	public static DataForm getDataForm(Object obj) {
		
		if(obj == null) return null;
		try {
			return (DataForm) obj;
		} catch (final Exception e2) {
			return null;
		}
	}
	
	
	/**
	 * Returns true for a null key, a missing or null entry, or any stored type other than Long,
	 * Integer, Double or String, since the failed cast leaves value null. Otherwise the string
	 * form goes to StringUtil.isEmpty. Numbers use toString, so Double 0.0 becomes "0.0" and is
	 * judged like any other text.
	 */
	public boolean isEmpty(Object key) {
		
		if(key == null) return true;
		
		Object value_obj = this.get(key);
		
		if(value_obj == null) return true;

		String value = null;

		if(value_obj.getClass().getName().equals("java.lang.Long")) {
			value = ((Long)value_obj).toString();
		}else if(value_obj.getClass().getName().equals("java.lang.Integer")) {
			value = ((Integer)value_obj).toString();
		}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
			value = ((Double)value_obj).toString();
		}else {
			try { value = (String)value_obj; } catch (final Exception e2) { value = null; }
		}

		if(StringUtil.isEmpty(value)) return true;
		return false;
	}
	
	
	/**
	 * Compares the stored value's string form to compareStr with exact, case-sensitive equals.
	 * Numbers use toString, so Integer 5 matches "5", but Double 5.0 only matches "5.0". An empty
	 * compareStr, a null key, a missing entry or an unsupported type gives false.
	 */
	public boolean isEquals(Object key, String compareStr) {
		
		if(key == null || StringUtil.isEmpty(compareStr)) return false;
		
		Object value_obj = this.get(key);
		
		if(value_obj == null) return false;

		String value = null;
		
		if(value_obj.getClass().getName().equals("java.lang.Integer")) {
			value = ((Integer)value_obj).toString();
		}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
			value = ((Long)value_obj).toString();
		}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
			value = ((Double)value_obj).toString();
		}else {
			try { value = (String)value_obj; } catch (final Exception e2) { value = null; }
		}
		
		if(StringUtil.isEmpty(value)) return false;
		
		if(value.equals(compareStr)) return true;
		
		return false;
	}
	
	
	/**
	 * Searches searchStr for the stored value, which is the reverse of the String-key overloads:
	 * stored "B" with searchStr "A,B,C" returns 2. Java picks indexOf(String, String) over this
	 * overload whenever the key's static type is String, so only callers holding the key as an
	 * Object reach here.
	 */
	public int indexOf(Object key, String searchStr) {
		
		if(key == null || StringUtil.isEmpty(searchStr)) return -1;

		
		Object value_obj = this.get(key);

		if(value_obj == null) return -1;
		
		String value = null;

		if(value_obj.getClass().getName().equals("java.lang.String")) {
			value = (String)value_obj;
		}else {
			
			if(value_obj.getClass().getName().equals("java.lang.Long")) {
				value = ((Long)value_obj).toString();
			}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
				value = ((Double)value_obj).toString();
			}else {
				// Any type other than String, Long or Double is cast to Integer here, so a Float
				// or Boolean value throws ClassCastException out of the method.
				value = ((Integer)value_obj).toString();
			}
		}
		
		
		if(!StringUtil.isEmpty(value)) {
			return searchStr.indexOf(value);
		}else {
			return -1;
		}
	}
	
	
	/**
	 * Finds the string form of searchObj inside the stored value, with both converted the same
	 * way: stored "1234" with searchObj Integer 23 returns 1. Java chooses this overload only when
	 * the second argument's static type is not String.
	 */
	public int indexOf(String key, Object searchObj) {
		
		if(StringUtil.isEmpty(key) || searchObj == null) return -1;

		Object value_obj = this.get(key);

		if(value_obj == null) return -1;
		
		String value = null;

		if(value_obj.getClass().getName().equals("java.lang.String")) {
			value = (String)value_obj;
		}else {
			if(value_obj.getClass().getName().equals("java.lang.Long")) {
				value = ((Long)value_obj).toString();
			}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
				value = ((Double)value_obj).toString();
			}else {
				value = ((Integer)value_obj).toString();
			}
		}
		
		String searchStr = null;
		
		if(searchObj.getClass().getName().equals("java.lang.String")) {
			searchStr = (String)searchObj;
		}else {
			if(searchObj.getClass().getName().equals("java.lang.Long")) {
				searchStr = ((Long)searchObj).toString();
			}else if(searchObj.getClass().getName().equals("java.lang.Double")) {
				searchStr = ((Double)searchObj).toString();
			}else {
				// A searchObj whose type is not String, Long or Double must be an Integer, or a
				// ClassCastException escapes.
				searchStr = ((Integer)searchObj).toString();
			}
		}
		
		if(!StringUtil.isEmpty(value) && !StringUtil.isEmpty(searchStr)) {
			return value.indexOf(searchStr);
		}else {
			return -1;
		}
		
	}

	
	/**
	 * Finds searchStr inside the stored value's string form, so stored Long 12345 with "34" gives
	 * 2. Returns -1 for an empty key or search string, a missing entry, or no match.
	 */
	public int indexOf(String key, String searchStr) {
		
		if(StringUtil.isEmpty(key) || StringUtil.isEmpty(searchStr)) return -1;

		Object value_obj = this.get(key);

		if(value_obj == null) return -1;
		
		String value = null;

		if(value_obj.getClass().getName().equals("java.lang.String")) {
			value = (String)value_obj;
		}else {
			if(value_obj.getClass().getName().equals("java.lang.Long")) {
				value = ((Long)value_obj).toString();
			}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
				value = ((Double)value_obj).toString();
			}else {
				value = ((Integer)value_obj).toString();
			}
		}
		
		if(!StringUtil.isEmpty(value) && !StringUtil.isEmpty(searchStr)) {
			return value.indexOf(searchStr);
		}else {
			return -1;
		}
		
	}
	
	/**
	 * Stores value, which may be null, under a non-null key after dropping any existing entry. A
	 * null key is ignored without any error.
	 */
	public void setReplace(Object key, Object value) {
		
		if(key == null) return;
		
		this.remove(key);
		this.put(key, value);
	}
	
	/**
	 * The primitive overloads box the number first, so getInt, getDouble and the string getters
	 * see an Integer or Double and take their numeric branches.
	 */
	public void setReplace(Object key, int value) {
		if(key == null) return;
		
		this.remove(key);
		this.put(key, new Integer(value));
	}
	
	public void setReplace(Object key, double value) {
		if(key == null) return;
		
		this.remove(key);
		this.put(key, new Double(value));
	}

	
	/**
	 * Unlike HashMap.put, a null key is ignored instead of stored, and the previous value is not
	 * returned.
	 */
	public void setObject(Object key, Object value) {
		if(key == null) return;
		
		this.put(key, value);
	}

	
	public void setObject(Object key, int value) {
		if(key == null) return;
		
		this.put(key, new Integer(value));
	}
	
	
	public void setObject(Object key, double value) {
		if(key == null) return;
		
		this.put(key, new Double(value));
	}	
	
	/**
	 * A long is stored as a Long. getInt narrows it with intValue, and getString formats it with
	 * the "#.#####" pattern.
	 */
	public void setObject(Object key, long value) {
		if(key == null) return;
		
		this.put(key, new Long(value));
	}	
	
	
	/**
	 * Returns the raw stored object with no conversion, or null for a null key or a missing entry.
	 */
	public Object getObject(Object key) {
		
		if(key == null) return null;
		return this.get(key);
	}
	
	
	public String getString(Object key) {
		return this.getString(key, null);
	}
	
	/**
	 * Integers use toString. Longs and Doubles go through DecimalFormat "#.#####", which uses no
	 * grouping, keeps at most five fraction digits, drops trailing zeros and takes its decimal
	 * separator from the default locale. So Double 3.0 gives "3", 1.234567 gives "1.23457", and
	 * 0.5 gives ".5" because the pattern has no required integer digit. Other non-String types
	 * fail the cast and yield defaultValue.
	 */
	public String getString(Object key, String defaultValue) {
		
		if(key == null) return defaultValue;
		
		String value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			
			if(value_obj.getClass().getName().equals("java.lang.Integer")) {
				Integer intValue = (Integer)value_obj;
				value = intValue.toString();
				
			} else if(value_obj.getClass().getName().equals("java.lang.Long")) {
				DecimalFormat df = new DecimalFormat("#.#####");
				long val = ((Long)value_obj);
				value = df.format(val);
				
			} else if(value_obj.getClass().getName().equals("java.lang.Double")) {
				DecimalFormat df = new DecimalFormat("#.#####");
				double val = ((Double)value_obj);
				value = df.format(val);
				
			} else { 
				try { value = (String)value_obj; } catch (final Exception e2) { value = defaultValue; }
			}
			
			if(value == null) value = defaultValue;
		} else {
			value = defaultValue;
		}
		return value;
	}
	
	
	/**
	 * Wraps a non-empty result in preStr and endStr, each added only if it is non-empty: value 10
	 * with "(" and ")" gives "(10)". An empty or null result, including an empty default, comes
	 * back unwrapped.
	 */
	public String getString(Object key, String defaultValue, String preStr, String endStr) {
		
		String str = this.getString(key, defaultValue);
		
		if(StringUtil.isEmpty(str)) {
			return str;
		}else {
			StringBuffer value = new StringBuffer();
			
			if(!StringUtil.isEmpty(preStr)) value.append(preStr);
			value.append(str);
			if(!StringUtil.isEmpty(endStr)) value.append(endStr);
			
			return value.toString();
		}
	}
	
	
	public String getSubstring(Object key, String defaultValue, int beginIdx) {
		return this.getSubstring(key, defaultValue, beginIdx, 0);
	}
	
	
	/**
	 * Converts like getString but without DecimalFormat: a Double uses toString (2.5 gives "2.5"),
	 * and a Long fails the String cast and falls back to defaultValue. An endIdx of zero or below
	 * means up to the end, so "ABCDEF" with 2 and 0 gives "CDEF", and with 2 and 4 gives "CD". The
	 * default is cut the same way, and indices past the length throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getSubstring(Object key, String defaultValue, int beginIdx, int endIdx) {
	
		if(key == null) return defaultValue;

		String value = null;
		Object value_obj = this.get(key);

		if(value_obj != null) {
			if(value_obj.getClass().getName().equals("java.lang.Integer")) {
				Integer intValue = (Integer)value_obj;
				value = intValue.toString();
			} else if(value_obj.getClass().getName().equals("java.lang.Double")) {
				value = ((Double)value_obj).toString();
			} else { 
				try { value = (String)value_obj; } catch (final Exception e2) { value = null; }
			}
			if(value == null) value = defaultValue;
		} else {
			value = defaultValue;
		}

		if(!StringUtil.isEmpty(value)) {
			if(endIdx <= 0) {
				return value.substring(beginIdx);
			}else {
				return value.substring(beginIdx, endIdx);
			}
		}else {
			return value;
		}
	}
	
	
	public String getHtmlN(Object key) {
		return this.getHtmlN(key, null);
	}
	
	
	/**
	 * The stored value must be a String; any other type throws ClassCastException before
	 * StringUtil.replaceHtmlN runs. A null result from that call falls back to defaultValue.
	 */
	public String getHtmlN(Object key, String defaultValue) {
		
		if(key == null) return defaultValue;
		
		String value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			value = StringUtil.replaceHtmlN((String)value_obj);
			if(value == null) value = defaultValue;
		}else {
			value = defaultValue;
		}
		return value;
	}
	
	
	public String getHtmlNLine(Object key) {
		return this.getHtmlNLine(key, null);
	}
	
	
	/**
	 * Follows the same contract as getHtmlN, but uses StringUtil.replaceHtmlNLine as the
	 * converter.
	 */
	public String getHtmlNLine(Object key, String defaultValue) {
		
		if(key == null) return defaultValue;
		
		String value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			value = StringUtil.replaceHtmlNLine((String)value_obj);
			if(value == null) value = defaultValue;
		}else {
			value = defaultValue;
		}
		return value;
	}

		
	public boolean getBoolean(Object key) {		
		return this.getBoolean(key, false);		
	}	
	
	
	/**
	 * Only a stored Boolean works; a String such as "true" throws ClassCastException, which is not
	 * caught. A missing entry gives defaultValue.
	 */
	public boolean getBoolean(Object key, boolean defaultValue) {		
		if(key == null) return defaultValue;
		
		boolean value = false;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			value = (Boolean)value_obj;
		}else {
			value = defaultValue;
		}
		return value;
	}
	
	/**
	 * Returns a stored List as it is. Any other non-null value fails the cast and is wrapped in a
	 * new one-element ArrayList. A missing entry gives null rather than an empty list.
	 */
	public List getArrayList(Object key) {
		if(key == null) return null;
		
		List value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				value = (List)value_obj;
			} catch(final Exception e) {
				value = new ArrayList();
				value.add(value_obj);
			}
		}
		
		return value;
	}
	
		
	public int getInt(Object key) {
		return this.getInt(key, 0);
	}
	
	
	/**
	 * Float, Long and Double are narrowed with intValue, which truncates toward zero (Double 3.9
	 * gives 3, -3.9 gives -3) and wraps a Long outside the int range. Strings must parse as whole
	 * numbers, so "3.5" or "" yields defaultValue, as does any other type.
	 */
	public int getInt(Object key, int defaultValue) {
		
		if(key == null) return defaultValue;
		
		int value = 0;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				
				if(value_obj.getClass().getName().equals("java.lang.Integer")) {
					value = (Integer)value_obj;
				}else if(value_obj.getClass().getName().equals("java.lang.Float")) {
					value = ((Float)value_obj).intValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
					value = ((Long)value_obj).intValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
					value = ((Double)value_obj).intValue();
				}else {
					value = Integer.parseInt((String)value_obj);
				}
			}catch (final Exception e) { value = defaultValue; }
		}else {
			value = defaultValue;
		}
		return value;
	}
	
	
	/**
	 * Returns replaceValue when the converted value equals searchValue or when the entry is
	 * missing. A failed conversion yields 0 before the comparison. So with searchValue 0 and
	 * replaceValue 10, stored "abc" gives 10, while with searchValue -1 it gives 0.
	 */
	public int getInt(Object key, int searchValue, int replaceValue) {
		if(key == null) return replaceValue;
		
		int value = 0;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				
				if(value_obj.getClass().getName().equals("java.lang.Integer")) {
					value = (Integer)value_obj;
				}else if(value_obj.getClass().getName().equals("java.lang.Float")) {
					value = ((Float)value_obj).intValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
					value = ((Long)value_obj).intValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
					value = ((Double)value_obj).intValue();
				}else {
					value = Integer.parseInt((String)value_obj);
				}
			}catch (final Exception e) { value = 0; }
			if(value == searchValue) value = replaceValue;
		}else {
			value = replaceValue;
		}
		return value;
	}
	
	
	public float getFloat(Object key) {
		return this.getFloat(key, 0);
	}
	
	
	/**
	 * defaultValue applies only to a null key or a missing entry; a value that fails to convert,
	 * such as "abc" or a Boolean, yields 0. A Double is narrowed to float and may lose precision.
	 */
	public float getFloat(Object key, int defaultValue) {
		
		if(key == null) return defaultValue;
	
		float value = 0;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				
				if(value_obj.getClass().getName().equals("java.lang.Integer")) {
					value = ((Integer)value_obj).floatValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Float")) {
					value = (Float)value_obj;
				}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
					value = ((Long)value_obj).floatValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
					value = ((Double)value_obj).floatValue();
				}else {
					value = Float.parseFloat((String)value_obj);
				}
			}catch (final Exception e) { value = 0; }
		}else {
			value = defaultValue;
		}
		return value;
	}
	
	
	public long getLong(Object key) {
		return this.getLong(key, 0);
	}
	
	
	/**
	 * Follows the same rule as getFloat: a missing entry gives defaultValue and an unconvertible
	 * value gives 0. Strings must be whole numbers, so "12.0" gives 0, while Float and Double
	 * values truncate toward zero.
	 */
	public long getLong(Object key, int defaultValue) {
		
		if(key == null) return defaultValue;
		
		long value = 0;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				
				if(value_obj.getClass().getName().equals("java.lang.Integer")) {
					value = ((Integer)value_obj).longValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Float")) {
					value = ((Float)value_obj).longValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
					value = (Long)value_obj;
				}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
					value = ((Double)value_obj).longValue();
				}else {
					value = Long.parseLong((String)value_obj);
				}
			}catch (final Exception e) { value = 0; }
		}else {
			value = defaultValue;
		}
		return value;
	}
	

	public double getDouble(Object key) {
		return this.getDouble(key, 0);
	}
	
	
	/**
	 * Strings are parsed with Double.parseDouble, so "1e3" gives 1000.0. A missing entry gives
	 * defaultValue and an unconvertible value gives 0. The default is an int, so it cannot carry a
	 * fraction.
	 */
	public double getDouble(Object key, int defaultValue) {
		
		if(key == null) return defaultValue;
		
		double value = 0;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				if(value_obj.getClass().getName().equals("java.lang.Integer")) {
					value = ((Integer)value_obj).doubleValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Float")) {
					value = ((Float)value_obj).doubleValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Long")) {
					value = ((Long)value_obj).doubleValue();
				}else if(value_obj.getClass().getName().equals("java.lang.Double")) {
					value = (Double)value_obj;
				}else {
					value = Double.parseDouble((String)value_obj);
				}
			}catch (final Exception e) { value = 0; }
		}else {
			value = defaultValue;
		}
		return value;
	}
	
	
	/**
	 * The stored value must be a Timestamp; anything else throws ClassCastException. A missing
	 * entry gives null.
	 */
	public Timestamp getTimestamp(Object key) {
		if(key == null) return null;
		
		Timestamp value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			value = (Timestamp)value_obj;
		}
		
		return value;
	}
	
	
	/**
	 * Accepts a stored java.sql.Date or a String in the yyyy-[m]m-[d]d form that Date.valueOf
	 * expects. A malformed string or any other type yields null instead of throwing.
	 */
	public Date getDate(Object key) {
			
		if(key == null) return null;
		
		Date value = null;
		Object value_obj = this.get(key);
		
		if(value_obj != null) {
			try {
				if(value_obj.getClass().getName().equals("java.sql.Date")) {
					value = (Date)value_obj;
				}else {
					value = Date.valueOf((String)value_obj);
				}
			}catch (Exception e) { value = null; }
		}
		
		return value;
	}
		
	
	/**
	 * Iterates the live key set. Removing through the iterator removes the entry, while changing
	 * the map directly during iteration makes HashMap's iterator throw
	 * ConcurrentModificationException.
	 */
	public Iterator getKeys() {
		Set set = this.keySet();
		return set.iterator();
	}
	
	
	/**
	 * Puts val under itemId and returns the same instance for chaining. A null form is not
	 * created; the call just returns null.
	 */
	public static DataForm setDataForm(DataForm dataForm, String itemId, String val) {
		if(dataForm == null) return null;
		
		dataForm.put(itemId, val);
		
		return dataForm;
	}
}
