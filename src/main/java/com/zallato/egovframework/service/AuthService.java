/*
 * Declares permission checks for modules and menus. Most methods take JSON models of authorisation
 * info, modules and module settings, and some overloads take only menu ids. Results come back as
 * Boolean wrappers, an int type, or maps from keys to Boolean.
 */
package com.zallato.egovframework.service;

import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public interface AuthService {

	// 모듈별 권한 체크 아나스 
	public boolean isAuth(boolean isAdmin, int authType, String menuId, String mbrId, String moduleId);
	
	// 페이지 접근 권한 설정에 필요 1. 페이지별 , 2. 접근권한 , 2 .권한 
	public Boolean isAuthenticated(JSONObject authInfoModel, String menuId);


	public Boolean isAuthenticated(JSONObject authInfoModel, String[] menuIds);


	public Boolean isAuthenticated(String menuId);


	int getModuleUtp(String menuId);


	public Boolean isSetAuthenticated(JSONObject adminAuthModel, JSONArray moduleModel, JSONObject moduleSetModel, String[] menuIds);
	

	/**
	 * Takes the same inputs as isSetAuthenticated but returns an int authorisation type instead of
	 * a yes-or-no answer.
	 */
	int getAuthType(JSONObject adminAuthModel, JSONArray moduleModel, JSONObject moduleSetModel, String[] menuIds);

	Boolean isSetAuthenticated(String[] menuIds);


	// 페이지별 접근권한 설정화면 필요
	public HashMap<String, Boolean> getMenuAuthenticated(JSONObject moduleAuthModel,  JSONArray moduleModel, JSONObject moduleSetModel);
	/**
	 * Has the same signature as the overload above plus a member id.
	 */
	public HashMap<String, Boolean> getMenuAuthenticated(String mbrId , JSONObject moduleAuthModel,  JSONArray moduleModel, JSONObject moduleSetModel);


	// 모듈 리스트 설정화면 
	HashMap<String, Boolean> getModuleAuthenticated(JSONArray modules, JSONObject moduleSetModel);
	
	//검색에서 허용된 권한인지 아닌지 확인하는 메소드 
	Boolean isModuleSearchAuthenticated( String mbrId , JSONObject moduleAuthModel,  JSONArray moduleModel, JSONObject moduleSetModel, String moduleId);

}
