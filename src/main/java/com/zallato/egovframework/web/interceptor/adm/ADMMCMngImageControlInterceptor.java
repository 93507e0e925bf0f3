/*
 * Guards image requests from admin menus of the user website held in the current context.
 * preHandle runs the shared initial check, then isSiteMenuCheck forwards to the 404 view when
 * there is no website, no positive mId, or no menu for that mId. It publishes the user site's
 * menus and the current menu as request attributes, reads the handler bean's ModuleMapping, and
 * lets a ModuleImageController bean veto the request. Each refusal forwards itself and returns
 * false.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.ModuleImageController;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;

import rbs.egovframework.WebsiteVO;

public class ADMMCMngImageControlInterceptor extends ADMControlInterceptor {
	
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		// The site list is turned off here, and the VO is marked as menu type 1.
		cinterAttrVO.setUseSiteList(false);
		int menuType = 1;
		cinterAttrVO.setMenuType(menuType);
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		return cinterAttrVO;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = this.getCheckInit(request, response);
		
		if(cinterAttrVO == null) {
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// The user website comes from WebsiteDetailsHelper rather than from the VO; a null result
		// ends the request with the plain 404 view, with no ajax suffix.
		WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
		
		if(usrSiteVO == null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
	        dispatcher.forward(request, response);
	        return false;
		}
		
		String urSiteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		// The site path is built as "/" + the user site mode property + "/" + siteId to look up
		// that site's cached site object.
		JSONObject urSiteObject = MenuUtil.getSiteObject("/"+urSiteMode+"/"+usrSiteVO.getSiteId(), false);
		
		int mId = StringUtil.getInt(request.getParameter("mId"));
		
		// StringUtil.getInt gives 0 for a missing mId parameter, which is treated the same as an
		// unknown menu.
		if(mId == 0){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
	        dispatcher.forward(request, response);
	        return false;
		}
		
		// siteMenus is set before the menu lookup, so it is still on the request when the 404
		// forward below fires.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(urSiteObject, "menus"));
		
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		
		if(crtMenu == null){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
	        dispatcher.forward(request, response);
	        return false;
		}
		
		// The cast assumes the handler is a HandlerMethod, so this interceptor applies only to
		// annotated controller methods.
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		
		Object bean = handlerMethod.getBean();
		
		String handlerModuleId = null;
		String confModule = null;
		String confSModule = null;
		
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		
		if(moduleMapping != null){
			handlerModuleId = moduleMapping.moduleId();
			confModule = moduleMapping.confModule();
			// An empty confModule falls back to the module id; confSModule has no such fallback.
			if(StringUtil.isEmpty(confModule)){
				confModule = handlerModuleId;
			}
			confSModule = moduleMapping.confSModule();
		}
		
		request.setAttribute("crtMenu", crtMenu);
		
		ModuleImageController controller = null;
		if(bean instanceof ModuleImageController) {
			controller = (ModuleImageController) bean;
		}
		
		// A bean that is not a ModuleImageController skips the controller check and the request
		// passes.
		if(controller != null){
			boolean isChecked = controller.checkController(request, response, crtMenu, handlerModuleId, confModule, confSModule);
			if(!isChecked){
				return false;
			}
		}
		
		return true;
	}
}
