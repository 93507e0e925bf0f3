/*
 * Gate for site-mapped controllers. preHandle builds a CInterAttrVO; if that works,
 * isCheckSiteController fills in site and menu data and applies checks in a fixed order: missing
 * site or menu, non-200 access code, controller check, authentication, then view attributes. A
 * failing check either forwards to a configured error page or just returns false, and a false
 * result stops Spring from calling the handler.
 */
package com.zallato.egovframework.web.interceptor;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public abstract class ControlInterceptor extends CheckInterceptor {

	/**
	 * isCheckSiteController 사이트 및 메뉴, 컨트롤러 체크
	 * 
	 * @param request
	 * @param response
	 * @param handler
	 * @param cinterAttrVO
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean isCheckSiteController(HttpServletRequest request, HttpServletResponse response, Object handler,
			CInterAttrVO cinterAttrVO) throws Exception {
		// The returned object replaces the argument, so every later read uses the filled-in
		// instance.
		cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		// Missing site or menu data forwards to a 404 page whose key carries the ajax suffix; for
		// example, ".ajax" gives "Globals.error.404.ajax.path".
		if (JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)) {
			LOGGER.debug("- ControlInterceptor isCheckSiteController 404: 메뉴설정파일 없는 경우");
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		// The access code selects the error page key; for example, 403 with ".ajax" gives
		// "Globals.error.403.ajax.path".
		if (cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + cinterAttrVO.getResponseAccessCode() + ajaxPName + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		// A false result returns without forwarding, so any response is left to the check that was
		// called.
		boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
		if (!isChecked) {
			return false;
		}

		int menuType = cinterAttrVO.getMenuType();
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
		if (!isModuleAuthenticated) {
			return false;
		}

		// nfm and dl are read from raw request parameters, not from the query form.
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		String siteId = cinterAttrVO.getSiteId();
		// Runs only after every check passes, so a rejected request never gets these view
		// attributes.
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);

		return true;
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		if (cinterAttrVO == null) {
			return false;
		}

		// A null init result ends the request with false before any site or menu work.
		return isCheckSiteController(request, response, handler, cinterAttrVO);
	}
}
