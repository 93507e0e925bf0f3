/*
 * Screens admin image requests before the handler runs. The site for the request's site path must
 * exist and have access code 200, and the mId parameter must name a known menu. The handler bean's
 * ModuleMapping supplies the module and config ids that a ModuleImageController bean uses for its
 * own check. Failed lookups forward to an error page and return false. No authentication step
 * runs, so once the menu is found, a handler that is not a ModuleImageController is let through.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.ModuleImageController;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

public class ADMModuleImageControlInterceptor extends ADMControlInterceptor {

	/**
	 * Only the site list is turned off; admin mode is left as the parent sets it.
	 */
	@Override
	public CInterAttrVO getDefaultSiteInfo(){		
		
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		cinterAttrVO.setUseSiteList(false);
		
		return cinterAttrVO;
	}
	

	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler)throws Exception{
		CInterAttrVO cinterAttrVO  = getCheckInit(request, response);
		// A null VO ends the chain without a forward here.
		if(cinterAttrVO==null){
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		String siteORPath = cinterAttrVO.getSiteORPath();
						
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
		
		if(siteObject==null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		int responseCode = getResponseAccessCode(request, siteObject);
		if(responseCode!=HttpServletResponse.SC_OK){
			// Any code other than 200 selects an error page by number, such as
			// Globals.error.500.path for 500.
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+responseCode  + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		int mId = StringUtil.getInt(request.getParameter("mId"));
		
		// An mId of 0 means no menu, answered with the 404 page.
		if(mId==0){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);				
			return false;
		}
		
		// The menus are exposed on the request before the menu is confirmed to exist.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject,"menus"));
		
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		
		if(crtMenu==null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);				
			return false;
		}
				
		// Handlers that are not a HandlerMethod fail this cast, so only controller-method handlers
		// may reach this interceptor.
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		
		Object bean = handlerMethod.getBean();
		
		String handlerModuleId=null;
		String confModule=null;
		String confSModule=null;
		
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		
		if(moduleMapping!=null){
			handlerModuleId = moduleMapping.moduleId();
			confModule = moduleMapping.confModule();
						
			// An empty confModule falls back to the handler's moduleId.
			if(StringUtil.isEmpty(confModule)){
				confModule = handlerModuleId;
			}
			
			confSModule = moduleMapping.confSModule();
			// Only the config ids are stored on the VO; the handler's moduleId goes straight to
			// checkController.
			cinterAttrVO.setConfModule(confModule);
			cinterAttrVO.setConfSModule(confSModule);
		}
		
		ModuleImageController controller=null;
		
		if(bean instanceof ModuleImageController){
			controller = (ModuleImageController)bean;
		}
		
		if(controller!=null){
			// The controller's verdict decides the request: false ends it, true lets the handler
			// run.
			boolean isChecked = controller.checkController(request, response, crtMenu, handlerModuleId, confModule, confSModule);
			if(!isChecked){
				return false;
			}
		}
		
		return true;
	}		
}
