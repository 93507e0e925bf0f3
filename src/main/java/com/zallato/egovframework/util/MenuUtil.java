/*
 * Static helpers that find, load and save per-site menu and dashboard JSON files under the
 * configured menu root, and that answer menu questions for the current HTTP request. Most lookups
 * use two structures: a flat object keyed "menu<idx>" that holds each menu's attributes, and a
 * nested tree of {menu_idx, menu-list} nodes. These come either from arguments or from the request
 * attributes siteMenus, usrSiteMenus and siteMenuList, read through Spring's RequestContextHolder.
 * Permission checks pass a menu's user-type, group, department and member fields, or their
 * manager_ variants, to AuthHelper.isAuthenticated. Tree searches are recursive, depth-first and
 * stop at the first match, and getListToJSON builds such a tree from ordered database rows.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.form.JSONMap;
import com.zallato.egovframework.prop.RbsProperties;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Class Name : MenuUtil.java
 * @Description : menu와 관련한 공통 기능을 제공한다.
 */
public class MenuUtil {



    /**
     * 사용자모드의 json 경로를 관리한다.
     */
    public static String getUsrSiteDPath() {
        // The result joins <menu.path>/<usr mode>/default/<menu.file> and already ends in the menu
        // file name, so it is a full file path rather than the site folder form that getSiteObject
        // appends the file name to.
        String menuPath =  RbsProperties.getProperty("Globals.menu.path") + "/" + RbsProperties.getProperty("Globals.site.mode.usr") + "/default/" + RbsProperties.getProperty("Globals.menu.file");
        return menuPath;
    }

    /**
     * 사용자모드의 json 경로를 관리한다.
     */
    public static String getUsrSitePath(String siteId) {
        // Like getUsrSiteDPath, but siteId takes the place of "default" and is inserted as is, so
        // a null siteId becomes the text "null" through string concatenation.
        String menuPath =  RbsProperties.getProperty("Globals.menu.path") + "/" + RbsProperties.getProperty("Globals.site.mode.usr") + "/" + siteId + "/" +  RbsProperties.getProperty("Globals.menu.file");
        return menuPath;
    }

    /**
     * 사이트별 json 정보를 관리한다.
     */
    public static JSONObject getSiteObject(String siteORPath, boolean isCache) {
        // A null or empty site path yields null before any file access.
        if (StringUtil.isEmpty(siteORPath)) {
            return null;
        }

        // siteORPath is appended with no separator, so it must start with "/". For example,
        // "/usr/main" gives <menu.path>/usr/main/<menu.file>.
        String menuPath = RbsProperties.getProperty("Globals.menu.path") + siteORPath;
        menuPath = menuPath + "/" + RbsProperties.getProperty("Globals.menu.file");

        // isCache is handed to JsonLoader, which decides whether a cached copy may be returned.
        JSONObject siteObject = JsonLoader.getJSONObject(menuPath, isCache);

        return siteObject;
    }

    /**
     * 사이트별 json 정보를 관리한다.
     */
    public static JSONObject getSiteObject(String siteORPath) {
        if (StringUtil.isEmpty(siteORPath)) {
            return null;
        }

        String menuPath = RbsProperties.getProperty("Globals.menu.path") + siteORPath;
        menuPath = menuPath + "/" + RbsProperties.getProperty("Globals.menu.file");

        // Builds the same path as the two-argument overload but uses JsonLoader's single-argument
        // load, so caching follows that method's own default.
        JSONObject siteObject = JsonLoader.getJSONObject(menuPath);

        return siteObject;
    }

    /**
     * 사이트별 json 저장
     */
    public static boolean writeSiteObject(String siteMode, String siteId, JSONObject siteObject) {
        boolean result = false;

        // The target is <menu.path>/<siteMode>[/<siteId>]/<menu.file>; with a null or empty siteId
        // the file sits directly under the mode folder. For example, "usr" and "main" give
        // <menu.path>/usr/main/<menu.file>.
        String menuPath = RbsProperties.getProperty("Globals.menu.path") + "/" + siteMode;
        if (!StringUtil.isEmpty(siteId)) {
            menuPath += "/" + siteId;
        }
        menuPath += "/" + RbsProperties.getProperty("Globals.menu.file");

        // The timestamp has a resolution of one second, so two saves of the same site within one
        // second produce the same backup path.
        String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
        String menuBkPath = RbsProperties.getProperty("Globals.menu.path") + "/" + siteMode;
        if (!StringUtil.isEmpty(siteId)) {
            menuBkPath += "/" + siteId;
        }
        // Backups go to a bk subfolder beside the menu file and are named <timestamp><module ext>.
        menuBkPath += "/bk/" + nowDate + RbsProperties.getProperty("Globals.module.ext");
        try {
            File f = new File(menuPath);
            File bkf = new File(menuBkPath);

            // The current file is copied to the backup before the new content is written. Any
            // exception from the copy or the pruning aborts the method with false before
            // JsonLoader.writeJSONObject runs, so the old file stays as it was.
            FileUtil.copy(f, bkf);

            // The retention setting defaults to 0 when it is absent, and it is passed together
            // with the new backup file to FileUtil.isBkDelete.
            int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);

            FileUtil.isBkDelete(bkf, deleteDate);

            // The return value comes from JsonLoader. Exceptions are printed to stderr and
            // reported as false, never rethrown.
            result = JsonLoader.writeJSONObject(menuPath, siteObject);
        } catch (Exception e) {
            System.err.println("설정저장실패:" + e);
            return false;
        }

