/*
 * Gate for editor handlers. It follows the download gate's sequence of site, access code, mId and
 * menu lookup, with the same 404 forwarding and the same siteMenus and crtMenu attributes.
 * Authentication runs before any controller check, and the bean's ModuleMapping is not read, so an
 * EditorController receives only the current menu.
 */
package com.zallato.egovframework.web.interceptor;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

import rbs.egovframework.web.EditorController;

public abstract class EditorControlInterceptor extends CheckInterceptor {
	
	/**
	 * Returns true only when every lookup succeeds, authentication passes and, for an
	 * EditorController bean, its own check passes; other bean types need only authentication.
	 */
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO)
			throws Exception {
		String siteORPath = cinterAttrVO.getSiteORPath();
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
		if (siteObject == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		// A non-200 code picks the page key; for example, 401 gives "Globals.error.401.path".
		int responseCode = getResponseAccessCode(request, siteObject);
		if (responseCode != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + responseCode + ".path"));
			dispatcher.forward(request, response);
			return false;
		}

		int mId = StringUtil.getInt(request.getParameter("mId"));
		// A zero mId is rejected before siteMenus is set or any menu is looked up.
		if (mId == 0) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		// Set before the menu lookup, so siteMenus remains even when that lookup forwards to 404.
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

		int menuType = cinterAttrVO.getMenuType();
		// Because authentication comes first, an unauthenticated request never reaches
		// EditorController.checkController.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handlerMethod, menuType, null, crtMenu);
		if (!isModuleAuthenticated) {
			return false;
		}
		EditorController controller = null;
		Object bean = handlerMethod.getBean();
		if (bean instanceof EditorController) {
			controller = (EditorController) bean;
		}
		if (controller != null) {
			// A false result returns without forwarding, leaving any response to the controller.
			boolean isChecked = controller.checkController(request, response, crtMenu);
			if (!isChecked) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		if (cinterAttrVO == null) {
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
}
