/*
 * Fills in per-request module context for controllers that serve configurable modules.
 * checkController reads the ModuleAttrVO expected in the request after the superclass check. It
 * stores the module identity, upload path, JSON settings and design on it, then builds the JSP and
 * resource paths and publishes them as request attributes. getViewModulePath and getViewPath later
 * read that same ModuleAttrVO from the current request, so their results depend on checkController
 * having run first. The two fail-view methods turn error codes left in request attributes into an
 * alert message and a failure view path.
 */
package com.zallato.egovframework.web;

import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.FileUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.validation.ModuleValidator;

import java.io.File;
import java.text.MessageFormat;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class ImportModuleController extends NonModuleController {

	/**
	 * JSP base folder; it sits between the root JSP path and the module folder in checkController,
	 * and starts every path from getViewPath.
	 */
	@Value("${Globals.module.jsp.path}")
	protected String moduleJspPath;
	
	protected String[] baseParams = {
			"mId",	// 메뉴ID
			"nfm",	// 작동여부
			"fnIdx",// 모듈고유ID
			"lf",	// 자료고유ID
			"mdl",	// 자료별메뉴ID
			"mt",	// 이동경로
			"pvIdx"	// 보기설정 고유번호
	};
	
	protected String[] deleteListSearchParams = {
			"delSDate",
			"delEDate"
	};
	
	@Resource(name="moduleValidator")
	protected ModuleValidator moduleValidator;
	
	/**
	 * Returns "/" plus confModule, e.g. "board" gives "/board", or "" when the request has no
	 * ModuleAttrVO or its module is empty.
	 */
	@Override
	public String getViewModulePath(){
		HttpServletRequest request = ( (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		if(moduleAttrVO != null && !StringUtil.isEmpty(moduleAttrVO.getConfModule())){
			return "/" + moduleAttrVO.getConfModule();
		}
		return "";
	}
	
	protected static final Logger LOGGER = 
		LoggerFactory.getLogger(ImportModuleController.class);
	
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, 
			String ajaxPName, String siteMode, boolean isAdmMode, String siteId, String siteLocaleLang,  JSONObject crtMenu,  
			DataForm queryString, String moduleId, String confModule, String confSModule, int fnIdx, boolean useSDesign) throws Exception {
		// The superclass result is ignored, so this method returns true unless an exception is
		// thrown.
		super.checkController(request, response, ajaxPName, siteMode, isAdmMode, siteId, siteLocaleLang, null, crtMenu, queryString);
		
		// Used below without a null check, so the superclass check or an earlier step must have
		// stored it.
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		
		//업로드용 모듈경로
		String uploadModulePath = confModule;
		
		if(!StringUtil.isEmpty(confSModule)){
			uploadModulePath += (File.separator + confSModule);
		}
		// Example: confModule "board", confSModule "notice" and fnIdx 3 give board/notice/3 with
		// the platform file separator, or board/3 without a sub-module; the JSP and resource paths
		// below use "/" instead.
		uploadModulePath += (File.separator + fnIdx);
		
		moduleAttrVO.setModuleId(moduleId);
		moduleAttrVO.setConfModule(confModule);
		moduleAttrVO.setConfSModule(confSModule);
		moduleAttrVO.setUseSDesign(useSDesign);
		moduleAttrVO.setFnIdx(fnIdx);
		moduleAttrVO.setUploadModulePath(uploadModulePath);
		
		boolean isBoard = StringUtil.isEquals(moduleId, RbsProperties.getProperty("Globals.design.NAME_MODULE_ID_BOARD"));
		
		JSONObject moduleSetting = null;
		JSONObject moduleItem = null;
		JSONObject settingInfo = null;
		JSONObject itemInfo = null;
		
		// Stays "default" when confModule is empty; the four JSON objects then stay null and are
		// still stored in the request as null.
		String thisDesign = "default";
		
		if(!StringUtil.isEmpty(confModule)) {
			moduleSetting = ModuleUtil.getModuleSettingObject(confModule, fnIdx);
			moduleItem = ModuleUtil.getModuleItemObject(confModule, fnIdx);
			// The key is "setting_info", or "notice_setting_info" when confSModule is "notice";
			// items follow the same pattern.
			settingInfo = this.getModuleSetting(moduleSetting, confSModule);
			itemInfo = this.getModuleItem(moduleItem, confSModule);

			moduleAttrVO.setModuleSetting(moduleSetting);
			moduleAttrVO.setModuleItem(moduleItem);
			moduleAttrVO.setSettingInfo(settingInfo);
			moduleAttrVO.setItemInfo(itemInfo);
			
			// An empty design value also falls back to "default".
			String design = JSONObjectUtil.getString(settingInfo, "design", "default");
			if(StringUtil.isEmpty(design)){
				thisDesign = "default";
			}else{
				thisDesign = design;
			}	
			
			moduleAttrVO.setDesign(thisDesign);
			
			if(isBoard){
				// For the board module, design_type is put in front, e.g. "gallery" and "basic"
				// give "gallery/basic". This overwrites the stored design and feeds both
				// getViewPath and the resource path.
				thisDesign = JSONObjectUtil.getString(settingInfo, "design_type", "default") + "/" + thisDesign; 
				moduleAttrVO.setDesign(thisDesign);
			}
		} 
		
		request.setAttribute("moduleSetting", moduleSetting);
		request.setAttribute("moduleItem", moduleItem);
		request.setAttribute("itemInfo", itemInfo);
		request.setAttribute("settingInfo", settingInfo);
		
		moduleAttrVO.setQueryString(queryString);
		
		boolean isDialog = false;
		// Only dl=1 marks a dialog; any other value leaves it false.
		int dl = queryString.getInt("dl");
		if (dl == 1) {
			isDialog = true;
		}
		moduleAttrVO.setDialog(isDialog);
		
		// getViewModulePath reads the ModuleAttrVO from the current request, so setConfModule must
		// run before this line for the path to reflect the new module.
		String moduleJspRTPath = RbsProperties.getProperty("Globals.root.jsp.path") + moduleJspPath + getViewModulePath();
		String moduleJspRPath = moduleJspRTPath;
		String moduleResourcePath = RbsProperties.getProperty("Globals.module.resource.path") + getViewModulePath();
		// A sub-module takes precedence; moduleId is appended only when there is no sub-module and
		// useSDesign is set.
		if(!StringUtil.isEmpty(confSModule)) {
			moduleJspRPath += ("/" + confSModule);
			moduleResourcePath += ("/" + confSModule);
		}else if(!StringUtil.isEmpty(moduleId) && useSDesign){
			moduleJspRPath += ("/" + moduleId);
			moduleResourcePath += ("/" + moduleId);
		}
		
		//박스 등에 design 폴이에 붙지 않게 처리함.
		request.setAttribute("moduleResourceRPath", moduleResourcePath);
		// The design folder is added only after moduleResourceRPath was stored, so that attribute
		// stays design-independent.
		moduleResourcePath += ("/" + thisDesign);
		
		request.setAttribute("moduleJspRTPath", moduleJspRTPath);
		request.setAttribute("moduleJspRPath", moduleJspRPath);
		request.setAttribute("moduleResourcePath", moduleResourcePath);
		
		request.setAttribute("moduleAttrVO", moduleAttrVO);		
		
		return true; 
	}
	
	/**
	 * Returns the settings object under "setting_info", prefixed with confSModule and "_" when a
	 * sub-module is given.
	 */
	public JSONObject getModuleSetting(JSONObject moduleSetting, String confSModule) {
     
		String settingName = "setting_info";
		
		if(!StringUtil.isEmpty(confSModule)) {
			settingName = confSModule + "_" + settingName;
		}
			
		return JSONObjectUtil.getJSONObject(moduleSetting, settingName);
	}
	
	/**
	 * Same key scheme as getModuleSetting, using "item_info".
	 */
	public JSONObject getModuleItem(JSONObject moduleItem, String confSModule) {
		String itemName = "item_info";
		
		if(!StringUtil.isEmpty(confSModule)) {
			itemName = confSModule + "_" + itemName;
		}

		return JSONObjectUtil.getJSONObject(moduleItem, itemName);
	}
	
	/**
	 * Builds moduleJspPath, module folder, siteMode + "Design", design, optional sub-folder and
	 * filePath. For example, siteMode "web", design "basic", module "board" and "/list.jsp" give
	 * moduleJspPath/board/webDesign/basic/list.jsp. filePath needs its own leading "/". Returns
	 * null before checkController has stored a ModuleAttrVO.
	 */
	@Override
	public String getViewPath(String filePath) {
		HttpServletRequest request = ( (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		
		if(moduleAttrVO == null) return null;
		
		String confSModule = moduleAttrVO.getConfSModule();
		String siteMode = moduleAttrVO.getSiteMode();
		String design = moduleAttrVO.getDesign();
		String moduleId = moduleAttrVO.getModuleId();
		boolean useSDesign = moduleAttrVO.isUseSDesign();
 
		String viewPath = moduleJspPath + getViewModulePath()  + "/" +  siteMode + "Design/" + design; 
		if(!StringUtil.isEmpty(confSModule)) {
			viewPath += ("/" + confSModule);
		}else if(!StringUtil.isEmpty(moduleId) && useSDesign){
			viewPath += ("/" + moduleId);
		}
		viewPath += filePath;
		
		return viewPath;
	}
	
	/**
	 * Maps file_error 1, 2 and 3 to a no-file, size-limit or count-limit alert; any other value
	 * returns null, meaning no file error.
	 */
	public String getFileFailViewPath(HttpServletRequest request) {
		boolean isAjax = false;
		String ajaxPName = null;
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		if(moduleAttrVO != null){
			isAjax = moduleAttrVO.isAjax();
			ajaxPName = moduleAttrVO.getAjaxPName();
		}
		
		int fileError = StringUtil.getInt(request.getAttribute("file_error"));
		if (fileError == 1) {
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.file.noUpfile")));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		} else if (fileError == 2) {
			// The limit is read as an int and then converted into a readable size unit for the
			// message.
			long maxSize = StringUtil.getInt(request.getAttribute("file_maximumSize"));
			request.setAttribute("message", MessageUtil.getAlert(isAjax, MessageFormat.format(rbsMessageSource.getMessage("message.file.sizeExcess"), FileUtil.getFileSizeChangeUnit(maxSize))));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		} else if (fileError == 3) {
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.file.countExcess")));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		}
		
		return null;
	}
	
	/**
	 * Maps excel_error 1, 2 and 3 to a general, required-field or length-limit alert; any other
	 * value returns null.
	 */
	public String getExcelFailViewPath(HttpServletRequest request) {
		boolean isAjax = false;
		String ajaxPName = null;
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		if(moduleAttrVO != null){
			isAjax = moduleAttrVO.isAjax();
			ajaxPName = moduleAttrVO.getAjaxPName();
		} 
		
		int excelError = StringUtil.getInt(request.getAttribute("excel_error"));
		String itemName;
		int maximum;
		if (excelError == 1) {
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.error.excel"), ""));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		} else if (excelError == 2) {
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.error.excel.required"), ""));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		} else if (excelError == 3) {
			itemName = StringUtil.getString(request.getAttribute("error_column_name"));
			maximum = StringUtil.getInt(request.getAttribute("error_maximum"));
			// The maximum is passed as a string so MessageFormat prints it as-is instead of
			// formatting it as a number with locale grouping.
			request.setAttribute("message", MessageUtil.getAlert(isAjax, MessageFormat.format(rbsMessageSource.getMessage("message.error.excel.limitLen"), itemName, maximum + ""), ""));
			return RbsProperties.getProperty("Globals.fail" + ajaxPName + ".path");
		}
		
		return null;
	}
}
