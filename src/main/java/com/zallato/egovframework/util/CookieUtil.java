/*
 * Writes, reads and deletes HTTP cookies through the servlet API, and copies chosen cookie values
 * into the session. The setCookie overloads fill in defaults and pass down to the six-argument
 * one, which optionally URL-encodes the value with a charset and always sets version 0 and path
 * "/". The sendCookie overloads pass down to the six-argument one, which sets only the parts it is
 * given. Readers scan request.getCookies() in order and use the first cookie with the matching
 * name. When decoding fails they fall back to the raw value. Deletion sends an empty cookie with
 * the same name, max age 0 and path "/". No state is kept between calls.
 */
package com.zallato.egovframework.util;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CookieUtil {
    /**
     * 쿠기 셋팅
     * @param response
     * @param name
     * @param value
     * @param domainUrl
     * @param pageEncode
     */
    public static void setCookie(HttpServletResponse response, String name, String value, String domainUrl, String pageEncode) {
        // A max age of -1 is negative, so the servlet container sends no expiry and the browser
        // drops the cookie when it closes.
        setCookie(response, name, value, domainUrl, -1, pageEncode);
    }

    /**
     * Cookie 셋팅
     * @param response
     * @param name
     * @param value
     * @param maxAge - Cookie 삭제(expire) 시간 - 초단위
     * @param pageEncode
     */
    public static void setCookie(HttpServletResponse response, String name, String value, int maxAge, String pageEncode) {
        // The null domain is skipped by the isEmpty check below, so the cookie stays on the host
        // that set it.
        setCookie(response, name, value, null, maxAge, pageEncode);
    }

    /**
     * Cookie 셋팅
     * @param response
     * @param name
     * @param value
     * @param domainUrl - 도메인 URL - cookie 공유될 도메인 지정
     * @param maxAge - Cookie 삭제(expire) 시간 - 초단위
     * @param pageEncode  - 쿠키 저장 문자셋
     */
    public static void setCookie(HttpServletResponse response, String name, String value, String domainUrl, int maxAge, String pageEncode) {
        // Every other setCookie overload ends up here: the three-argument form goes through the
        // four- and five-argument forms with a null domain, a null encoding and max age -1.
        Cookie cookie = null;
        if(StringUtil.isEmpty(pageEncode)) {
            cookie = new Cookie(name, value);
        } else {
            try {
                // If URLEncoder.encode throws, for example on an unknown charset name, the cookie
                // keeps the raw value rather than failing the response.
                cookie = new Cookie(name, URLEncoder.encode(value, pageEncode));
            } catch(Exception ex) {
                cookie = new Cookie(name, value);
            }
        }

        if(!StringUtil.isEmpty(domainUrl))
            cookie.setDomain(domainUrl);
        cookie.setVersion(0);
        cookie.setMaxAge(maxAge);
        // Path "/" sends the cookie on every request to the host; deleteCookie and deleteAll
        // expire cookies with this same path.
        cookie.setPath("/");
        response.addCookie(cookie);
    }

    /**
     * Cookie 셋팅
     * @param response
     * @param name
     * @param value
     */
    public static void setCookie(HttpServletResponse response, String name, String value) {
        // Both nulls are String arguments, so Java picks the (domainUrl, pageEncode) overload and
        // not the one taking an int maxAge.
        setCookie(response, name, value, null, null);
    }

    /**
     * Cookie 셋팅
     * @param response
     * @param name
     * @param value
     * @param domainUrl
     */
    public static void setCookie(HttpServletResponse response, String name, String value, String domainUrl) {
         setCookie(response, name, value, domainUrl, null);
    }

    /**
     * Cookie 값을 가져옴
     * @param request
     * @param cookieName
     * @return String cookieValue
     */
    public static String getCookie(HttpServletRequest request, String cookieName) {
        // Returns "" both when the request has no cookies and when no cookie has this name.
        // cookieName must be non-null, because equals is called on it.
        Cookie[] cookies = request.getCookies();
        String value = "";

        if(cookies != null) {
            int cookieLen = cookies.length;
            for(int i = 0 ; i < cookieLen ; i++ ) {
                if(cookieName.equals(cookies[i].getName())) {
                    value = cookies[i].getValue();
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Cookie 값을 가져옴
     * @param request
     * @param cookieName
     * @param pageEncode
     * @return String cookieValue
     */
    public static String getCookie(HttpServletRequest request, String cookieName, String pageEncode) {
        Cookie[] cookies = request.getCookies();
        String value = "";

    if(cookies != null) {
            int cookieLen = cookies.length;
        for(int i = 0 ; i < cookieLen ; i++ ) {
        if(cookieName.equals(cookies[i].getName())) {
                if(StringUtil.isEmpty(pageEncode)) {
                    value = cookies[i].getValue();
                } else {
                    try {
                        value = cookies[i].getValue();
                        // The raw value is read first, so a malformed escape or an unknown charset
                        // still leaves the undecoded value in the catch branch.
                        value = URLDecoder.decode(value, pageEncode);
                    } catch (Exception e) {
                        value = cookies[i].getValue();
                    }
                }
                break;
            }
        }
    }

        return value;
    }

    /**
     * Session 셋팅
     * @param request
     * @param cookieNames
     * @param pageEncode
     * @return boolean
     */
    public static boolean isSetSession(HttpServletRequest request, String[] cookieNames, String pageEncode) {
        // Calls getSession() only when both cookies and names exist, so the servlet API creates a
        // session if none is present. Each cookie is compared with every name, and the first
        // matching name is stored. A second cookie with the same name overwrites the attribute.
        // Returns true if at least one cookie matched.
        Cookie[] cookies = request.getCookies();
        boolean returnBool = false;

        if(cookies != null && cookieNames != null) {
            HttpSession session = request.getSession();
            int cookieLen = cookies.length;
            int namesLen = cookieNames.length;
            for(int i = 0 ; i < cookieLen ; i++ ) {
        for(int j = 0 ; j < namesLen ; j++ ) {
        if(cookieNames[j].equals(cookies[i].getName())) {
            if(StringUtil.isEmpty(pageEncode)) {
                session.setAttribute(cookieNames[j], cookies[i].getValue());
            } else {
                try {
                    session.setAttribute(cookieNames[j], URLDecoder.decode(cookies[i].getValue(), pageEncode));
                } catch (Exception e) {
                    session.setAttribute(cookieNames[j], cookies[i].getValue());
                }
            }

            returnBool = true;
            break;
                        }
                    }
                }
        }

        return returnBool;
    }

    /**
     * 쿠기 값을 가져옴
     * @param request
     * @param session
     * @param cookieName
     * @param pageEncode
     * @return
     */
    public static String getCookie(HttpServletRequest request, HttpSession session, String cookieName, String pageEncode) {
        // Unlike the two-argument getCookie, this returns null, not "", when there are no cookies,
        // the name is empty or nothing matches. The session parameter is not read.
        Cookie[] cookies = request.getCookies();
        String cookieSValue = null;

        if(cookies == null || StringUtil.isEmpty(cookieName)) {
            return cookieSValue;
        }

        int cookieLen = cookies.length;
        for(int i = 0 ; i < cookieLen ; i++ ) {
            if(cookieName.equals(cookies[i].getName())) {
                cookieSValue = cookies[i].getValue();
                if(StringUtil.isEmpty(pageEncode)) {
                    return cookieSValue;
                } else {
                    try {
                        cookieSValue = URLDecoder.decode(cookieSValue, pageEncode);
                    } catch (Exception e) {
                        return cookieSValue;
                    }
                    // Reached only after a successful decode, so the decoded value of the first
                    // match is returned.
                    break;
                }
            }
        }

        return cookieSValue;
    }

    /**
     * 쿠기 값을 가져옴
     * @param request
     * @param session
     * @param cookieName
     * @return
     * @throws IOException
     */
    public static String getCookie(HttpServletRequest request, HttpSession session, String cookieName) throws IOException {
        // Hands the first matching cookie's value to Base64Encrypt.decode and returns whatever
        // that gives. Returns null when there are no cookies, the name is empty or nothing
        // matches.
        Cookie[] cookies = request.getCookies();
        String cookieSValue = null;

        if(cookies == null || StringUtil.isEmpty(cookieName))
            return cookieSValue;

        int cookieLen = cookies.length;
        for(int i = 0 ; i < cookieLen ; i++ ) {
        if(cookieName.equals(cookies[i].getName())) {
                cookieSValue = cookies[i].getValue();
                return Base64Encrypt.decode(cookieSValue);
            }
        }

        return cookieSValue;
    }

    /**
     * Session 셋팅
     * @param request
     * @param session
     * @param cookieNames
     * @param pageEncode
     * @return
     */
    public static boolean isSetSession(HttpServletRequest request, HttpSession session, String[] cookieNames, String pageEncode) {
        // Like the three-argument isSetSession, but it writes into the session it is given. The
        // name's index in cookieNames decides the stored type. For example, with names
        // {"a","b","c","d"}, a cookie a=12 is stored as Integer 12, and b=x%20y with charset UTF-8
        // is stored as "x y".
        Cookie[] cookies = request.getCookies();
        boolean returnBool = false;

        if(cookies == null || cookieNames == null) {
            return returnBool;
        }

        int cookieLen = cookies.length;
        int namesLen = cookieNames.length;
        String cookieSValue = null;
        for(int i = 0 ; i < cookieLen ; i++ ) {
            for(int j = 0 ; j < namesLen ; j++ ) {
                if(cookieNames[j].equals(cookies[i].getName())) {
                    // 0번째와 3번째 쿠키는 정수값으로 저장, 정수가 아닌 값은 저장하지 않음
                    if(j == 0 || j == 3) {
                        try {
                            session.setAttribute(cookieNames[j], new Integer(cookies[i].getValue()));
                        } catch (NumberFormatException e) {
                            // This break skips the returnBool assignment. A non-numeric cookie at
                            // index 0 or 3, such as a=abc, is not stored and on its own leaves the
                            // result false.
                            break;
                        }
                    } else {
                        cookieSValue = cookies[i].getValue();
                        if(StringUtil.isEmpty(pageEncode)) {
                            session.setAttribute(cookieNames[j], cookieSValue);
                        } else {
                            try {
                                session.setAttribute(cookieNames[j], URLDecoder.decode(cookieSValue, pageEncode));
                            } catch (Exception e) {
                                session.setAttribute(cookieNames[j], cookieSValue);
                            }
                        }
                    }

                    returnBool = true;
                    break;
                }
            }
        }

        return returnBool;
    }

    /**
     * 쿠기 발송
     * @param name
     * @param value
     * @param maxAge
     * @param res
     */
    public static void sendCookie(String name, String value, int maxAge, HttpServletResponse res) {
        // Passes null domain and path, so the cookie carries only name, value and max age, and the
        // browser applies its default path for the request URL.
        sendCookie(name, value, maxAge, null, null, res);
    }

    /**
     * 쿠기 발송
     * @param name
     * @param value
     * @param maxAge
     * @param domain
     * @param res
     */
    public static void sendCookie(String name, String value, int maxAge, String domain, HttpServletResponse res) {
        sendCookie(name, value, maxAge, domain, null, res);
    }

    /**
     * 쿠기 발송
     * @param name
     * @param value
     * @param maxAge
     * @param domain
     * @param path
     * @param res
     */
    public static void sendCookie(String name, String value, int maxAge, String domain, String path, HttpServletResponse res) {
        // Unlike setCookie, this does not URL-encode the value or set a version, and it sets a
        // path only when one is given.
        Cookie cookie = new Cookie(name, value);
        cookie.setMaxAge(maxAge);
        if(!StringUtil.isEmpty(domain))
            cookie.setDomain(domain);
        if(!StringUtil.isEmpty(path))
            cookie.setPath(path);
        res.addCookie(cookie);
    }

    /**
     * Cookie 삭제
     * @param req
     * @param res
     * @param name
     */
    public static void deleteCookie(HttpServletRequest req, HttpServletResponse res, String name) {
        // Sends an expiring cookie only if the request actually carries one with this name, and
        // only once, for the first match.
        Cookie[] cookies = req.getCookies();

        if (cookies == null) { return; }

        for (int i=0; i<cookies.length; i++) {
            if (cookies[i].getName().equals(name)) {
                // An empty value with max age 0 tells the browser to remove the cookie. The
                // browser applies this only when name, path and domain match the stored cookie,
                // hence path "/" as in setCookie.
                Cookie cookie = new Cookie(name, "");
                cookie.setVersion(0);
                cookie.setMaxAge(0);
                cookie.setPath("/");
                res.addCookie(cookie);
                break;
            }
        }
    }

    /**
     * 모든 Cookie 삭제
     * @param req
     * @param res
     */
    public static void deleteAll(HttpServletRequest req, HttpServletResponse res) {
        String value = null;

        Cookie[] cookies = req.getCookies();

        if (cookies == null) { return; }

        for (int i=0; i<cookies.length; i++) {
            // Every cookie the request sent is expired by name, whatever path or domain it was
            // first set with.
            Cookie cookie = new Cookie(cookies[i].getName(), "");
            cookie.setVersion(0);
            cookie.setMaxAge(0);
            cookie.setPath("/");
            res.addCookie(cookie);
        }
    }

    /**
     * 특정 Cookie 존재여부 확인
     * @param name
     * @param req
     * @return 존재여부
     */
    public static boolean isCookieSet(String name, HttpServletRequest req) {
        // Checks for null, not emptiness, so a cookie sent with an empty value still counts as
        // set.
        if (getCookieValue(name, req) != null) { return true; }
        return false;
    }

    /**
     * Cookie 값 반환
     * @param name
     * @param req
     * @return 값
     */
    public static String getCookieValue(String name, HttpServletRequest req) {
        // Returns null when no cookie matches. A null name never matches, because equals is called
        // on the cookie's own name.
        Cookie[] cookies = req.getCookies();

        if (cookies == null) { return null; }

        String value = null;

        int cookieLen = cookies.length;
        for (int i=0; i<cookieLen; i++) {
            if (cookies[i].getName().equals(name)) {
                value = cookies[i].getValue();
                break;
            }
        }

        return value;
    }

}
