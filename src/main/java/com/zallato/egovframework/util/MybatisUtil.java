package com.zallato.egovframework.util;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class MybatisUtil {
    /**
     * Object의 null, 공백값이면 true를 반환한다.
     * 
     * @param obj
     * @return
     */
    public static Boolean isEmpty(Object obj) {
        // Null matches no instanceof test and reaches the last branch, giving true. Strings are
        // trimmed, so "  " is empty. Only Object arrays are measured, so an int[] counts as
        // non-empty.
        if(obj instanceof String) {
            return (obj == null || "".equals(obj.toString().trim())) ? true : false;
        } else if(obj instanceof List<?>) {
            return (obj == null || ((List<?>) obj).isEmpty()) ? true : false;
        } else if(obj instanceof Map<?, ?>) {
            return (obj == null || ((Map<?, ?>) obj).isEmpty()) ? true : false;
        } else if(obj instanceof Object[]) {
            return (obj == null || Array.getLength(obj) == 0) ? true : false;
        } else {
            return (obj == null) ? true : false;
        }
    }
    
    /**
     * Object에 값이 있으면 true 반환한다. (null, 공백값을 제외)
     * 
     * @param obj
     * @return
     */
    public static Boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
    
    /**
     * string1=string2이면 true를 반환한다. (null==null 가능)
     * 
     * @param str1
     * @param str2
     * @return
     */
    public static Boolean isEquals(String str1, String str2) {
        // Two nulls are equal; a null and a non-null never are.
        if ((str1 == null && str2 == null) || (str1 != null && str2 != null && str1.equals(str2))) {
            return true;
        }
        return false;
    }
    
    /**
     * string1=string2가 아니면 true를 반환한다. (null==null 가능)
     * 
     * @param str1
     * @param str2
     * @return
     */
    public static Boolean isNotEquals(String str1, String str2) {
        return !isEquals(str1, str2);
    }

    /**
     * True only for "<=" or "<". Null gives false before StringUtil is called.
     */
    public static Boolean isLtEquals(String str) {
    	if(str==null) return false;
        if( StringUtil.isEquals(str,"<=") || StringUtil.isEquals(str,"<")) {
            return true;
        }
        return false;
    }

/**
 * Mirrors isLtEquals for ">=" and ">".
 */
public static Boolean isGtEquals(String str) {
	if(str==null) return false;
        if( StringUtil.isEquals(str,">=") || StringUtil.isEquals(str,">")) {
            return true;
        }
        return false;
    }
}
