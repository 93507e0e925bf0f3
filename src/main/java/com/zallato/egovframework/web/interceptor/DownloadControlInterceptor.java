/*
 * Gate for download handlers. preHandle builds a CInterAttrVO, then isSiteMenuCheck resolves the
 * site from its site path and checks the access code. It requires a nonzero mId that maps to a
 * menu, publishes the siteMenus and crtMenu request attributes and reads the bean's ModuleMapping.
 * For a ModuleDownloadController bean it checks the module path and runs the controller's own
 * check before authentication. Each lookup or path failure forwards to the plain 404 page, without
 * an ajax suffix.
 */
package com.zallato.egovframework.web.interceptor;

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

public abstract class DownloadControlInterceptor extends CheckInterceptor {
	/**
	 * isSiteMenuCheck 사이트 및 메뉴, 컨트롤러 체크
	 * 
	 * @param request
	 * @param response
	 * @param handler
	 * @param cinterAttrVO
	 * @return
	 * @throws Exception
	 *             boolean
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
		// A code other than 200 selects the page key directly; for example, 403 gives
		// "Globals.error.403.path".
		int responseCode = getResponseAccessCode(request, siteObject);
		if (responseCode != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + responseCode + ".path"));
			dispatcher.forward(request, response);
			return false;
		}

		int mId = StringUtil.getInt(request.getParameter("mId"));
		// A zero mId cannot name a menu, so it is rejected before any menu lookup.
		if (mId == 0) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		// Set before the menu lookup, so siteMenus stays on the request even when that lookup
		// forwards to 404.
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		if (crtMenu == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		request.setAttribute("crtMenu", crtMenu);

		// The cast assumes a HandlerMethod; any other handler type throws ClassCastException here.
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		// 컨트롤러 설정
		Object bean = handlerMethod.getBean();
		String menuModuleId = JSONObjectUtil.getString(crtMenu, "module_id");
		String handlerModuleId = null;
		// 사용자 그룹과 사용자 권한 설정 모듈
		String confModule = null;
		// 사용자 확장 설정 모듈
		String confSModule = null;

		// Read from the bean's runtime class. Without the annotation the module ids stay null and
		// cinterAttrVO's conf modules are left unchanged.
		ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
		if (moduleMapping != null) {
			handlerModuleId = moduleMapping.moduleId();
			confModule = moduleMapping.confModule();
			if (StringUtil.isEmpty(confModule)) {
				// An empty confModule falls back to the handler's own module id; for example,
				// moduleId "board" yields confModule "board".
				confModule = handlerModuleId;
			}
			confSModule = moduleMapping.confSModule();
			cinterAttrVO.setConfModule(confModule);
			cinterAttrVO.setConfSModule(confSModule);
		}
		ModuleDownloadController controller = null;
		// Beans of other types skip both the path check and the controller check and go straight
		// to authentication.
		if (bean instanceof ModuleDownloadController) {
			controller = (ModuleDownloadController) bean;
		}
		boolean isChecked = false;
		if (controller != null) {
			// Compares the handler's module id with the menu's module_id; a mismatch is treated as
			// not found.
			isChecked = isModuleAccessPath(handlerMethod, handlerModuleId, menuModuleId);
			if (!isChecked) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
				dispatcher.forward(request, response);
				return false;
			}

			// A false result returns without forwarding, leaving any response to the controller.
			isChecked = controller.checkController(request, response, cinterAttrVO.isAdmMode(), crtMenu, handlerModuleId, confModule, confSModule);
			if (!isChecked) {
				return false;
			}
		}

		int menuType = cinterAttrVO.getMenuType();
		// Passes null for the ajax suffix, unlike the site-controller gate.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handlerMethod, menuType, null, crtMenu);
		if (!isModuleAuthenticated) {
			return false;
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
