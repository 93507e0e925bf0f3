package com.zallato.egovframework.web.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.web.interceptor.usr.USRControlInterceptor;

import java.util.Collections;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.web.servlet.HandlerMapping;

public class USRControlInterceptorTest extends TestSupport {

	@Before
	public void handInServices() {
		bean("selSiteService", service(WebsiteService.class, (proxy, method, args) -> null));
	}

	@Test
	public void withoutLicenceKeyForwardsToLicencePage() throws Exception {
		USRControlInterceptor interceptor = create(USRControlInterceptor.class);
		request.setServletPath("/main/index.do");
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", "main"));

		assertFalse(interceptor.preHandle(request, response, null));
		assertEquals("/WEB-INF/jsp/error/license.jsp", response.getForwardedUrl());
	}

	@Test
	public void siteMenuInfoFindsMenuOfMId() throws Exception {
		write("data/menu/usr/gate1/site.json", json("{'site_info':{'locale_lang':'ko'},"
				+ "'menus':{'menu3':{'menu_idx':3,'menu_name':'About'}},'menu-list':[{'menu_idx':3}]}"));
		USRControlInterceptor interceptor = create(USRControlInterceptor.class);
		request.setServletPath("/gate1/index.do");
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.emptyMap());
		request.setParameter("mId", "3");

		CInterAttrVO attrVO = interceptor.getSiteMenuInfo(request, response, interceptor.getDefaultSiteInfo());

		JSONObject crtMenu = attrVO.getCrtMenu();
		assertEquals("About", crtMenu.getString("menu_name"));
		assertEquals(1, crtMenu.getInt("menu_level"));
		assertEquals(200, attrVO.getResponseAccessCode());
		assertEquals("ko", attrVO.getSiteLocaleLang());

		request.setParameter("mId", "4");
		assertNull(interceptor.getSiteMenuInfo(request, response, interceptor.getDefaultSiteInfo()).getCrtMenu());
	}
}
