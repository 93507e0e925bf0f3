/*
 * Specialises the content-management interceptor for menu type 2: getDefaultSiteInfo sets that
 * type and copies the usrSiteId path variable into the VO. The inherited isSiteMenuCheck then uses
 * type 2 to insist that this id matches the session website and to resolve the user-site menu from
 * mId. preHandle simply defers to the parent chain.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.util.StringUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

public class ADMMCMngControlInterceptor extends ADMMContControlInterceptor {
		
	@Override
	public CInterAttrVO getDefaultSiteInfo(){
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		// Type 2 switches the inherited check to the per-user-site branch, which compares site ids
		// and checks the controller against the user-site menu.
		int menuType = 2;
		cinterAttrVO.setMenuType(menuType);
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		
		// The map holds the URI template variables that Spring's handler mapping extracted from
		// the matched request path.
		Map<?, ?> matchTemplate = (Map<?, ?>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
		String usrSiteId = StringUtil.getString(matchTemplate.get("usrSiteId"));
		cinterAttrVO.setUsrSiteId(usrSiteId);
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		return cinterAttrVO;
	}
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		return super.preHandle(request, response, handler);
	}
}
