/*
 * Screens admin download requests before the handler runs, in a fixed order. The site for the
 * request's site path must exist and have access code 200. The mId parameter must name a known
 * menu. The handler bean's ModuleMapping then supplies module and config ids, and a
 * ModuleDownloadController bean can refuse the request. Module authentication runs last. Each
 * failed lookup forwards to a configured error page and returns false. The CInterAttrVO from
 * getCheckInit carries the ids and the admin flag into the later checks.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.ModuleDownloadController;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

public class ADMModuleDownloadControlInterceptor extends ADMModuleControlInterceptor {

	/**
	 * Starts from the inherited defaults, turns off the site list and forces admin mode; that flag
	 * is later handed to checkController.
	 */
	@Override
	public CInterAttrVO getDefaultSiteInfo(){		
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		cinterAttrVO.setUseSiteList(false);
		cinterAttrVO.setAdmMode(true);
		return cinterAttrVO;
	}
		
	/**
	 * 다운로드 모듈 공통 컨트롤 인터셉터
	 */
	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler)throws Exception{
		CInterAttrVO cinterAttrVO  = getCheckInit(request, response);
		// A null result from getCheckInit stops the chain here without any forward of its own.
		if(cinterAttrVO==null){
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		String siteORPath = cinterAttrVO.getSiteORPath();
						
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
		
		// An unknown site path forwards to the 404 page; every early exit below forwards before
		// returning false, so the handler never runs.
		if(siteObject==null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		int responseCode = getResponseAccessCode(request, siteObject);
		if(responseCode!=HttpServletResponse.SC_OK){
			// The error page key is built from the code, so a code of 403 looks up
			// Globals.error.403.path.
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+responseCode+".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		int mId = StringUtil.getInt(request.getParameter("mId"));
		
		// An mId that comes out as 0 is treated as no menu requested and answered with the 404
		// page.
		if(mId==0){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);				
			return false;
		}
		
		// The menus are published before the menu lookup, so this attribute is set even when the
		// mId turns out to be unknown.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject,"menus"));
		
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		
		if(crtMenu==null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);				
			return false;
		}
		
		// fnIdx is not checked here; it is only passed on to isAuthenticated.
		int fnIdx=StringUtil.getInt(request.getParameter("fnIdx"));
		
		// The cast requires the interceptor to see only controller-method handlers; any other
		// handler type throws ClassCastException here.
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		Object bean = handlerMethod.getBean();
		
		String menuModuleId = JSONObjectUtil.getString(crtMenu, "module_id");
		String menuSModuleId = JSONObjectUtil.getString(crtMenu, "smodule_id");
		
		String handlerModuleId=null;
		String handlerSModuleId=null;
		String confModule=null;
		String confSModule=null;
		
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		
		// Without the annotation, all handler and config ids stay null and the VO keeps the ids it
		// already held.
		if(moduleMapping!=null){
			handlerModuleId = moduleMapping.moduleId();
			confModule = moduleMapping.confModule();
			
			// An empty confModule falls back to the handler's moduleId, so moduleId "board" with
			// no confModule gives confModule "board".
			if(StringUtil.isEmpty(confModule)){
				confModule = handlerModuleId;
			}
			
			confSModule = moduleMapping.confSModule();
			cinterAttrVO.setModuleId(handlerModuleId);
			cinterAttrVO.setConfModule(confModule);
			cinterAttrVO.setConfSModule(confSModule);
		}
		
		ModuleDownloadController controller = null;
		
		if(bean instanceof ModuleDownloadController){
			controller = (ModuleDownloadController) bean;			
		}
		
		boolean isChecked=false;
		
		// Beans that are not a ModuleDownloadController skip this veto and go straight to
		// authentication.
		if(controller!=null){
			isChecked = isModuleAccessPath(handlerMethod, handlerModuleId, menuModuleId);
			// The controller's own check receives the admin flag, the current menu and the three
			// ids; a false from it ends the request.
			isChecked = controller.checkController(request, response, cinterAttrVO.isAdmMode(), crtMenu, handlerModuleId, confModule, confSModule);
			
			if(!isChecked){
				return false; 
			}
		}		
			
		int menuType = cinterAttrVO.getMenuType();
		
		// Authentication gets a null ajax page name plus the menu, the ids and fnIdx; a false
		// result stops the request.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, null, crtMenu, handlerModuleId, confModule, confSModule, fnIdx);
		
		if(!isModuleAuthenticated){
			return false;
		}
				
		return true;
	}	
}
