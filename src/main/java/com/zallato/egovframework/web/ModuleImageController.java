/*
 * Resolves the per-function upload folder of a module and sends stored image and movie files to
 * the client. checkController builds a ModuleAttrVO from the menu JSON and module names and stores
 * it under the request attribute "moduleAttrVO"; the image and movie methods receive such an
 * object and take its upload path unless a path is passed in. Each serving method decrypts the id
 * into a file name, rejects names caught by the path check, and checks the extension against a
 * configured list. It then either returns the rbsImageView view holding the File (when
 * Globals.download.file.isout.path is 1) or forwards the request to a path under the download base
 * and returns null. Every rejection adds an alert message to the model and returns the configured
 * fail view.
 */
package com.zallato.egovframework.web;

import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.DataSecurityUtil;
import com.zallato.egovframework.util.FileUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;

@Controller
public abstract class ModuleImageController {

	@Resource(name="rbsMessageSource")
	RbsMessageSource rbsMessageSource;
	
	/**
	 * 모듈설정
	 * @return
	 */
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, JSONObject crtMenu, String moduleId, String confModule, String confSModule) throws Exception{

		// The menu's fn_idx is the default; a positive fnIdx request parameter replaces it, e.g.
		// menu 3 with fnIdx=7 gives 7, while a parameter that parses to 0 or less keeps 3.
		int fnIdx = JSONObjectUtil.getInt(crtMenu, "fn_idx");//메뉴별 기능고유아이디

		//고유기능번호를 팝업메뉴의 경우 파라미터로 받아 처리
		int paramFnIdx = StringUtil.getInt(request.getParameter("fnIdx"));
		if(paramFnIdx > 0){//0보다 큰 경우
			fnIdx = paramFnIdx;
		}

		//첨부파일의 모듈경로를 설정
		String uploadModulePath = confModule;
		if(!StringUtil.isEmpty(confSModule)){
			uploadModulePath += File.separator + confSModule;
		}
		// The path uses the platform separator, e.g. confModule "board", confSModule "notice",
		// fnIdx 7 gives board/notice/7, and an empty sub-module gives board/7.
		uploadModulePath += File.separator + fnIdx;

		ModuleAttrVO moduleAttrVO = new ModuleAttrVO();
		moduleAttrVO.setModuleId(moduleId);
		moduleAttrVO.setConfModule(confModule);
		moduleAttrVO.setConfSModule(confSModule);
		moduleAttrVO.setFnIdx(fnIdx);
		moduleAttrVO.setUploadModulePath(uploadModulePath);
		
		moduleAttrVO.setCrtMenu(crtMenu);

		// Later code in the same request reads the object back from this attribute; the method
		// returns true on every path.
		request.setAttribute("moduleAttrVO", moduleAttrVO);
		
		return true;
	}
	
	/**
	 * 이미지 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView image(String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		// Passing null makes the full overload take the upload path from attrVO.
		return image(null, id, attrVO, request, response, model);
	}
	
	/**
	 * 이미지 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView image(String uploadModulePath, String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		String type = request.getParameter("type");
		
		// The id arrives encrypted, so every check below runs on the decrypted file name.
		String imageName = DataSecurityUtil.getImgNSeedDecrypt(id);
		
		//경로포함된 파일명인지 체크 - 파일보안 처리
		boolean isPrevent = StringUtil.isFilePreventMatch(imageName);
		// Rejecting here stops a matched name before it is joined to any directory.
		if(isPrevent){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.error.data"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		List<String[]> extStr = new ArrayList<String[]>();
		// Builds one array of "1" followed by each comma-separated extension in the configured
		// image list, the shape FileUtil.isUploadable is given here.
		extStr.add(("1," + RbsProperties.getProperty("Globals.image.upload.file")).split(","));
		
		//다운로드가 가능한 확장자인지 체크
		boolean isDownload = FileUtil.isUploadable(imageName, extStr);
		if(!isDownload){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.noDownload"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		int isImgOutPath = RbsProperties.getPropertyInt("Globals.download.file.isout.path");
		// A value of 1 reads the file from disk and hands the File to the view; any other value
		// forwards to a path under the download base instead.
		if(isImgOutPath == 1){
			String fileRealPath = RbsProperties.getProperty("Globals.upload.file.path") + File.separator + 
					(StringUtil.isEmpty(uploadModulePath) ? attrVO.getUploadModulePath() : uploadModulePath);
			// When the type parameter is "s", the file is looked up in the sm subfolder of the
			// module folder.
			if(StringUtil.isEquals(type, "s")){
				fileRealPath += File.separator + "sm";
			}
			File imgFile = new File(fileRealPath + File.separator + imageName);
			
			// isFile is false both for a missing path and for a directory, so both end in the
			// not-found message.
			if(imgFile.isFile()){
				Map<String, Object> downFileInfo = new HashMap<String, Object>();
				downFileInfo.put("imgFile", imgFile);
				
				return new ModelAndView("rbsImageView", downFileInfo);
			}else {
				model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.searchFile"), ""));
				return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
			}
		}else {
			// Builds a request path with "/" for the dispatcher, e.g. download base, module path,
			// optional /sm, then the file name.
			String filePath = RbsProperties.getProperty("Globals.download.file.path") + "/" + 
					(StringUtil.isEmpty(uploadModulePath) ? attrVO.getUploadModulePath() : uploadModulePath);
			if(StringUtil.isEquals(type, "s"))
				filePath += "/sm";
			
			filePath += "/" + imageName;
			
			RequestDispatcher dispatcher = request.getRequestDispatcher(filePath);
			// The forwarded resource writes the response, so null is returned and no view is
			// rendered afterwards.
			dispatcher.forward(request, response);
		}
		
		return null;
	}
	
	/**
	 * 이미지 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView image2(String fileRealPath, String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		// Same flow as image, except the caller supplies the full directory and no upload root is
		// put in front of it.
		String type = request.getParameter("type");
		
		String imageName = DataSecurityUtil.getImgNSeedDecrypt(id);
		
		//경로포함된 파일명인지 체크 - 파일보안 처리
		boolean isPrevent = StringUtil.isFilePreventMatch(imageName);
		if(isPrevent){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.error.data"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		List<String[]> extStr = new ArrayList<String[]>();
		extStr.add(("1," + RbsProperties.getProperty("Globals.image.upload.file")).split(","));
		
		//다운로드가 가능한 확장자인지 체크
		boolean isDownload = FileUtil.isUploadable(imageName, extStr);
		if(!isDownload){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.noDownload"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		int isImgOutPath = RbsProperties.getPropertyInt("Globals.download.file.isout.path");
		if(isImgOutPath == 1){
			if(StringUtil.isEquals(type, "s")){
				// The sm subfolder is appended to the caller's directory itself, not to the upload
				// root.
				fileRealPath += File.separator + "sm";
			}
			File imgFile = new File(fileRealPath + File.separator + imageName);
			
			if(imgFile.isFile()){
				Map<String, Object> downFileInfo = new HashMap<String, Object>();
				downFileInfo.put("imgFile", imgFile);
				
				return new ModelAndView("rbsImageView", downFileInfo);
			}else {
				model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.searchFile"), ""));
				return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
			}
		}else {
			// The forward branch ignores fileRealPath and builds its path from attrVO's upload
			// path.
			String filePath = RbsProperties.getProperty("Globals.download.file.path") + "/" + 
					attrVO.getUploadModulePath();
			if(StringUtil.isEquals(type, "s"))
				filePath += "/sm";
			
			filePath += "/" + imageName;
			
			RequestDispatcher dispatcher = request.getRequestDispatcher(filePath);
			dispatcher.forward(request, response);
		}
		
		return null;
	}
	
	/**
	 * 동영상 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView movie(String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		// Passing null makes the full overload take the upload path from attrVO.
		return movie(null, id, attrVO, request, response, model);
	}
	
	/**
	 * 동영상 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView movie(String uploadModulePath, String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		
		// Unlike image, there is no type parameter here, so no sm subfolder is used.
		String imageName = DataSecurityUtil.getImgNSeedDecrypt(id);
		
		//경로포함된 파일명인지 체크 - 파일보안 처리
		boolean isPrevent = StringUtil.isFilePreventMatch(imageName);
		if(isPrevent){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.error.data"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		List<String[]> extStr = new ArrayList<String[]>();
		// Extensions are checked against the movie list instead of the image list.
		extStr.add(("1," + RbsProperties.getProperty("Globals.movie.upload.file")).split(","));
		
		//다운로드가 가능한 확장자인지 체크
		boolean isDownload = FileUtil.isUploadable(imageName, extStr);
		if(!isDownload){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.noDownload"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		int isImgOutPath = RbsProperties.getPropertyInt("Globals.download.file.isout.path");
		if(isImgOutPath == 1){
			String fileRealPath = RbsProperties.getProperty("Globals.upload.file.path") + File.separator + 
					(StringUtil.isEmpty(uploadModulePath) ? attrVO.getUploadModulePath() : uploadModulePath);

			File imgFile = new File(fileRealPath + File.separator + imageName);
			
			if(imgFile.isFile()){
				Map<String, Object> downFileInfo = new HashMap<String, Object>();
				downFileInfo.put("imgFile", imgFile);
				
				// Movies are handed to the same rbsImageView view under the same imgFile key as
				// images.
				return new ModelAndView("rbsImageView", downFileInfo);
			}else {
				model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.searchFile"), ""));
				return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
			}
		}else {
			String filePath = RbsProperties.getProperty("Globals.download.file.path") + "/" + 
					(StringUtil.isEmpty(uploadModulePath) ? attrVO.getUploadModulePath() : uploadModulePath)
					+ "/" + imageName;
			
			RequestDispatcher dispatcher = request.getRequestDispatcher(filePath);
			dispatcher.forward(request, response);
		}
		
		return null;
	}
	
	/**
	 * 동영상 파일 출력
	 * @param id
	 * @param attrVO
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public ModelAndView movie2(String fileRealPath, String id, ModuleAttrVO attrVO, HttpServletRequest request, HttpServletResponse response, ModelMap model) throws Exception{
		// Same as movie, but disk reads use the caller's directory as given, with no upload root
		// in front.
		String imageName = DataSecurityUtil.getImgNSeedDecrypt(id);
		
		//경로포함된 파일명인지 체크 - 파일보안 처리
		boolean isPrevent = StringUtil.isFilePreventMatch(imageName);
		if(isPrevent){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.error.data"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		List<String[]> extStr = new ArrayList<String[]>();
		extStr.add(("1," + RbsProperties.getProperty("Globals.movie.upload.file")).split(","));
		
		//다운로드가 가능한 확장자인지 체크
		boolean isDownload = FileUtil.isUploadable(imageName, extStr);
		if(!isDownload){
			model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.noDownload"), ""));
			return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
		}
		
		int isImgOutPath = RbsProperties.getPropertyInt("Globals.download.file.isout.path");
		if(isImgOutPath == 1){
			File imgFile = new File(fileRealPath + File.separator + imageName);
			
			if(imgFile.isFile()){
				Map<String, Object> downFileInfo = new HashMap<String, Object>();
				downFileInfo.put("imgFile", imgFile);
				
				return new ModelAndView("rbsImageView", downFileInfo);
			}else {
				model.addAttribute("message", MessageUtil.getAlert(rbsMessageSource.getMessage("message.file.searchFile"), ""));
				return new ModelAndView(RbsProperties.getProperty("Globals.fail.path"));
			}
		}else {
			// The forward branch ignores fileRealPath and builds its path from attrVO's upload
			// path.
			String filePath = RbsProperties.getProperty("Globals.download.file.path") + "/" + 
					attrVO.getUploadModulePath()
					+ "/" + imageName;
			
			RequestDispatcher dispatcher = request.getRequestDispatcher(filePath);
			dispatcher.forward(request, response);
		}
		
		return null;
	}
}