        return result;
    }

    /**
     * 사이트별 json 저장
     */
    public static boolean writeSiteObject(String siteMode, JSONObject siteObject) {
        // A null siteId writes the mode-level file <menu.path>/<siteMode>/<menu.file>.
        return writeSiteObject(siteMode, null, siteObject);
    }

    /**
     * 사이트별 dashboard 정보를 관리한다. (static)
     *
     * @return
     */
    public static JSONObject getDashboardObject(String siteORPath, int verIdx, String dashboardPath) {
        if (StringUtil.isEmpty(siteORPath)) {
            return null;
        }

        // Each dashboard version has its own file. For example, siteORPath "/usr/main",
        // dashboardPath "dash" and verIdx 3 give <menu.path>/usr/main/dash/3<module ext>.
        String objectPath =RbsProperties.getProperty("Globals.menu.path") + siteORPath + "/" + dashboardPath + "/" + verIdx;

        objectPath += RbsProperties.getProperty("Globals.module.ext");

        // This overload always reads with caching turned off; use the isCache overload to allow a
        // cached copy.
        JSONObject dashboardObject = JsonLoader.getJSONObject(objectPath, false);

        return dashboardObject;
    }

    /**
     * 사이트별 dashboard 정보를 관리한다. (static)
     *
     * @return
     */
    public static JSONObject getDashboardObject(String siteORPath, int verIdx, String dashboardPath, boolean isCache) {
        if (StringUtil.isEmpty(siteORPath)) {
            return null;
        }

        String objectPath =RbsProperties.getProperty("Globals.menu.path") + siteORPath + "/" + dashboardPath + "/" + verIdx;

        objectPath += RbsProperties.getProperty("Globals.module.ext");

        JSONObject dashboardObject = JsonLoader.getJSONObject(objectPath, isCache);

        return dashboardObject;
    }

    /**
     * 사이트별 dashboard 저장 (static)
     *
     * @param siteORPath
     * @param verIdx
     * @param dashboardPath
     * @param dashboardObject
     * @return
     */
    public static boolean writeDashboardObject(String siteORPath, int verIdx, String dashboardPath, JSONObject dashboardObject) {
        boolean result = false;

        // Builds the same version file path that getDashboardObject reads.
        String objectPath =RbsProperties.getProperty("Globals.menu.path") + siteORPath + "/" + dashboardPath + "/" + verIdx;

        objectPath += RbsProperties.getProperty("Globals.module.ext");

        String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
        // The backup goes to <dashboardPath>/bk/ and is named <verIdx>_<timestamp><ext>, so
        // backups of different versions can be told apart in the shared folder.
        String objectBkPath = RbsProperties.getProperty("Globals.menu.path") + siteORPath + "/" + dashboardPath + "/bk/" + verIdx + "_" + nowDate + RbsProperties.getProperty("Globals.module.ext");
        try {
            File f = new File(objectPath);
            File bkf = new File(objectBkPath);

            // The copy-then-prune-then-write order matches writeSiteObject: a failure before the
            // write returns false and leaves the version file untouched.
            FileUtil.copy(f, bkf);

            int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);

            FileUtil.isBkDelete(bkf, deleteDate);

            result = JsonLoader.writeJSONObject(objectPath, dashboardObject);
        } catch (Exception e) {
            System.err.println("설정저장실패:" + e);
            return false;
        }

        return result;
    }

    /**
     * 메뉴번호에 대한 보기권한을 검증한다.
     */
    public static boolean isAuth(JSONObject menuInfo) {
        // A null or empty menu object is refused outright; otherwise the four user-side access
        // fields are read and the decision is left wholly to AuthHelper.
        if (JSONObjectUtil.isEmpty(menuInfo)) {
            return false;
        }

        int pageUtp = 0;
        String pageGrp = null;
        String pageDpt =  null;
        String pageMbr = null;

        pageUtp = JSONObjectUtil.getInt(menuInfo, "usertype_idx");
        pageGrp = JSONObjectUtil.getString(menuInfo, "group_idxs");
        pageDpt = JSONObjectUtil.getString(menuInfo, "depart_idxs");
        pageMbr = JSONObjectUtil.getString(menuInfo, "member_idxs");

        boolean menuAuth = AuthHelper.isAuthenticated(pageUtp, pageGrp, pageDpt, pageMbr);

        return menuAuth;
    }

    /**
     * 메뉴번호에 대한 보기권한을 검증한다.
     */
    public static boolean isAuth(int menuIdx)  {

        // Menu numbers of zero or below are refused without looking anything up.
        if (menuIdx <= 0) {
            return false;
        }

        // This needs a request bound to the current thread;
        // RequestContextHolder.currentRequestAttributes throws IllegalStateException when none is
        // bound.
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        JSONObject menus = JSONObjectUtil.getJSONObject(request.getAttribute("siteMenus"));

        // When the request carries no siteMenus data, access is granted (true). This differs from
        // the overload that takes menus explicitly, which returns false for empty menus.
        if (JSONObjectUtil.isEmpty(menus)) {
            return true;
        }

        return isAuth(menuIdx, menus);

    }

    /**
     * 메뉴번호에 대한 보기권한을 검증한다.
     */
    public static boolean isAuth(int menuIdx, JSONObject menus)  {

        if (menuIdx <= 0 || JSONObjectUtil.isEmpty(menus)) {
            return false;
        }

        // Menu entries are keyed "menu" plus the number; for example, 12 looks up "menu12".
        JSONObject menuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);

        int pageUtp = 0;
        String pageGrp = null;
        String pageDpt =  null;
        String pageMbr = null;

        pageUtp = JSONObjectUtil.getInt(menuInfo, "usertype_idx");
        pageGrp = JSONObjectUtil.getString(menuInfo, "group_idxs");
        pageDpt = JSONObjectUtil.getString(menuInfo, "depart_idxs");
        pageMbr = JSONObjectUtil.getString(menuInfo, "member_idxs");

        boolean menuAuth = AuthHelper.isAuthenticated(pageUtp, pageGrp, pageDpt, pageMbr);

        return menuAuth;

    }

    /**
     * 메뉴번호에 대한 보기권한 메뉴 링크를 검증하여 관리한다.
     */
    public static String getAuthMenuLink(int menuIdx, JSONObject menuListInfo, JSONObject menus) {

        // Resolves the link a viewer should follow for one menu. A menu with no module_id and with
        // children may point, through mId, at another menu the viewer cannot see; in that case the
        // first child the viewer may see is used instead.
        JSONObject menuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);
        String menuLink = JSONObjectUtil.getString(menuInfo, "menu_link");
        String moduleId = JSONObjectUtil.getString(menuInfo, "module_id");

        // Only menus without a module_id go through the redirect check; menus with a module go
        // straight to getMenuLink.
        if (StringUtil.isEmpty(moduleId)) {
            boolean linkMenuAuth  = true;
            String linkMenuIdx = null;

            JSONArray childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (!JSONObjectUtil.isEmpty(childMenuList)) {
                // Pulls the target menu number out of the link; for example, "/main.do?mId=11"
                // yields "11". A link without an mId parameter skips the check and is kept.
                linkMenuIdx = getMenuIdx(menuLink, "[\\?&]mId=([0-9]*)");

                if (!StringUtil.isEmpty(linkMenuIdx)) {
                    int linkMenuUtp = 0;
                    String linkMenuGrp = null;
                    String linkMenuDpt = null;
                    String linkMenuMbr = null;

                    JSONObject linkMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + linkMenuIdx);

                    linkMenuUtp = JSONObjectUtil.getInt(linkMenuInfo, "usertype_idx");
                    linkMenuGrp = JSONObjectUtil.getString(linkMenuInfo, "group_idxs");
                    linkMenuDpt = JSONObjectUtil.getString(linkMenuInfo, "depart_idxs");
                    linkMenuMbr = JSONObjectUtil.getString(linkMenuInfo, "member_idxs");

                    // Permission is checked on the menu the link points to, not on menuIdx itself.
                    linkMenuAuth = AuthHelper.isAuthenticated(linkMenuUtp, linkMenuGrp, linkMenuDpt, linkMenuMbr);

                    // Example: menu 10 links to "?mId=11" and has children 11 and 12. If the
                    // viewer is refused on 11, the child scan checks 11 (refused), then 12
                    // (allowed), and returns menu 12's resolved link.
                    if (!linkMenuAuth) {
                        // This may return null when no child is viewable. The child's link has
                        // already been through getMenuLink.
                        return getAuthChildMenuLink(childMenuList, menus);
                    }
                }
            }
        }
        // Links that pass the check, or that need none, get preVerIdx appended by getMenuLink when
        // it applies.
        menuLink = getMenuLink(menuLink);
        return menuLink;
    }

    /**
     * 하위메뉴 사이트에 대한 보기권한 링크를 검증하여 관리한다.
     */
    public static String getAuthChildMenuLink(JSONArray menuList, JSONObject menus) {

        // A null or empty child list yields null.
        if (JSONObjectUtil.isEmpty(menuList)) {
            return null;
        }

        boolean isAuth = false;
        int pageUtp = 0;
        String pageGrp = null;
        String pageDpt = null;
        String pageMbr = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONObject menuInfo = null;

        int menuSize = menuList.size();
        // Children are tried in array order. The first permitted child is resolved through
        // getAuthMenuLink, which can descend again, so this mutual recursion walks down until it
        // reaches a menu with a module_id, a menu without children, or a link target the viewer
        // may open.
        for (int i = 0 ; i < menuSize ; i++) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuList, i);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");
            menuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);

            pageUtp = JSONObjectUtil.getInt(menuInfo, "usertype_idx");
            pageGrp = JSONObjectUtil.getString(menuInfo, "group_idxs");
            pageDpt =  JSONObjectUtil.getString(menuInfo, "depart_idxs");
            pageMbr = JSONObjectUtil.getString(menuInfo, "member_idxs");

            isAuth = AuthHelper.isAuthenticated(pageUtp, pageGrp, pageDpt, pageMbr);

            if (isAuth) {
                return getAuthMenuLink(menuIdx, menuListInfo, menus);
            }

        }
        // Null means that no child at this level is permitted for the viewer.
        return null;
    }

    /**
     * 관리자용 권한을 검증한다.
     */
    public static boolean isMngAuth(JSONObject menuInfo) {
        // Same as isAuth(JSONObject), but it reads the manager_-prefixed fields, so manager rights
        // are stored separately from viewing rights.
        if (JSONObjectUtil.isEmpty(menuInfo)) {
            return false;
        }

        int pageUtp = 0;
        String pageGrp = null;
        String pageDpt = null;
        String pageMbr = null;

        pageUtp = JSONObjectUtil.getInt(menuInfo, "manager_usertype_idx");
        pageGrp = JSONObjectUtil.getString(menuInfo, "manager_group_idxs");
        pageDpt = JSONObjectUtil.getString(menuInfo, "manager_depart_idxs");
        pageMbr = JSONObjectUtil.getString(menuInfo, "manager_member_idxs");

        boolean menuAuth = AuthHelper.isAuthenticated(pageUtp, pageGrp, pageDpt, pageMbr);

        return menuAuth;
    }

    /**
     * 관리자 사용자에 대한 목록 링크 검증을 처리한다.
     *
     * @param contRUriPath
     * @param menuIdx
     * @param menuListInfo
     * @param menus
     * @return
     */
    public static String getAuthMngMenuLink(String contRUriPath, int menuIdx, JSONObject menuListInfo, JSONObject menus) {

        JSONObject menuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);
        // An admin-specific link (an_menu_link) wins when present; otherwise the ordinary
        // menu_link is used.
        String menuLink = JSONObjectUtil.getString(menuInfo, "an_menu_link");

        if (StringUtil.isEmpty(menuLink)) {
            menuLink = JSONObjectUtil.getString(menuInfo, "menu_link");
        }

        if (!StringUtil.isEmpty(menuLink)) {
            // Relative links get contRUriPath in front; anchors and absolute http/https links,
            // matched case-insensitively, are left alone. For example, "/adm" and "/list.do" give
            // "/adm/list.do".
            if (!StringUtil.startsWithIgnoreCase(menuLink, "#") && !StringUtil.startsWithIgnoreCase(menuLink, "http://") && !StringUtil.startsWithIgnoreCase(menuLink, "https://")) {
                menuLink = contRUriPath + menuLink;
            }
        }
        String moduleId = JSONObjectUtil.getString(menuInfo, "module_id");

        if (StringUtil.isEmpty(moduleId)) {
            boolean linkMenuAuth  = true;
            String linkMenuIdx = null;

            JSONArray childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (!JSONObjectUtil.isEmpty(childMenuList)) {
                // Extraction after prefixing still works, because the pattern only looks for "?"
                // or "&" followed by mId=.
                linkMenuIdx = getMenuIdx(menuLink, "[\\?&]mId=([0-9]*)");

                if (!StringUtil.isEmpty(linkMenuIdx)) {
                    int linkMenuUtp = 0;
                    String linkMenuGrp = null;
                    String linkMenuDpt = null;
                    String linkMenuMbr = null;

                    JSONObject linkMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + linkMenuIdx);

                    // The redirect target is judged on its manager_ fields, matching isMngAuth
                    // rather than isAuth.
                    linkMenuUtp = JSONObjectUtil.getInt(linkMenuInfo, "manager_usertype_idx");
                    linkMenuGrp = JSONObjectUtil.getString(linkMenuInfo, "manager_group_idxs");
                    linkMenuDpt = JSONObjectUtil.getString(linkMenuInfo, "manager_depart_idxs");
                    linkMenuMbr = JSONObjectUtil.getString(linkMenuInfo, "manager_member_idxs");

                    linkMenuAuth = AuthHelper.isAuthenticated(linkMenuUtp, linkMenuGrp, linkMenuDpt, linkMenuMbr);

                    if (!linkMenuAuth) {
                        // Falls back to the first child the manager may open, again applying the
                        // context prefix to that child's link.
                        return getAuthChildMngMenuLink(contRUriPath, childMenuList, menus);
                    }
                }
            }
        }
        // getMenuLink returns the link unchanged when the request is in admin mode.
        menuLink = getMenuLink(menuLink);
        return menuLink;
    }

    /**
     * 관리자 하위메뉴 사이트에 대한 보기권한 링크를 검증하여 관리한다.
     *
     * @param contRUriPath
     * @param menuList
     * @param menus
     * @return
     */
    public static String getAuthChildMngMenuLink(String contRUriPath, JSONArray menuList, JSONObject menus) {

        if (JSONObjectUtil.isEmpty(menuList)) {
            return null;
        }

        boolean isAuth = false;
        int pageUtp = 0;
        String pageGrp = null;
        String pageDpt = null;
        String pageMbr = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONObject menuInfo = null;

        int menuSize = menuList.size();
        for (int i = 0 ; i < menuSize ; i++) {

            // Scans children in order with manager rights and resolves the first permitted one
            // through getAuthMngMenuLink, which may descend further.
            menuListInfo = JSONObjectUtil.getJSONObject(menuList, i);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");
            menuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);

            pageUtp = JSONObjectUtil.getInt(menuInfo, "manager_usertype_idx");
            pageGrp = JSONObjectUtil.getString(menuInfo, "manager_group_idxs");
            pageDpt = JSONObjectUtil.getString(menuInfo, "manager_depart_idxs");
            pageMbr = JSONObjectUtil.getString(menuInfo, "manager_member_idxs");

            isAuth = AuthHelper.isAuthenticated(pageUtp, pageGrp, pageDpt, pageMbr);

            if (isAuth) {
                return getAuthMngMenuLink(contRUriPath, menuIdx, menuListInfo, menus);
            }

        }
        return null;
    }

    /**
     * 메뉴 파라미터에 대한 번호를 추출한다.
     *
     * @param menuUrl
     * @param matchPattern
     * @return
     */
    public static String getMenuIdx(String menuUrl, String matchPattern) {

        // A null or empty URL or pattern gives null.
        if (StringUtil.isEmpty(menuUrl) || StringUtil.isEmpty(matchPattern)) {
            return null;
        }

        // The first regex match is split on "="; a match of "?mId=12" splits into "?mId" and "12",
        // and "12" is returned as a string.
        String matchStr = StringUtil.getPatternFirst(menuUrl, matchPattern);

        if (!StringUtil.isEmpty(matchStr)) {
            String[] s = matchStr.split("=");
            int slen = s.length;

            // A match such as "?mId=" with no digits splits into one element, because String.split
            // drops trailing empty strings, so the result is null.
            if (slen > 1) {
                return s[1];
            }
        }

        return null;
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuUrl(String mId) {
        // The catch covers the whole call chain, so a null or non-numeric mId, and any failure
        // further down, comes back as null.
        try {
            return getMenuUrl(Integer.parseInt(mId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuUrl(int mId) {
        // Adds the context path and uses null as the fallback value.
        return getMenuUrl(true, mId, null);
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getViewRedirectMenuUrl(int mId) {
        // Same lookup without the context path, producing an in-application path for redirects.
        return getMenuUrl(false, mId, null);
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuUrl(boolean hasContextPath, int mId, String defaultVal) {

        // Every early exit returns defaultVal: a non-positive id, missing siteMenus, or a missing
        // "menu<mId>" entry.
        if (mId <= 0) {
            return defaultVal;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        JSONObject menus = JSONObjectUtil.getJSONObject(request.getAttribute("siteMenus"));

        if (menus == null) {
            return defaultVal;
        }

        JSONObject menuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        if (menuObject == null) {
            return defaultVal;
        }

        // defaultVal also stands in when the menu has no menu_link.
        String menuUrl = JSONObjectUtil.getString(menuObject, "menu_link", defaultVal);

        if (hasContextPath) {
            if (!StringUtil.startsWithIgnoreCase(menuUrl, "#") && !StringUtil.startsWithIgnoreCase(menuUrl, "http://") && !StringUtil.startsWithIgnoreCase(menuUrl, "https://")) {
                menuUrl = request.getContextPath() + menuUrl;
            }
        }

        // Lastly, preVerIdx is appended outside admin mode.
        menuUrl = getMenuLink(menuUrl);

        return menuUrl;
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getUsrMenuUrl(String mId) {
        try {
            return getUsrMenuUrl(Integer.parseInt(mId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getUsrMenuUrl(int mId) {
        return getUsrMenuUrl(true, mId, null);
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getUsrMenuUrl(boolean hasContextPath, int mId, String defaultVal) {

        if (mId <= 0) {
            return defaultVal;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // Same as getMenuUrl, but it reads the user-site menu set stored under usrSiteMenus
        // instead of siteMenus.
        JSONObject menus = JSONObjectUtil.getJSONObject(request.getAttribute("usrSiteMenus"));

        if (menus == null) {
            return defaultVal;
        }

        JSONObject menuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        if (menuObject == null) {
            return defaultVal;
        }

        String menuUrl = JSONObjectUtil.getString(menuObject, "menu_link", defaultVal);


        if (hasContextPath) {
            if (!StringUtil.startsWithIgnoreCase(menuUrl, "#") && !StringUtil.startsWithIgnoreCase(menuUrl, "http://") && !StringUtil.startsWithIgnoreCase(menuUrl, "https://")) {
                menuUrl = request.getContextPath() + menuUrl;
            }
        }

        menuUrl = getMenuLink(menuUrl);

        return menuUrl;
    }

    /**
     * 현재 메뉴에 대한 링크를 관리한다.
     *
     * @param menuLink
     * @return
     */
    public static String getMenuLink(String menuLink) {

        // Null, empty and "#" links are returned as they are, because they carry no URL to extend.
        if (StringUtil.isEmpty(menuLink) || StringUtil.isEquals(menuLink, "#")) {
            return menuLink;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // In admin mode the request attribute isAdmMode makes links pass through unchanged.
        boolean isAdmMode = StringUtil.getBoolean(request.getAttribute("isAdmMode"));

        if (isAdmMode) {
            return menuLink;
        }

        // When the request's preVerIdx parameter is above zero it is carried into the link:
        // "/a.do" becomes "/a.do?preVerIdx=2" and "/a.do?mId=3" becomes "/a.do?mId=3&preVerIdx=2".
        int preVerIdx = StringUtil.getInt(request.getParameter("preVerIdx"));

        if (preVerIdx > 0) {
            if (menuLink.indexOf("?") != -1) {
                menuLink += "&";
            } else {
                menuLink += "?";
            }

            menuLink += "preVerIdx=" + preVerIdx;
        }

        return menuLink;
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuName(String mId) {
        try {
            // Any parse or lookup failure gives null.
            return getMenuName(Integer.parseInt(mId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuName(int mId) {
        return getMenuName(mId, null);
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @return
     */
    public static String getMenuName(int mId, String defaultVal) {

        if (mId <= 0) {
            return defaultVal;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // The name is read from siteMenus; a missing set, a missing entry or a missing menu_name
        // yields defaultVal.
        JSONObject menus = JSONObjectUtil.getJSONObject(request.getAttribute("siteMenus"));

        if (menus == null) {
            return defaultVal;
        }

        JSONObject menuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        if (menuObject == null) {
            return defaultVal;
        }

        String menuName = JSONObjectUtil.getString(menuObject, "menu_name", defaultVal);

        return menuName;
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @param mId
     * @return
     */
    public static JSONObject getMenuInfo(String mId) {
        try {
            // A null or non-numeric id, or any failure during the lookup, gives null.
            return getMenuInfo(Integer.parseInt(mId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @param mId
     * @return
     */
    public static JSONObject getMenuInfo(int mId) {
        if (mId <= 0) {
            return null;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // Both the menu tree and the flat menu map come from the current request.
        JSONArray menuList = JSONObjectUtil.getJSONArray(request.getAttribute("siteMenuList"));
        JSONObject menus = JSONObjectUtil.getJSONObject(request.getAttribute("siteMenus"));

        if (JSONObjectUtil.isEmpty(menus)) {
            return null;
        }

        JSONObject reMenuInfo = null;

        // The tree search comes first because it adds the level keys (menu_idxN, menu_nameN,
        // menu_level and so on). If there is no tree, or the menu is not in it, the plain flat
        // entry is returned without those keys.
        if (!JSONObjectUtil.isEmpty(menuList)) {
            reMenuInfo = getMenuInfo(mId, 1, menuList, menus);
        }

        if (reMenuInfo == null) {
            reMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + mId);
        }

        return reMenuInfo;
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @param mId
     * @param level
     * @param menuList
     * @param menus
     * @return
     */
    public static JSONObject getMenuInfo(int mId, int level, JSONArray menuList, JSONObject menus) {

        // A non-positive id or a null map gives null.
        if (mId <= 0 || menus == null) {
            return null;
        }

        JSONObject selMenuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        // Without a tree the flat entry is returned as it is, with no level keys added.
        if (menuList == null) {
            return selMenuObject;
        }

        JSONObject reMenuInfo = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONObject parentMenuInfo = null;
        JSONArray childMenuList = null;

        // Depth-first over the nodes at this level, returning at the first match; a node is
        // searched into before its later siblings.
        for (Object menuListObj : menuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");

            if (mId == menuIdx) {
                reMenuInfo = selMenuObject;
                // On a match, the menu's own name, comment and flag1..flag5 are copied under
                // level-numbered keys (for example menu_name3 and menu3_flag2) on the object
                // obtained for "menu<mId>".
                reMenuInfo.put("menu_idx" + level, new Integer(menuIdx));
                reMenuInfo.put("menu_name" + level, JSONObjectUtil.getString(reMenuInfo, "menu_name"));
                reMenuInfo.put("menu_comment" + level, JSONObjectUtil.getString(reMenuInfo, "menu_comment"));
                for (int fIdx = 1 ; fIdx <= 5 ; fIdx++) {
                    reMenuInfo.put("menu" + level + "_flag" + fIdx, JSONObjectUtil.getString(reMenuInfo, "flag" + fIdx));
                }

                // menu_level records the depth at which the menu was found; top-level nodes are
                // level 1 when called from getMenuInfo(int).
                reMenuInfo.put("menu_level", new Integer(level));

                return reMenuInfo;

            }

            childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (childMenuList == null) {
                continue;
            }

            // A child subtree is searched one level deeper; a null result means the menu is not in
            // this subtree, so the scan moves on to the next sibling.
            reMenuInfo = getMenuInfo(mId, level + 1, childMenuList, menus);

            if (reMenuInfo != null) {
                // While the recursion unwinds, each ancestor writes its own keys. For a tree 1 > 4
                // > 9 and a search for 9, the result gets menu_idx3=9 and menu_level=3, then
                // menu_idx2=4 with menu 4's name, comment and flags, then menu_idx1=1.
                parentMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);
                reMenuInfo.put("menu_idx" + level, new Integer(menuIdx));
                reMenuInfo.put("menu_name" + level, JSONObjectUtil.getString(parentMenuInfo, "menu_name"));
                reMenuInfo.put("menu_comment" + level, JSONObjectUtil.getString(parentMenuInfo, "menu_comment"));

                for (int fIdx = 1 ; fIdx <= 5 ; fIdx++) {
                    reMenuInfo.put("menu" + level + "_flag" + fIdx, JSONObjectUtil.getString(parentMenuInfo, "flag" + fIdx));
                }

                // include_top and include_bottom are filled only where still empty. Because inner
                // ancestors write first, the nearest ancestor that has a value wins. The ancestor
                // whose menu_idx is 1 never supplies these values.
                if (menuIdx != 1) {
                    if (JSONObjectUtil.isEmpty(reMenuInfo, "include_top")) {
                        reMenuInfo.put("include_top", JSONObjectUtil.getString(parentMenuInfo, "include_top"));
                    }

                    if (JSONObjectUtil.isEmpty(reMenuInfo, "include_bottom")) {
                        reMenuInfo.put("include_bottom", JSONObjectUtil.getString(parentMenuInfo, "include_bottom"));
                    }
                }

                return reMenuInfo;
            }
        }

        // Reached only when no node in this list or its subtrees matched, so the result is null.
        return reMenuInfo;

    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @param mId
     * @param beginLevel
     * @param level
     * @param menuList
     * @param menus
     * @return
     */
    public static JSONObject getMenuInfo(int mId, int beginLevel, int level, JSONArray menuList, JSONObject menus) {
        // Passes a null flag, which the six-argument form replaces with "&gt;".
        return getMenuInfo(mId, beginLevel, level, menuList, menus, null);
    }

    /**
     * 현재 사용자 메뉴의 정보를 path를 관리한다.
     *
     * @param mId
     * @param beginLevel
     * @param level
     * @param menuList
     * @param menus
     * @param flag
     * @return
     */
    public static JSONObject getMenuInfo(int mId, int beginLevel, int level, JSONArray menuList, JSONObject menus, String flag) {

        // A non-positive id or a null map gives null; a null tree returns the flat entry with no
        // path keys.
        if (mId <= 0 || menus == null) {
            return null;
        }

        JSONObject selMenuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        if (menuList == null) {
            return selMenuObject;
        }

        if (flag == null) {
            flag = "&gt;";
        }

        JSONObject reMenuInfo = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONObject parentMenuInfo = null;
        JSONArray childMenuList = null;

        for (Object menuListObj : menuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");

            if (mId == menuIdx) {

                reMenuInfo = selMenuObject;
                reMenuInfo.put("menu_name" + level, JSONObjectUtil.getString(reMenuInfo, "menu_name"));
                // menu_path_name joins the names from level beginLevel down to this menu with flag
                // between them: it starts with this menu's name, and each ancestor from beginLevel
                // on puts its name in front on the way out. The default flag here is the
                // HTML-escaped "&gt;", unlike getMenuPathName, which uses a plain ">".
                reMenuInfo.put("menu_path_name", level >= beginLevel ? JSONObjectUtil.getString(reMenuInfo, "menu_name") : "");
                return reMenuInfo;
            }

            childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (childMenuList == null) {
                continue;
            }

            // The flag is passed down unchanged so that every level joins names with the same
            // separator.
            reMenuInfo = getMenuInfo(mId, beginLevel, level + 1, childMenuList, menus, flag);

            if (reMenuInfo != null) {
                parentMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);
                // On the way out each ancestor records its menu_name under its own level and in
                // menu_path_name, then the search stops at the first hit.
                reMenuInfo.put("menu_name" + level, JSONObjectUtil.getString(parentMenuInfo, "menu_name"));
                if (level >= beginLevel) {
                    // Example: for the tree A(level 1) > B(2) > C(3), a search for C with
                    // beginLevel 2 sets menu_path_name "C" at level 3, then "B&gt;C" at level 2; A
                    // at level 1 is below beginLevel and is not added.
                    reMenuInfo.put("menu_path_name", JSONObjectUtil.getString(parentMenuInfo, "menu_name") + flag + JSONObjectUtil.getString(reMenuInfo, "menu_path_name"));
                }
                // The first subtree that contains the menu ends the scan, and the filled object is
                // returned.
                break;
            }
        }

        return reMenuInfo;
    }

    /**
     * 현재 사용자 메뉴의 명칭를 path를 관리한다.
     *
     * @param mId
     * @param beginLevel
     * @param level
     * @param menuList
     * @param menus
     * @return
     */
    public static String getMenuPathName(int mId, int beginLevel, int level, JSONArray menuList, JSONObject menus) {
        // Passes a null flag, which the six-argument form replaces with a plain ">".
        return getMenuPathName(mId, beginLevel, level, menuList, menus, null);
    }

    /**
     * 현재 사용자 메뉴의 명칭를 path를 관리한다.
     *
     * @param mId
     * @param beginLevel
     * @param level
     * @param menuList
     * @param menus
     * @param flag
     * @return
     */
    public static String getMenuPathName(int mId, int beginLevel, int level, JSONArray menuList, JSONObject menus, String flag) {

        if (mId <= 0 || menus == null) {
            return null;
        }

        JSONObject selMenuObject = JSONObjectUtil.getJSONObject(menus, "menu" + mId);

        // Unlike getMenuInfo, a null tree gives null here rather than a flat entry.
        if (menuList == null) {
            return null;
        }

        if (flag == null) {
            flag = ">";
        }

        String menuPathName = null;
        String parentMenuName = null;
        String childMenuName = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONObject parentMenuInfo = null;
        JSONArray childMenuList = null;

        for (Object menuListObj : menuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");

            // A match returns the bare name; ancestors add their names on the way back up.
            if (mId == menuIdx) {
                return JSONObjectUtil.getString(selMenuObject, "menu_name");
            }

            childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (childMenuList == null) {
                continue;
            }

            // A null result means mId is not in this child subtree, so the next sibling is tried.
            childMenuName = getMenuPathName(mId, beginLevel, level + 1, childMenuList, menus, flag);

            if (childMenuName == null) {
                continue;
            }

            parentMenuInfo = JSONObjectUtil.getJSONObject(menus, "menu" + menuIdx);
            parentMenuName = JSONObjectUtil.getString(parentMenuInfo, "menu_name");

            // Example: for A > B > C with beginLevel 1, the result is "A>B>C"; with beginLevel 2,
            // A is dropped and the result is "B>C". The result is null when mId is not found.
            if (beginLevel <= level) {
                menuPathName = parentMenuName  + flag + childMenuName;
            } else {
                menuPathName = childMenuName;
            }

            break;
        }

        return menuPathName;
    }


    /**
     * 메뉴번호에 대한 Json 객체를 관리한다.
     *
     * @param mId
     * @param menus
     * @return
     */
    public static JSONObject getMenuInfo(int mId, JSONObject menus) {

        if (mId <= 0 || menus == null) {
            return null;
        }

        // A flat lookup by "menu<mId>" that ignores tree position, so no level keys are added.
        return JSONObjectUtil.getJSONObject(menus, "menu" + mId);
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 하위 메뉴를 반환한다.
     *
     * @param mId
     * @return
     */
    public static JSONArray getMenuList(String mId) {
        try {
            return getMenuList(Integer.parseInt(mId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 하위 메뉴를 반환한다.
     *
     * @param mId
     * @return
     */
    public static JSONArray getMenuList(int mId) {

        if (mId <= 0) {
            return null;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // The menu tree is taken from the siteMenuList request attribute.
        JSONArray siteMenuList = JSONObjectUtil.getJSONArray(request.getAttribute("siteMenuList"));

        return getMenuList(mId, siteMenuList);
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 하위 메뉴를 반환한다.
     *
     * @param mId
     * @param menuList
     * @return
     */
    public static JSONArray getMenuList(int mId, JSONArray menuList) {

        if (mId <= 0 || menuList == null) {
            return null;
        }

        JSONArray reMenuList = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONArray childMenuList = null;

        // Depth-first search for the node whose menu_idx equals mId; the result is that node's own
        // children.
        for (Object menuListObj : menuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");

            // The matched node's menu-list array is returned as found, which gives the direct
            // children only.
            if (mId == menuIdx) {
                return JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");
            }

            childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            if (childMenuList == null) {
                continue;
            }

            reMenuList = getMenuList(mId, childMenuList);

            // The first non-null result from a subtree ends the search.
            if (reMenuList != null) {
                break;
            }
        }

        return reMenuList;
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 지정한 레벨의 메뉴를 반환한다.
     *
     * @param mId
     * @param targetLevel
     * @return
     */
    public static JSONArray getMenuList(String mId, int targetLevel) {
        try {
            return getMenuList(Integer.parseInt(mId), targetLevel);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 지정한 레벨의 메뉴를 반환한다.
     *
     * @param mId
     * @param targetLevel
     * @return
     */
    public static JSONArray getMenuList(int mId, int targetLevel) {

        if (mId <= 0) {
            return null;
        }

        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        JSONArray siteMenuList = JSONObjectUtil.getJSONArray(request.getAttribute("siteMenuList"));

        // The search starts with the top-level list counted as level 1.
        return getMenuList(mId, 1, targetLevel, siteMenuList);
    }

    /**
     * 현재의 메뉴번호를 기준으로 등록된 지정한 레벨의 메뉴를 반환한다.
     *
     * @param mId
     * @param level
     * @param targetLevel
     * @param menuList
     * @return
     */
    public static JSONArray getMenuList(int mId, int level, int targetLevel, JSONArray menuList) {

        // Returns the list of sibling menus at targetLevel on the path to mId, or the matched
        // menu's children when targetLevel is one below its level.
        if (mId <= 0 || menuList == null) {
            return null;
        }

        JSONArray reMenuList = null;
        int menuIdx = 0;
        JSONObject menuListInfo = null;
        JSONArray childMenuList = null;

        for (Object menuListObj : menuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            menuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");
            childMenuList = JSONObjectUtil.getJSONArray(menuListInfo, "menu-list");

            // When the match is at this level there are three cases. If targetLevel equals this
            // level, this sibling list is returned. If targetLevel is exactly one deeper, the
            // match's children are returned, or null when it has none; any other deeper target
            // gives null. A shallower target is handled by the next step.
            if (mId == menuIdx) {

                if (targetLevel == level) {
                    return menuList;
                } else if (targetLevel >= level) {

                    if (targetLevel - 1 == level) {
                        if (childMenuList != null) {
                            return childMenuList;
                        }
                    }

                    return null;
                }

                // An empty array marks "found, but the target level is above here", so that an
                // ancestor call returns its own list.
                reMenuList = new JSONArray();
                break;
            }

            if (childMenuList == null) {
                continue;
            }

            // The subtree is searched one level deeper; a null result means mId is not there.
            reMenuList = getMenuList(mId, level + 1, targetLevel, childMenuList);

            if (reMenuList == null) {
                continue;
            }

            int reMenuSize = reMenuList.size();

            // The empty marker travels upward until the level equals targetLevel, where that
            // level's list replaces it. Example: for A(1) > B(2) > C(3), getMenuList(C, 1) gets
            // the marker from levels 3 and 2 and returns the top-level list that contains A.
            if (reMenuSize == 0) {
                if (targetLevel == level) {
                    reMenuList = menuList;
                } else {
                    reMenuList = new JSONArray();
                }
            }

            // A non-empty result is the answer already found deeper, so it is passed up unchanged.
            break;
        }

        return reMenuList;
    }

    /**
     * 해당 메뉴와 연결된 하위 메뉴 리스트를 생성한다.
     *
     * @param menuName
     * @param level
     * @param totalMenuList
     * @param totalMenuObject
     * @return
     */
    public static JSONArray getMenuList(String menuName, int level, JSONArray totalMenuList, JSONObject totalMenuObject) {

        // Flattens the tree in pre-order into a list of menu objects, each tagged with its depth
        // and a full "A > B > C" name; the result is null when nothing is added.
        if (totalMenuList == null) {
            return null;
        }

        JSONArray menuList = null;
        JSONObject menuListInfo = null;
        JSONArray childMenuList = null;

        for (Object menuListObj : totalMenuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            int xmlMenuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");
            // Attributes come from the flat map, so a node that has no entry there is left out of
            // the output.
            JSONObject dataMap = getMenuInfo(xmlMenuIdx, totalMenuObject);

            StringBuffer totalMenuName = new StringBuffer();
            // Nodes at level 0 or below, and nodes with no entry, are not emitted. Their
            // totalMenuName stays empty, so their children's names start over without a prefix.
            if (dataMap != null && level > 0) {
                if (!StringUtil.isEmpty(menuName)) {
                    totalMenuName.append(menuName + " > ");
                }

                totalMenuName.append(JSONObjectUtil.getString(dataMap, "menu_name"));

                // These keys are put on the object taken from totalMenuObject.
                dataMap.put("menu_level", new Integer(level));
                dataMap.put("total_menu_name", totalMenuName.toString());

                if (menuList == null) {
                    menuList = new JSONArray();
                }

                menuList.add(dataMap);
            }

            // child_hidden equal to 1 keeps the node but skips its whole subtree.
            int isChildHidden = JSONObjectUtil.getInt(menuListInfo, "child_hidden");

            if (isChildHidden == 1 || menuListInfo.get("menu-list") == null) {
                continue;
            }

            // Called with ("", 1, ...), a tree A > B > C yields A "A", B "A > B" and C "A > B > C"
            // at levels 1, 2 and 3.
            childMenuList = getMenuList(totalMenuName.toString(), level + 1, (JSONArray) menuListInfo.get("menu-list"), totalMenuObject);

            if (childMenuList != null) {
                if (menuList == null) {
                    menuList = new JSONArray();
                }
                menuList.addAll(childMenuList);
            }
        }

        return menuList;
    }

    /**
     * 해당 메뉴와 연결된 하위 메뉴 리스트를 생성한다.
     *
     * @param menuName
     * @param level
     * @param totalMenuList
     * @param totalMenuObject
     * @return
     */
    public static JSONArray getUsePollMenuList(String menuName, int level, JSONArray totalMenuList, JSONObject totalMenuObject) {

        if (totalMenuList == null) {
            return null;
        }

        JSONArray menuList = null;
        JSONObject menuListInfo = null;
        JSONArray childMenuList = null;

        for (Object menuListObj : totalMenuList) {

            menuListInfo = JSONObjectUtil.getJSONObject(menuListObj);
            int xmlMenuIdx = JSONObjectUtil.getInt(menuListInfo, "menu_idx");
            JSONObject dataMap = getMenuInfo(xmlMenuIdx, totalMenuObject);
            // use_poll decides inclusion; every other step matches getMenuList(String, ...).
            int usePoll = JSONObjectUtil.getInt(dataMap, "use_poll");

            StringBuffer totalMenuName = new StringBuffer();
            if (dataMap != null && level > 0) {
                if (!StringUtil.isEmpty(menuName)) {
                    totalMenuName.append(menuName + " > ");
                }

                totalMenuName.append(JSONObjectUtil.getString(dataMap, "menu_name"));

                // Only menus with use_poll equal to 1 are emitted. The name is built before this
                // filter, so total_menu_name still includes ancestors whose use_poll is not 1, and
                // the walk still descends through them.
                if (usePoll == 1) {
                    dataMap.put("menu_level", new Integer(level));
                    dataMap.put("total_menu_name", totalMenuName.toString());

                    if (menuList == null) {
                        menuList = new JSONArray();
                    }

                    menuList.add(dataMap);
                }
            }

            int isChildHidden = JSONObjectUtil.getInt(menuListInfo, "child_hidden");

            if (isChildHidden == 1 || menuListInfo.get("menu-list") == null) {
                continue;
            }

            // Descent ignores use_poll, so poll menus under non-poll parents are still found.
            childMenuList = getUsePollMenuList(totalMenuName.toString(), level + 1, (JSONArray)menuListInfo.get("menu-list"), totalMenuObject);

            if (childMenuList != null) {
                if (menuList == null) {
                    menuList = new JSONArray();
                }
                menuList.addAll(childMenuList);
            }
        }

        return menuList;
    }

    /**
     * DB List를 Json 트리 메뉴 리스트로 변환한다.
     *
     * @param startLevel
     * @param endLevel
     * @param level
     * @param orderIdx
     * @param dataList
     * @param parentMenuIdx
     * @return
     */
    public static JSONArray getListToJSON(int startLevel, int endLevel, int level, int orderIdx, List dataList, int parentMenuIdx) {

        // Builds a tree from flat rows that are expected in parent-before-child order, each row a
        // JSONMap with menu_idx, menu_level, parent_menu_idx, isdelete and child_hidden.
        if (dataList == null) {
            return null;
        }

        JSONArray menuList = null;
        int dataSize = dataList.size();

        // Levels deeper than endLevel return null, which cuts the tree below that depth.
        if (endLevel >= level) {

            int menuIdx = 0;
            int menuLevel = 0;
            JSONMap childObject = null;
            JSONObject dataObject = null;

            // The scan starts at orderIdx, the parent's row, because its children can only appear
            // after it.
            for (int i = orderIdx ; i < dataSize ; i++) {

                JSONMap dataMap = (JSONMap) dataList.get(i);
                JSONObject listObject = new JSONObject();
                menuIdx = StringUtil.getInt(dataMap.get("menu_idx"));
                menuLevel = StringUtil.getInt(dataMap.get("menu_level"));

                // A row is taken when its parent is parentMenuIdx, its menu_level is exactly level
                // + 1, and isdelete is not 1; all other rows are skipped.
                if (parentMenuIdx != StringUtil.getInt(dataMap.get("parent_menu_idx")) || menuLevel != level + 1 || (StringUtil.getInt(dataMap.get("isdelete")) == 1)) {
                    continue;
                }

                // Whether a row has children is decided only from the row right after it, so its
                // first child must follow it directly.
                if (dataSize - 1 > i) {
                    childObject = (JSONMap) dataList.get(i+1);
                }

                boolean isChild = false;

                if (childObject != null && StringUtil.getInt(childObject.get("parent_menu_idx")) == menuIdx) {
                    isChild = true;
                }

                if (isChild) {
                    // The child rows are collected one level deeper, starting at this row's
                    // position and using this row's menu_idx as the parent.
                    JSONArray tmpMenuList = getListToJSON(startLevel, endLevel, level + 1, i, dataList, menuIdx);

                    if (tmpMenuList != null) {

                        if (menuList == null) {
                            menuList = new JSONArray();
                        }

                        // At or below startLevel the children nest under menu-list; above it they
                        // are added straight to this level's result.
                        if (level >= startLevel) {
                            listObject.put("menu-list", tmpMenuList);
                        } else {
                            menuList.addAll(tmpMenuList);
                        }
                    }
                }

                // Menus above startLevel still drive recursion but are not emitted themselves; their
                // subtrees take their place. Only levels from startLevel to endLevel end up in the tree.
                if (level >= startLevel) {
                    listObject.put("menu_idx", menuIdx);
                    listObject.put("child_hidden", StringUtil.getInt(dataMap.get("child_hidden")));

                    if (menuList == null) {
                        menuList = new JSONArray();
                    }

                    menuList.add(listObject);
                }
            }
        }

        // Example: rows 1(level 1, parent P), 4(level 2, parent 1), 9(level 3, parent 4), called
        // as (0, 1, 0, 0, rows, P), give [{menu-list:[{menu_idx 4}], menu_idx 1}]. Row 9 is
        // dropped because level 2 exceeds endLevel 1; with startLevel 1 the result would be
        // [{menu_idx 4}].
        return menuList;
    }
}
