/*
 * Builds the site list from the folders under the menu path's user-mode folder. Each folder whose
 * site object, read through MenuUtil, has a non-empty site_info becomes a DataMap row with
 * upper-case keys, and the default site is the first row turned into a WebsiteVO. The version and
 * menu lookups return no data.
 */
package rbs.example;

import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import rbs.egovframework.WebsiteVO;

/**
 * 예제 사이트 서비스 (bean "selSiteService") : 사이트 목록은 사용자 사이트 설정 파일(site.json)의 site_info.
 * 예제는 사이트 버전을 보관하지 않으므로 버전 조회는 결과가 없다.
 */
public class ExampleWebsiteService implements WebsiteService {

	@Override
	public List<Object> getWebsiteList(Map<String, Object> items) {
		List<Object> websiteList = new ArrayList<Object>();
		String siteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		// Sites are the entries of <Globals.menu.path>/<Globals.site.mode.usr>, and listFiles
		// gives null when that folder does not exist.
		File[] siteDirs = new File(RbsProperties.getProperty("Globals.menu.path"), siteMode).listFiles();
		if (siteDirs == null) return websiteList;
		// listFiles returns entries in no set order, so sorting makes both the list order and the
		// chosen default site stable.
		Arrays.sort(siteDirs);
		for (File siteDir : siteDirs) {
			JSONObject siteInfo = JSONObjectUtil.getJSONObject(MenuUtil.getSiteObject("/" + siteMode + "/" + siteDir.getName()), "site_info");
			// A folder without usable site_info is skipped, and the rest of the list is still
			// built.
			if (JSONObjectUtil.isEmpty(siteInfo)) continue;
			DataMap websiteDt = new DataMap();
			websiteDt.put("OPTION_CODE", siteDir.getName());
			websiteDt.put("OPTION_NAME", JSONObjectUtil.getString(siteInfo, "site_name"));
			websiteDt.put("OPTION_TYPE", JSONObjectUtil.getString(siteInfo, "site_type"));
			websiteDt.put("LOCALE_LANG", JSONObjectUtil.getString(siteInfo, "locale_lang"));
			// Missing or non-numeric numbers are stored as 0.
			websiteDt.put("BANNER_FN_IDX", JSONObjectUtil.getInt(siteInfo, "banner_fn_idx"));
			websiteDt.put("POPUP_FN_IDX", JSONObjectUtil.getInt(siteInfo, "popup_fn_idx"));
			websiteDt.put("VER_IDX", JSONObjectUtil.getInt(siteInfo, "version"));
			websiteList.add(websiteDt);
		}
		return websiteList;
	}

	@Override
	public WebsiteVO getDefSiteInfo(Map<String, Object> params) {
		List<Object> websiteList = getWebsiteList(params);
		if (websiteList.isEmpty()) return null;
		// The default is the first folder in sorted path order, so with folders a and b it is a.
		DataMap websiteDt = (DataMap) websiteList.get(0);
		WebsiteVO websiteVO = new WebsiteVO();
		websiteVO.setSiteId(StringUtil.getString(websiteDt.get("OPTION_CODE")));
		websiteVO.setSiteName(StringUtil.getString(websiteDt.get("OPTION_NAME")));
		websiteVO.setSiteType(StringUtil.getString(websiteDt.get("OPTION_TYPE")));
		websiteVO.setLocaleLang(StringUtil.getString(websiteDt.get("LOCALE_LANG")));
		// StringUtil turns the stored Integers back into int, and it turns any missing text into
		// an empty string.
		websiteVO.setBannerFnIdx(StringUtil.getInt(websiteDt.get("BANNER_FN_IDX")));
		websiteVO.setPopupFnIdx(StringUtil.getInt(websiteDt.get("POPUP_FN_IDX")));
		websiteVO.setSiteVerIdx(StringUtil.getInt(websiteDt.get("VER_IDX")));
		return websiteVO;
	}

	@Override
	public DataMap getSiteVerInfo(Map<String, Object> params) {
		// This example stores no site versions, so this always returns null.
		return null;
	}

	@Override
	public List<Object> getVersionList(Map<String, Object> params) {
		return new ArrayList<Object>();
	}

	@Override
	public JSONObject getMenuJSONObject(Map<String, Object> params) {
		return null;
	}
}
