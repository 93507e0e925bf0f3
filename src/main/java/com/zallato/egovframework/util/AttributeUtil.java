/*
 * Static helpers that store and read request-scope attributes through Spring's thread-bound
 * RequestContextHolder, converting the read value to a DataForm, JSONObject, String, int or
 * boolean. They work only on a thread bound to a request, because getRequestAttributes returns
 * null otherwise and the chained call fails.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DataForm;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class AttributeUtil {

	public static void setAttribute(String name, Object value) {
		// The value is visible to later code and views handling the same request only; it is not
		// kept in the session.
		RequestContextHolder.getRequestAttributes().setAttribute(name, value ,RequestAttributes.SCOPE_REQUEST);
	}	
	
	public static DataForm getDataForm(String name) {
		Object value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_REQUEST);
		if(value != null) {
			// The cast throws ClassCastException if the attribute holds something other than a
			// DataForm.
			return (DataForm)value;
		}else {
			return null;
		}
	}
	
	public static JSONObject getJSONObject(String name) {
		Object value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_REQUEST);
		return JSONObjectUtil.getJSONObject(value);
	}	
	
	public static String getString(String name) {
		Object value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_REQUEST);
		return StringUtil.getString(value);
	}		
	
	public static int getInt(String name) {
		Object value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_REQUEST);
		// Conversion of a missing or non-numeric value is left to StringUtil.getInt.
		return StringUtil.getInt(value);
	}		
	
	public static boolean getBoolean(String name) {
		return getBoolean(name, false);
	}   	

	public static boolean getBoolean(String name, boolean defaultVal) {
        Object value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_REQUEST);
        // A missing attribute yields defaultVal; a present one is converted by
        // StringUtil.getBoolean, so getBoolean(name) returns false when the attribute is absent.
        return value == null ? defaultVal : StringUtil.getBoolean(value);
    }     
	 
	
}
