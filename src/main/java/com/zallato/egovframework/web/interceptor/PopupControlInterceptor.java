/*
 * Handles popup requests against the default site attributes, with no per-request init. preHandle
 * passes those attributes to isSiteMenuCheck. That method looks up the site object by its path,
 * returns 404 if it is empty, and forwards on a non-200 access code. It then sets the locale and
 * the siteInfo, crtSiteId and siteLocaleLang request attributes. Only PopupViewController handlers
 * go on to their own checkController, using the module id from ModuleMapping and the popup_fn_idx
 * from site info.
 */
package com.zallato.egovframework.web.interceptor;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.web.interceptor.usr.USRControlInterceptor;

import javax.annotation.Resource;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

import rbs.modules.popup.web.PopupViewController;

public class PopupControlInterceptor extends USRControlInterceptor {
    
    @Resource(name="rbsMessageSource")
    RbsMessageSource rbsMessageSource;
    
    /**
     * 접속 메뉴 정보 및 컨트롤러 검증(권한, 메뉴 설정 및 컨트롤러 맵핑 정보 검증)
     * 
     * @param request
     * @param response
     * @param handler
     * @param cinterAttrVO 컨트롤러인터셉터속성값
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
        String siteORPath = cinterAttrVO.getSiteORPath();
        
        JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);
        if (JSONObjectUtil.isEmpty(siteObject)) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
            dispatcher.forward(request, response);
            return false;
        }
        
        //접근제한 시작
        int responseCode = getResponseAccessCode(request, siteObject);
        // This key has no ajaxPName suffix, e.g. a 403 forwards to "Globals.error.403.path".
        if (responseCode != HttpServletResponse.SC_OK) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+responseCode+".path"));
            dispatcher.forward(request, response);
            return false;
        }
        //접근제한 끝
        
        JSONObject siteInfo = JSONObjectUtil.getJSONObject(siteObject, "site_info");
        String localeLang = JSONObjectUtil.getString(siteInfo, "locale_lang");
        // The locale comes from the site's locale_lang, so every popup follows the site language
        // rather than a request parameter.
        setLocale(request, response, localeLang);
        
        request.setAttribute("siteInfo", siteInfo);
        String siteId = cinterAttrVO.getSiteId();
        request.setAttribute("crtSiteId", siteId);
        request.setAttribute("siteLocaleLang", localeLang);
        
        PopupViewController controller = null;
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        Object bean = handlerMethod.getBean();
        
        // Handler beans of any other type skip the controller check and the method returns true
        // once the attributes are set.
        if(bean instanceof PopupViewController){
            controller = (PopupViewController)bean;
        }
        if(controller != null){
            String handlerModuleId = null;
            
            ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
            if (moduleMapping != null) {
                // Without the annotation a null module id is passed to checkController.
                handlerModuleId = moduleMapping.moduleId();
            }
            // The function index comes from site_info's popup_fn_idx, not from the request.
            int fnIdx = JSONObjectUtil.getInt(siteInfo, "popup_fn_idx");
            boolean isChecked = controller.checkController(request, response, handlerModuleId, fnIdx);
            if(!isChecked){
                return false;
            } 
        }
        return true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        CInterAttrVO cinterAttrVO = getDefaultSiteInfo();
        return isSiteMenuCheck(request, response, handler, cinterAttrVO);
    }
}
