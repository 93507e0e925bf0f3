/*
 * Gates POST requests to import-module controllers: preHandle loads site and menu data (the
 * preview variant for admin-level users), checks access codes, runs isCheckController, then
 * authentication, and finally sets the view attributes. isCheckController applies the site's IP
 * restriction and, for ImportModuleController beans, copies ModuleMapping values onto cinterAttrVO
 * before calling the controller's own checkController. preHandle then reads those module ids back
 * for isAuthenticated, so the controller check must run first. Each failure forwards to an error
 * path read from a property key built as "Globals.error." plus a code, ajaxPName and ".path", and
 * returns false to stop the chain.
 */
package com.zallato.egovframework.web.interceptor;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.ClientUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.web.ImportModuleController;
import com.zallato.egovframework.web.interceptor.usr.USRControlInterceptor;

import javax.annotation.Resource;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;

import rbs.egovframework.LoginVO;

public class ImportControlInterceptor extends USRControlInterceptor {
    
    @Resource(name="rbsMessageSource")
    RbsMessageSource rbsMessageSource;
    
    /**
     * 컨트롤러 검증(권한, 메뉴 설정 및 컨트롤러 맵핑 정보 검증)
     * 
     * @param request
     * @param response
     * @param handler
     * @param cinterAttrVO 컨트롤러인터셉터속성값
     * @param crtMenu 메뉴정보
     * @param fnIdx 함수idx
     * @return
     * @throws Exception
     */
    @Override
    public boolean isCheckController(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO, JSONObject crtMenu, int fnIdx) throws Exception {
        // The parsed query string is stored on cinterAttrVO and also handed to the module
        // controller's checkController below.
        DataForm queryString = PathUtil.getQueryString();
        cinterAttrVO.setQueryString(queryString);
        
        String ajaxPName = cinterAttrVO.getAjaxPName();
        String siteMode = cinterAttrVO.getSiteMode();
        boolean isAdmMode = cinterAttrVO.isAdmMode();
        String siteLocaleLang = cinterAttrVO.getSiteLocaleLang();
        
        //접근제한 시작
        JSONObject siteInfo = cinterAttrVO.getSiteInfo();
        int accessRestrict = JSONObjectUtil.getInt(siteInfo, "access_restrict");
        String[] restrictIps = StringUtil.stringToArray(JSONObjectUtil.getString(siteInfo, "restrict_ip"), ",");
        // The code is a double so that 403.1 can be told apart from a plain 403 when logging.
        double responseCode = ClientUtil.getResponseAccessCode(request, accessRestrict, restrictIps);
        if (responseCode != HttpServletResponse.SC_OK) {
            if (responseCode == 500) {
                LOGGER.debug("- ImportControlInterceptor isCheckController 500: 제한IP가 잘 못 설정된 경우");
            } else if (responseCode == 403.1) {
                LOGGER.debug("- ImportControlInterceptor isCheckController 403: 접근제한 설정 잘 못 된 경우");
            } else {
                LOGGER.debug("- ImportControlInterceptor isCheckController 403: IP접근 제한");
            }
            
            // The (int) cast drops the fraction, so 403.1 and 403 both forward to the same key,
            // e.g. "Globals.error.403" + ajaxPName + ".path".
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+(int)responseCode+ajaxPName+".path"));
            dispatcher.forward(request, response);
            return false;
        }
        //접근제한 끝
        
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        Object bean = handlerMethod.getBean();
        
        // A null crtMenu argument falls back to the menu already held on cinterAttrVO.
        if(crtMenu== null){
            crtMenu = cinterAttrVO.getCrtMenu();
        }
        // isChecked starts false, so a handler bean that is not an ImportModuleController makes
        // this method return false without forwarding anywhere.
        boolean isChecked = false;
        
        if(bean instanceof ImportModuleController){
            String handlerModuleId = null;
            String confModule = null;
            String confSModule = null;
            boolean handlerUseSDesign = false;
            
            ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
            if (moduleMapping != null) {
                handlerModuleId = moduleMapping.moduleId();
                confModule = moduleMapping.confModule();
                // An empty confModule in the annotation falls back to the module id.
                if(StringUtil.isEmpty(confModule)){
                    confModule = handlerModuleId;
                }
                confSModule = moduleMapping.confSModule();
                handlerUseSDesign = moduleMapping.useSDesign();
                
                // preHandle reads these three values back for isAuthenticated. Without the
                // annotation they are not set here, and null ids go to checkController.
                cinterAttrVO.setModuleId(handlerModuleId);
                cinterAttrVO.setConfModule(confModule);
                cinterAttrVO.setConfSModule(confSModule);
            }
            
            ImportModuleController moduleController = (ImportModuleController)bean;
            
            isChecked = moduleController.checkController(request, response, ajaxPName, siteMode, isAdmMode, cinterAttrVO.getSiteId(), siteLocaleLang, crtMenu, queryString, handlerModuleId, confModule, confSModule, fnIdx, handlerUseSDesign);
            if(!isChecked){
                return false;
            }
        }
        // Reaching here means either checkController approved (true) or the bean was not an import
        // module controller (false).
        return isChecked;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        DispatcherType dispatcherType = request.getDispatcherType();
        
        String requestMethod = request.getMethod();
        // Only POST requests pass, unless the request arrives as an include dispatch. This error
        // key has no ajaxPName suffix because cinterAttrVO is not loaded yet.
        if (!StringUtil.isEquals(requestMethod, "POST") && DispatcherType.INCLUDE != dispatcherType) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
            dispatcher.forward(request, response);
            return false;
        }
        
        // A null result stops the chain without a forward here.
        CInterAttrVO cinterAttrVO = getCheckInit(request, response);
        if (cinterAttrVO == null) {
            return false;
        }
        
        int preVerIdx = StringUtil.getInt(request.getParameter("preVerIdx"));
        String ajaxPName = cinterAttrVO.getAjaxPName();
        
        // A positive preVerIdx selects preview menu data, which needs a logged-in user whose
        // usertype index is at least Globals.code.USERTYPE_ADMIN. Anyone else is sent to the 404
        // path.
        if (preVerIdx > 0) {
            LoginVO loginVO = (LoginVO)UserDetailsHelper.getAuthenticatedUser();
            int admUsertypeIdx = RbsProperties.getPropertyInt("Globals.code.USERTYPE_ADMIN");
            if (loginVO == null || loginVO.getUsertypeIdx() < admUsertypeIdx) {
                RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
                dispatcher.forward(request, response);
                return false;

            }
            
            cinterAttrVO = getPreviewSiteMenuInfo(request, response, cinterAttrVO);
        } else {
            cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
        }
        // Both the preview and the normal loader can yield null, which is treated as not found.
        if (cinterAttrVO == null) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
            dispatcher.forward(request, response);
            return false;
        }
        
        // A non-200 access code from menu loading picks its own error key, e.g. 403 gives
        // "Globals.error.403" + ajaxPName + ".path".
        if (cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+cinterAttrVO.getResponseAccessCode() + ajaxPName + ".path"));
            dispatcher.forward(request, response);
            return false;
        }
        
        JSONObject siteInfo = cinterAttrVO.getSiteInfo();
        
        JSONObject crtMenu = cinterAttrVO.getCrtMenu();
        // Both site info and the current menu must be non-empty, otherwise the request gets the
        // 404 path.
        if (!JSONObjectUtil.isEmpty(siteInfo) && !JSONObjectUtil.isEmpty(crtMenu)) {
            int fnIdx = StringUtil.getInt(request.getParameter("fnIdx"));
            boolean isChecked = isCheckController(request, response, handler, cinterAttrVO, crtMenu, fnIdx);
            if(!isChecked){
                return false;
            }
            
            //권한체크
            int menuType = 3;
            // The module ids read here were set by isCheckController just above, and the menu type
            // passed for authorization is fixed at 3.
            String handleModuleId = cinterAttrVO.getModuleId();
            String confModule = cinterAttrVO.getConfModule();
            String confSModule = cinterAttrVO.getConfSModule();
            
            Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu, handleModuleId, confModule, confSModule, fnIdx);
            if(!isModuleAuthenticated){
                return false;
            }
            
            int nfm = StringUtil.getInt(request.getParameter("nfm"));
            int dl = StringUtil.getInt(request.getParameter("dl"));
            // When dl parses to 0, the mdl parameter is used instead.
            if(dl == 0){
                dl = StringUtil.getInt(request.getParameter("mdl"));
            }
            
            String siteId =  cinterAttrVO.getSiteId();
            setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu );
        } else {
            RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
            dispatcher.forward(request, response);
            return false;
        }
        
        return true;
    }
}
