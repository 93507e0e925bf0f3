/*
 * Prepares admin popup pages. getSiteMenuInfo fills the VO with the site, the current menu, the
 * ajax page name and the access code. The menu's fn_idx is then replaced by the website's popup
 * function index. After that, the controller check, authentication and setAttributeView run in
 * turn. A missing site or menu, or a non-200 access code, forwards to an error page whose key
 * includes the ajax page name, and every failed check returns false.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.WebsiteDetailsHelper;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import rbs.egovframework.WebsiteVO;

/** 
 * 팝업페이지 공통설정 인터셉터
 */
public class ADMPopupControlInterceptor extends ADMControlInterceptor{

	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler)throws Exception{
		CInterAttrVO cinterAttrVO  = getCheckInit(request, response);
		
		// A null VO ends the chain without a forward of its own.
		if(cinterAttrVO==null){
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// The VO is reassigned because the later steps read the site, menu, page name and code
		// from the returned instance.
		cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
		
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		
		if(JSONObjectUtil.isEmpty(siteInfo)||JSONObjectUtil.isEmpty(crtMenu)){
			// ajaxPName is spliced in before .path, so each page name can map to its own error
			// page key for the same status.
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName  + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		if(cinterAttrVO.getResponseAccessCode()!=HttpServletResponse.SC_OK){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+cinterAttrVO.getResponseAccessCode() + ajaxPName  + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		// The VO is replaced again before the website lookup and the controller check that
		// receives it.
		cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);
		
		WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
		
		// The shared menu object is changed in place, so the controller check, authentication and
		// view setup all see the popup fn_idx; without website info the menu keeps its own fn_idx.
		if(usrSiteVO!=null){
			crtMenu.put("fn_idx", usrSiteVO.getPopupFnIdx());
		}
		
		boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
		
		if(!isChecked){
			return false;
		}
		
		int menuType = cinterAttrVO.getMenuType();
				
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
		
		if(!isModuleAuthenticated){
			return false;
		}
		
		// nfm and dl are read as ints and only passed on to setAttributeView.
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		
		String siteId = cinterAttrVO.getSiteId();
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		return true;
	}

}
