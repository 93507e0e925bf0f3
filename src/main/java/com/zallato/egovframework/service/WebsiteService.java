/*
 * Declares website queries driven by parameter maps. They cover site lists, default-site and
 * version details, version lists, and menu data returned as a JSONObject.
 */
package com.zallato.egovframework.service;

import com.zallato.egovframework.form.DataMap;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import rbs.egovframework.WebsiteVO;

public interface WebsiteService {
	
	
	public List<Object> getWebsiteList(Map<String, Object> items);
	
	WebsiteVO getDefSiteInfo(Map<String, Object> params);
	
	DataMap getSiteVerInfo(Map<String, Object> params);
	
	List<Object> getVersionList(Map<String, Object> params);

	public JSONObject getMenuJSONObject(Map<String, Object> params);
	
}
