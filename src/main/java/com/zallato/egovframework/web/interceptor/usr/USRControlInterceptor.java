/*
 * Resolves the user-facing site for each request and decides whether its handler may run. It uses
 * the live site and menu data, or, when a preVerIdx parameter is above zero, a preview of one
 * saved site version that only admin-level users may open. preHandle runs the inherited initial
 * check, then isSiteMenuCheck loads site data and forwards to a configured error page on any
 * failure. When the data is present, isSiteMenuCheck runs the controller and authentication checks
 * and then sets view attributes. getPreviewSiteMenuInfo fills the shared CInterAttrVO and the
 * request attributes siteInfo, siteMenuList, siteMenus and crtMenu, which the later steps read.
 */
package com.zallato.egovframework.web.interceptor.usr;

import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.ClientUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.web.interceptor.CheckInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

import rbs.egovframework.LoginVO;

public class USRControlInterceptor extends CheckInterceptor {
	
	public USRControlInterceptor(){
		super();
	}
	
	/**
	 * Used only by the preview path to load a version's site row and its menu tree.
	 */
	@Resource(name = "selSiteService")
	protected WebsiteService websiteService;	

	/**
	 * 기본 사이트값 세팅
	 * siteId는 URI 템플릿 변수, 없으면 servletPath의 첫 경로값
	 */
	@Override
	public CInterAttrVO getDefaultSiteInfo() {
		CInterAttrVO cinterAttrVO = new CInterAttrVO();
		boolean isAdmMode = false;
		String siteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		
		@SuppressWarnings("unchecked")
		Map<?, ?> matchTemplate = (Map<?, ?>)request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
		String siteId = StringUtil.getString(matchTemplate.get("siteId"));
		
		// The URI template variable takes precedence, e.g. a mapping without {siteId} and
		// servletPath /index/index.do falls back to siteId index.
		if(StringUtil.isEmpty(siteId)){
			String servletPath = request.getServletPath();	// /index/index.do
			siteId = StringUtil.substring(servletPath, 1, "/");		// index
		}
		
		
		String siteORPath = "/" + siteMode + "/" + siteId;
		
		cinterAttrVO.setAdmMode(isAdmMode);
		cinterAttrVO.setSiteMode(siteMode);
		cinterAttrVO.setSiteId(siteId);
		cinterAttrVO.setSiteORPath(siteORPath);
		
		setAttributeDefaultView(request, cinterAttrVO, cinterAttrVO.getSiteId());

		return cinterAttrVO;
	}
	
