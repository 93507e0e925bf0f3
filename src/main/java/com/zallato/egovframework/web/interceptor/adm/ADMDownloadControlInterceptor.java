/*
 * Admin interceptor for download handlers that uses a lighter menu flow than its parent. The site
 * comes from the menu configuration by siteORPath, and the menu comes from the mId parameter. The
 * ModuleMapping annotation on the handler bean supplies the module ids passed to the controller
 * check. Each failed step forwards to a configured error page or returns false, and only a request
 * that passes every step reaches the controller. Popup and banner modules also get the fn_idx of
 * the member's site added to the current menu.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.ModuleDownloadController;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

import rbs.egovframework.WebsiteVO;

public class ADMDownloadControlInterceptor extends ADMControlInterceptor {
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		
		// Turns off the site list, so getUsrWebsiteInfo falls back to the default-site lookup.
		cinterAttrVO.setUseSiteList(false);
		cinterAttrVO.setAdmMode(true);
		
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
		
		// A code other than 200 goes to the page for that code; unlike the parent, no ajax name is
		// added to the key.
		if (responseCode != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+responseCode+".path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		int mId = StringUtil.getInt(request.getParameter("mId"));
		
		// A value that parses to 0 is treated as no menu and gives a 404.
		if (mId == 0) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		// siteMenus is set before the menu lookup, so it is present even when the menu is missing
		// and a 404 follows.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		
		if (crtMenu == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		// Assumes the handler is a HandlerMethod; the ModuleMapping on its bean's class gives the
		// module ids.
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		Object bean = handlerMethod.getBean();
		
		String menuModuleId = JSONObjectUtil.getString(crtMenu, "module_id");
		JSONObjectUtil.getString(crtMenu, "smodule_id");
		
		String handlerModuleId = null;
		String handlerSModuleId = null;
		String confModule = null;
		String confSModule = null;
		
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		
		if (moduleMapping != null) {
			handlerModuleId = moduleMapping.moduleId();
			
			confModule = moduleMapping.confModule();
			
			// An empty confModule falls back to the module id; with no annotation, all three ids
			// stay null.
			if (StringUtil.isEmpty(confModule)) {
				confModule = handlerModuleId;
			}
			
			confSModule = moduleMapping.confSModule();
		}
		
		if (StringUtil.isEquals(handlerModuleId, "popup")
				|| StringUtil.isEquals(handlerModuleId, "banner")) {
			// For popup and banner, the member's site is chosen and then read again, so the site
			// picked here supplies fn_idx; with no site, fn_idx is left as configured.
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
		
		ModuleDownloadController controller = null;
		
		// Only ModuleDownloadController beans get the module path check and checkController; other
		// beans go straight to authentication.
		if (bean instanceof ModuleDownloadController) {
			controller = (ModuleDownloadController) bean;
		}
		
		boolean isChecked = false;
		
		if (controller != null) {
			// A handler module that does not fit the menu's module_id gives a 404.
			isChecked = isModuleAccessPath(handlerMethod, handlerModuleId, menuModuleId);
			
			if (!isChecked) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
				dispatcher.forward(request, response);
				
				return false;
			}
			
			isChecked = controller.checkController(request, response, cinterAttrVO.isAdmMode(), crtMenu, handlerModuleId, confModule, confSModule);
			
			if (!isChecked) {
				return false;
			}
		}
		
		int menuType = cinterAttrVO.getMenuType();
		// No ajax name is passed; on failure, the default view attributes are set before the chain
		// stops.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handlerMethod, menuType, null, crtMenu);
		
		if (isModuleAuthenticated == false) {
			setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
			return false;
		}
		
		return true;
	}
}
