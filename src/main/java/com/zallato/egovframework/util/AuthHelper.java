/*
 * Static front for menu and module permission checks, delegating most decisions to an AuthService
 * held in a static field. isSetAuthenticated turns the service's numeric auth type into an
 * outcome: it returns true to allow the request, or forwards to a configured error or login page
 * and returns false. The getMenuAuthenticated and isModuleSearchAuthenticated families first
 * resolve the module's auth manager array and auth object from a module ID, read from the current
 * menu JSON when none is given, then hand them to the service. Every static method needs the
 * service injected first through setAuthService.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.AuthService;

import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 사용자 권한에 따른 메뉴 사용 가능 여부 확인 및 사용 권한 설정시 사용
 */
public class AuthHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthHelper.class);

    /**
     * Static and shared by all instances; the static methods throw NullPointerException until
     * setAuthService has been called.
     */
    static AuthService authService;

    public AuthService getAuthService() {
        return authService;
    }

    public void setAuthService(AuthService authService) {
        // An instance setter writes the static field, so configuring any instance sets the service
        // for every caller, and the last call wins.
        this.authService = authService;
    }

    public static Boolean isAuthenticated(JSONObject crtMenu, String moduleAuthName) {
        return authService.isAuthenticated(crtMenu, moduleAuthName);
    }

    public static Boolean isAuthenticated(JSONObject crtMenu, String[] moduleAuthNames) {
        return authService.isAuthenticated(crtMenu, moduleAuthNames);
    }

    public static Boolean isAuthenticated(String moduleAuthName) {
        return authService.isAuthenticated(moduleAuthName);
    }

    public static int getModuleUTP(String moduleAuthName) {
        return authService.getModuleUtp(moduleAuthName);
    }

    // 해당 페이지의 사용주체
    public static Boolean isNmAuthPage(String moduleAuthName) {
        // True only when the module's user type equals the Globals.code.USERTYPE_SMEMBER property
        // value.
        int pageUsertype = authService.getModuleUtp(moduleAuthName);
        int nmAuthUsertype = RbsProperties.getPropertyInt("Globals.code.USERTYPE_SMEMBER");
        if (pageUsertype == nmAuthUsertype) {
            return true;
        }
        return false;
    }

    // 페이지 사용자 유형이 0이고 비회원 권한 설정(Globals.auth.no.member)이 1인지 확인
    public static Boolean isNoMemberAuthPage(String moduleAuthName) {
        int pageUsertype = authService.getModuleUtp(moduleAuthName);
        int authNoMember = RbsProperties.getPropertyInt("Globals.auth.no.member");
        if (pageUsertype == 0 && authNoMember == 1) {
            return true;
        }
        return false;
    }

    public static Boolean isSetAuthenticated(String[] moduleAuthNames) {
        return authService.isSetAuthenticated(moduleAuthNames);
    }

    public static boolean isSetAuthenticated(HttpServletRequest request, HttpServletResponse response, String ajaxPName, JSONObject crtMenu, String[] moduleAuthNames) throws Exception {
        // Passes null for the auth manager array and module auth object, leaving the service to
        // work from the menu and auth names alone.
        return isSetAuthenticated(request, response, ajaxPName, crtMenu, null, null, moduleAuthNames);
    }

    /**
     * A false return means the request was already forwarded, so the caller must stop producing
     * its own response. ajaxPName is spliced into every error property key: with Ajax the 404 key
     * becomes Globals.error.404Ajax.path, and with a null or empty value the plain
     * Globals.error.404.path is used.
     */
    public static boolean isSetAuthenticated(HttpServletRequest request, HttpServletResponse response, String ajaxPName, JSONObject crtMenu, JSONArray authManagerArray, JSONObject moduleAuth, String[] moduleAuthNames) throws Exception {
        if (StringUtil.isEmpty(ajaxPName)) {
            ajaxPName = "";
        }

        // Outcomes traced below: -1 forwards to 404; 2 passes at once with a login auth or when
        // Globals.auth.no.member is 1; 2 or more outside admin mode ends in a login page or 401; 1
        // passes; any other value requires a login and then forwards anyway.
        int authType = authService.getAuthType(crtMenu, authManagerArray, moduleAuth, moduleAuthNames);

        boolean isAdmMode = StringUtil.getBoolean(request.getAttribute("isAdmMode"));

        Boolean isLoginAuth = UserDetailsHelper.isLoginAuth();

        // The no-member flag lets an anonymous user through for type 2 only; higher types still
        // reach the checks below.
        if (authType == 2) {

            int authNoMember = RbsProperties.getPropertyInt("Globals.auth.no.member");
            if (isLoginAuth || authNoMember == 1) {
                return true;
            }
        }

        // Checked after the type-2 early return but before any login check, so -1 forwards to 404
        // whether or not the user is logged in.
        if (authType == -1) {

            RequestDispatcher dispatcher = null;

            dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));

            dispatcher.forward(request, response);

            return false;
        }

        // Outside admin mode a logged-in user can reach the else branch only with an auth type of
        // 3 or more, because type 2 with a login auth already returned true.
        if (!isAdmMode && authType >= 2) {
            if (!isLoginAuth) {
                String errorPropName = null;

                // If this menu URL is empty there is no page to send the user to, so the 404 page
                // is used instead.
                String loginURL = MenuUtil.getMenuUrl(9);

                if (!StringUtil.isEmpty(loginURL)) {

                    boolean isPost = StringUtil.isIgnoreEquals(request.getMethod(), "POST");
                    String referer = request.getHeader("referer");
                    if (isPost) {
                        if (!StringUtil.isEmpty(referer)) {
                            // POST 요청이면 Referrer의 URL을 url 요청 속성에 저장한다.
                            if (!StringUtil.isEmpty(referer)) {
                                request.setAttribute("url", request.getHeader("referer"));
                            }
                        }
                    }

                    // Stored for the error view, which is forwarded to next.
                    request.setAttribute("nmAuthURL", loginURL);

                    errorPropName = "Globals.error.401.login" + ajaxPName + ".path";
                } else {
                    errorPropName = "Globals.error.404" + ajaxPName + ".path";

                    LOGGER.debug("- AuthHelper isSetAuthenticated 404");
                }

                RequestDispatcher dispatcher = null;

                dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(errorPropName));

                dispatcher.forward(request, response);

                return false;

            } else {
                // Logged in but the type is still too high, so a 401 page is shown instead of a
                // login prompt.
                RequestDispatcher dispatcher = null;

                dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.401" + ajaxPName + ".path"));

                dispatcher.forward(request, response);

                return false;
            }
        }

        // Reached for auth type 0, for other values below 1 except -1, and for type 2 or more in
        // admin mode; only type 1 skips this block.
        if (authType != 1) {

            // Uses isLogin rather than the isLoginAuth checked above; the two can differ.
            Boolean isLogin = UserDetailsHelper.isLogin();
            if (!isLogin) {
                String errorPropName = null;


                // Uses menu 3, not the menu 9 used in the block above, and stores the result as
                // loginURL rather than nmAuthURL.
                String loginURL = MenuUtil.getMenuUrl(3);

                if (!StringUtil.isEmpty(loginURL)) {

                    boolean isPost = StringUtil.isIgnoreEquals(request.getMethod(), "POST");
                    String referer = request.getHeader("referer");
                    if (isPost) {
                        if (!StringUtil.isEmpty(referer)) {
                            // POST 요청이면 Referrer의 URL을 url 요청 속성에 저장한다.
                            if (!StringUtil.isEmpty(referer)) {
                                request.setAttribute("url", request.getHeader("referer"));
                            }
                        }
                    }

                    request.setAttribute("loginURL", loginURL);

                    errorPropName = "Globals.error.401.login" + ajaxPName + ".path";
                } else {
                    errorPropName = "Globals.error.404" + ajaxPName + ".path";

                    LOGGER.debug("- AuthHelper isSetAuthenticated 404");
                }

                RequestDispatcher dispatcher = null;

                dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(errorPropName));

                dispatcher.forward(request, response);

                return false;

            } else {

                RequestDispatcher dispatcher = null;
                // In admin mode a logged-in user who is not an admin member type gets 404 instead
                // of 401.
                if(isAdmMode&&!UserDetailsHelper.isAdmMbrType()) {
                    dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
                }else {
                    dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.401" + ajaxPName + ".path"));
                }
                dispatcher.forward(request, response);

                return false;
            }
        }

        // Only auth type 1 reaches this line, because every other type has already returned.
        return true;
    }

    public static Boolean isAuthenticated(int pageUtp, String pageGrps, String pageDpts, String pageMbrs) {
        boolean isAuth = true;
        // The starting value true is handed to the service together with the page's user type,
        // group, department and member lists.
        return authService.isAuth(isAuth, pageUtp, pageGrps, pageDpts, pageMbrs);
    }

    public static HashMap<String, Boolean> getMenuAuthenticated(JSONObject crtMenu, int moduleAuthIdx) throws Exception {
        return getMenuAuthenticated(crtMenu, null, moduleAuthIdx);

    }

    public static HashMap<String, Boolean> getMenuAuthenticated(JSONObject crtMenu, String moduleId, int moduleAuthIdx) throws Exception {
        return getMenuAuthenticated(null, crtMenu, moduleId, moduleAuthIdx);
    }

    /**
     * When moduleId is given, the passed moduleAuthIdx is used. Otherwise module_id and
     * module_auth are read from crtMenu, and module_auth replaces the argument. With no ID from
     * either source, the service receives null for both the auth manager array and the module auth
     * object.
     */
    public static HashMap<String, Boolean> getMenuAuthenticated(String preMenuFlag, JSONObject crtMenu, String moduleId, int moduleAuthIdx) throws Exception {

        JSONArray authManagerArray = null;
        JSONObject moduleAuth = null;

        if (!StringUtil.isEmpty(moduleId)) {

            authManagerArray = ModuleUtil.getModuleAuthManagerArray(moduleId);
            moduleAuth = ModuleUtil.getModuleAuthObject(moduleId, moduleAuthIdx);
        } else {
            moduleId = JSONObjectUtil.getString(crtMenu, "module_id");

            if (!StringUtil.isEmpty(moduleId)) {
                authManagerArray = ModuleUtil.getModuleAuthManagerArray(moduleId);
                moduleAuthIdx = JSONObjectUtil.getInt(crtMenu, "module_auth");
                moduleAuth = ModuleUtil.getModuleAuthObject(moduleId, moduleAuthIdx);
            }
        }

        LOGGER.debug("- getMenuAuthenticated :  moduleId = {}", moduleId);
        LOGGER.debug("- getMenuAuthenticated :  moduleAuthIdx = {}", moduleAuthIdx);
        LOGGER.debug("- getMenuAuthenticated :  moduleAuth = {}", moduleAuth);

        return authService.getMenuAuthenticated(preMenuFlag, crtMenu, authManagerArray, moduleAuth);
    }

    public static HashMap<String, Boolean> getModuleAuthenticated(String moduleId, int moduleAuthIdx) throws Exception {

        if (StringUtil.isEmpty(moduleId)) {
            // An empty module ID yields null, not an empty map, so callers must check for null.
            return null;
        }

        JSONArray authManagerArray = ModuleUtil.getModuleAuthManagerArray(moduleId);

        JSONObject moduleAuth = ModuleUtil.getModuleAuthObject(moduleId, moduleAuthIdx);

        // These messages reuse the getMenuAuthenticated label even though they come from
        // getModuleAuthenticated.
        LOGGER.debug("- getMenuAuthenticated :  moduleId = {}", moduleId);
        LOGGER.debug("- getMenuAuthenticated :  moduleAuthIdx = {}", moduleAuthIdx);
        LOGGER.debug("- getMenuAuthenticated :  moduleAuth = {}", moduleAuth);

        return authService.getModuleAuthenticated(authManagerArray, moduleAuth);
    }

    public static Boolean isModuleSearchAuthenticated(JSONObject crtMenu, String moduleAuthName) {
        return isModuleSearchAuthenticated(null, crtMenu, moduleAuthName);
    }

    public static Boolean isModuleSearchAuthenticated(String preMenuFlag, JSONObject crtMenu, String moduleAuthName) {

        JSONArray authManagerArray = null;
        JSONObject moduleAuth = null;

        // Both values always come from crtMenu; a blank module_id leaves the array and the auth
        // object null.
        String moduleId = JSONObjectUtil.getString(crtMenu, "module_id");
        int moduleAuthIdx = JSONObjectUtil.getInt(crtMenu, "module_auth");
        if (!StringUtil.isEmpty(moduleId)) {

            authManagerArray = ModuleUtil.getModuleAuthManagerArray(moduleId);
            moduleAuth = ModuleUtil.getModuleAuthObject(moduleId, moduleAuthIdx);
        }

        LOGGER.debug("- isModuleSearchAuthenticated :  moduleId = {}", moduleId);
        LOGGER.debug("- isModuleSearchAuthenticated :  moduleAuthIdx = {}", moduleAuthIdx);
        LOGGER.debug("- isModuleSearchAuthenticated :  moduleAuth = {}", moduleAuth);

        return authService.isModuleSearchAuthenticated(preMenuFlag, crtMenu, authManagerArray, moduleAuth, moduleAuthName);
    }

    public static Boolean isModuleSearchAuthenticated(JSONObject crtMenu, JSONArray authManagerArray, String moduleAuthName) {
        return isModuleSearchAuthenticated(null, crtMenu, authManagerArray, moduleAuthName);
    }

    /**
     * The caller supplies the auth manager array; only the module auth object is looked up from
     * crtMenu's module_id and module_auth.
     */
    public static Boolean isModuleSearchAuthenticated(String preMenuFlag, JSONObject crtMenu, JSONArray authManagerArray, String moduleAuthName) {

        JSONObject moduleAuth = null;

        String moduleId = JSONObjectUtil.getString(crtMenu, "module_id");
        int moduleAuthIdx = JSONObjectUtil.getInt(crtMenu, "module_auth");

        if (!StringUtil.isEmpty(moduleId)) {
            moduleAuth = ModuleUtil.getModuleAuthObject(moduleId, moduleAuthIdx);
        }

        LOGGER.debug("- isModuleSearchAuthenticated :  moduleId = {}", moduleId);
        LOGGER.debug("- isModuleSearchAuthenticated :  moduleAuthIdx = {}", moduleAuthIdx);
        LOGGER.debug("- isModuleSearchAuthenticated :  moduleAuth = {}", moduleAuth);

        return authService.isModuleSearchAuthenticated(preMenuFlag, crtMenu, authManagerArray, moduleAuth, moduleAuthName);
    }

    public static Boolean isModuleSearchAuthenticated(JSONObject crtMenu, JSONArray authManagerArray, JSONObject moduleAuth, String moduleAuthName) {
        return isModuleSearchAuthenticated(null, crtMenu, authManagerArray, moduleAuth, moduleAuthName);
    }

    public static Boolean isModuleSearchAuthenticated(String preMenuFlag, JSONObject crtMenu, JSONArray authManagerArray, JSONObject moduleAuth, String moduleAuthName) {
        // Pure pass-through: everything is already resolved by the caller.
        return authService.isModuleSearchAuthenticated(preMenuFlag, crtMenu, authManagerArray, moduleAuth, moduleAuthName);
    }

}
