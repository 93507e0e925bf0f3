/*
 * Supplies the user-mode site context for the inherited image interceptor. The site id is taken
 * only from the siteId URI template variable, with no servlet-path fallback. It is combined with
 * the user site mode into the site path before default view attributes are set on the current
 * request.
 */
package com.zallato.egovframework.web.interceptor.usr;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.interceptor.ImageControlInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

public class USRImageControlInterceptor extends ImageControlInterceptor {

	public USRImageControlInterceptor(){
		super();
	}
	
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = new CInterAttrVO();
		boolean isAdmMode = false;
		String siteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		// This method receives no request, so the one bound to the current thread by Spring is
		// used.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		@SuppressWarnings("unchecked")
		Map<?, ?> matchTemplate = (Map<?, ?>)request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
		String siteId = StringUtil.getString(matchTemplate.get("siteId"));
		String siteORPath = "/" + siteMode + "/" + siteId;
		cinterAttrVO.setAdmMode(isAdmMode);
		cinterAttrVO.setSiteMode(siteMode);
		cinterAttrVO.setSiteId(siteId);
		cinterAttrVO.setSiteORPath(siteORPath);

		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		
		return cinterAttrVO;
	}
}
