/*
 * Gate for image handlers. isSiteMenuCheck resolves the site, checks the access code and requires
 * a menu for a nonzero mId. It stores siteMenus and crtMenu on the request, copies the bean's
 * ModuleMapping settings into cinterAttrVO and lets a ModuleImageController bean run its own
 * check. Lookup failures forward to the plain 404 page and a non-200 code forwards to that code's
 * page, while a false controller check returns without forwarding.
 */
package com.zallato.egovframework.web.interceptor;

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

/**
 * All checks sit in isSiteMenuCheck, after the licence check in preHandle. Unlike the download
 * gate, there is no module path check and no isAuthenticated call.
 */
public abstract class ImageControlInterceptor extends CheckInterceptor {
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// A null init result stops here with false, before any site or menu lookup.
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		if (cinterAttrVO == null) {
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

	/**
	 * For a bean that is not a ModuleImageController, this returns true once the site, access code
	 * and menu checks pass, since nothing further is checked.
	 */
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		String siteORPath = cinterAttrVO.getSiteORPath();
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
		if (siteObject == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		// A non-200 code picks the page key; for example, 403 gives "Globals.error.403.path".
		int responseCode = getResponseAccessCode(request, siteObject);
		if (responseCode != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + responseCode + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		int mId = StringUtil.getInt(request.getParameter("mId"));
		// A zero mId cannot name a menu, so it goes to 404 before siteMenus is set.
		if (mId == 0) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		// Set before the menu lookup, so siteMenus remains on the request even if that lookup
		// fails.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		if (crtMenu == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		request.setAttribute("crtMenu", crtMenu);
		// The cast assumes a HandlerMethod; any other handler type throws ClassCastException.
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		// 컨트롤러 설정
		Object bean = handlerMethod.getBean();

		String handlerModuleId = null;
		// 사용자 그룹과 사용자 권한 설정 모듈
		String confModule = null;
		// 사용자 확장 설정 모듈
		String confSModule = null;
		// Without this annotation all three ids stay null and are passed to the controller as
		// null.
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		if (moduleMapping != null) {
			handlerModuleId = moduleMapping.moduleId();
			confModule = moduleMapping.confModule();
			// An empty confModule falls back to the module id; for example, "board" with an empty
			// confModule makes confModule "board".
			if (StringUtil.isEmpty(confModule)) {
				confModule = handlerModuleId;
			}
			confSModule = moduleMapping.confSModule();
			cinterAttrVO.setConfModule(confModule);
			cinterAttrVO.setConfSModule(confSModule);
		}

		// 컨트롤러 체크
		ModuleImageController controller = null;
		if (bean instanceof ModuleImageController) {
			controller = (ModuleImageController) bean;
		}
		if (controller != null) {
			// A false result returns without forwarding, so the controller owns any response.
			boolean isChecked = controller.checkController(request, response, crtMenu, handlerModuleId, confModule, confSModule);
			if (!isChecked) {
				return false;
			}
		}
		return true;
	}
}
