/*
 * Abstract Spring MVC interceptor base that a subclass uses to run request checks in stages.
 * getCheckInit runs a license check with the value read once in init and builds a CInterAttrVO of
 * request flags. getSiteMenuInfo loads the site object for that VO's path, sets the locale,
 * applies IP restriction and resolves the current menu. isCheckController picks a check by the
 * handler bean's type, isAuthenticated computes menu permissions, and setAttributeView publishes
 * include paths as request attributes. The CInterAttrVO carries state between stages; failures
 * forward to a configured error path and return false or null, or leave a non-200 code in the VO.
 */
package com.zallato.egovframework.web.interceptor;

import com.zallato.egovframework.annotation.MenuMapping;
import com.zallato.egovframework.annotation.ModuleAuth;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.AuthHelper;
import com.zallato.egovframework.util.ClientUtil;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MacAddressUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.util.StringUtil;
import com.zallato.egovframework.web.ModuleController;
import com.zallato.egovframework.web.ModuleSearchController;
import com.zallato.egovframework.web.NonModuleController;

import java.io.IOException;
import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import rbs.egovframework.web.EditorController;

@SuppressWarnings({ "unchecked" })
public abstract class CheckInterceptor extends HandlerInterceptorAdapter {

	@Resource(name = "rbsMessageSource")
	protected RbsMessageSource rbsMessageSource;

	protected static final Logger LOGGER = LoggerFactory.getLogger(CheckInterceptor.class);

	// Static, so it is shared by every instance; init fills it once and getCheckInit passes it to
	// MacAddressUtil.isDomainLicense on each request.
	private static String macAddr;

	/**
	 * MacAddress 조회
	 */
	@PostConstruct
	public void init() {	
		// The null guard makes the lookup run only while the field is still unset. If it throws
		// IOException the field stays null, so the init of a later instance tries again.
		if(macAddr == null) {	
			try {
				macAddr = MacAddressUtil.getMatchMacAddress();
			} catch (IOException e) { }
			
		}
	}


	/**
	 * MacAddress 체크 
	 */
	public CInterAttrVO getCheckInit(HttpServletRequest request, HttpServletResponse response) {
		// When isDomainLicense reports false, the request is forwarded to the license error path
		// and null is returned. A caller must treat a null result as a response that has already
		// been handled.
		try {
			boolean domainLcns = MacAddressUtil.isDomainLicense(macAddr);
			//MacAddress가 유효하지 않은 경우
			if(!domainLcns) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.license.path"));
				dispatcher.forward(request, response);
				return null;
			}
		} catch(Exception e) { }
		//*** default site info set
		CInterAttrVO cinterAttrVO = getDefaultSiteInfo();
		//*** Ajax 체크
		String ajaxPName = request.getHeader("Ajax");
		boolean isAjax = false;
		boolean isDialog = false;
		boolean isNfm = false;
		boolean useSiteList = false;
		// ajaxPName ends up as either ".ajax" (header Ajax equals "true") or an empty string.
		// isCheckController inserts it into error property keys, so an Ajax request resolves
		// Globals.error.404.ajax.path instead of Globals.error.404.path.
		if(StringUtil.isEquals(ajaxPName,"true")) { ajaxPName = ".ajax"; } else { ajaxPName = ""; }
		if(StringUtil.isEquals(ajaxPName, ".ajax")) { isAjax = true; } else { isAjax = false; }
		
		//*** 다이얼로그 체크
		int dl = StringUtil.getInt(request.getParameter("dl"));
		int mdl = StringUtil.getInt(request.getParameter("mdl"));
		// Either dl=1 or mdl=1 marks a dialog; any other value, such as 0 or 2, leaves isDialog
		// false.
		if(dl == 1 || mdl == 1) { isDialog = true; } else { isDialog = false; }
		//*** iframe 체크
		int nfm = StringUtil.getInt(request.getParameter("nfm"));
		if(nfm == 1) { isNfm = true; } else { isNfm = false; }
		
		//*** 사이트명을 사용하지 않고 바로 접속 체크
		if(!isAjax && !isDialog && !isNfm) { useSiteList = true; }

		//*** cointerAttrVO 객체 생성
		if(cinterAttrVO == null) { cinterAttrVO = new CInterAttrVO(); }
		// The flags are written onto the VO from getDefaultSiteInfo, or onto a new one when that
		// returned null. useSiteList is true only when the request is none of Ajax, dialog or nfm;
		// for example, header Ajax=true alone makes it false.
		cinterAttrVO.setAjaxPName(ajaxPName);
		cinterAttrVO.setAjax(isAjax);
		cinterAttrVO.setDialog(isDialog);
		cinterAttrVO.setNfm(isNfm);
		cinterAttrVO.setUseSiteList(useSiteList);

