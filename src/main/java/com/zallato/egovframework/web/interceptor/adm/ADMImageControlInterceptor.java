/*
 * Admin interceptor for image handlers. It resolves the site from the menu configuration by
 * siteORPath and the menu from the mId parameter, and forwards to an error page at the first
 * failed lookup or access check. The handler bean's ModuleMapping supplies module ids for a
 * ModuleImageController's own check. Popup and banner modules get the member site's fn_idx in the
 * current menu. It runs no module path check and no module authentication, so passing the
 * controller check is enough to proceed.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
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

import org.springframework.web.method.HandlerMethod;

import rbs.egovframework.WebsiteVO;

public class ADMImageControlInterceptor extends ADMControlInterceptor {		
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		
		// With the site list turned off, site selection uses the default-site lookup; admin mode
		// keeps the value set by the parent.
		cinterAttrVO.setUseSiteList(false);
		
		return cinterAttrVO;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		
		if (cinterAttrVO == null) {
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		String siteORPath = cinterAttrVO.getSiteORPath();
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
		
		if (siteObject == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		int responseCode = getResponseAccessCode(request, siteObject);
		
		// Any code other than 200 forwards to the error page keyed by that code, so a 403 goes to
		// Globals.error.403.path.
		if (responseCode != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+responseCode+".path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		int mId = StringUtil.getInt(request.getParameter("mId"));
		
		// A value that parses to 0 means no menu and gives a 404.
		if (mId == 0) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		// Set before the menu lookup, so siteMenus exists even on the 404 that follows a missing
		// menu.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		
		if (crtMenu == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		// Assumes a HandlerMethod; module ids come from the ModuleMapping on the bean's class.
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		Object bean = handlerMethod.getBean();
		
		String handlerModuleId = null;
		String confModule = null;
		String confSModule = null;
		
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		
		if (moduleMapping != null) {
			handlerModuleId = moduleMapping.moduleId();
			
			confModule = moduleMapping.confModule();
			
			// An empty confModule falls back to the module id; without the annotation, all three
			// ids stay null.
			if (StringUtil.isEmpty(confModule)) {
				confModule = handlerModuleId;
			}
			
			confSModule = moduleMapping.confSModule();
		}
		
		if (StringUtil.isEquals(handlerModuleId, "popup")
				|| StringUtil.isEquals(handlerModuleId, "banner")) {
			// For popup and banner, the member's site is chosen and then read back, and its popup
			// or banner fn_idx is written into crtMenu.
			cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);
			WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
			
			if (usrSiteVO != null) {
				if (StringUtil.isEquals(handlerModuleId, "popup")) {
					crtMenu.put("fn_idx", usrSiteVO.getPopupFnIdx());
				} else {
					crtMenu.put("fn_idx", usrSiteVO.getBannerFnIdx());
				}
			}
		}
		
		request.setAttribute("crtMenu", crtMenu);
		
		ModuleImageController controller = null;
		
		// Beans that are not ModuleImageController skip the check, and the request proceeds.
		if (bean instanceof ModuleImageController) {
			controller = (ModuleImageController) bean;
		}
		
		if (controller != null) {
			boolean isChecked = controller.checkController(request, response, crtMenu, handlerModuleId, confModule, confSModule);
			
			if (!isChecked) {
				return false;
			}
		}
		
		return true;
	}
}
