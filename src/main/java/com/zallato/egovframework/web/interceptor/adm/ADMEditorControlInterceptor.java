/*
 * Admin editor interceptor whose default site state takes the site id from the siteId URI template
 * variable of the matched request instead of a property, and then sets the default view attributes
 * for that site.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.interceptor.EditorControlInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

public class ADMEditorControlInterceptor extends EditorControlInterceptor {
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = new CInterAttrVO();
		
		boolean isAdmMode = true;
		String siteMode = RbsProperties.getProperty("Globals.site.mode.adm");
		
		ServletRequestAttributes requestAttrs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = requestAttrs.getRequest();
		// The map set by Spring's handler mapping is used without a null check, so this needs a
		// mapping that exposes URI template variables.
		Map<?, ?> matchTemplate = (Map<?, ?>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
		
		String siteId = StringUtil.getString(matchTemplate.get("siteId"));
		// siteORPath stays the admin mode path whatever siteId the request carries.
		String siteORPath = "/"+siteMode;
		
		cinterAttrVO.setAdmMode(isAdmMode);
		cinterAttrVO.setSiteMode(siteMode);
		cinterAttrVO.setSiteId(siteId);
		cinterAttrVO.setSiteORPath(siteORPath);
		
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		
		return cinterAttrVO;
	}
}
