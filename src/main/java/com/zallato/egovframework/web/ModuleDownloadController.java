/*
 * Adds download handling to module controllers. A lighter checkController builds a fresh
 * ModuleAttrVO with module identity, function index, upload path and per-index settings. download
 * rejects names matched by StringUtil.isFilePreventMatch or by the extension check, resolves the
 * stored file under the upload root and hands it to the "rbsDownloadView" view. When no path is
 * passed, download uses the upload path held in the given ModuleAttrVO, so that object must
 * already be filled.
 */
package com.zallato.egovframework.web;

import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.FileUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;

public abstract class ModuleDownloadController extends ModuleController {
	
	@Resource(name = "rbsMessageSource")
    RbsMessageSource rbsMessageSource;
	
	
	/**
	 * 다운로드 처리에 필요한 모듈 설정 값을 설정한다.
	 * @param request
	 * @param response
	 * @param isAdmMode
	 * @param crtMenu
	 * @param moduleId
	 * @param confModule
	 * @param confSModule 
	 * @return
	 */
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, boolean isAdmMode, JSONObject crtMenu, String moduleId, String confModule, String confSModule) throws Exception {
		
		// A new moduleAttrVO is built without the parent checkController. The setAttribute below replaces any
		// request attribute of the same name.
		ModuleAttrVO moduleAttrVO = new ModuleAttrVO();
		
		// A positive fnIdx request parameter overrides the menu's fn_idx; for example, menu 5 with
		// ?fnIdx=7 gives 7, while a zero or negative parameter keeps 5.
		int thisFnIdx = JSONObjectUtil.getInt(crtMenu, "fn_idx");
		int paramFnIdx = StringUtil.getInt(request.getParameter("fnIdx"));
		
		if(paramFnIdx > 0) thisFnIdx = paramFnIdx;
		
		String uploadModulePath = confModule;
		if(!StringUtil.isEmpty(confSModule)){
			uploadModulePath += File.separator + confSModule;
		}
		uploadModulePath += File.separator + thisFnIdx;
		
		moduleAttrVO.setAdmMode(isAdmMode);
		moduleAttrVO.setModuleId(moduleId);
		moduleAttrVO.setConfModule(confModule);
		moduleAttrVO.setConfSModule(confSModule);
		moduleAttrVO.setFnIdx(thisFnIdx);
		moduleAttrVO.setUploadModulePath(uploadModulePath);
		moduleAttrVO.setCrtMenu(crtMenu);
		
		JSONObject moduleSetting = null;
		JSONObject moduleItem = null;
		JSONObject settingInfo = null;
		JSONObject itemInfo = null;
		
		// Unlike the parent version, settings are loaded only for a positive function index as
		// well as a non-empty confModule.
		if(!StringUtil.isEmpty(confModule) && thisFnIdx > 0) {
			moduleSetting = ModuleUtil.getModuleSettingObject(confModule, thisFnIdx);
			moduleItem = ModuleUtil.getModuleItemObject(confModule, thisFnIdx);
			settingInfo = getModuleSetting(moduleSetting, confSModule);
			itemInfo = getModuleItem(moduleItem, confSModule);
			
			moduleAttrVO.setModuleSetting(moduleSetting);
			moduleAttrVO.setModuleItem(moduleItem);
			moduleAttrVO.setSettingInfo(settingInfo);
			moduleAttrVO.setItemInfo(itemInfo);
			
		}
		request.setAttribute("moduleAttrVO", moduleAttrVO);
		
		return true;
	}
	
	/**
	 * Passes a null path, so the ModuleAttrVO's stored upload path decides the directory.
	 */
	public ModelAndView download(ModuleAttrVO attrVO, String savedFileName, String originFileName, ModelMap model) throws Exception {
		return download(attrVO, null, savedFileName, originFileName, model);
	}
	
	public ModelAndView download(ModuleAttrVO attrVO, String uploadModulePath, String savedFileName, String originFileName, ModelMap model) throws Exception {
		
		// Rejected names return the fail view before any file system access.
		boolean isPrevent = StringUtil.isFilePreventMatch(savedFileName);
		if(isPrevent) {
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.error.data"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		List<String[]> extStr = new ArrayList<String []>();
		// Builds a single rule array whose first element is "0" followed by the configured
		// extensions; for example, a property of "jpg,png" gives {"0","jpg","png"}.
		extStr.add(new StringBuilder("0,").append(RbsProperties.getProperty("Globals.ph.upload.file")).toString().split(","));
			
		boolean isDownload = FileUtil.isUploadable(savedFileName, extStr);
		
		// Names without any dot are let through even when the extension check rejected them.
		if(!isDownload && savedFileName.indexOf(".")==-1) isDownload = true;
		if(!isDownload){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.noDownload"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		// A non-empty explicit path wins; a null or empty one falls back to
		// attrVO.getUploadModulePath().
		String fileRealPath = RbsProperties.getProperty("Globals.upload.file.path")+File.separator+(StringUtil.isEmpty(uploadModulePath)?attrVO.getUploadModulePath():uploadModulePath);
		File file = new File(fileRealPath + File.separator + savedFileName);
		
		// isFile is false both for a missing file and for a directory, and both lead to the
		// "message.file.searchFile" alert.
		if(file.isFile()){
			Map<String, Object> downFileInfo = new HashMap<String, Object>();
			downFileInfo.put("downFile", file);
			downFileInfo.put("orgFileName", originFileName);
			
			// The stored file is passed to the view together with the original name, so the file
			// found on disk and the name given for the download can differ.
			return new ModelAndView("rbsDownloadView", downFileInfo);
			
		} else {
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.searchFile"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
	}	
}
