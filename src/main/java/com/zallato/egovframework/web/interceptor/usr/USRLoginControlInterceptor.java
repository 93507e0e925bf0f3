package com.zallato.egovframework.web.interceptor.usr;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.UserDetailsHelper;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 로그인 후 인터셉터 클래스
 */
public class USRLoginControlInterceptor extends USRControlInterceptor {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		// 초기화 체크하고 없으면 오류발생한다.
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		if (cinterAttrVO == null) {
			return false;
		}
		return isLoginCheck(request, response, handler, cinterAttrVO);
	}

	/**
	 * The login page's own step. It has its own name because the user gate's isSiteMenuCheck,
	 * which it runs for a user who is not logged in, is inherited unchanged.
	 */
	public boolean isLoginCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {

		String message = null;
		String locationPath = null;

		// 로그인 체크 된 경우
		Boolean isLogin = UserDetailsHelper.isLogin();
		if (isLogin) {
			
			String ajaxPName = request.getHeader("Ajax");
			// Only the exact header value "true" selects the ".ajax" suffix used in every
			// dispatcher path key below.
			if (StringUtil.isEquals(ajaxPName, "true")) {
				ajaxPName = ".ajax";
			} else {
				ajaxPName = "";
			}
			
			boolean isAjax = false;
			if (StringUtil.isEquals(ajaxPName, ".ajax")) isAjax = true;

			// 사이트 및 메뉴 정보 가져오기
			cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
			// A non-200 access code forwards to an error page keyed by that code, e.g. 404 for
			// Ajax gives "Globals.error.404.ajax.path".
			if (cinterAttrVO != null && cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK) {
	    		RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + cinterAttrVO.getResponseAccessCode() + ajaxPName + ".path"));
	    		dispatcher.forward(request, response);
	    		return false;
			}
			
			// 인증받은 후 보여줄 메인 페이지 ...
			String indexURL = MenuUtil.getMenuUrl(1);
			message = MessageUtil.getTopLocationHref(isAjax, indexURL);
    		request.setAttribute("message", message);
    		
    		locationPath = "Globals.fail" + ajaxPName + ".path";
    		RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(locationPath));
    		dispatcher.forward(request, response);    		
    		return false;
		}

		// 비로그인 인증 후 상속 처리
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}

}
