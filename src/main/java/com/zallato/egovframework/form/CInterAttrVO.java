/*
 * Mutable holder for view and site attributes: Ajax and dialog flags, site and current-menu data
 * as JSON objects, site, user and locale ids, module access ids, the current page parameters as a
 * DataForm, and a response access code. Each field has a plain getter and setter with no checks,
 * so callers can fill it in any order and read back exactly the stored values or references.
 * Fields that are never set keep their Java defaults or the initial values declared here.
 */
package com.zallato.egovframework.form;

import net.sf.json.JSONObject;

public class CInterAttrVO {
	
	/**
	 * Exposed through isAjax and setAjax, so bean introspection sees the property as ajax, not
	 * isAjax; the same holds for isDialog, isNfm and isAdmMode.
	 */
	private boolean isAjax;
	
	private String ajaxPName;
	
	private boolean isDialog = false;
	
	private boolean isNfm = false;
	
	private String siteORPath;
	
	/**
	 * Starts true, while every other boolean flag here starts false.
	 */
	private boolean useSiteList = true;
	
	/**
	 * Stored and returned as the same reference, so edits made through getSiteInfo or getCrtMenu
	 * change what this object holds.
	 */
	private JSONObject siteInfo;
	
	private JSONObject crtMenu;
	
	private String paramMId;
	
	private boolean isAdmMode = false;
	
	/**
	 * The setter stores any int unchecked, so values outside 0 to 2 pass through unchanged.
	 */
	private int menuType = 0; //0의 경우 pmenuId, 1의 경우 muValue1, 2의 경우 muValue2가 전달됨
	
	private String siteMode;
	
	private String siteId;
	
	private String siteLocaleLang;
	
	private String usrLocaleLang;
	
	/** 모듈 접근권한 관련 항목 */
	private String moduleId = null;
	/**
	 * Null until set, whereas the same-named ModuleMapping elements default to an empty string, so
	 * a null check and an empty check give different results here.
	 */
	private String confModule = null;
	private String confSModule = null;
	
	/**
	 * Defaults to 0 when never set, as does responseAccessCode.
	 */
	private int usrSiteVerIdx;
	
	private String usrSiteId;
	
	/** 현재 페이지 파라미터 */
	private DataForm queryString;
	
	/** 관리자 모드 템플릿 지정 */
	private String design;
	
	private int responseAccessCode;

	/**
	 * Returns the flag as last set, or false if setAjax was never called.
	 */
	public boolean isAjax() {
		return isAjax;
	}

	public void setAjax(boolean isAjax) {
		this.isAjax = isAjax;
	}

	public String getAjaxPName() {
		return ajaxPName;
	}

	public void setAjaxPName(String ajaxPName) {
		this.ajaxPName = ajaxPName;
	}

	public boolean isDialog() {
		return isDialog;
	}

	public void setDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	public boolean isNfm() {
		return isNfm;
	}

	public void setNfm(boolean isNfm) {
		this.isNfm = isNfm;
	}

	public String getSiteORPath() {
		return siteORPath;
	}

	public void setSiteORPath(String siteORPath) {
		this.siteORPath = siteORPath;
	}

	public boolean isUseSiteList() {
		return useSiteList;
	}

	public void setUseSiteList(boolean useSiteList) {
		this.useSiteList = useSiteList;
	}

	public JSONObject getSiteInfo() {
		return siteInfo;
	}

	public void setSiteInfo(JSONObject siteInfo) {
		this.siteInfo = siteInfo;
	}

	public JSONObject getCrtMenu() {
		return crtMenu;
	}

	public void setCrtMenu(JSONObject crtMenu) {
		this.crtMenu = crtMenu;
	}

	public String getParamMId() {
		return paramMId;
	}

	public void setParamMId(String paramMId) {
		this.paramMId = paramMId;
	}

	public boolean isAdmMode() {
		return isAdmMode;
	}

	public void setAdmMode(boolean isAdmMode) {
		this.isAdmMode = isAdmMode;
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public String getSiteMode() {
		return siteMode;
	}

	public void setSiteMode(String siteMode) {
		this.siteMode = siteMode;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteLocaleLang() {
		return siteLocaleLang;
	}

	public void setSiteLocaleLang(String siteLocaleLang) {
		this.siteLocaleLang = siteLocaleLang;
	}

	public String getUsrLocaleLang() {
		return usrLocaleLang;
	}

	public void setUsrLocaleLang(String usrLocaleLang) {
		this.usrLocaleLang = usrLocaleLang;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getConfModule() {
		return confModule;
	}

	public void setConfModule(String confModule) {
		this.confModule = confModule;
	}

	public String getConfSModule() {
		return confSModule;
	}

	public void setConfSModule(String confSModule) {
		this.confSModule = confSModule;
	}

	public int getUsrSiteVerIdx() {
		return usrSiteVerIdx;
	}

	public void setUsrSiteVerIdx(int usrSiteVerIdx) {
		this.usrSiteVerIdx = usrSiteVerIdx;
	}

	public String getUsrSiteId() {
		return usrSiteId;
	}

	public void setUsrSiteId(String usrSiteId) {
		this.usrSiteId = usrSiteId;
	}

	public DataForm getQueryString() {
		return queryString;
	}

	public void setQueryString(DataForm queryString) {
		this.queryString = queryString;
	}

	public String getDesign() {
		return design;
	}

	public void setDesign(String design) {
		this.design = design;
	}

	public int getResponseAccessCode() {
		return responseAccessCode;
	}

	public void setResponseAccessCode(int responseAccessCode) {
		this.responseAccessCode = responseAccessCode;
	}
}
