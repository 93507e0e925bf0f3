/*
 * Carries one condition for a dynamically built query as a HashMap whose entries sit under fixed
 * string keys such as columnId, columnValue, columnValues, columnFlag and columnVFlag. Each
 * constructor only fills entries and nothing here reads them back, so a consumer looks keys up by
 * name and finds no entry for any key a constructor did not set. The overload chosen by argument
 * types decides the shape: a single value goes under columnValue, an array under columnValues, and
 * a String[] of ids with a List of String[] under the multi-OR keys. Most constructors that take
 * columnVFlag upper-case it first, and every array constructor without it stores IN.
 */
package com.zallato.egovframework.form;

import com.zallato.egovframework.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 동적쿼리를 위한 조건 정보
 * <ul>
 * <li>단일 : columnId, columnValue, columnFlag, columnVFlag
 * <li>커스텀 : columnIds, columnValue, columnVFlag
 * <li>다중 : columnId, columnValues, columnVFlag (columnVFlag 를 받지 않는 생성자는 IN 으로 설정)
 * <li>다중 OR 묶음 : columnMultiORIds, columnMultiORValues, columnVFlag
 * <li>columnVFlag : 조건 구분값 ( String )
 * <li>columnFlag  : 조건 플래그 ( int )
 * <li>columnLink  : 연결자(link.) 같은 것 설정
 * <li>columnClob : CLOB 값이면 1
 * <li>objectType: 값의 object type (java.sql.Types 참조)
 * <li>columnPre, columnPost: 값 앞/뒤 처리 정보
 * <li>useMultiColumn, multiItemId: 멀티 컬럼 사용 여부와 사용시 Item Id 명
 * </ul>
 */
@SuppressWarnings("rawtypes")
public class DTForm extends HashMap { 

	/**
	 * HashMap is Serializable, so a fixed id keeps the stream format stable across recompiles;
	 * serializing still fails if a stored value, such as a caller's columnValue, is not
	 * serializable.
	 */
	private static final long serialVersionUID = -7358456561064104071L;

	/**
	 * Leaves the map empty so a caller can put only the keys it needs.
	 */
	public DTForm() { }

	public DTForm(String[] columnIds, Object columnValue, String columnVFlag) {
		// Only flags that StringUtil.isEmpty passes as non-empty are upper-cased, e.g. like
		// becomes LIKE, using the default locale; anything else is stored unchanged, so the
		// columnVFlag key is present either way.
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		// The id array goes under columnIds rather than columnId, the key the class comment lists
		// for the custom form.
		put("columnIds", columnIds);
		put("columnValue", columnValue);
		put("columnVFlag", columnVFlag);
	}

