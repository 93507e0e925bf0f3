/*
 * Guards admin content-management pages that edit a user website, in menu type 1 or type 2 (type 2
 * is set by a subclass). isSiteMenuCheck loads the admin site and menu, forwards to error views on
 * missing data or a non-200 code, and authenticates the module. It then resolves the user website
 * from the context, settles which site version to use and validates it against the database list,
 * and picks that version's menus or the cached site menus. For type 2 it also checks the
 * controller and authentication against the user-site menu before all results go out as request
 * attributes.
 */
package com.zallato.egovframework.web.interceptor.adm;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.MessageUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.WebsiteDetailsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import rbs.egovframework.WebsiteVO;

public class ADMMContControlInterceptor extends ADMControlInterceptor {
	
	@Override
	public CInterAttrVO getDefaultSiteInfo(){
		CInterAttrVO cinterAttrVO = super.getDefaultSiteInfo();
		int menuType = 1;
		cinterAttrVO.setMenuType(menuType);
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());
		return cinterAttrVO;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = this.getCheckInit(request, response);
		
		if(cinterAttrVO == null) {
			return false;
		}
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	@Override
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		cinterAttrVO = this.getSiteMenuInfo(request, response, cinterAttrVO);
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		
		boolean isAjax = cinterAttrVO.isAjax();
		if (JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)) {			
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append("404").append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		// A non-200 code is turned into the error key, so a 401 resolves the property
		// "Globals.error.401" + ajaxPName + ".path".
		if(cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.error.").append(cinterAttrVO.getResponseAccessCode()).append(ajaxPName).append(".path").toString()));
	        dispatcher.forward(request, response);
	        return false;
	    }
		
		int menuType = cinterAttrVO.getMenuType();
		// Type 1 checks the controller against the admin menu here; type 2 defers its check until
		// the user-site menu is known, further down.
		if(menuType == 1){
			boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
			if(!isChecked){
				return false;
			}
		}
		
		cinterAttrVO = getUsrWebsiteInfo(request, cinterAttrVO.isUseSiteList(), cinterAttrVO);		
		
		// The first authentication always uses type 1 and function index 0 with the admin menu,
		// whatever the menu type; type 2 authenticates a second time below.
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, 1, ajaxPName, crtMenu, cinterAttrVO.getModuleId(), cinterAttrVO.getConfModule(), cinterAttrVO.getConfSModule(), 0);
		if(!isModuleAuthenticated) {
			return false;
		}
		
		JSONObject urSiteObject = null;
		List<Object> usrSiteVerList = null;
		JSONObject usrSiteInfo = null;
		JSONArray usrSiteMenuList = null;
		JSONObject usrSiteMenus = null;		
		JSONObject usrCrtMenu = null;
		WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
		// With no user website in the context, this whole block is skipped and the user-site
		// attributes are set to null.
		if(usrSiteVO != null){
			String usrSiteId = cinterAttrVO.getUsrSiteId();
			// In type 2, the usrSiteId from the URL must equal the context website's id; otherwise
			// the user gets the "no manager menu" alert and the request stops.
			if(menuType == 2 && !StringUtil.isEquals(usrSiteId, usrSiteVO.getSiteId())){
				request.setAttribute("message",  MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.menuContents.no.manager.menu")));
				RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString()));
				dispatcher.forward(request, response);
				return false;
			}
			
			// getSession(true) creates a session when none exists, so the updated usrSiteVO can
			// always be stored.
			HttpSession session = request.getSession(true);
			String urSiteMode = RbsProperties.getProperty("Globals.site.mode.usr");
			// Type 1 stores the requested version on the session's usrSiteVO, or 0 when it is not
			// positive; a version refused below puts the stored one back. Type 2 falls back to
			// that stored version when none is given.
			int usrSiteVerIdx = StringUtil.getInt(request.getParameter("siteVerIdx"));
			// The old version is read before type 1 overwrites it, so a refused version can be put
			// back.
			int savedSiteVerIdx = usrSiteVO.getSiteVerIdx();
			// 컨텐츠 관리자 모드
			if(menuType == 1){
				if(usrSiteVerIdx > 0){
					usrSiteVO.setSiteVerIdx(usrSiteVerIdx);
				}else{
					usrSiteVO.setSiteVerIdx(0);
				}
				session.setAttribute("usrSiteVO", usrSiteVO);
			}else if(menuType == 2){
				if(usrSiteVerIdx <= 0){
					usrSiteVerIdx = usrSiteVO.getSiteVerIdx();
				}
			}
			cinterAttrVO.setUsrSiteVerIdx(usrSiteVerIdx);
			
			// This is the same "/" + mode + "/" + siteId lookup of the cached user-site object,
			// used below for site_info and as the menu source when no version is chosen.
			urSiteObject = MenuUtil.getSiteObject("/"+urSiteMode+"/"+usrSiteVO.getSiteId(), false);
			boolean isExistVer = false;
			boolean isDialog = cinterAttrVO.isDialog();
			boolean isNfm = cinterAttrVO.isNfm();
			
			// The version list is loaded only for full page loads; ajax, dialog and nfm requests
			// leave it null, so the check below is skipped for them.
			if(!isAjax && !isDialog && !isNfm){
				Map<String,Object> param = new HashMap<String,Object>();
				List<DTForm> searchList = new ArrayList<DTForm>();
				searchList.add(new DTForm("A.SITE_ID", usrSiteVO.getSiteId()));
				param.put("searchList", searchList);
				usrSiteVerList = websiteService.getVersionList(param);
				request.setAttribute("usrSiteVerList", usrSiteVerList);
			}
			// Example: siteVerIdx=3 with OPTION_CODE values 1 and 2 leaves isExistVer false, so
			// the saved version is restored and the version alert is forwarded. Entries that are
			// not DataMap are ignored.
			if(usrSiteVerList != null && usrSiteVerIdx > 0){
				int dbVerIdx = 0;
				for(Object verObj : usrSiteVerList){
					if(!(verObj instanceof DataMap)){
						continue;
					}
					DataMap verDt = (DataMap)verObj;
					dbVerIdx = StringUtil.getInt(verDt.get("OPTION_CODE"));
					isExistVer = usrSiteVerIdx == dbVerIdx;
					if(isExistVer){
						break;
					}
				}
				if(usrSiteVerIdx > 0 && !isExistVer){
					usrSiteVO.setSiteVerIdx(savedSiteVerIdx);
					request.setAttribute("message",  MessageUtil.getAlert(isAjax, rbsMessageSource.getMessage("message.website.version.no.manager.list")));
					RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath(new StringBuilder("Globals.fail").append(ajaxPName).append(".path").toString()));
					dispatcher.forward(request, response);
					return false;
				}
			}
			
			usrSiteInfo = JSONObjectUtil.getJSONObject(urSiteObject, "site_info");
			// A positive version loads that version's menu-list and menus from the database;
			// otherwise the cached site object's menus are used.
			if(usrSiteVerIdx > 0){
				Map<String,Object> param = new HashMap<String,Object>();
				List<DTForm> searchList = new ArrayList<DTForm>();
				searchList.add(new DTForm("A.SITE_ID", usrSiteVO.getSiteId()));
				searchList.add(new DTForm("A.VER_IDX", usrSiteVerIdx));
				param.put("searchList", searchList);
				JSONObject menuJSONObject = websiteService.getMenuJSONObject(param);
				usrSiteMenuList = JSONObjectUtil.getJSONArray(menuJSONObject, "menu-list");
				usrSiteMenus = JSONObjectUtil.getJSONObject(menuJSONObject, "menus");
			}else{
				usrSiteMenuList = JSONObjectUtil.getJSONArray(urSiteObject, "menu-list");
				usrSiteMenus = JSONObjectUtil.getJSONObject(urSiteObject, "menus");
			}
		}
		if(menuType == 2){
			int paramMId = StringUtil.getInt(cinterAttrVO.getParamMId());
			// Type 2 resolves the current menu from the chosen version's menus using paramMId,
			// then runs the controller and authentication checks against that menu.
			usrCrtMenu = MenuUtil.getMenuInfo(paramMId, 1, usrSiteMenuList, usrSiteMenus);
			boolean isChecked = isCheckController(request, response, handler, cinterAttrVO, usrCrtMenu);
			if(!isChecked){
				return false;
			}
			isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, usrCrtMenu);
			if(!isModuleAuthenticated) {
				return false;
			}
			
			request.setAttribute("usrCrtMenu", usrCrtMenu);
		}
		
		// These attributes are set even when no user website was found; in that case they are
		// null.
		request.setAttribute("usrSiteInfo", usrSiteInfo);
		request.setAttribute("usrSiteMenuList", usrSiteMenuList);
		request.setAttribute("usrSiteMenus", usrSiteMenus);
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		// When dl is 0, which includes a missing parameter, the mdl parameter is used instead.
		if(dl == 0) {
			dl = StringUtil.getInt(request.getParameter("mdl"));
		}
		String siteId = cinterAttrVO.getSiteId();
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		return true;
	}	
}
