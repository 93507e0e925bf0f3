/*
 * Builds a DTForm condition that pairs one column id or several with a class master code and an
 * option code, in both constructors with the IN flag.
 */
package com.zallato.egovframework.form;

public class DTClassForm extends DTForm {
	public DTClassForm(String columnId, Object masterCode, String optnCode)
	{
		this.put("columnId", columnId);
		this.put("classMasterCode", masterCode);
		this.put("classOptnCode", optnCode);
		this.put("columnVFlag", "IN");
	}
	
	public DTClassForm(String[] columnIds, Object masterCode, String optnCode)
	{
		this.put("columnIds", columnIds);
		this.put("classMasterCode", masterCode);
		this.put("classOptnCode", optnCode);
		this.put("columnVFlag", "IN");
	}
}
