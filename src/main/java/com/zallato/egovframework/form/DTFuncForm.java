package com.zallato.egovframework.form;

import com.zallato.egovframework.util.StringUtil;

/**
 * 함수처리를 동적쿼리에서 처리 할 때 쓰는 조건 정보<br>
 * DTForm 조건에 columnSFlag, columnTFlag 를 더 가진다.<br>
 */
@SuppressWarnings("rawtypes")
public class DTFuncForm extends DTForm {

    /**
     * The implicit super() call starts from an empty map. Unchecked is suppressed because the
     * entries go into a raw HashMap.
     */
    @SuppressWarnings("unchecked")
    public DTFuncForm(String columnId, Object columnValue, int columnFlag, String columnVFlag, String columnSFlag, String columnTFlag) {
        if (!StringUtil.isEmpty(columnVFlag)){
            columnVFlag = columnVFlag.toUpperCase();
        }
        put("columnId", columnId);
        put("columnValue", columnValue);
        put("columnFlag", columnFlag);
        put("columnVFlag", columnVFlag);
        put("columnSFlag", columnSFlag);
        put("columnTFlag", columnTFlag);
    }
}
