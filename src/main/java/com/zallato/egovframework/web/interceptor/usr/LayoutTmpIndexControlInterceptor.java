/*
 * Lets a user-mode request through only when layout templates are in use for its site.
 * getDefaultSiteInfo builds the site context from the first servlet path segment. preHandle runs
 * the inherited initial check, then loads site and menu data for the fixed menu id "1" and
 * forwards to the configured 404 page when that data is missing. It returns true only if the
 * global layout-template switch is 1 and the site defines a layout_tmp value.
 */
package com.zallato.egovframework.web.interceptor.usr;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.interceptor.CheckInterceptor;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class LayoutTmpIndexControlInterceptor extends CheckInterceptor {
	
	public LayoutTmpIndexControlInterceptor(){
		super();
	}

	/**
	 * 기본 사이트값 세팅
	 * siteId는 servletPath의 첫 경로값
	 */
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = new CInterAttrVO();
		// Admin mode is never set by this interceptor.
		boolean isAdmMode = false;
		String siteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		String servletPath = request.getServletPath();	// /index/index.do
		String siteId = StringUtil.substring(servletPath, 1, "/");		// index
		// The site path joins the user site mode with the site id, e.g. servletPath
		// /index/index.do gives siteId index and the path /<mode>/index.
		String siteORPath = "/" + siteMode + "/" + siteId;
		
		cinterAttrVO.setAdmMode(isAdmMode);
		cinterAttrVO.setSiteMode(siteMode);
		cinterAttrVO.setSiteId(siteId);
		cinterAttrVO.setSiteORPath(siteORPath);

		// The finished value object is passed so the default view attributes use the site id
		// resolved just above.
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		
		return cinterAttrVO;
	}
	
	/**
	 * 실행 (사용자)
	 * 레이아웃 템플릿 사용 시에만 통과
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		// A null from the inherited initial check ends the chain before any site or menu lookup.
		if(cinterAttrVO == null) return false;
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// The menu id is fixed to "1", so the lookup never uses an mId from the request.
		String mId = "1";
		cinterAttrVO = getSiteMenuInfo(mId, request, response, cinterAttrVO);
		
		// The forward to the 404 path runs before returning false, so the client receives the
		// error page.
		if(cinterAttrVO == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		if(JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		int useLayoutTmp = RbsProperties.getPropertyInt("Globals.layoutTmp.use");
		String layoutTmp = JSONObjectUtil.getString(siteInfo, "layout_tmp");
		// Returning false here forwards nothing; a switch value other than 1 or an empty
		// layout_tmp stops the handler without an error page.
		if(useLayoutTmp == 1 && !StringUtil.isEmpty(layoutTmp)) return true;
		else return false;
	}	
}
