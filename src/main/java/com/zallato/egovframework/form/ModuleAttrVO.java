/*
 * Holds the per-request site and module context as plain JavaBean properties: site mode and locale
 * strings, ajax and dialog flags, the query parameters as a DataForm, menu and module
 * configuration as JSONObject values, and a design string. Setters store the reference passed in
 * without validation or copying, so a shared DataForm or JSONObject changed elsewhere is seen
 * here. Booleans start false, fnIdx starts at 0, and every object field is null until set.
 */
package com.zallato.egovframework.form;

import net.sf.json.JSONObject;

public class ModuleAttrVO {

	private String siteMode;
	
	/**
	 * Exposed through isAdmMode and setAdmMode, so bean tools and expression languages see the
	 * property as admMode, not isAdmMode.
	 */
	private boolean isAdmMode;
	
	private String siteId;
	
	private String siteLocaleLang;
	
	private String siteLocalPath;
	
	private String ajaxPName;

	//ajax 호출여부
	private boolean isAjax = false;
	
	//dialog 호출여부
	private boolean isDialog = false;

	//querystring setting
	private DataForm queryString;

	private JSONObject crtMenu;

	private String moduleId;
	
    private String confModule;

    private String confSModule;   

    private String uploadModulePath;

    private boolean useSDesign;
        
    /**
     * Because it is primitive, it reads 0 rather than null when never set, unlike the object
     * fields.
     */
    private int fnIdx;
        
    private JSONObject moduleSetting;
    
    private JSONObject moduleItem;
    
    private JSONObject itemInfo;

    private JSONObject settingInfo;
    
    //design setting
    private String design;
    
   
    public String getSiteMode() {
		return siteMode;
	}

	public void setSiteMode(String siteMode) {
		this.siteMode = siteMode;
	}

	public boolean isAdmMode() {
		return isAdmMode;
	}

	public void setAdmMode(boolean isAdmMode) {
		this.isAdmMode = isAdmMode;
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
	
	public String getSiteLocalPath() {
		return siteLocalPath;
	}
	
	public void setSiteLocalPath(String siteLocalPath) {
		this.siteLocalPath = siteLocalPath;
	}
	
	public String getAjaxPName() {
		return ajaxPName;
	}

	public void setAjaxPName(String ajaxPName) {
		this.ajaxPName = ajaxPName;
	}
		
	/**
	 * The accessors drop the "is" prefix of the field name, so the bean properties are ajax and
	 * dialog.
	 */
	public boolean isAjax() {
		return isAjax;
	}

	public void setAjax(boolean isAjax) {
		this.isAjax = isAjax;
	}

	public boolean isDialog() {
		return isDialog;
	}

	public void setDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	/**
	 * Returns the stored DataForm itself, so entries a caller puts into it are visible to every
	 * other holder of this object.
	 */
	public DataForm getQueryString() {
		return queryString;
	}

	public void setQueryString(DataForm queryString) {
		this.queryString = queryString;
	}

	public JSONObject getCrtMenu() {
		return crtMenu;
	}

	public void setCrtMenu(JSONObject crtMenu) {
		this.crtMenu = crtMenu;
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

	public String getUploadModulePath() {
		return uploadModulePath;
	}

	public void setUploadModulePath(String uploadModulePath) {
		this.uploadModulePath = uploadModulePath;
	}

	public boolean isUseSDesign() {
		return useSDesign;
	}

	public void setUseSDesign(boolean useSDesign) {
		this.useSDesign = useSDesign;
	}
	
	public int getFnIdx() {
		return fnIdx;
	}

	public void setFnIdx(int fnIdx) {
		this.fnIdx = fnIdx;
	}

	public JSONObject getModuleSetting() {
		return moduleSetting;
	}

	/**
	 * The JSONObject setters keep the caller's instance, so settings later added to that object
	 * through another reference also appear here.
	 */
	public void setModuleSetting(JSONObject moduleSetting) {
		this.moduleSetting = moduleSetting;
	}

	public JSONObject getModuleItem() {
		return moduleItem;
	}

	public void setModuleItem(JSONObject moduleItem) {
		this.moduleItem = moduleItem;
	}
	
	public JSONObject getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(JSONObject itemInfo) {
		this.itemInfo = itemInfo;
	}

	public JSONObject getSettingInfo() {
		return settingInfo;
	}

	public void setSettingInfo(JSONObject settingInfo) {
		this.settingInfo = settingInfo;
	}
	
	public String getDesign() {
		return design;
	}

	public void setDesign(String design) {
		this.design = design;
	}




}