	/**
	 * 	DB에서 미리보기 버전의 사이트 정보 가져오기 (사용자)
	 * 
	 * siteInfo : 
	 *    - 기본 사이트 정보
	 * 	  - version 버젼
	 *    - locale_lang 언어
	 * crtMenu
	 *    - 접속메뉴 정보
	 *
	 */
	public CInterAttrVO getPreviewSiteMenuInfo(HttpServletRequest request, HttpServletResponse response, CInterAttrVO cinterAttrVO) {
		
		String siteId = cinterAttrVO.getSiteId();
		// Read again here rather than passed in; isSiteMenuCheck calls this method only when the
		// value is above zero.
		int preVerIdx = StringUtil.getInt(request.getParameter("preVerIdx"));
		
		String siteORPath = cinterAttrVO.getSiteORPath();
		// The configured site object is the base; selected site_info fields are overwritten from
		// the version row further down.
		JSONObject applySiteObject = MenuUtil.getSiteObject(siteORPath, false);
		
		if(JSONObjectUtil.isEmpty(applySiteObject)){ //siteObject 빈 값 확인
			LOGGER.debug("- ChcekInterceptor setSiteMenuInfo : 메뉴설정파일 없는 경우 siteORPath = {}", siteORPath);
			return null;
		}
		
		// A new top-level object receives all keys, so the puts for site_info, menus and menu-list
		// below change siteObject and not the object returned by MenuUtil.
		JSONObject siteObject = new JSONObject();
		siteObject.accumulateAll(applySiteObject);

		JSONObject siteInfo = JSONObjectUtil.getJSONObject(siteObject, "site_info");
		
		/*접속제한 기능*/
		int useIpRestrict = RbsProperties.getPropertyInt("Globals.ip.restrict.use");
		
		// With IP restriction on, the client's access code comes from the site's access_restrict
		// flag and its comma-separated restrict_ip list.
		if(useIpRestrict == 1){
			int accessRestrict = JSONObjectUtil.getInt(siteInfo, "access_restrict");
			String[] restrictIps = StringUtil.stringToArray(JSONObjectUtil.getString(siteInfo, "restrict_ip"), ",");
			// Held as a double so a sub-code such as 403.1 can be told apart in the logging below;
			// the stored value is cast to int, so 403.1 is recorded as 403.
			double responseCode =  ClientUtil.getResponseAccessCode(request, accessRestrict, restrictIps);
			
			cinterAttrVO.setResponseAccessCode((int)responseCode);
	
			if(responseCode != HttpServletResponse.SC_OK){
				if(responseCode == HttpServletResponse.SC_INTERNAL_SERVER_ERROR){
					LOGGER.debug("- CheckInterceptor getSiteMenuInfo 500: 제한IP가 잘 못 설정된 경우");	
				}else if(responseCode == 403.1){
					LOGGER.debug("- CheckInterceptor getSiteMenuInfo 403: 접근제한 설정 잘 못 된 경우");
				}else{
					LOGGER.debug("- CheckInterceptor getSiteMenuInfo 403: IP접근 제한");
				}
				// Only the access code is set at this point, so isSiteMenuCheck forwards to the
				// error page for that code before it reads siteInfo or crtMenu.
				return cinterAttrVO;
			}
		}else{
			// With restriction off, every client is recorded as 200, so the access check in
			// isSiteMenuCheck passes.
			cinterAttrVO.setResponseAccessCode(HttpServletResponse.SC_OK);
		}
		
		//선택 버전의 사이트 정보 조회
		Map<String, Object> param = new HashMap<String, Object>();
		List<DTForm> searchList = new ArrayList<DTForm>();
		// The conditions limit the lookup to this site id and the requested version; the same
		// param map is reused for the menu query.
		searchList.add(new DTForm("A.SITE_ID", siteId));
		searchList.add(new DTForm("A.VER_IDX", preVerIdx));
		
		param.put("searchList", searchList);
		
		DataMap siteVerInfo = websiteService.getSiteVerInfo(param);
		
		if(siteVerInfo == null){		
			LOGGER.debug("- ChcekInterceptor setSiteMenuInfo : 선택버전이 없는 경우 siteORPath = {}", siteORPath);
			// No row for this site and version leads the caller to forward to 404.
			return null;
		}
		
		//버전 항목 설정으로 siteInfo에 버전 값 반영
		String siteModuleId = "website";
		int siteFnIdx = 1;
				
		// The website module's item settings for function index 1 say which version columns map
		// onto which site_info keys.
		JSONObject siteItemObject = ModuleUtil.getModuleItemObject(siteModuleId, siteFnIdx);
		JSONObject verItemInfo = JSONObjectUtil.getJSONObject(siteItemObject, "version_item_info");
		JSONObject verItems = JSONObjectUtil.getJSONObject(verItemInfo, "items");
		String layoutItemFlag = RbsProperties.getProperty("Globals.layoutTmp.item.flag");
		
		// The list key is the configured flag followed by site_order, so that property chooses
		// which ordered item list is applied.
		JSONArray siteOrder = JSONObjectUtil.getJSONArray(verItemInfo, layoutItemFlag + "site_order");
		
		siteInfo.put("version", siteVerInfo.get("VER_IDX"));
		
		String verItemId = null;
		JSONObject verItem = null;
		String verColumnId = null;
		int verObjectType = 0;
		for(Object verItemIdObj : siteOrder){
			// Entries that are not strings are skipped. Each item copies one column of the version
			// row, e.g. item id logo with column_id LOGO puts the LOGO value under site_info key
			// logo.
			if(verItemIdObj instanceof String){
				verItemId = (String)verItemIdObj;
				verItem = JSONObjectUtil.getJSONObject(verItems, verItemId);
				verColumnId = JSONObjectUtil.getString(verItem, "column_id");
				verObjectType = JSONObjectUtil.getInt(verItem, "object_type");
				
				siteInfo.put(verItemId, siteVerInfo.get(verColumnId));
				
				// Object type 6 items also copy their companion columns: for column LOGO these are
				// LOGO_SAVED_NAME, LOGO_ORIGIN_NAME, LOGO_SIZE and LOGO_TEXT, and the saved name
				// is stored a second time under the _file key.
				if(verObjectType==6){
					siteInfo.put(verItemId + "_saved_name", siteVerInfo.get(verColumnId + "_SAVED_NAME"));
					siteInfo.put(verItemId + "_origin_name", siteVerInfo.get(verColumnId + "_ORIGIN_NAME"));
					siteInfo.put(verItemId + "_size", siteVerInfo.get(verColumnId + "_SIZE"));
					siteInfo.put(verItemId + "_text", siteVerInfo.get(verColumnId + "_TEXT"));
					siteInfo.put(verItemId + "_file", siteVerInfo.get(verColumnId + "_SAVED_NAME"));
				}
			}			
		}
		
		siteObject.put("site_info", siteInfo);
		
		//menu DB
		JSONObject menuJSONObject = websiteService.getMenuJSONObject( param );
		
		// The menu tree uses the same site and version conditions; an empty result returns null,
		// which the caller turns into a 404.
		if(JSONObjectUtil.isEmpty(menuJSONObject)){		
			LOGGER.debug("- ChcekInterceptor setSiteMenuInfo : 메뉴설정파일 없는 경우 siteORPath = {}", siteORPath);
			return null;
		}

		//메뉴 저장용 객체에 필드 추가..
		JSONArray usrSiteMenuList = JSONObjectUtil.getJSONArray(menuJSONObject, "menu-list");
		JSONObject usrSiteMenus = JSONObjectUtil.getJSONObject(menuJSONObject, "menus");
		// The version's menus replace the configured ones in siteObject.
		siteObject.put("menus", usrSiteMenus);
		siteObject.put("menu-list", usrSiteMenuList);
		
		String siteLocaleLang = JSONObjectUtil.getString(siteInfo, "locale_lang");
		cinterAttrVO.setSiteInfo(siteInfo);
		cinterAttrVO.setSiteLocaleLang(siteLocaleLang);
		request.setAttribute("siteInfo", siteInfo);
		// The locale is applied after siteInfo is stored, so the value object and the request both
		// carry the version's locale_lang.
		setLocale(request, response, siteLocaleLang);
		
		String paramMId = request.getParameter("mId");
		int mId = StringUtil.getInt(paramMId);
		// Without an mId the method returns early, sets no crtMenu here and puts no menu
		// attributes on the request.
		if(mId==0) return cinterAttrVO;
		
		cinterAttrVO.setParamMId(paramMId);
		
		request.setAttribute("siteMenuList", JSONObjectUtil.getJSONArray(siteObject, "menu-list"));
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		
		
		//crtMenu 설정
		JSONObject crtMenu =  MenuUtil.getMenuInfo(mId);
		
		// An unknown menu id gives null and so a 404 in the caller.
		if(crtMenu == null) return null;
		
		//미리보기 메뉴는 관리자 사용자타입으로 설정
		crtMenu.put("usertype_idx", RbsProperties.getPropertyInt("Globals.code.USERTYPE_ADMIN"));
		
		cinterAttrVO.setCrtMenu(crtMenu);		
		request.setAttribute("crtMenu", crtMenu);	
		
		return cinterAttrVO;
	}
	
