/*
 * Guards admin module-management pages, marking requests as menu type 3. preHandle runs the shared
 * initial check, then isSiteMenuCheck loads the site and menu, forwards to error views on empty
 * data or a non-200 code, and checks the controller and module authentication using the fnIdx
 * request parameter. It then publishes a usrCrtMenu made from the module id, conf module and
 * function index. Last, it loads the user website info and sets the view attributes.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ADMModuleControlInterceptor extends ADMControlInterceptor {
	
	@Override
	public CInterAttrVO getDefaultSiteInfo(){
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		int menuType = 3;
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
		cinterAttrVO = this.getSiteMenuInfo(request, response, cinterAttrVO);
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		
		if (JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)) {			
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append("404").append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		if(cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append(cinterAttrVO.getResponseAccessCode()).append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		
		// fnIdx becomes 0 when the parameter is absent, and that same value reaches the controller
		// check, authentication and usrCrtMenu.
		int fnIdx = StringUtil.getInt(request.getParameter("fnIdx"));
		boolean isChecked = isCheckController(request, response, handler, cinterAttrVO, crtMenu, fnIdx);
		if(!isChecked){
			return false;
		}
		
		int menuType = cinterAttrVO.getMenuType();
		String handleModuleId = cinterAttrVO.getModuleId();
		String confModule = cinterAttrVO.getConfModule();
		String confSModule = cinterAttrVO.getConfSModule();
		// Module id and conf modules come from the VO that getSiteMenuInfo filled in, not from the
		// menu JSON.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu, handleModuleId, confModule, confSModule, fnIdx);
		if(!isModuleAuthenticated) {
			return false;
		}
		
		// This is not a real user-site menu: it only carries module_id, conf_module and fn_idx for
		// the view, so confSModule is left out.
		JSONObject usrCrtMenu = new JSONObject();
		usrCrtMenu.put("module_id", handleModuleId);
		usrCrtMenu.put("conf_module", confModule);
		usrCrtMenu.put("fn_idx", fnIdx);
		
		request.setAttribute("usrCrtMenu", usrCrtMenu);
		
		
		// User website info is resolved only after authentication succeeds, and setAttributeView
		// below uses the VO this call returns.
		cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);
		
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		// When dl is 0, mdl is used instead, as in the content-management interceptor.
		if(dl == 0) {
			dl = StringUtil.getInt(request.getParameter("mdl"));
		}
		String siteId = cinterAttrVO.getSiteId();
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		
		return true;
	}	
}
