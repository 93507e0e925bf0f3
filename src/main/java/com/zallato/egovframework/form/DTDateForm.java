/*
 * Builds DTForm conditions for date columns. Each constructor writes a fixed set of keys through
 * put: a column id or ids, a value or values, comparison flags, a link, a prefix and a postfix.
 * All but the no-argument constructor add columnDate set to 1. The overloads differ only in which
 * keys they fill and leave out the keys they don't take. Most overloads that take a vFlag
 * upper-case it when it is not empty, and the array overloads without a vFlag use IN.
 */
package com.zallato.egovframework.form;

import com.zallato.egovframework.util.StringUtil;

import java.util.List;

public class DTDateForm extends DTForm
{
    private static final long serialVersionUID = 3775772679450036470L;
    
    /**
     * Puts no entries, not even columnDate, unlike every other constructor here.
     */
    public DTDateForm(){}
    
    /**
     * Applies one value and flag to several columns through columnIds; for example, a flag of "in"
     * is stored as "IN".
     */
    public DTDateForm(String[] columnIds, Object value, String vFlag)
    {
        // Skips upper-casing for empty flags, which are then stored unchanged.
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnIds", columnIds);
        this.put("columnValue", value);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    /**
     * The array form above plus columnLink, columnPre and columnPost, with commonPost stored under
     * columnPost.
     */
    public DTDateForm(String[] columnIds, Object value, String vFlag, String link, String pre, String commonPost)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
       
        this.put("columnIds", columnIds);
        this.put("columnValue", value);
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnPre", pre);
        this.put("columnPost", commonPost);
        this.put("columnDate", 1);
    }
    
    /**
     * Single-column form: the id goes under columnId rather than columnIds, and the value under
     * columnValue.
     */
    public DTDateForm(String columnId, Object value, String vFlag)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, Object value, String vFlag, String link)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
       
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnDate", 1);
    }
    
    /**
     * Adds an int columnFlag next to the string columnVFlag; both are stored, and the int is not
     * checked.
     */
    public DTDateForm(String columnId, Object value, int flag, String vFlag)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnFlag", flag);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, Object value, int flag, String vFlag, String link)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
       
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnFlag", flag);
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnDate", 1);
    }
    public DTDateForm(String columnId, Object value, int flag, String vFlag, String link, String pre, String commonPost)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
       
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnFlag", flag);
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnPre", pre);
        this.put("columnPost", commonPost);
        this.put("columnDate", 1);
    }
    
    /**
     * Takes no vFlag, so columnVFlag is not put at all, rather than defaulting to IN as the array
     * forms do.
     */
    public DTDateForm(String columnId, Object value, int flag)
    {      
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnFlag", flag);
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, Object value)
    {      
        this.put("columnId", columnId);
        this.put("columnValue", value);
        this.put("columnDate", 1);
    }
    
    /**
     * Puts only the column id and the date marker, with no value or flag.
     */
    public DTDateForm(String columnId)
    {
        this.put("columnId", columnId);
        this.put("columnDate", 1);
    }

    /**
     * Stores the whole array under columnValues as one entry and sets the flag to IN.
     */
    public DTDateForm(String columnId, Object[] values)
    {
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", "IN");
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, Object[] values, String vFlag)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    /**
     * Same as the Object[] form but for int[], which needs its own overload because an int[] is
     * not an Object[].
     */
    public DTDateForm(String columnId, int[] values)
    {
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", "IN");
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, int[] values, String vFlag)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, String[] values)
    {
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", "IN");
        this.put("columnDate", 1);
    }
    
    public DTDateForm(String columnId, String[] values, String vFlag)
    {
        if(!StringUtil.isEmpty(vFlag))
            vFlag = vFlag.toUpperCase();
        
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    /**
     * Unlike the other array overloads that take a vFlag, this one stores vFlag exactly as passed,
     * so "in" stays lower-case.
     */
    public DTDateForm(String columnId, String[] values, String vFlag, String link)
    {
        this.put("columnId", columnId);
        this.put("columnValues", values);
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnDate", 1);
    }
    
    /**
     * Pairs several columns with a list of value arrays under columnMultiORIds and
     * columnMultiORValues; vFlag is stored without upper-casing.
     */
    public DTDateForm(String[] columnIds, List<String[]> values, String vFlag)
    {
        this.put("columnMultiORIds", columnIds);
        this.put("columnMultiORValues", values);
        this.put("columnVFlag", vFlag);
        this.put("columnDate", 1);
    }
    
    /**
     * Class-code form with the date marker: stores classMasterCode and classOptnCode with a link.
     */
    public DTDateForm(String columnId, Object classMasterCode, String classOptnCode, String vFlag, String link)
    {
        this.put("columnId", columnId);
        this.put("classMasterCode", classMasterCode);
        this.put("classOptnCode", classOptnCode);
        this.put("columnVFlag", "IN");
        this.put("columnVFlag", vFlag);
        this.put("columnLink", link);
        this.put("columnDate", 1);
    }
}