	/**
	 * 실행 (사용자)
	 * preVerIdx가 있으면 관리자만 미리보기 버전 정보로 처리
	 */
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CInterAttrVO cinterAttrVO = getCheckInit(request, response);
		if(cinterAttrVO == null) return false;
		return isSiteMenuCheck(request, response, handler, cinterAttrVO);
	}
	
	public boolean isSiteMenuCheck(HttpServletRequest request, HttpServletResponse response, Object handler, CInterAttrVO cinterAttrVO) throws Exception {
		// A value above zero selects the preview path; anything else uses the normal site and menu
		// lookup.
		int preVerIdx = StringUtil.getInt(request.getParameter("preVerIdx"));
		String ajaxPName = cinterAttrVO.getAjaxPName();
		
		if(preVerIdx > 0) {
			
		    LoginVO loginVO = (LoginVO) UserDetailsHelper.getAuthenticatedUser();
		    int admUsertypeIdx = RbsProperties.getPropertyInt("Globals.code.USERTYPE_ADMIN");
		  
		    // Preview needs a logged-in user whose usertypeIdx is at least the admin code; anyone
		    // else is forwarded to the 404 page.
		    if(loginVO == null || loginVO.getUsertypeIdx() < admUsertypeIdx) {
		    	// The error key is Globals.error.404 followed by ajaxPName and .path, so the
		    	// chosen page depends on ajaxPName.
		    	RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
				dispatcher.forward(request, response);
		    	return false;
		    }
		    
		    cinterAttrVO = getPreviewSiteMenuInfo(request, response, cinterAttrVO);
		}else{
			cinterAttrVO = getSiteMenuInfo(request, response, cinterAttrVO);
		}
		if(cinterAttrVO == null) {
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		// Codes 200 and 0 both pass. Any other code forwards to the page keyed by that code, e.g.
		// 403 gives Globals.error.403 + ajaxPName + .path.
		if(cinterAttrVO.getResponseAccessCode() != HttpServletResponse.SC_OK && 
		   cinterAttrVO.getResponseAccessCode() != 0){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error." + cinterAttrVO.getResponseAccessCode() + ajaxPName + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();
		JSONObject crtMenu = cinterAttrVO.getCrtMenu();
		
		// Both must be non-empty. A preview without mId reaches this check with no crtMenu set by
		// getPreviewSiteMenuInfo.
		if(JSONObjectUtil.isEmpty(siteInfo) || JSONObjectUtil.isEmpty(crtMenu)){
			RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
			dispatcher.forward(request, response);
			return false;
		}
		
		// The controller and authentication checks run only after the site and menu data are
		// confirmed; either returning false ends the request there.
		boolean isChecked = isCheckController(request, response, handler, cinterAttrVO);
		if(!isChecked) return false;
		
		int menuType = cinterAttrVO.getMenuType();
		Boolean isModuleAuthenticated = isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu);
		if(!isModuleAuthenticated) return false;
		
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		int dl = StringUtil.getInt(request.getParameter("dl"));
		
		// A dl of 0 falls back to the mdl parameter.
		if(dl == 0){
			dl = StringUtil.getInt(request.getParameter("mdl"));
		}
		String siteId = cinterAttrVO.getSiteId();
		
		// View attributes are set last, only after every check has passed.
		setAttributeView(request, cinterAttrVO, siteId, dl, nfm, siteInfo, crtMenu);
		
		return true;
	}
}
