/*
 * Base class for module controllers. checkController fills the request's ModuleAttrVO with the
 * module identity, the menu function index, the per-index setting and item JSON, the design
 * package and the JSP and resource paths, and also exposes these as request attributes for views.
 * getViewModulePath and getViewPath read that same ModuleAttrVO back from the thread-bound
 * request, so they give module-specific paths only after checkController has stored it.
 * getFileFailViewPath and getExcelFailViewPath turn numeric error codes left in request attributes
 * into an alert message and a fail view path keyed by the ajax parameter name.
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

public abstract class ModuleController extends NonModuleController {
	
	/**
	 * Injected from configuration and used as a prefix twice: after the root JSP path for
	 * moduleJspRTPath, and on its own as the start of every getViewPath result.
	 */
	@Value(value="${Globals.module.jsp.path}")
	protected String moduleJspPath;
	
	/** baseParams : 모듈 설정 및 일부 처리를 위해 요청시 필수로 넘어오는 파라미터 목록 */
	protected String[] baseParams = {"mId", "nfm", "fnIdx", "lf", "mdl", "mt", "pvIdx"};
	
	/** deleteListSearchParams : 삭제된 글 목록을 검색을 하기 위해 요청시 필수로 넘어오는 파라미터 */
	protected String[] deleteListSearchParams = {"delSDate", "delEDate", };
	
	@Resource(name = "moduleValidator")
	protected ModuleValidator moduleValidator;
	
	protected final static Logger LOGGER = LoggerFactory.getLogger(ModuleController.class);
	
	/**
	 * 현재 요청의 설정 모듈에 따른 접근 경로의 값을 반환한다.
	 * @return
	 */
	@Override
	public String getViewModulePath() {
		
		// The method takes no request argument, so it reads the request bound to the current
		// thread; outside a request thread currentRequestAttributes throws IllegalStateException.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO"); 
		// Returning "" rather than null lets callers concatenate the result without adding a
		// segment; for example, confModule "board" gives "/board".
		if(moduleAttrVO == null || StringUtil.isEmpty(moduleAttrVO.getConfModule())) return "";
		return new StringBuilder("/").append(moduleAttrVO.getConfModule()).toString();
	}
	
	/**
	 * 모듈에서 javascript, jsp, 업로드 경로 등에 사용하는 값을 설정한다.
	 * 템플릿 화면 표시하기 위한 필수 파라미터 설정한다.
	 * @param request
	 * @param response
	 * @param ajaxPName
	 * @param siteMode
	 * @param isAdmMode
	 * @param siteId
	 * @param siteLocaleLang
	 * @param crtMenu
	 * @param queryString
	 * @param moduleId 모듈 아이디
	 * @param confModule 설정 모듈 컬럼
	 * @param confSModule 하위 모듈 아이디
	 * @param fnIdx 메뉴 번호
	 * @param useSDesign 디자인 패키지
	 * @return
	 * @throws Exception
	 */
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, String ajaxPName, String siteMode, boolean isAdmMode, 
			 String siteId, String siteLocaleLang, JSONObject crtMenu, DataForm queryString, String moduleId, String confModule, String confSModule, int fnIdx, boolean useSDesign) throws Exception {
		
		// The parent call must leave a ModuleAttrVO in the "moduleAttrVO" request attribute,
		// because the following lines use it without a null check.
		super.checkController(request, response, ajaxPName, siteMode, isAdmMode, siteId, siteLocaleLang, null, crtMenu, queryString);
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		String designType = null;
		
		int thisFnIdx = 0;
		// A zero argument means the menu's fn_idx is used; for example, fnIdx 0 with menu fn_idx 5
		// gives 5, while fnIdx 7 gives 7 whatever the menu holds.
		if (fnIdx == 0) 
			thisFnIdx = JSONObjectUtil.getInt(crtMenu, "fn_idx");
		else
			thisFnIdx = fnIdx;
		
		// Builds module[/subModule]/fnIdx with the platform separator; for example, "board",
		// "notice" and 5 give "board/notice/5" on Unix.
		String uploadModulePath = confModule;
		if(!StringUtil.isEmpty(confSModule)){
			uploadModulePath += File.separator + confSModule;
		}
		uploadModulePath += File.separator + thisFnIdx;
		
		moduleAttrVO.setModuleId(moduleId);
		moduleAttrVO.setConfModule(confModule);
		moduleAttrVO.setConfSModule(confSModule);
		moduleAttrVO.setUseSDesign(useSDesign);
		moduleAttrVO.setFnIdx(thisFnIdx);
		moduleAttrVO.setUploadModulePath(uploadModulePath);
		// A menu-level "ur_design" wins over "design"; the result stays empty when neither is set,
		// which lets settingInfo supply the design below.
		String design = JSONObjectUtil.getString(crtMenu, "ur_design", JSONObjectUtil.getString(crtMenu, "design"));
		String thisDesign = null;
		boolean isBoard = StringUtil.isEquals(moduleId, RbsProperties.getProperty("Globals.design.NAME_MODULE_ID_BOARD"));
		
		JSONObject moduleSetting = null;
		JSONObject moduleItem = null;
		JSONObject settingInfo = null;
		JSONObject itemInfo = null;
		
		// Setting and item JSON are loaded only for a non-empty confModule; otherwise all four
		// stay null, thisDesign stays null and the request attributes below are set to null.
		if(!StringUtil.isEmpty(confModule)){
			moduleSetting = ModuleUtil.getModuleSettingObject(confModule, thisFnIdx);
			moduleItem = ModuleUtil.getModuleItemObject(confModule, thisFnIdx);
			settingInfo = getModuleSetting(moduleSetting, confSModule);
			itemInfo = getModuleItem(moduleItem, confSModule);
			
			moduleAttrVO.setModuleSetting(moduleSetting);
			moduleAttrVO.setModuleItem(moduleItem);
			moduleAttrVO.setSettingInfo(settingInfo);
			moduleAttrVO.setItemInfo(itemInfo);
			// An explicit menu design overrides the module setting's "design", which itself falls
			// back to "default".
			if(StringUtil.isEmpty(design)) {
				thisDesign = JSONObjectUtil.getString(settingInfo, "design", "default");
			} else {
				thisDesign = design;
			}
			
			// Board designs are grouped by design_type, so type "gallery" and design "basic" give
			// "gallery/basic".
			if(isBoard) {
				designType = JSONObjectUtil.getString(settingInfo, "design_type", "default");
				thisDesign = new StringBuilder(String.valueOf(designType)).append("/").append(thisDesign).toString();
				moduleAttrVO.setDesign(thisDesign);
			}
			
		} 
		
		// The local design, not thisDesign, feeds the resource path further down, so it gets its
		// own "default" even when no confModule was given.
		if(StringUtil.isEmpty(design)) design = "default";
		
		// 현재 경로에서 실제로 웹 사용자가 볼수 있는 디자인 패키지
		moduleAttrVO.setDesign(thisDesign);
		
		request.setAttribute("moduleSetting", moduleSetting);
		request.setAttribute("moduleItem", moduleItem);
		request.setAttribute("itemInfo", itemInfo);
		request.setAttribute("settingInfo", settingInfo);
		
		moduleAttrVO.setQueryString(queryString);
		boolean isDialog = false;
		// Only dl=1 turns on dialog mode; any other value leaves it off.
		int dl = queryString.getInt("dl");
		
		if(dl==1) isDialog = true;
		moduleAttrVO.setDialog(isDialog);
		
		// JSP 실제 경로
		String moduleJspRTPath = new StringBuilder(String.valueOf(RbsProperties.getProperty("Globals.root.jsp.path"))).append(moduleJspPath).append(getViewModulePath()).toString();
		// JSP 참조 경로
		String moduleJspRPath = moduleJspRTPath;
		// 리소스 참조 경로
		String moduleResourcePath = new StringBuilder(String.valueOf(RbsProperties.getProperty("Globals.module.resource.path"))).append(getViewModulePath()).toString();
		
		// A sub-module takes precedence over the module id, and the module id is appended only
		// when useSDesign is set; for example, confSModule "notice" turns ".../module/board" into
		// ".../module/board/notice" for both the JSP and the resource path.
		if(!StringUtil.isEmpty(confSModule)){
			moduleJspRPath += "/"+confSModule;
			moduleResourcePath += "/"+confSModule;
		} else if(!StringUtil.isEmpty(moduleId) && useSDesign){
			moduleJspRPath += "/"+moduleId;
			moduleResourcePath += "/"+moduleId;
		}
		
		// Captured before design_type and design are appended, so this attribute holds the module
		// or sub-module resource base without a design folder.
		request.setAttribute("moduleResourceRPath", moduleResourcePath);
		
		// Only board resources get the design_type folder, so a board with type "gallery" and
		// design "basic" ends in ".../gallery/basic", and a non-board ends in ".../basic".
		if(isBoard && !StringUtil.isEmpty(designType)) {
			moduleResourcePath += "/" + designType;
		}
		moduleResourcePath += "/"+design;
		
		request.setAttribute("moduleJspRTPath", moduleJspRTPath); // 모듈 jsp 실제 경로
		request.setAttribute("moduleJspRPath", moduleJspRPath); // 모듈 jsp 참조 경로
		request.setAttribute("moduleResourcePath", moduleResourcePath); // 모듈 리소스 참조 경로
		// Stores the same object again, so later readers such as getViewPath see the fields filled
		// above.
		request.setAttribute("moduleAttrVO", moduleAttrVO);

		// No branch returns false.
		return true;
	}
	
	/**
	 * 모듈의 moduleSetting 중 confSModule 에 해당하는 값만 가져온다.
	 * @param moduleSetting
	 * @param confSModule
	 * @return
	 */
	public JSONObject getModuleSetting(JSONObject moduleSetting, String confSModule){
		
		// The key is "setting_info", prefixed with the sub-module; for example, "notice" looks up
		// "notice_setting_info".
		String settingName = "setting_info";
		if(!StringUtil.isEmpty(confSModule)){
			settingName = confSModule+"_"+settingName;
		}
		return JSONObjectUtil.getJSONObject(moduleSetting, settingName);
	}
	
	/**
	 * 모듈의 moduleItem 중 confSModule 에 해당하는 값만 가져온다.
	 * @param moduleItem
	 * @param confSModule
	 * @return
	 */
	public JSONObject getModuleItem(JSONObject moduleItem, String confSModule){
		
		// Same key rule as getModuleSetting: "item_info", or "notice_item_info" for sub-module
		// "notice".
		String itemName = "item_info";
		if(!StringUtil.isEmpty(confSModule)){
			itemName = confSModule+"_"+itemName;
		}
		return JSONObjectUtil.getJSONObject(moduleItem, itemName);
	}
	
	@Override
	public String getViewPath(String filePath) {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		
		// Unlike getViewModulePath, this returns null, not "", when no ModuleAttrVO is stored.
		if(moduleAttrVO == null) return null;
		
		String confSModule = moduleAttrVO.getConfSModule();
		String siteMode = moduleAttrVO.getSiteMode();
		String design = moduleAttrVO.getDesign();
		
		String moduleId = moduleAttrVO.getModuleId();
		boolean useSDesign = moduleAttrVO.isUseSDesign();
		
		// For example, module "/board", siteMode "web" and design "gallery/basic" give
		// moduleJspPath + "/board/webDesign/gallery/basic", then "/notice" for that sub-module and
		// filePath "/list.jsp" appended as is, so filePath needs its own leading slash.
		String viewPath = new StringBuilder(String.valueOf(moduleJspPath)).append(getViewModulePath())
				.append("/").append(siteMode).append("Design/").append(design).toString();
		
		if (!StringUtil.isEmpty(confSModule)) {
			viewPath += ("/" + confSModule);
		} else if(!StringUtil.isEmpty(moduleId) && useSDesign){
			viewPath += ("/" + moduleId);
		}
		viewPath += (filePath);
		
		return viewPath;
	}
	
	/**
	 * Codes read from "file_error": 1 no uploaded file, 2 size exceeded, 3 too many files; any
	 * other value returns null, which callers can treat as no file error.
	 */
	public String getFileFailViewPath(HttpServletRequest request) {
		
		boolean isAjax = false;
		String ajaxPName = null;
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		
		if(moduleAttrVO != null){
			isAjax = moduleAttrVO.isAjax();
			ajaxPName = moduleAttrVO.getAjaxPName();
		}
		
		int fileError = StringUtil.getInt(request.getAttribute("file_error"));
		if(fileError==1){ // 파일이 없음
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.file.noUpfile")));
			// The fail view property name embeds the ajax parameter name; for example, "Ajax"
			// gives "Globals.failAjax.path".
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
			
		} else if(fileError==2){ // 사이즈 초과
			// The limit from "file_maximumSize" is converted by FileUtil into a size string with a
			// unit and placed into the message's {0} slot.
			long maxSize = StringUtil.getInt(request.getAttribute("file_maximumSize"));
			request.setAttribute("message", MessageUtil.getAlert(isAjax, MessageFormat.format(rbsMessageSource.getMessage("message.file.sizeExcess"), FileUtil.getFileSizeChangeUnit(maxSize) )));
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
			
		} else if(fileError==3){ // 파일 개수 초과
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.file.countExcess")));
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
		}
		
		return null;
	}
	
	/**
	 * Codes read from "excel_error": 1 unreadable workbook, 2 missing required data, 3 value over
	 * the maximum length; other values return null.
	 */
	public String getExcelFailViewPath(HttpServletRequest request) {
		
		boolean isAjax = false;
		String ajaxPName = null;
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		
		if(moduleAttrVO != null){
			isAjax = moduleAttrVO.isAjax();
			ajaxPName = moduleAttrVO.getAjaxPName();
		}
		
		int excelError = StringUtil.getInt(request.getAttribute("excel_error"));
		
		if(excelError==1){ // 처리할 수 없는 엑셀 파일
			request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.error.excel"), ""));
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
			
		} else if(excelError==2){ // 필수 데이터 항목
			String itemName = StringUtil.getString(request.getAttribute("error_column_name"));
			// With a column name the message names the required item; without one, the upload is
			// reported as not matching the expected form.
			if(!StringUtil.isEmpty(itemName)){
				request.setAttribute("message", MessageUtil.getAlert(isAjax, MessageFormat.format(rbsMessageSource.getMessage("message.error.excel.item.required"), itemName), ""));
			} else { // 파일 양식이 아닌 경우
				request.setAttribute("message", MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.error.excel.required"), ""));
			}
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
			
		} else if(excelError==3){ // 최대 길이
			String itemName = StringUtil.getString(request.getAttribute("error_column_name"));
			int maximum = StringUtil.getInt(request.getAttribute("error_maximum"));
			// The maximum is passed as a String so that MessageFormat prints it as is, with no
			// locale number grouping, giving "1000" rather than "1,000".
			request.setAttribute("message", MessageUtil.getAlert(isAjax, MessageFormat.format(rbsMessageSource.getMessage("message.error.excel.limitLen"), itemName, maximum+""), ""));
			return RbsProperties.getProperty(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString());
		}
		
		return null;
	}
}
