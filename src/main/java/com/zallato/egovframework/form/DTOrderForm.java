/*
 * Holds one sort column as a map: columnId keeps the name and columnType a direction word, never
 * the int passed.
 */
package com.zallato.egovframework.form;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class DTOrderForm extends HashMap{

	private static final long serialVersionUID = 3775772679450036470L;
	
	public DTOrderForm(){}
	
	 public DTOrderForm(String columnId, int columnType){
		 put("columnId", columnId);
		 String columnTypeName = null;
		 // 1 이면 내림차순, 그 외는 오름차순
		 if (columnType == 1) columnTypeName = "DESC";
		 else columnTypeName = "ASC";
		 put("columnType", columnTypeName);
	 }
}
