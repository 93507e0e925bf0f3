/*
 * Adds module-specific state to the request setup of NonModuleController. checkController first
 * runs the parent setup, then takes the ModuleAttrVO from the request attribute "moduleAttrVO",
 * fills in module ids, fnIdx, upload path and design, loads the module's JSON setting and item
 * config through ModuleUtil, and publishes JSP and resource base paths as request attributes.
 * getViewModulePath and getViewPath read that same attribute from the current thread's request, so
 * they give module paths only after checkController has run for that request.
 */
package com.zallato.egovframework.web;

import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.StringUtil;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class ModuleSearchController extends NonModuleController{

	/**
	 * 모듈 jsp 경로
	 */
	@Value("${Globals.module.jsp.path}")
	protected String moduleJspPath;
	
	/**
	 * 항상 사용되는 파마미터 목록
	 */
	protected String [] baseParams = new String[]{//기본파라미터 목록
			"mId", "nfm", "fnIdx", "lf", "mdl","pvIdx","itemId"
		};

	/**
	 * 모듈 컨트롤러에 설정된 실제경로를 가져옴
	 * @return
	 */
	public  String getViewModulePath(){
		
		// Takes the request from RequestContextHolder so callers need not pass it; outside a
		// request thread currentRequestAttributes throws IllegalStateException.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		
		// Returns "/" plus the module name or an empty string, so callers can append it directly
		// to a base path.
		if(moduleAttrVO != null && !StringUtil.isEmpty(moduleAttrVO.getConfModule())){
			return "/" + moduleAttrVO.getConfModule();
		}
		
		return "";
	}
	
	/**
	 * 모듈설정
	 * @return
	 */
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, String ajaxPName, String siteMode, boolean isAdmMode, String siteId, String siteLocaleLang, JSONObject crtMenu, DataForm queryString, String moduleId, String confModule, String confSModule, boolean useSDesign) throws Exception{
		super.checkController(request, response, ajaxPName, siteMode, isAdmMode, siteId, siteLocaleLang, null, crtMenu, queryString);
		
		// The object is used below without a null check, so the parent setup must have stored it
		// under this attribute.
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		
		String designType = null;	//게시판 타입
		String design = "default";		//디자인명
		
		String thisDesign = null;		//현재 디자인명 - 실제경로가 들어감
		if(StringUtil.isEmpty(design)){
			thisDesign = "default";
		}else {
			thisDesign = design;
		}
		
		//기본 디자인명 설정
		moduleAttrVO.setDesign(thisDesign);
		
		//고유기능번호를 팝업메뉴의 경우 파라미터로 받아 처리
		int thisFnIdx = StringUtil.getInt(request.getParameter("fnIdx"), 1);

		//첨부파일의 모듈경로를 설정
		String uploadModulePath = confModule;
		if(!StringUtil.isEmpty(confSModule)){
			uploadModulePath += File.separator + confSModule;
		}
		// fnIdx falls back to 1 when the parameter is missing, e.g. confModule "board", no
		// sub-module and no parameter gives board/1.
		uploadModulePath += File.separator + thisFnIdx;

		moduleAttrVO.setModuleId(moduleId);
		moduleAttrVO.setConfModule(confModule);
		moduleAttrVO.setConfSModule(confSModule);
		moduleAttrVO.setUseSDesign(useSDesign);
		moduleAttrVO.setFnIdx(thisFnIdx);
		moduleAttrVO.setUploadModulePath(uploadModulePath);
		
		// Only the board module, as named in configuration, gets the design_type prefix on its
		// design below.
		boolean isBoard = StringUtil.isEquals(moduleId, RbsProperties.getProperty("Globals.design.NAME_MODULE_ID_BOARD"));
		
		//모듈 설정 정보 가져옴
		JSONObject moduleSetting = null;
		JSONObject moduleItem = null;
		
		JSONObject settingInfo = null;
		JSONObject itemInfo = null;
		
		if(!StringUtil.isEmpty(confModule)){//모듈명 공백이 아닌 경우
			// Settings and items are loaded per module and fnIdx, then narrowed to the
			// sub-module's entries.
			moduleSetting = ModuleUtil.getModuleSettingObject(confModule, thisFnIdx);
			moduleItem = ModuleUtil.getModuleItemObject(confModule, thisFnIdx);
			
			settingInfo = getModuleSetting(moduleSetting, confSModule);
			itemInfo = getModuleItem(moduleItem, confSModule);
			
			moduleAttrVO.setModuleSetting(moduleSetting);
			moduleAttrVO.setModuleItem(moduleItem);
			
			moduleAttrVO.setSettingInfo(settingInfo);
			moduleAttrVO.setItemInfo(itemInfo);
			
			if(isBoard){//게시판모듈일 경우
				designType =  JSONObjectUtil.getString(settingInfo, "design_type", "default");//게시판 타입
				// For a board the design becomes type/design, e.g. design_type "list" gives
				// "list/default"; a missing design_type yields "default/default".
				thisDesign = designType + "/" + thisDesign;
				moduleAttrVO.setDesign(thisDesign);
			}

		}
		
		// These attributes are set even when confModule is empty, in which case they hold null.
		request.setAttribute("moduleSetting", moduleSetting);
		request.setAttribute("moduleItem", moduleItem);
		
		request.setAttribute("itemInfo", itemInfo);
		request.setAttribute("settingInfo", settingInfo);
		
		String moduleJspRTPath = RbsProperties.getProperty("Globals.root.jsp.path") + moduleJspPath + getViewModulePath();//모듈jsp실제 경로 - 실제폴더에서 참조가능
		String moduleJspRPath = moduleJspRTPath;//모듈 관리자jsp 실제 경로
		String moduleResourcePath = RbsProperties.getProperty("Globals.module.resource.path") + getViewModulePath();//리소스 실제 경로
		
		// A sub-module takes priority; the module id is appended only when there is no sub-module
		// and useSDesign is true.
		if(!StringUtil.isEmpty(confSModule)){
			moduleJspRPath += "/" + confSModule;
			moduleResourcePath += "/" + confSModule;
		}else if(!StringUtil.isEmpty(moduleId) && useSDesign){//모듈아이디가 정의된 경우 서브디자인인 경우
			moduleJspRPath += "/" + moduleId;
			moduleResourcePath += "/" + moduleId;
		}
		
		// Saved before the design type and design name are appended, so this attribute holds the
		// shorter path.
		request.setAttribute("moduleResourceRPath", moduleResourcePath);
			
		if(isBoard && !StringUtil.isEmpty(designType)){//게시판 타입이 있는 경우
			moduleResourcePath += "/" + designType;
		}
		
		// E.g. resource base /res, module "board", design_type "list" gives
		// /res/board/list/default.
		moduleResourcePath += "/" + design;
		
		request.setAttribute("moduleJspRTPath", moduleJspRTPath);
		request.setAttribute("moduleJspRPath", moduleJspRPath);
		request.setAttribute("moduleResourcePath", moduleResourcePath);
		
		request.setAttribute("moduleAttrVO", moduleAttrVO);

		return true;
	}

	/**
	 * 설정정보 가져옴
	 * @return
	 */
	public JSONObject getModuleSetting(JSONObject moduleSetting, String confSModule){
		
		String settingName = "setting_info";
		if(!StringUtil.isEmpty(confSModule)){
			// E.g. sub-module "notice" looks up "notice_setting_info"; with no sub-module the key
			// is "setting_info".
			settingName = confSModule + "_" + settingName;
		}

		return JSONObjectUtil.getJSONObject(moduleSetting, settingName);
	}
	
	/**
	 * item 정보 가져옴
	 * @param moduleItem
	 * @param confSModule
	 * @return
	 */
	public JSONObject getModuleItem(JSONObject moduleItem, String confSModule){
		String itemName = "item_info";
		if(!StringUtil.isEmpty(confSModule)){
			// E.g. sub-module "notice" looks up "notice_item_info"; with no sub-module the key is
			// "item_info".
			itemName = confSModule + "_" + itemName;
		}
		
		return JSONObjectUtil.getJSONObject(moduleItem, itemName);
	}
	
	/**
	 * jsp 파일 경로 가져오기
	 * @param filePath
	 * @return
	 */
	public String getViewPath(String filePath){
		
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();

		ModuleAttrVO moduleAttrVO = (ModuleAttrVO)request.getAttribute("moduleAttrVO");
		
		// Returns null when checkController has not stored the object for this request.
		if(moduleAttrVO == null){
			return null;
		}
		
		String confSModule = moduleAttrVO.getConfSModule();
		String siteMode = moduleAttrVO.getSiteMode();
		
		String design = moduleAttrVO.getDesign();
		String moduleId = moduleAttrVO.getModuleId();
		boolean useSDesign = moduleAttrVO.isUseSDesign();
		
		// E.g. moduleJspPath "/module", module "board", siteMode "web", design "default", no
		// sub-module and filePath "/list.jsp" give /module/board/webDesign/default/list.jsp.
		String viewPath = moduleJspPath + getViewModulePath() + "/" + siteMode + "Design/" + design;
		if(!StringUtil.isEmpty(confSModule)){
			viewPath += "/" + confSModule;
		}else if(!StringUtil.isEmpty(moduleId) && useSDesign){//설정된 서브모듈이 없는 경우 - 설정된 모듈아이디가 있으면 사용 - 단 사용하는 경우에만
			viewPath += "/" + moduleId;
		}
		viewPath += filePath;
		return viewPath;
	}
}
