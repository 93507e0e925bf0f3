package com.zallato.egovframework.util;

import com.zallato.egovframework.service.WebsiteDetailsService;

/**
 * Static facade over a service that is injected through an instance setter, like UserDetailsHelper.
 */
public class WebsiteDetailsHelper {
	static WebsiteDetailsService websiteDetailsService;

	public void setWebsiteDetailsService(WebsiteDetailsService websiteDetailsService) {
		WebsiteDetailsHelper.websiteDetailsService = websiteDetailsService;
	}

	public static Object getWebsiteInfo() {
		return websiteDetailsService.getWebsiteInfo();
	}
}
