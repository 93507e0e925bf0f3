package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.service.CodeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CodeHelper {
    static CodeService codeService;

    /**
     * @return the CodeService
     */
    public CodeService getCodeService() {
        return codeService;
    }

    /**
     * @param codeService the CodeService to set
     */
    public void setCodeService(CodeService codeService) {
        CodeHelper.codeService = codeService;
    }

    /**
     * 대분류 목록 가져오기
     * @return
     */
    public static List<Object> getClassMstrList() {
        return codeService.getClassMstrList();
    }

    /**
     * 중분류 목록 가져오기
     * @param masterCode
     * @return
     */
    public static List<Object> getClassOptnList(String masterCode) {
        return codeService.getClassOptnList(masterCode);
    }

    /**
     * 중분류 목록 가져오기
     * @param masterCode
     * @param maxLevel
     * @return
     */
    public static List<Object> getClassOptnList(String masterCode, int maxLevel) {
        return codeService.getClassOptnList(masterCode, maxLevel);
    }

    /**
     * 시스템 코드 마스터 목록 가져오기
     * @return
     */
    public static List<Object> getMstrList() {
        return codeService.getMstrList();
    }

    /**
     * 옵션 목록 가져오기
     * @param masterCode
     * @return List
     */
    public static List<Object> getOptnList(String masterCode) {
        return codeService.getOptnList(masterCode);
    }

    /**
     * 옵션명 가져오기
     * @param masterCode
     * @param optnCode
     * @return
     */
    public static String getOptnName(String masterCode, String optnCode) {
        return codeService.getOptnName(masterCode, optnCode);
    }

    /**
     * 회원리스트 가져오기
     * @param memberIdxs
     * @return
     */
    public static List<Object> getMemberList(String[] memberIdxs) {
        return codeService.getMemberList(memberIdxs);
    }

    /**
     * 회원리스트 가져오기
     * @param param
     * @return
     */
    public static List<Object> getMemberList(Map<String, Object> param) {
        return codeService.getMemberList(param);
    }

    /**
     * 회원리스트 JSON으로 가져오기
     * @param param
     * @return
     */
    public static List<Object> getMemberJSONList(Map<String, Object> param) {
        return codeService.getMemberJSONList(param);
    }

    /**
     * 회원부서 목록 가져오기
     * @return
     */
    public static List<Object> getMemberUstpList(String utpType) {
        return codeService.getMemberUstpList(utpType);
    }

    /**
     * 회원부서명 가져오기
     * @param utpIdx
     * @return
     */
    public static String getMemberUstpName(int utpIdx) {
        return codeService.getMemberUstpName(utpIdx);
    }
    
    /**
     * 회원그룹 가져오기
     * @return
     */
    public static List<Object> getMemberGrupList() {
        return codeService.getMemberGrupList();
    }
    
    /**
     * ITEM_OPTN_SEARCH 테이블의 목록 가져오기
     * @param listSearch
     * @return
     */
    public static HashMap<String, Object> getItemOptnSearchHashMap(JSONObject listSearch) {
        if( listSearch == null ) {
            return null;
        }
        return codeService.getHashMapList(listSearch);
    }

    /**
     * ITEM_OPTN_SEARCH 테이블의 목록 가져오기
     * @param listSearch
     * @param optnHashMap
     * @return
     */
    public static HashMap<String, Object> getItemOptnSearchHashMap(JSONObject listSearch, HashMap<String, Object> optnHashMap) {
        if( listSearch == null ) {
            return null;
        }
        return codeService.getHashMapList(listSearch, optnHashMap);
    }

    /**
     * ITEM_OPTN_SEARCH 테이블과 다른 테이블의 Object 옵션 목록 가져오기
     * @param listSearch
     * @param tabCateId
     * @param tabCateColumn
     * @param tabCateObjectType
     * @param tabCateMasterCode
     * @return
     */
    public static HashMap<String, Object> getItemOptnSearchHashMap(JSONObject listSearch, String tabCateId, String tabCateColumn,  int tabCateObjectType, String tabCateMasterCode) {
        if( listSearch == null && (StringUtil.isEmpty(tabCateId)||StringUtil.isEmpty(tabCateColumn)) ) {
            return null;
        }
        return codeService.getHashMapList(listSearch, tabCateId, tabCateColumn, tabCateObjectType, tabCateMasterCode);
    }

    /**
     * JSON ITEM 값들의 Object 옵션 코드값을 &lt;Column1Value, HashMap&lt;Column2Value, HashMap&lt;Column3Value, Column4Value&gt;&gt;&gt;의 형태로 반환
     * @param items, itemOrder
     * @return HashMap&lt;Column1Value, HashMap&lt;Column2Value, HashMap&lt;Column3Value, Column4Value&gt;&gt;&gt;
     */
    public static HashMap<String, Object> getItemOptnHashMap(JSONObject items, JSONArray itemOrder) {
        if( items == null || itemOrder == null ) {
            return null;
        }
        return codeService.getHashMapList(items, itemOrder);
    }

    /**
     * JSON ITEM 값들의 Object 옵션 코드값을 &lt;Column1Value, HashMap&lt;Column2Value, HashMap&lt;Column3Value, Column4Value&gt;&gt;&gt;의 형태로 반환
     * @param items
     * @param itemOrder
     * @param optnHashMap
     * @return
     */
    public static HashMap<String, Object> getItemOptnHashMap(JSONObject items, JSONArray itemOrder, HashMap<String, Object> optnHashMap) {
        if( items == null || itemOrder == null ) {
            return null;
        }
        return codeService.getHashMapList(items, itemOrder, optnHashMap);
    }

    /**
     * JSON ITEM 값들의 Object 옵션 코드값을 &lt;Column1Value, HashMap&lt;Column2Value, HashMap&lt;Column3Value, Column4Value&gt;&gt;&gt;의 형태로 반환
     * @param isMultiSBOptn
     * @param items
     * @param itemOrder
     * @return
     */
    public static HashMap<String, Object> getItemOptnHashMap(boolean isMultiSBOptn, JSONObject items, JSONArray itemOrder) {
        if( items == null || itemOrder == null ) {
            return null;
        }
        return codeService.getHashMapList(isMultiSBOptn, items, itemOrder);
    }

    /**
     * JSON ITEM 값들의 Object 옵션 코드값을 &lt;Column1Value, HashMap&lt;Column2Value, HashMap&lt;Column3Value, Column4Value&gt;&gt;&gt;의 형태로 반환
     * @param isMultiSBOptn
     * @param items
     * @param itemOrder
     * @param optnHashMap
     * @return
     */
    public static HashMap<String, Object> getItemOptnHashMap(boolean isMultiSBOptn, JSONObject items, JSONArray itemOrder, HashMap<String, Object> optnHashMap) {
        if( items == null || itemOrder == null ) {
            return null;
        }
        return codeService.getHashMapList(isMultiSBOptn, items, itemOrder, optnHashMap);
    }

    /**
     * 추가항목의 리스트 가져오기
     * @param dt
     * @param items
     * @param itemOrder
     * @return
     */
    public static HashMap<String, Object> getItemOptnHashMap(DataMap dt, JSONObject items, JSONArray itemOrder) {
        if( items == null || itemOrder == null ) {
            return null;
        }
        return codeService.getHashMapList(dt, items, itemOrder);
    }
    
    /**
     * 옵션목록 JSON 변환
     * @param masterCode
     * @return
     * */
    public static List<Object> getOptnJSONList(String masterCode) {
        return codeService.getOptnJSONList(masterCode);
    }

}
