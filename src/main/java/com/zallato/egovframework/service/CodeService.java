package com.zallato.egovframework.service;

import com.zallato.egovframework.form.DataMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public interface CodeService {

	// 분류 - 분류목록 가져오기 (대분류, 소분류)
	public List<Object> getClassMstrList();

	// 분류 - 분류별 값 가져오기 (하위분류별 값 list)
	public List<Object> getClassOptnList(String mstrId);

	// 분류 - 분류별 값 가져오기 (하위분류별 값 list)
	public List<Object> getClassOptnList(String mstrId, int dpSt);

	// 코드 - 코드 종류 목록 가져오기
	public List<Object> getMstrList();

	// 코드 - 코드 값 이름 가져오기
	public String getOptnName(String mstrId, String optnId);

	// 회원 유형 명 가져오기
	public String getMemberUstpName(int key);

	// 코드 - 코드 값 목록 가져오기
	public List<Object> getOptnList(String mstrId);
	/**
	 * JSON counterpart of getOptnList for the same mstrId.
	 */
	public List<Object> getOptnJSONList(String mstrId);

	// 멤버
	public List<Object> getMemberList(String[] ustp);
	/**
	 * Filters members by a parameter map instead of an array of member types.
	 */
	public List<Object> getMemberList(Map<String, Object> params);
	public List<Object> getMemberJSONList(Map<String, Object> params);


	public List<Object> getMemberUstpList(String mstrId);
	
	// 사용자  그룹 명 리스트를 가져옴 
	public List<Object> getMemberGrupList();
	
	//== JSON데이터를 이용한 정보 확인메소드 =====
	
	//사용권한 값을 HashMap으로 가져오는 메소드 
	public HashMap<String ,Object> getHashMapList (JSONObject authValues);
	
	
	/**
	 * Besides the auth values, takes two key names, an index and a search key, all interpreted by
	 * the implementation.
	 */
	public  HashMap<String,Object> getHashMapList(JSONObject authValue , String valueKey, String nameKey, int idx,String searchKey);
	
	
	//JSON배열을 해쉬맵으로 변환 반환 
	public HashMap<String, Object> getHashMapList (JSONObject authValue,  JSONArray contentValues);
	/**
	 * Overloads taking hsmap receive an existing map along with the auth values.
	 */
	public HashMap<String, Object> getHashMapList (JSONObject authValue, HashMap<String, Object> hsmap);
	
	public HashMap<String, Object> getHashMapList (JSONObject authValue,  JSONArray contentValues , HashMap<String, Object> hsmap);
	
	//사용권한 값을 가지고 각 모듈별 비교후 HashMap으로 구분해서 가져오느 메소드
	//isLoginAuth값이 true일 경우는 로그인 권환을 체크하지 않음
	//isLoginAuth값이 false일 경우는 로그인 권한을 체크함
	public HashMap<String, Object> getHashMapList (boolean isLoginAuth, JSONObject authValue , JSONArray contentValues);
	/**
	 * The isLoginAuth variant above, with an existing map added.
	 */
	public HashMap<String, Object> getHashMapList (boolean isLoginAuth, JSONObject authValue , JSONArray contentValues , HashMap<String, Object> hsmap);

	/**
	 * Takes request values as a DataMap in place of the isLoginAuth flag.
	 */
	public HashMap<String, Object> getHashMapList(DataMap paramMap, JSONObject authValue, JSONArray contentValues);
	
	
}
