/*
 * Admin-side interceptor that runs before a controller. It resolves the site and the current menu,
 * and forwards to a configured error page on any failed check. It then picks the site the
 * logged-in member works on and sets the view attributes. preHandle gets the base state from
 * getCheckInit and passes it to isSiteMenuCheck, which checks the menu lookup, access code,
 * controller and module authentication in that order and stops at the first failure.
 * getUsrWebsiteInfo runs only after all of these pass; it keeps the chosen site in the session
 * under usrSiteVO, so later requests reuse it while it stays in the member's site list.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.interceptor.CheckInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import rbs.egovframework.LoginVO;
import rbs.egovframework.WebsiteVO;

public class ADMControlInterceptor extends CheckInterceptor {
	/**
	 * Site lookup service, used for the member's site list and for the default site when no list
	 * is checked.
	 */
	@Resource(name = "selSiteService")
	protected WebsiteService websiteService;
	
	public ADMControlInterceptor() {
		
	}

	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = new CInterAttrVO();
		
		boolean isAdmMode = true;
		// Site mode and site id come from properties, and siteORPath is the mode with a leading
		// slash, so a mode of admin gives /admin.
		String siteMode = RbsProperties.getProperty("Globals.site.mode.adm");
		String siteId = RbsProperties.getProperty("Globals.site.id.adm");
		String siteORPath = "/"+siteMode;
		
		cinterAttrVO.setAdmMode(isAdmMode);
		cinterAttrVO.setSiteMode(siteMode);
		cinterAttrVO.setSiteId(siteId);
		cinterAttrVO.setSiteORPath(siteORPath);
		
		// Needs a request bound to the current thread; Spring's currentRequestAttributes throws
		// IllegalStateException otherwise.
		ServletRequestAttributes requestAttrs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = requestAttrs.getRequest();
		
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		
		return cinterAttrVO ;
	}
	
	/**
	 * Changes only the user locale on cinterAttrVO and returns that same object; with no
	 * authenticated user it returns at once and leaves the session untouched.
	 */
	public CInterAttrVO getUsrWebsiteInfo(HttpServletRequest request, boolean useSiteList, CInterAttrVO cinterAttrVO) {
		boolean isCheckList = false;
		List<?> websiteList = null;
		
		LoginVO loginVO = (LoginVO) UserDetailsHelper.getAuthenticatedUser();
		
		if (loginVO == null) {
			return cinterAttrVO;
		}
		
		String memberIdx = loginVO.getMemberIdx();
		
		Map<String, Object> siteSearchParam = new HashMap<String, Object>();
		List<DTForm> searchList = new ArrayList<DTForm>();
		
		// With an empty member index no conditions are built and no list is fetched, so the
		// default-site lookup below receives an empty parameter map.
		if (!StringUtil.isEmpty(memberIdx)) {
			int superUsertypeIdx = RbsProperties.getPropertyInt("Globals.code.USERTYPE_HADMIN");
			int memberUsertypeIdx = loginVO.getUsertypeIdx();
		
			// Members whose usertype code is below the HADMIN code get two bracketed conditions:
			// the manager list is null, or it contains their index; other members get an empty
			// condition list.
			if (memberUsertypeIdx < superUsertypeIdx) {
				searchList.add(new DTForm("MANAGER_MEMBER_IDXS", "NULL", 1, "IS", "AND", "(", ""));
				// For member 7 the pattern is %,7,%, and the column is paired with comma literals
				// on both sides, so entry 7 in 3,7,12 matches while 17 does not.
				searchList.add(new DTForm(new String[]{"','", "MANAGER_MEMBER_IDXS", "','"}, "%,"+memberIdx+",%", "LIKE", "OR", "", ")"));
			}
			
			siteSearchParam.put("searchList", searchList);
			
			// isCheckList records that a list was fetched; it decides below whether the session
			// site is checked against that list or a default site is looked up.
			if (useSiteList) {
				websiteList = websiteService.getWebsiteList(siteSearchParam);
				request.setAttribute("usrSiteList", websiteList);
				isCheckList = true;
			}
		}
		
		// Passing true creates the session if it is absent, because the chosen site is stored in
		// it.
		HttpSession session = request.getSession(true);
		WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
		
		// A session site that is missing from the member's list is removed from the session, and
		// a replacement is chosen below.
		if (isCheckList && usrSiteVO != null) {
			boolean isExistSite = false;

			if (websiteList != null) {
				String usrSiteId = usrSiteVO.getSiteId();
				DataMap websiteDt;

				// Entries that are not DataMap are skipped; the session site id is compared with
				// OPTION_CODE, and the loop stops at the first match.
				for (Object websiteObj : websiteList) {
					if (websiteObj instanceof DataMap) {
						websiteDt = (DataMap) websiteObj;
						isExistSite = StringUtil.isEquals(usrSiteId, StringUtil.getString(websiteDt.get("OPTION_CODE")));

						if (isExistSite) {
							break;
						}
					}
				}
			}
			
			if (!isExistSite) {
				session.removeAttribute("usrSiteVO");
				usrSiteVO = null;
			}
		}
		
		if (usrSiteVO == null) {
			// When a list was fetched, its first entry becomes the site; an empty list leaves
			// null, and storing null under usrSiteVO has the same effect as removing the
			// attribute.
			if (isCheckList) {
				if (websiteList != null) {
					int websiteSize = websiteList.size();
					
					if (websiteSize > 0) {
						DataMap websiteDt = (DataMap) websiteList.get(0);
						usrSiteVO = new WebsiteVO();
						
						usrSiteVO.setSiteId(StringUtil.getString(websiteDt.get("OPTION_CODE")));
						usrSiteVO.setSiteName(StringUtil.getString(websiteDt.get("OPTION_NAME")));
						usrSiteVO.setSiteType(StringUtil.getString(websiteDt.get("OPTION_TYPE")));
						usrSiteVO.setLocaleLang(StringUtil.getString(websiteDt.get("LOCALE_LANG")));
						usrSiteVO.setBannerFnIdx(StringUtil.getInt(websiteDt.get("BANNER_FN_IDX")));
						usrSiteVO.setPopupFnIdx(StringUtil.getInt(websiteDt.get("POPUP_FN_IDX")));
						usrSiteVO.setSiteVerIdx(StringUtil.getInt(websiteDt.get("VER_IDX")));
						
					}
				}
			} else {
				// Without a fetched list, the service picks the default site from the same search
				// parameters.
				usrSiteVO = websiteService.getDefSiteInfo(siteSearchParam);
			}
			
			session.setAttribute("usrSiteVO", usrSiteVO);
		}
		
		// Only the locale is copied to cinterAttrVO; when no site is found, the previous locale is
		// left as it was.
		if (usrSiteVO != null) {
			String usrLocaleLang = usrSiteVO.getLocaleLang();

			cinterAttrVO.setUsrLocaleLang(usrLocaleLang);
		}
		
		return cinterAttrVO;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		
		// A null from getCheckInit stops the chain with no further action here.
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		
		if (cinterAttrVO == null) {
			return false;
		}
		
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// Read before getSiteMenuInfo, which may return null, because it is needed to build the
		// error page key; it sits between the code and .path, so a 403 with an empty value looks
		// up Globals.error.403.path.
		String ajaxPName = cinterAttrVO.getAjaxPName();
		cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
		
		if (cinterAttrVO == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("- ADMControllerInterceptor preHandle 404: 메뉴설정 없는 경우");
			}
			
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404"+ajaxPName+".path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		// A resolved menu whose access code is not 200 is forwarded to the error page for that
		// code.
		if (cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error."+cinterAttrVO.getResponseAccessCode()+ajaxPName+".path"));
			dispatcher.forward(request, response);
			
			return false;
		}
		
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		
		if (JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("- ADMControllerInterceptor preHandle 404: 메뉴설정파일 없는 경우 siteInfo : {}", siteInfo);
				LOGGER.debug("- ADMControllerInterceptor preHandle 404: 메뉴설정파일 없는 경우 crtMenu : {}", crtMenu);
			}
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404"+ajaxPName+".path"));
			dispatcher.forward(request, response);
			
			return false;
		} else {
			boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
			
			if (!isChecked) {
				return false;
			}
		}
		
		int menuType = cinterAttrVO.getMenuType();
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
		
		if (isModuleAuthenticated == false) {
			return false;
		}
		
		// Site selection runs only after every check has passed, using the useSiteList flag set up
		// earlier.
		cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);
		
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		
		// mdl is the fallback when dl parses to 0.
		if (dl == 0 ) {
			dl = StringUtil.getInt(request.getParameter("mdl"));
		}
		
		String siteId = cinterAttrVO.getSiteId();
		
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		
		return true;
	}
}
