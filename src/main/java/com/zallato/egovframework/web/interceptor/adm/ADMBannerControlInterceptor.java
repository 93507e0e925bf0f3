/*
 * Admin banner interceptor: preHandle runs getCheckInit, then isSiteMenuCheck. That method loads
 * site and menu info, forwards on a non-200 access code, and applies the user's website info. It
 * then replaces the menu's fn_idx with the current website's banner function index before the
 * controller check and authorization. When every check passes it sets the view attributes and
 * returns true. A missing site or menu forwards to the 404 path.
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
 * 관리자사이트 인터셉터
 */
public class ADMBannerControlInterceptor extends ADMControlInterceptor {
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        //CHECK0-1. 접속 사이트 및 메뉴 정보 검증
        CInterAttrVO cinterAttrVO = getCheckInit(request, response);
        // A null init result stops the chain without a forward here.
        if (cinterAttrVO == null) {
            return false;
        }
        return isSiteMenuCheck(request, response, handler, cinterAttrVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
        //CHECK0. 접속 사이트 및 메뉴 정보 설정
        cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
        JSONObject siteInfo = cinterAttrVO.getSiteInfo();
        JSONObject crtMenu = cinterAttrVO.getCrtMenu();
        String ajaxPName= cinterAttrVO.getAjaxPName(); 
        if (!JSONObjectUtil.isEmpty(siteInfo) && !JSONObjectUtil.isEmpty(crtMenu)) {
            // The access code is examined only after both site info and the current menu are found
            // non-empty.
            if (cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK) {
                RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+cinterAttrVO.getResponseAccessCode()+ajaxPName+".path"));
                dispatcher.forward(request, response);
                return false;
            }
            
            //회원의 등록/수정 정보의 사이트 정보 적용
            cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);
            WebsiteVO usrSiteVO = (WebsiteVO)WebsiteDetailsHelper.getWebsiteInfo();
            if(usrSiteVO != null){
                // This overwrites fn_idx in the crtMenu object that is later passed to
                // isAuthenticated and setAttributeView. Authorization then uses the banner
                // function index of the website from WebsiteDetailsHelper, so this must happen
                // before those calls.
                crtMenu.put("fn_idx", usrSiteVO.getBannerFnIdx());
            }
            
            boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
            if(!isChecked){
                return false;
            }
            
            //권한체크
            int menuType = cinterAttrVO.getMenuType();
            Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
            if(!isModuleAuthenticated){
                return false;
            }
            
            int nfm = StringUtil.getInt(request.getParameter("nfm"));
            // Unlike the import interceptor, there is no mdl fallback, so a missing dl stays at
            // whatever getInt returns.
            int dl = StringUtil.getInt(request.getParameter("dl"));
            String siteId =  cinterAttrVO.getSiteId();
            setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu );
        } else {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404"+ajaxPName+".path"));
            dispatcher.forward(request, response);
            return false;
        }

        return true;
    }
}