	/**
	 * Same as the three-argument custom form plus link and pre/post entries; the parameter
	 * commonPost is stored under the key columnPost.
	 */
	public DTForm(String[] columnIds, Object columnValue, String columnVFlag, String columnLink, String columnPre, String commonPost) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnIds", columnIds);
		put("columnValue", columnValue);
		put("columnVFlag", columnVFlag);
		put("columnLink", columnLink);
		put("columnPre", columnPre);
		put("columnPost", commonPost);
	}

	public DTForm(String columnId) {
		 put("columnId", columnId);
	}

	/**
	 * With isClob false no columnClob entry is made at all, so a reader finds it absent rather
	 * than 0.
	 */
	public DTForm(String columnId, Object columnValue, boolean isClob) {
		 put("columnId", columnId);
		 put("columnValue", columnValue);
		 if (isClob){
			 put("columnClob", 1);
		 }
	}

    /**
     * Each String[] in the list is stored as given, and unlike most constructors here columnVFlag
     * is not upper-cased, so its case reaches the map unchanged.
     */
    public DTForm(String[] columnMultiORIds, List<String[]> columnMultiORValues, String columnVFlag){
        put("columnMultiORIds", columnMultiORIds);
        put("columnMultiORValues", columnMultiORValues);
        put("columnVFlag", columnVFlag);
    }
	
	/**
	 * A String value binds here rather than to an array overload, since String is not an array;
	 * e.g. new DTForm("NAME", "abc") stores only columnId and columnValue, with no columnVFlag
	 * entry.
	 */
	public DTForm(String columnId, Object columnValue) {
		put("columnId", columnId);
		put("columnValue", columnValue);
	}

	/**
	 * An int third argument selects this overload and goes to columnFlag, whereas a String third
	 * argument selects the columnVFlag overload and a boolean the CLOB one; the int is boxed to
	 * Integer in the map.
	 */
	public DTForm(String columnId, Object columnValue, int columnFlag) {
		put("columnId", columnId);
		put("columnValue", columnValue);
		put("columnFlag", columnFlag);
	}

	public DTForm(String columnId, Object columnValue, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValue", columnValue);
		put("columnVFlag", columnVFlag);
	}
	
    public DTForm(String columnId, Object columnValue, String columnVFlag, String columnLink) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
    }
    
    /**
     * objectType is stored as a boxed int; the class comment ties it to java.sql.Types codes.
     */
    public DTForm(String columnId, Object columnValue, String columnVFlag, String columnLink, int objectType) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("objectType", objectType);
    }


	/**
	 * Combines the numeric columnFlag and the textual columnVFlag; both entries are always
	 * written, so a reader sees them side by side.
	 */
	public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValue", columnValue);
		put("columnFlag", columnFlag);
		put("columnVFlag", columnVFlag);
	}

    public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnLink) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnFlag", columnFlag);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
    }
	
	/**
	 * Again commonPost lands under columnPost, the key a reader must use.
	 */
	public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnLink, String columnPre, String commonPost) {
		if (!StringUtil.isEmpty(columnVFlag)) {
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValue", columnValue);
		put("columnFlag", columnFlag);
		put("columnVFlag", columnVFlag);
		put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);
	}

    public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnLink, String columnPre, String commonPost, int objectType) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnFlag", columnFlag);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);
        put("objectType", objectType);
    }

    
    /**
     * useMultiColumn is an int, not a boolean; the map holds exactly the number passed.
     */
    public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnLink, String columnPre, String commonPost, int objectType, int useMultiColumn) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnFlag", columnFlag);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);
        put("objectType", objectType);
        put("useMultiColumn", useMultiColumn);
    }
    
    /**
     * multiItemId is stored as given, next to useMultiColumn, as the item id used when multi
     * columns are on.
     */
    public DTForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnLink, String columnPre, String commonPost, int objectType, int useMultiColumn, String multiItemId) {
        if (!StringUtil.isEmpty(columnVFlag)) {
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnFlag", columnFlag);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);
        put("objectType", objectType);
        put("useMultiColumn", useMultiColumn);
        put("multiItemId", multiItemId);
    }

	/**
	 * An Object[] goes under columnValues with IN fixed; a String[] argument binds instead to the
	 * more specific String[] overload, which stores the same three entries.
	 */
	public DTForm(String columnId, Object[] columnValues) {
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", "IN");
	}

	/**
	 * Four-argument form: unlike the three-argument int overload, this one also records
	 * useMultiColumn, with IN still fixed as the flag.
	 */
	public DTForm(String columnId, Object[] columnValues, int columnFlag, int useMultiColumn) {
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", "IN");
		put("columnFlag", columnFlag);
        put("useMultiColumn", useMultiColumn);
	}

    public DTForm(String columnId, Object[] columnValues, int columnFlag, int useMultiColumn, String multiItemId) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
        put("columnFlag", columnFlag);
        put("useMultiColumn", useMultiColumn);
        put("multiItemId", multiItemId);
    }

    
    public DTForm(String columnId, Object[] columnValues, int columnFlag) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
        put("columnFlag", columnFlag);
    }

	/**
	 * Here the caller picks the flag instead of IN; it is upper-cased like the single-value forms.
	 */
	public DTForm(String columnId, Object[] columnValues, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", columnVFlag);
	}

	public DTForm(String columnId, Object[] columnValues, int columnFlag, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", columnVFlag);
		put("columnFlag", columnFlag);
	}
	
    /**
     * Primitive arrays are not Object[], so long[] and int[] need their own overloads; the array
     * itself is stored, not boxed element by element.
     */
    public DTForm(String columnId, long[] columnValues) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
    }
    
    /**
     * Long[] would also bind to Object[], but this more specific overload wins; the stored entries
     * are the same.
     */
    public DTForm(String columnId, Long[] columnValues) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
    }
    
	public DTForm(String columnId, int[] columnValues) {
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", "IN");
	}

	public DTForm(String columnId, int[] columnValues, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", columnVFlag);
	}

	public DTForm(String columnId, String[] columnValues) {
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", "IN");
	}

    /**
     * Integer third argument selects this form, not a flag; it adds useMultiColumn while keeping
     * IN.
     */
    public DTForm(String columnId, String[] columnValues, int useMultiColumn) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
        put("useMultiColumn", useMultiColumn);
    }

    public DTForm(String columnId, String[] columnValues, int useMultiColumn, String multiItemId) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", "IN");
        put("useMultiColumn", useMultiColumn);
        put("multiItemId", multiItemId);
    }

    public DTForm(String columnId, String[] columnValues, String columnVFlag) {
		if (!StringUtil.isEmpty(columnVFlag)){
			columnVFlag = columnVFlag.toUpperCase();
		}
		put("columnId", columnId);
		put("columnValues", columnValues);
		put("columnVFlag", columnVFlag);
	}

    /**
     * Here columnVFlag is stored exactly as passed, with no upper-casing, so a lower-case flag
     * such as in stays lower-case; the same holds for the three longer String[] overloads below.
     */
    public DTForm(String columnId, String[] columnValues, String columnVFlag, String columnLink) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
    }
    
    /**
     * commonPost is stored under columnPost, matching the other pre/post constructors.
     */
    public DTForm(String columnId, String[] columnValues, String columnVFlag, String columnLink, String columnPre, String commonPost) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);        
    }

    public DTForm(String columnId, String[] columnValues, String columnVFlag, String columnLink, String columnPre, String commonPost, int useMultiColumn) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);  
        put("useMultiColumn", useMultiColumn);
    }
    
    public DTForm(String columnId, String[] columnValues, String columnVFlag, String columnLink, String columnPre, String commonPost, int useMultiColumn, String multiItemId) {
        put("columnId", columnId);
        put("columnValues", columnValues);
        put("columnVFlag", columnVFlag);
        put("columnLink", columnLink);
        put("columnPre", columnPre);
        put("columnPost", commonPost);  
        put("useMultiColumn", useMultiColumn);
        put("multiItemId", multiItemId);
    }
}
