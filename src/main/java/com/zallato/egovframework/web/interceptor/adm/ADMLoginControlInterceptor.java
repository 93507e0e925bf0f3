/*
 * Guards the admin login page, which is meant only for visitors who are not logged in. preHandle
 * runs the shared initial check, then isSiteMenuCheck loads the site and menu data into the
 * CInterAttrVO. It forwards to an error view when either is empty or the access code is not 200,
 * and sends a logged-in user toward the first menu's URL. Only an anonymous request that also
 * passes the controller and module checks gets its view attributes and reaches the handler.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.UserDetailsHelper;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class ADMLoginControlInterceptor extends ADMControlInterceptor {
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		CInterAttrVO cinterAttrVO = this.getCheckInit(request, response);
		
		// A null result means the initial check refused the request; returning false stops the
		// handler chain, and this method does no forward of its own.
		if(cinterAttrVO == null) {
			return false;
		}
		
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// Login state is read first, but it only takes effect after the site and menu lookups have
		// passed, so a missing menu still answers with an error rather than a redirect.
		Boolean isLogin = UserDetailsHelper.isLogin();
		
		cinterAttrVO = this.getSiteMenuInfo(request, response, cinterAttrVO);
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		
		boolean isAjax = cinterAttrVO.isAjax();
		
		if (JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)) {			
			// The property key is assembled as "Globals.error.404", then ajaxPName, then ".path",
			// so the ajax suffix can select a separate error view.
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append("404").append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		if(cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK){
			// The access code goes into the key, so a 403 from getSiteMenuInfo resolves the
			// property "Globals.error.403" + ajaxPName + ".path".
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append(cinterAttrVO.getResponseAccessCode()).append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		
		// A user who is already logged in gets a message that moves the top window to menu 1's
		// URL, built with isAjax, and is forwarded through the fail view.
		if(isLogin){
			String indexURL = MenuUtil.getMenuUrl(1);
			request.setAttribute("message", MessageUtil.getTopLocationHref(isAjax, indexURL));
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString()));			
			dispatcher.forward(request, response);
			return false;
		}

		boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
		if(!isChecked){
			return false;
		}
		
		int menuType = cinterAttrVO.getMenuType();
		// Module authentication uses the menu type that getSiteMenuInfo left on the VO, together
		// with the current menu.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
		if(!isModuleAuthenticated) {
			return false;
		}
		// The nfm and dl request parameters are parsed to ints and passed on, with the site and
		// menu data, for setAttributeView to expose to the view.
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		String siteId = cinterAttrVO.getSiteId();
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		return true;
	}	
}