		return cinterAttrVO;
	}

	
	/**
	 * 언어셋 설정
	 */
	protected void setLocale(HttpServletRequest request, HttpServletResponse response, String siteLocaleLang) {
		// A null language leaves the current locale untouched. Otherwise the string is parsed and
		// handed to the localeResolver bean of the web application context for this request and
		// response.
		if(siteLocaleLang == null) return;
		ApplicationContext act = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
		LocaleResolver localeResolver = (LocaleResolver)act.getBean("localeResolver");
		if(localeResolver != null) {
			localeResolver.setLocale(request, response, StringUtils.parseLocaleString(siteLocaleLang));
		}
	}
	
	
	/**
	 * Default Site 정보
	 * Default Site 설정 후 체크
	 */
	public abstract CInterAttrVO getDefaultSiteInfo();
	
	
	/**
	 * module미사용 컨트롤러 접근 체크
	 */
	public boolean isNonModuleAccessPath(HandlerMethod handlerMethod, String[] handlerUrlPatterns, String menuLink, String menuModuleId) {
		//module사용 메뉴일 경우
		if(!StringUtil.isEmpty(menuModuleId)) return false;
		
		//( http:// 로 시작하는 경우는 외부링크로 간주하여 브라우저 접근 url 에서 제거함. 
		//단 현재 설정된 서버도메인 + 메뉴설정 도메인이 동일한 경우만 내부링크로 간주함. 
		//내부링크인 경우 다시 도메인정보를 제거하여 menuLink 설정) 
		boolean isChecked = false;
		
		//menuLink가 링크형태인 경우 침범 체크
		if(StringUtil.startsWithIgnoreCase(menuLink, "http://") || StringUtil.startsWithIgnoreCase(menuLink, "https://")) {
			// For an absolute link, the current request is read from RequestContextHolder, so this
			// needs a thread bound to a request. The link counts as internal only if its host,
			// port and context path match this server; the remaining path is then matched like a
			// relative link.
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
			
			boolean isHttps = StringUtil.startsWithIgnoreCase(menuLink, "https://");
			// beginIdx points just past "://", so the scheme is removed and menuLink starts with
			// the host part.
			int beginIdx = StringUtil.indexOf(menuLink, "://") + 3;
			menuLink = StringUtil.substring(menuLink, beginIdx, -1);
			
			//도메인 체크
			int endIdx = StringUtil.indexOf(menuLink, "/");
			// endIdx is the first "/" after the host, so menuServerName holds the host and an
			// optional port. The same endIdx is reused below as the start of the path.
			String menuServerName = StringUtil.substring(menuLink, 0, endIdx);
			// A link without an explicit port is compared against its scheme's default port: 443
			// for https, 80 for http.
			int menuServerPort = isHttps ? 443 : 80;
			// Example: a host part written as name:8080 splits into name and port 8080; written as
			// name alone, the scheme's default port set above stays.
			String[] menuServerInfo = menuServerName.split(":"); 
			int menuServerLen = menuServerInfo.length;
			if(menuServerLen > 1) {
				menuServerName = menuServerInfo[0];
				menuServerPort = StringUtil.getInt(menuServerInfo[1]);
			}
			// Both the server name and the port of the current request must equal the link's, or
			// the link is treated as external. A link to the same host on port 80 does not match a
			// request served on 8080.
			if(!(StringUtil.isEquals(request.getServerName(),menuServerName) && request.getServerPort() == menuServerPort)) return false;
			
			//wapp명 체크
			String contextPath = PathUtil.getContextPath();
			// When a context path is configured, beginIdx moves past it, so only the path inside
			// this web application remains. With an empty context path, the path starts at the
			// slash after the host.
			beginIdx = endIdx;
			if(!StringUtil.isEmpty(contextPath)) {
				// A link under another web application path of the same host is not internal.
				if(!menuLink.startsWith(contextPath, endIdx)) return false;
				beginIdx = endIdx + contextPath.length();
			}
			
			menuLink = StringUtil.substring(menuLink, beginIdx, -1);
		} else if(StringUtil.startsWithIgnoreCase(menuLink, "#")) {
			// A link starting with "#" is an anchor rather than a page, so it never matches a
			// non-module controller.
			return false;
		}
		// Keeps only the text before "?", so query parameters in the menu link do not affect
		// pattern matching.
		menuLink = StringUtil.substring(menuLink, 0, "?");

		
		if(!StringUtil.isEmpty(handlerUrlPatterns)) {
			for(String menuUrlPattern : handlerUrlPatterns) {
				AntPathMatcher antPathMatcher = new AntPathMatcher();
				isChecked = antPathMatcher.match(menuUrlPattern, menuLink);
				if(isChecked) break;
			}
			
			if(!isChecked) return false;
		}
		
		return true;
	}

	/**
	 * module사용 컨트롤러 접근 체크
	 */
	public boolean isModuleAccessPath(HandlerMethod handlerMethod, String handlerModuleId, String menuModuleId) {
		//module사용 메뉴가 아닐 경우
		if(StringUtil.isEmpty(menuModuleId)) return false;

		// A menu with no module id never matches here. If the menu's module id equals the
		// handler's, access is allowed directly. Otherwise the handler method must carry
		// ModuleAuth whose accessModule lists the menu's id; a handler of module a with
		// accessModule {"b"} then also serves menus of module b.
		boolean isChecked = false;
		if(!StringUtil.isEquals(menuModuleId, handlerModuleId)) {
			//menuModuleId와 handler모듈아이디가 다른 경우
			//핸들러의 ModuleAuth accessModule에 메뉴 모듈아이디가 선언된 경우만 허용

			String[] moduleCheckNames = null;
			ModuleAuth moduleCheck = handlerMethod.getMethodAnnotation(ModuleAuth.class);
			if(moduleCheck != null) {
				moduleCheckNames = moduleCheck.accessModule();
				if(moduleCheckNames != null) {
					int useSearch = StringUtil.indexOf(moduleCheckNames, menuModuleId);
					if(useSearch != -1) {
						isChecked = true;
					} else {
						isChecked = false;
					}
				}
			}
			
			if(!isChecked) return false;
		}
			
		return true;
	}

	/**
	 * 모듈 로그인 사용자 엑세스 체크
	 */
	public boolean isModuleAuthenticated(HttpServletRequest request, HttpServletResponse response, JSONObject crtMenu) throws Exception {
        // Delegates entirely to AuthHelper.isSetAuthenticated with no Ajax suffix and no
        // ModuleAuth names, so only the menu passed in shapes the check; the result is returned
        // unchanged.
        boolean isAuthenticated = true;

        //로그인 여부나 등급 접근이 유효하지 않는경우
        isAuthenticated = AuthHelper.isSetAuthenticated(request, response, null, crtMenu, null);
        if(!isAuthenticated) return false;

        return isAuthenticated;
	}
	
	/**
	 * 로그인 사용자 엑세스 체크
	 */
	public boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response
								 , Object handler, int menuType, String ajaxPName, JSONObject crtMenu)  throws Exception {
		// Short form that passes a null module id and configuration and fnIdx 0 to the full check.
		return isAuthenticated(request, response, handler, menuType, ajaxPName, crtMenu, null, null, null, 0);
	}

	/**
	 * 로그인 사용자 엑세스 체크
	 */
	public boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response
								 , Object handler, int menuType, String ajaxPName, JSONObject crtMenu
								 , String moduleId, String confModule, String confSModule, int fnIdx) throws Exception {

        //*** 로그인 사용자 엑세스체크 
        String[] moduleAuthNames = null; 
        boolean checkMode = false;
        // handler is cast without a type test, so callers must pass a HandlerMethod; any other
        // handler type throws ClassCastException.
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        //*** ModuleAuth의 name 얻기
		ModuleAuth moduleAuth = handlerMethod.getMethodAnnotation(ModuleAuth.class);
		if(moduleAuth != null) {
			moduleAuthNames = moduleAuth.name();
			checkMode = moduleAuth.checkMode();

			//RWT모드 검색
			if(checkMode) {
				String rwtAuthName = "RWT";
	            int rwtAuthIdx = StringUtil.indexOf(moduleAuthNames, rwtAuthName);
	            if(rwtAuthIdx != -1) {
	                String mode = request.getParameter("mode");
	                if(StringUtil.isEquals(mode, "r")) {
	                    moduleAuthNames = new String[]{rwtAuthName};
	                }
	            }
			}
		}

		//******************************************** 사이트기능(fn_idx) 권한 별도 적용 : s ********************************************
		int moduleAuthIdx = 0;
		//*** 사이트기능 권한 사용시
		if(menuType == 3) {
			// Only for menuType 3 is a per-function permission index read. The module settings for
			// confModule and fnIdx are looked up under setting_info, or under confSModule +
			// "_setting_info" when confSModule is set (for example, "x" gives "x_setting_info").
			// Their module_auth becomes moduleAuthIdx; if any piece is missing, it stays 0.
			JSONObject menuModuleSetting = ModuleUtil.getModuleSettingObject(confModule, fnIdx);
			if(!JSONObjectUtil.isEmpty(menuModuleSetting)) {
				String settingName = "setting_info";
				if(!StringUtil.isEmpty(confSModule)) {
					settingName = confSModule + "_" + settingName;
				}
				JSONObject menuSettingInfo = JSONObjectUtil.getJSONObject(menuModuleSetting, settingName);
				if(!JSONObjectUtil.isEmpty(menuSettingInfo)) {
					moduleAuthIdx = JSONObjectUtil.getInt(menuSettingInfo, "module_auth");
				}
			}
		}
		//******************************************** 사이트기능(fn_idx) 권한 별도 적용 : e ********************************************

		//*** 메뉴별 읽기, 쓰기 권한 체크
		HashMap<String, Boolean> auths = null;
		// menuType 2 uses the "manager_" prefixed permission lookup. The map is stored as
		// MENU_AUTH before the login check, so it is present even when access is then denied.
		if(menuType == 2) {
			auths = AuthHelper.getMenuAuthenticated("manager_", crtMenu, moduleId, moduleAuthIdx);
		} else {
			auths = AuthHelper.getMenuAuthenticated(crtMenu, moduleId, moduleAuthIdx);
		}
		request.setAttribute("MENU_AUTH", auths);
		boolean isAuthenticated = true;
		//로그인 여부나 등급 접근이 유효하지 않는경우
		isAuthenticated = AuthHelper.isSetAuthenticated(request, response, ajaxPName, crtMenu, moduleAuthNames);
		// isSetAuthenticated receives ajaxPName and the possibly narrowed ModuleAuth names; its
		// boolean is returned as is.
		if(!isAuthenticated) return false;

		return isAuthenticated;
	}
	

	/**
	 * 페이지 뷰 설정
	 */
	public void setAttributeView(HttpServletRequest request, CInterAttrVO cinterAttrVO, String crtSiteId, int dl, int nfm, JSONObject siteInfo, JSONObject crtMenu) {
		// A preVerIdx above 0 switches the layout logo to a fixed version path under the image
		// root.
		int preVerIdx = StringUtil.getInt(request.getParameter("preVerIdx"));

		String siteMode = cinterAttrVO.getSiteMode();
		String layoutIncludeRootPath = null;
		String siteModeIncludeRootpath = null;
		String nonModuleViewPath = null;
		
		String layoutTmpLogoPath = null;
		String defaultTop = null;
		String defaultBottom = null;

		String localPath = JSONObjectUtil.getString(siteInfo, "local_path");
		String siteType = JSONObjectUtil.getString(siteInfo, "site_type");
		String layoutTmp = JSONObjectUtil.getString(siteInfo, "layout_tmp");
		
		int useLayoutTmp = RbsProperties.getPropertyInt("Globals.layoutTmp.use");
		// There are two path schemes. With Globals.layoutTmp.use = 1 and a non-empty layout_tmp,
		// layout includes come from Globals.layout.jsp.path/siteType/layoutTmp and site-mode
		// includes from Globals.layout.rbs.jsp.path/siteMode. Otherwise both roots are
		// Globals.rbs.jsp.path/siteMode; for example, siteType "a" with layoutTmp "t1" gives the
		// layout root followed by /a/t1.
		if(useLayoutTmp == 1 && !StringUtil.isEmpty(layoutTmp)) {
			layoutIncludeRootPath = RbsProperties.getProperty("Globals.layout.jsp.path") + "/" + siteType + "/" + layoutTmp;
			siteModeIncludeRootpath = RbsProperties.getProperty("Globals.layout.rbs.jsp.path") + "/" + siteMode;
			nonModuleViewPath = siteModeIncludeRootpath + localPath;
			
			// Each logo root falls back to a second property when the first is empty: the image
			// domain path, then the download file path. For the non-version case it is the logo
			// domain path, then the logo path, with the site's local_path appended.
			if(preVerIdx > 0) {
				String imgRootPath = RbsProperties.getProperty("Globals.image.domain.path"); 
				if(StringUtil.isEmpty(imgRootPath)) {
					imgRootPath = RbsProperties.getProperty("Globals.download.file.path");	
				}
				layoutTmpLogoPath = imgRootPath + "/website/version/1";
			} else {
				String imgRootPath = RbsProperties.getProperty("Globals.layoutTmp.resource.logo.domain.path"); 
				if(StringUtil.isEmpty(imgRootPath)) {
					imgRootPath = RbsProperties.getProperty("Globals.layoutTmp.resource.logo.path");	
				}
				layoutTmpLogoPath = imgRootPath + localPath;
			}
		} else {
			// Without a layout template no logo path is built, so LAYOUT_LOGO_PATH is set to null.
			layoutIncludeRootPath = RbsProperties.getProperty("Globals.rbs.jsp.path") + "/" + siteMode;
			siteModeIncludeRootpath = layoutIncludeRootPath;
			nonModuleViewPath = siteModeIncludeRootpath + localPath;
		}

		// The JSP root prefix is added only now, so nonModuleViewPath, built above from the
		// unprefixed root, does not contain it.
		layoutIncludeRootPath = RbsProperties.getProperty("Globals.root.jsp.path") + layoutIncludeRootPath;
		siteModeIncludeRootpath = RbsProperties.getProperty("Globals.root.jsp.path") + siteModeIncludeRootpath;
		// The site's include_top and include_bottom are the defaults and are resolved under the
		// site-mode root.
		defaultTop = siteModeIncludeRootpath + JSONObjectUtil.getString(siteInfo, "include_top");
		defaultBottom = siteModeIncludeRootpath + JSONObjectUtil.getString(siteInfo, "include_bottom");

		//*** include top/bottom 및 source 설정
		//*** 메뉴 top/bottom 우선 적용
		String includeTop = JSONObjectUtil.getString(crtMenu, "include_top");
		String includeBottom = JSONObjectUtil.getString(crtMenu, "include_bottom");
		String sourceTop = JSONObjectUtil.getString(crtMenu, "source_top");
		String sourceBottom = JSONObjectUtil.getString(crtMenu, "source_bottom");
		//*** 기본 top/bottom 적용
		if(StringUtil.isEmpty(includeTop)) {
			// A menu-level include overrides the default and is resolved under the layout root
			// instead, so with a layout template the two can point into different directories.
			includeTop = defaultTop;
		} else {
			includeTop = layoutIncludeRootPath + includeTop;
		}
		if(StringUtil.isEmpty(includeBottom)) {
			includeBottom = defaultBottom;
		} else {
			includeBottom = layoutIncludeRootPath + includeBottom;
		}

		// dl takes precedence over nfm. Each keeps the directory of the chosen include and swaps
		// in the configured dialog or iframe file, so <root>/sub/top.jsp becomes <root>/sub/ plus
		// Globals.include.dialog.top.file. Only dl is tested here, not mdl.
		if(dl == 1) {
			//마지막 슬래시까지의 경로에 다이얼로그용 파일명을 붙임
			if(!StringUtil.isEmpty(includeTop)) {
				// lastIndexOf gives -1 when there is no slash, so the index becomes 0 and the
				// whole path is replaced by the file name.
				int lastSlashIdx = includeTop.lastIndexOf("/") + 1;
				String includePath = includeTop.substring(0, lastSlashIdx);
				includeTop = includePath + RbsProperties.getProperty("Globals.include.dialog.top.file");
			}
			if(!StringUtil.isEmpty(includeBottom)) {
				int lastSlashIdx = includeBottom.lastIndexOf("/") + 1;
				String includePath = includeBottom.substring(0, lastSlashIdx);
				includeBottom = includePath + RbsProperties.getProperty("Globals.include.dialog.bottom.file");
			}
		} else if(nfm == 1) {
			//마지막 슬래시까지의 경로에 iframe용 파일명을 붙임
			if(!StringUtil.isEmpty(includeTop)) {
				int lastSlashIdx = includeTop.lastIndexOf("/") + 1;
				String includePath = includeTop.substring(0, lastSlashIdx);
				includeTop = includePath + RbsProperties.getProperty("Globals.include.iframe.top.file");
			}
			if(!StringUtil.isEmpty(includeBottom)) {
				int lastSlashIdx = includeBottom.lastIndexOf("/") + 1;
				String includePath = includeBottom.substring(0, lastSlashIdx);
				includeBottom = includePath + RbsProperties.getProperty("Globals.include.iframe.bottom.file");
			}
		}

		request.setAttribute("TOP_PAGE", includeTop);
		request.setAttribute("BOTTOM_PAGE", includeBottom);

		// The menu's source_top and source_bottom are always resolved under the site-mode root,
		// and become null when empty.
		request.setAttribute("TOP_SOURCE", !StringUtil.isEmpty(sourceTop) ? (siteModeIncludeRootpath + sourceTop) : null);
		request.setAttribute("BOTTOM_SOURCE", !StringUtil.isEmpty(sourceBottom) ? (siteModeIncludeRootpath + sourceBottom) : null);
		
		
		//*** LAYOUT, RBS 루트경로 변수 적용
		request.setAttribute("LAYOUT_INCLUDE_ROOT_PATH", layoutIncludeRootPath);
		request.setAttribute("SITEMODE_INCLUDE_ROOT_PATH", siteModeIncludeRootpath);
		//*** LAYOUT, 비-모듈 루트 최종 localPath 경로
		request.setAttribute("NONMODULE_VIEW_PATH", nonModuleViewPath);
		//*** LAYOUT, 헤더 로고 이미지 경로
		request.setAttribute("LAYOUT_LOGO_PATH", layoutTmpLogoPath);

		// Finishes by publishing the shared site mode, menu type, site id and Ajax suffix
		// attributes.
		setAttributeDefaultView(request, cinterAttrVO, crtSiteId);
	}


	/**
	 * 페이지 뷰 설정
	 */
	public void setAttributeDefaultView(HttpServletRequest request, CInterAttrVO cinterAttrVO, String crtSiteId) {
		// Copies the view flags from the VO into request attributes under these names;
		// setAttributeView also reaches this method.
		String siteMode = cinterAttrVO.getSiteMode();
		boolean isAdmMode = cinterAttrVO.isAdmMode();
		int menuType = cinterAttrVO.getMenuType();
		String ajaxPName = cinterAttrVO.getAjaxPName();
		request.setAttribute("siteMode", siteMode);
		request.setAttribute("isAdmMode", isAdmMode);
		request.setAttribute("menuType", menuType);
		request.setAttribute("crtSiteId", crtSiteId);
		request.setAttribute("ajaxPName", ajaxPName);
	}
	

	/**
	 * ip엑세스권한 체크
	 * 사이트 선택 이후 단계
	 */
	public int getResponseAccessCode(HttpServletRequest request, JSONObject siteObject) {
        // The code is held as a double because ClientUtil can return 403.1, which the log branch
        // below treats separately. The final cast truncates it, so 403.1 is returned as 403. When
        // Globals.ip.restrict.use is not 1, the result is 200 without any check.
        double responseCode = 200;

        int useIpRestrict = RbsProperties.getPropertyInt("Globals.ip.restrict.use");
        if(useIpRestrict == 1) {
			//*** ip엑세스권한 체크 
			JSONObject siteInfo = JSONObjectUtil.getJSONObject(siteObject, "site_info");
			int accessRestrict = JSONObjectUtil.getInt(siteInfo, "access_restrict");
			// restrict_ip holds a comma-separated list, which is split into an array for
			// ClientUtil.
			String[] restrictIps = StringUtil.stringToArray(JSONObjectUtil.getString(siteInfo, "restrict_ip"), ",");
	        //IP접근 권한 체크
	        responseCode = ClientUtil.getResponseAccessCode(request, accessRestrict, restrictIps);
	        if(responseCode != HttpServletResponse.SC_OK) {
	        	if(responseCode == 500) {
		            LOGGER.debug("- CheckInterceptor getResponseAccessCode 500: 제한IP가 잘 못 설정된 경우");
	        	} else if(responseCode == 403.1) {
		            LOGGER.debug("- CheckInterceptor getResponseAccessCode 403: 접근제한 설정 잘 못 된 경우");
	        	} else {
		            LOGGER.debug("- CheckInterceptor getResponseAccessCode 403: IP접근 제한");
	        	}
	        }
        }

        return (int) responseCode;
	}
	

	/**
	 * 메뉴명, 설정정보 얻기
	 */
	public CInterAttrVO getSiteMenuInfo(HttpServletRequest request, HttpServletResponse response, CInterAttrVO cinterAttrVO) {
		// Reads the mId request parameter; the overload below takes it explicitly, so a caller can
		// supply another menu id.
		String paramMId = request.getParameter("mId");
		return getSiteMenuInfo(paramMId, request, response, cinterAttrVO);
	}
	public CInterAttrVO getSiteMenuInfo(String paramMId, HttpServletRequest request, HttpServletResponse response, CInterAttrVO cinterAttrVO) {
		//*** 설정파일 체크
		String siteORPath = cinterAttrVO.getSiteORPath();
		// If there is no site object for siteORPath, the VO is returned unchanged, leaving site
		// info, locale, response code and menu unset.
		JSONObject siteObject = MenuUtil.getSiteObject(siteORPath);

		//*** 설정파일이 없는 경우
		if(JSONObjectUtil.isEmpty(siteObject)) {
			LOGGER.debug("- ChcekInterceptor setSiteMenuInfo : 메뉴설정파일 없는 경우 siteORPath = {}", siteORPath);
			return cinterAttrVO;
		}


		//----------------------------------------- 사이트 설정 변경의 경우 : s -----------------------------------------
		//*** 사이트 정보 설정
		JSONObject siteInfo = JSONObjectUtil.getJSONObject(siteObject, "site_info");
		// The site info is stored on the VO and as request attribute siteInfo before any access
		// decision, so it is present even when the IP check below stops processing.
		String siteLocaleLang = JSONObjectUtil.getString(siteInfo, "locale_lang");
		cinterAttrVO.setSiteInfo(siteInfo);
		cinterAttrVO.setSiteLocaleLang(siteLocaleLang);
		request.setAttribute("siteInfo", siteInfo);

		//*** 언어설정
		setLocale(request, response, siteLocaleLang);
		
		//*** ip엑세스권한 체크
		int useIpRestrict = RbsProperties.getPropertyInt("Globals.ip.restrict.use");
		if(useIpRestrict == 1) {
	        //IP접근 권한 체크
			int accessRestrict = JSONObjectUtil.getInt(siteInfo, "access_restrict");
			String[] restrictIps = StringUtil.stringToArray(JSONObjectUtil.getString(siteInfo, "restrict_ip"), ",");
	        // A code other than 200 is stored in the VO (403.1 as 403) and ends the method before
	        // menu data is loaded, so callers must inspect responseAccessCode. With IP restriction
	        // off, the code is set to 200.
	        double responseCode = ClientUtil.getResponseAccessCode(request, accessRestrict, restrictIps);
	        cinterAttrVO.setResponseAccessCode((int)responseCode);
	        if(responseCode != HttpServletResponse.SC_OK) {
	        	if(responseCode == 500) {
		            LOGGER.debug("- CheckInterceptor getSiteMenuInfo 500: 제한IP가 잘 못 설정된 경우");
	        	} else if(responseCode == 403.1) {
		            LOGGER.debug("- CheckInterceptor getSiteMenuInfo 403: 접근제한 설정 잘 못 된 경우");
	        	} else {
		            LOGGER.debug("- CheckInterceptor getSiteMenuInfo 403: IP접근 제한");
	        	}

	        	return cinterAttrVO;
	        }
		} else {
			cinterAttrVO.setResponseAccessCode(HttpServletResponse.SC_OK);
		}

		//*** 메뉴 정보 설정
		//관리자에서는 무조건 사용
		int menuType = cinterAttrVO.getMenuType();
		// menuType 2 always loads menu 10, whatever mId says. For other types, an mId that parses
		// to 0 ends the method with no menu set. paramMId is recorded only past this point.
		int mId = (menuType == 2) ? 10 : StringUtil.getInt(paramMId);
		if(mId == 0) { return cinterAttrVO; }
		cinterAttrVO.setParamMId(paramMId);
		// The menu tree and search lists become request attributes before the current menu is
		// resolved, so they are set even if MenuUtil finds no menu for mId.
		request.setAttribute("siteMenuList", JSONObjectUtil.getJSONArray(siteObject, "menu-list"));
		request.setAttribute("siteMenus", JSONObjectUtil.getJSONObject(siteObject, "menus"));
		request.setAttribute("siteTotsearchLists", JSONObjectUtil.getJSONArray(siteObject, "totsearch-lists"));

		//*** 현재 메뉴 얻기
		JSONObject crtMenu = MenuUtil.getMenuInfo(mId);
		// A null menu leaves crtMenu unset on both the VO and the request.
		if(crtMenu == null) { return cinterAttrVO; }
		
		cinterAttrVO.setCrtMenu(crtMenu);
		request.setAttribute("crtMenu", crtMenu);
		//----------------------------------------- 사이트 설정 변경의 경우 : e -----------------------------------------

		return cinterAttrVO;
	}

	
	// Uses the VO's current menu; fnIdx starts at 0 and is resolved by the rules in the full
	// method.
	public boolean isCheckController(HttpServletRequest request, HttpServletResponse response
			                       , Object handler, CInterAttrVO cinterAttrVO )  throws Exception {
		return isCheckController(request, response, handler, cinterAttrVO, null, 0);
	}

	
	// The explicit menu replaces the VO's menu for this check only; fnIdx starts at 0.
	public boolean isCheckController(HttpServletRequest request, HttpServletResponse response
			                       , Object handler, CInterAttrVO cinterAttrVO, JSONObject crtMenu)  throws Exception {
		return isCheckController(request, response, handler, cinterAttrVO, crtMenu, 0);
	}
	/**
	 * 컨트롤러 엑세스 체크
	 */
	public boolean isCheckController(HttpServletRequest request, HttpServletResponse response
								   , Object handler, CInterAttrVO cinterAttrVO, JSONObject crtMenu
								   , int fnIdx )  throws Exception {
		String ajaxPName = cinterAttrVO.getAjaxPName();
		JSONObject siteInfo = cinterAttrVO.getSiteInfo();

		//*** queryString 얻기
		DataForm queryString = PathUtil.getQueryString();
		// The query string from PathUtil is stored on the VO and handed to the controller's
		// checkController.
		cinterAttrVO.setQueryString(queryString);
		
		int menuType = cinterAttrVO.getMenuType();
		String siteMode = cinterAttrVO.getSiteMode();
		boolean isAdmMode = cinterAttrVO.isAdmMode();
		String siteLocaleLang = cinterAttrVO.getSiteLocaleLang();

		//*** 모듈아이디 얻기
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		// The bean's type selects exactly one branch below. A bean of none of the four types
		// leaves isChecked false, so the method returns false without forwarding to an error page.
		Object bean = handlerMethod.getBean();

		//crtMenu가 전달된 경우 CInterAttrVO의 CrtMenu를 사용하지 않음.
		if(crtMenu == null ) {
			crtMenu = cinterAttrVO.getCrtMenu();
		}
		// The current menu's module_id separates module menus from plain ones. If it is empty,
		// module handlers are forwarded to the 404 path unless menuType is 3.
		String menuModuleId = JSONObjectUtil.getString(crtMenu, "module_id");
		boolean isChecked = false;
		
		//*** 모듈 컨트롤러 접근
		if(bean instanceof ModuleController) {
			String handlerModuleId = null;
			String confModule = null;
			String confSModule = null;
			boolean handlerUseSDesign = false;

			// Module settings come from the bean class's ModuleMapping, and confModule falls back
			// to moduleId when empty. Without the annotation, handlerModuleId stays null and
			// handlerUseSDesign false.
			ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
			if(moduleMapping != null) {
				handlerModuleId = moduleMapping.moduleId();
				confModule = moduleMapping.confModule();
				if(StringUtil.isEmpty(confModule)) {
					confModule = handlerModuleId;
				}
				confSModule = moduleMapping.confSModule();
				handlerUseSDesign = moduleMapping.useSDesign();
				cinterAttrVO.setModuleId(handlerModuleId);
				cinterAttrVO.setConfModule(confModule);
				cinterAttrVO.setConfSModule(confSModule);

				//관리자에서 mId가 1인 경우 dashboard 모듈로 처리
				if(menuType == 2) {
					// For menuType 2 with mId=1, the menu is treated as module "dashboard" and
					// fnIdx becomes 1 unless the caller supplied one; fnIdx 0 becomes 1, while
					// fnIdx 4 stays 4.
					int mId = queryString.getInt("mId");
					if(mId == 1) {
						menuModuleId = "dashboard";
						if(fnIdx == 0) {
							fnIdx = 1;
						}
					}
				}
			}
			// An fnIdx that is still 0 is taken from the menu's fn_idx.
			if(fnIdx == 0) {
				fnIdx = JSONObjectUtil.getInt(crtMenu, "fn_idx");
			}
			isChecked = isModuleAccessPath(handlerMethod, handlerModuleId, menuModuleId);
			//사이트기능모듈이 아닌 경우에 모듈체크
			if(menuType != 3) {
				// The module match is enforced only when menuType is not 3. For menuType 3 a
				// mismatch is tolerated and the controller's own check decides. A failed match
				// forwards to the 404 path (the .ajax variant for Ajax) and returns false.
				if(!isChecked) {
					LOGGER.debug("- CheckInterceptor isCheckController 404: 모듈 정상적인 접근 아닌 경우");
					RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
					dispatcher.forward(request, response);
					return false;
				}
			}
			
			//실질적 function체크
			ModuleController moduleController = ((ModuleController)bean);
			// The controller's checkController receives all resolved settings. A false result is
			// returned as is, with no forward made here.
			isChecked = moduleController.checkController(request, response, ajaxPName
					                                     , siteMode, isAdmMode, cinterAttrVO.getSiteId(), siteLocaleLang
					                                     , crtMenu, queryString
					                                     , handlerModuleId, confModule, confSModule, fnIdx, handlerUseSDesign);

			if(!isChecked) return false;
		}
		//*** rbs 에디터 접근
		else if( bean instanceof EditorController ) {
			EditorController editorController = ((EditorController)bean);
			// Editor beans skip path matching and rely only on their own checkController with the
			// current menu.
			isChecked = editorController.checkController(request, response, crtMenu);

			if(!isChecked) return false;
		}
		//*** 통합검색 접근
		else if( bean instanceof ModuleSearchController ) {
			// Same resolution as the module branch, except that the module id is not stored on the
			// VO, fnIdx is not read from the menu, and fnIdx is not passed to the search
			// controller.
			String handlerModuleId = null;
			String confModule = null;
			String confSModule = null;
			boolean handlerUseSDesign = false;

			ModuleMapping moduleMapping = bean.getClass().getAnnotation(ModuleMapping.class);
			if(moduleMapping != null) {
				handlerModuleId = moduleMapping.moduleId();
				confModule = moduleMapping.confModule();
				if(StringUtil.isEmpty(confModule)) {
					confModule = handlerModuleId;
				}
				confSModule = moduleMapping.confSModule();
				handlerUseSDesign = moduleMapping.useSDesign();
				cinterAttrVO.setConfModule(confModule);
				cinterAttrVO.setConfSModule(confSModule);

				//관리자에서 mId가 1인 경우 dashboard 모듈로 처리
				if(menuType == 2) {
					int mId = queryString.getInt("mId");
					if(mId == 1) {
						menuModuleId = "dashboard";
						if(fnIdx == 0) {
							fnIdx = 1;
						}
					}
				}
			}

			isChecked = isModuleAccessPath(handlerMethod, handlerModuleId, menuModuleId);
			//사이트기능모듈이 아닌 경우에 모듈체크
			if(menuType != 3) {
				if(!isChecked) {
					LOGGER.debug("- CheckInterceptor isCheckController 404: search 정상적인 접근 아닌 경우");
					RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
					dispatcher.forward(request, response);
					return false;
				}
			}
			
			//실질적 function체크
			ModuleSearchController searchController = ((ModuleSearchController)bean);
			isChecked = searchController.checkController(request, response, ajaxPName
					                                     , siteMode, isAdmMode, cinterAttrVO.getSiteId(), siteLocaleLang
					                                     , crtMenu, queryString
					                                     , handlerModuleId, confModule, confSModule, handlerUseSDesign);

			if(!isChecked) return false;
		}
		//*** 비모듈 컨트롤러 접근
		else if(bean instanceof NonModuleController) {
			// Non-module beans are matched by URL, using patterns from the class's MenuMapping
			// plus patterns built from the class and method RequestMapping values.
			MenuMapping menuMapping = bean.getClass().getAnnotation(MenuMapping.class);
			String[] menuMappingUrl = null;
			if(menuMapping != null) {
				menuMappingUrl = menuMapping.uriPattern();
			}
			
			String[] beanReqMappingUrl = null;
			String[] methodReqMappingUrl = null;
			RequestMapping requestMapping = bean.getClass().getAnnotation(RequestMapping.class);
			if(requestMapping != null) {
				beanReqMappingUrl = requestMapping.value();
			}
			requestMapping = handlerMethod.getMethodAnnotation(RequestMapping.class);
			if(requestMapping != null) {
				methodReqMappingUrl = requestMapping.value();
			}
			String[] reqMappingUrl = null;
			//둘 다 존재하는경우
			if(beanReqMappingUrl != null && methodReqMappingUrl != null) {
				// Every class pattern is combined with every method pattern, so 2 class values and
				// 3 method values give 6 patterns. When both end with "/", the method pattern's
				// first character is dropped before AntPathMatcher.combine.
				int reqI = 0;
				int beanLen = beanReqMappingUrl.length;
				int methodLen = methodReqMappingUrl.length;
				reqMappingUrl = new String[beanLen * methodLen];
				AntPathMatcher antPathMatcher = new AntPathMatcher();
				for(String beanUrl:beanReqMappingUrl) {
					for(String methodUrl:methodReqMappingUrl) {
						if(beanUrl.endsWith("/") && methodUrl.endsWith("/")) {
							methodUrl = methodUrl.substring(1);
						}
						reqMappingUrl[reqI++] = antPathMatcher.combine(beanUrl, methodUrl);
					}
				}
			} else if(beanReqMappingUrl != null) {
				// With only one side present, its patterns are used unchanged; with neither,
				// reqMappingUrl stays null.
				reqMappingUrl = beanReqMappingUrl;
			} else if(methodReqMappingUrl != null) {
				reqMappingUrl = methodReqMappingUrl;
			}

			//MenuMapping 패턴과 RequestMapping 패턴을 합침
			String[] handlerUrlPatterns = StringUtil.insertStringArrays(menuMappingUrl, reqMappingUrl);
			// The merged patterns are checked against the menu's menu_link; a failure forwards to
			// the 404 path and returns false.
			isChecked = isNonModuleAccessPath(handlerMethod, handlerUrlPatterns, JSONObjectUtil.getString(crtMenu, "menu_link"), menuModuleId);
			if(!isChecked) {
				LOGGER.debug("- CheckInterceptor isCheckController 404: 비모듈 정상적인 접근 아닌 경우");
				RequestDispatcher dispatcher = request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404" + ajaxPName + ".path"));
				dispatcher.forward(request, response);
				return false;
			}
			
			//실질적 function체크
			NonModuleController nonModuleController = ((NonModuleController)bean);
			// Besides the shared settings, the site's local_path is passed, since this controller
			// type gets no module configuration.
			isChecked = nonModuleController.checkController(request, response, ajaxPName
					                                        , siteMode, isAdmMode, cinterAttrVO.getSiteId(), siteLocaleLang
					                                        , JSONObjectUtil.getString(siteInfo, "local_path"), crtMenu, queryString);

			if(!isChecked) return false;
		}

		// Returns true only when the chosen branch's checkController returned true, and false when
		// the bean matched no branch.
		return isChecked;
	}
}
