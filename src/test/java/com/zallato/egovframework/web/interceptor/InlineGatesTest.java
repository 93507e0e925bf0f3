/*
 * Checks the admin and user page gates that run their own steps after the licence check, calling
 * isSiteMenuCheck, or isLoginCheck for the user login gate, directly. handIn writes the admin site
 * and user site gi1 from templates whose %s is the restricted IP. It also wires the user, auth and
 * website services and a site service that records each call's arguments in calls and answers by
 * method name. run() sets the servlet path and the vars map as path variables, so changing
 * vars.siteId or usrSiteId redirects later runs. The user field decides who is logged in on each
 * call.
 */
package com.zallato.egovframework.web.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.AuthService;
import com.zallato.egovframework.service.UserDetailsService;
import com.zallato.egovframework.service.WebsiteDetailsService;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.AuthHelper;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.ModuleController;
import com.zallato.egovframework.web.NonModuleController;
import com.zallato.egovframework.web.interceptor.adm.ADMBannerControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMLoginControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMMCMngControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMMContControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMModuleControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMPopupControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.LayoutTmpIndexControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USRControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USRLoginControlInterceptor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;

import rbs.egovframework.LoginVO;
import rbs.egovframework.WebsiteVO;

/** The admin and user gates whose own steps follow the licence check, through those steps. */
public class InlineGatesTest extends TestSupport {

	/**
	 * The mappings match the menu_link values of menu 1 and menu 3 in both site files, which is
	 * how the gates find the current menu and their main page.
	 */
	public static class GiPages extends NonModuleController {
		@RequestMapping("/adm/gi/page.do") public void page() { }
		@RequestMapping("/adm/gi/login.do") public void login() { }
		@RequestMapping("/gi1/main.do") public void main() { }
		@RequestMapping("/gi1/login.do") public void ulogin() { }
		@Override public String getViewModulePath() { return ""; }
	}

	@ModuleMapping(moduleId = "gimod1") public static class GiBoard extends ModuleController { public void list() { } }
	@ModuleMapping(moduleId = "gimod2") public static class GiOther extends ModuleController { public void list() { } }
	@ModuleMapping(moduleId = "gipop") public static class GiPopup extends ModuleController { public void list() { } }
	@ModuleMapping(moduleId = "gibnr") public static class GiBanner extends ModuleController { public void list() { } }

	interface Step { boolean run(CInterAttrVO attrVO, Object handler) throws Exception; }

	/**
	 * Menu 20 is gimod1 with fn_idx 2, and menus 21 and 22 are the popup and banner menus; menu 10
	 * has no link or module. No menu 9 exists, so mId=9 tests an unknown menu.
	 */
	static final String ADM = "{'site_info':{'local_path':'/gi','include_top':'/top.jsp','access_restrict':0,'restrict_ip':'%s'},"
			+ "'menus':{'menu1':{'menu_idx':1,'menu_link':'/adm/gi/page.do'},'menu3':{'menu_idx':3,'menu_link':'/adm/gi/login.do'},"
			+ "'menu10':{'menu_idx':10},'menu20':{'menu_idx':20,'module_id':'gimod1','fn_idx':2},"
			+ "'menu21':{'menu_idx':21,'module_id':'gipop','fn_idx':1},'menu22':{'menu_idx':22,'module_id':'gibnr','fn_idx':1}},"
			+ "'menu-list':[{'menu_idx':1},{'menu_idx':3},{'menu_idx':10},{'menu_idx':20},{'menu_idx':21},{'menu_idx':22}]}";
	/**
	 * layout_tmp t1 is what the layout index gate needs; menu 5 is the only module menu of the
	 * user site.
	 */
	static final String USR = "{'site_info':{'local_path':'/gi1','layout_tmp':'t1','access_restrict':0,'restrict_ip':'%s'},"
			+ "'menus':{'menu1':{'menu_idx':1,'menu_link':'/gi1/main.do'},'menu3':{'menu_idx':3,'menu_link':'/gi1/login.do'},"
			+ "'menu5':{'menu_idx':5,'module_id':'gimod1'}},'menu-list':[{'menu_idx':1},{'menu_idx':3},{'menu_idx':5}]}";

	/**
	 * A null user means nobody is logged in; the user service returns it for getAuthenticatedUser
	 * and returns user != null for every other method.
	 */
	LoginVO user;
	Map<String, Object> vars = new HashMap<>();
	/**
	 * Holds the arguments of the most recent call to each site-service method, so tests can check
	 * the search list that was sent.
	 */
	Map<String, Object[]> calls = new HashMap<>();

	@Before
	public void handIn() throws Exception {
		write("data/menu/adm/site.json", json(String.format(ADM, "")));
		write("data/menu/usr/gi1/site.json", json(String.format(USR, "")));
		vars.put("siteId", "gi1");
		new UserDetailsHelper().setUserDetailsService(service(UserDetailsService.class,
				(p, m, a) -> m.getName().equals("getAuthenticatedUser") ? user : (Object) (user != null)));
		new AuthHelper().setAuthService(service(AuthService.class,
				(p, m, a) -> m.getName().equals("getAuthType") ? (Object) 1 : new HashMap<String, Boolean>()));
		new WebsiteDetailsHelper().setWebsiteDetailsService(service(WebsiteDetailsService.class,
				(p, m, a) -> request.getSession().getAttribute("usrSiteVO")));
		// Site gi1 has popup fn idx 7, banner fn idx 8 and version 2; the version list holds 1 and
		// 2, so version 3 is refused.
		DataMap site = new DataMap(), ver1 = new DataMap(), ver2 = new DataMap();
		site.put("OPTION_CODE", "gi1");
		site.put("POPUP_FN_IDX", 7);
		site.put("BANNER_FN_IDX", 8);
		site.put("VER_IDX", 2);
		ver1.put("OPTION_CODE", 1);
		ver2.put("OPTION_CODE", 2);
		bean("selSiteService", service(WebsiteService.class, (p, m, a) -> {
			calls.put(m.getName(), a);
			switch (m.getName()) {
			case "getWebsiteList": return Arrays.asList(site);
			case "getVersionList": return Arrays.asList(ver1, ver2);
			// No version info is found, so an admin preview of any version ends in 404.
			case "getSiteVerInfo": return null;
			// Every other call, getMenuJSONObject among them, returns the version-2 menus, where
			// menu 5 is named "V2".
			default: return JSONObject.fromObject(json("{'menus':{'menu5':{'menu_idx':5,'menu_name':'V2','module_id':'gimod1'}},'menu-list':[{'menu_idx':5}]}"));
			}
		}));
	}

	static LoginVO login(int usertypeIdx) {
		LoginVO loginVO = new LoginVO();
		loginVO.setMemberIdx("1");
		loginVO.setUsertypeIdx(usertypeIdx);
		return loginVO;
	}

	/** Runs a gate's step on a fresh page request: "ok", "stop" (false, no forward) or the page forwarded to. */
	String run(CheckInterceptor gate, Step step, Object bean, String method, String... params) throws Exception {
		bindRequest();
		request.setServletPath("/" + vars.get("siteId") + "/index.do");
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, vars);
		for (int i = 0; i < params.length; i += 2) request.setParameter(params[i], params[i + 1]);
		CInterAttrVO attrVO = gate.getDefaultSiteInfo();
		// The AJAX parameter name is set empty before the step runs.
		attrVO.setAjaxPName("");
		boolean ok = step.run(attrVO, new HandlerMethod(bean, bean.getClass().getMethod(method)));
		String url = response.getForwardedUrl();
		return ok ? "ok" : url == null ? "stop" : url.replaceAll(".*/|\\.jsp", "");
	}

	ModuleAttrVO moduleAttrVO() {
		return (ModuleAttrVO) request.getAttribute("moduleAttrVO");
	}

	void assertMessage(String text) {
		String message = (String) request.getAttribute("message");
		assertTrue(message, message.contains(text));
	}

	@Test
	public void adminAndModuleGates() throws Exception {
		user = login(90);
		ADMControlInterceptor adm = create(ADMControlInterceptor.class);
		Step s = (vo, h) -> adm.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(adm, s, new GiPages(), "page", "mId", "1"));
		// include_top "/top.jsp" is placed under the admin JSP folder.
		assertEquals("/WEB-INF/jsp/rbs/adm/top.jsp", request.getAttribute("TOP_PAGE"));
		// The user site stored in the session comes from the single row of getWebsiteList.
		assertEquals("gi1", ((WebsiteVO) request.getSession().getAttribute("usrSiteVO")).getSiteId());
		assertEquals("404", run(adm, s, new GiPages(), "page", "mId", "9"));

		// menu type 3: the fnIdx of the request for a module other than the menu's
		ADMModuleControlInterceptor module = create(ADMModuleControlInterceptor.class);
		Step m = (vo, h) -> module.isSiteMenuCheck(request, response, h, vo);
		// Menu 20 belongs to gimod1 but the handler is gimod2, so fnIdx 3 from the request is used
		// and a user menu for gimod2 is built.
		assertEquals("ok", run(module, m, new GiOther(), "list", "mId", "20", "fnIdx", "3"));
		assertEquals(3, moduleAttrVO().getFnIdx());
		assertEquals(json("{'module_id':'gimod2','conf_module':'gimod2','fn_idx':3}"), request.getAttribute("usrCrtMenu").toString());
		assertEquals("404", run(module, m, new GiOther(), "list", "mId", "9"));

		// a refused IP: the admin gate checks the access code before the menu
		write("data/menu/adm/site.json", json(String.format(ADM, "127.0.0.1")));
		assertEquals("403", run(adm, s, new GiPages(), "page", "mId", "1"));
	}

	@Test
	public void loginGatesSendLoggedInUserToMainMenu() throws Exception {
		ADMLoginControlInterceptor adm = create(ADMLoginControlInterceptor.class);
		Step a = (vo, h) -> adm.isSiteMenuCheck(request, response, h, vo);
		USRLoginControlInterceptor usr = create(USRLoginControlInterceptor.class);
		Step u = (vo, h) -> usr.isLoginCheck(request, response, h, vo);
		// With nobody logged in both login pages open.
		assertEquals("ok", run(adm, a, new GiPages(), "login", "mId", "3"));
		assertEquals("ok", run(usr, u, new GiPages(), "ulogin", "mId", "3"));
		assertEquals("/rbs/usr/gi1", request.getAttribute("NONMODULE_VIEW_PATH"));

		user = login(5);
		// A logged-in user on a login page is refused with a script that sends the top window to
		// menu 1's link.
		assertEquals("fail", run(adm, a, new GiPages(), "login", "mId", "3"));
		assertMessage("top.location.href=\"/adm/gi/page.do\"");
		assertEquals("fail", run(usr, u, new GiPages(), "ulogin", "mId", "3"));
		assertMessage("top.location.href=\"/gi1/main.do\"");
		write("data/menu/usr/gi1/site.json", json(String.format(USR, "127.0.0.1")));
		assertEquals("403", run(usr, u, new GiPages(), "ulogin", "mId", "3"));
		// no site file (access code 0): the 404 page
		vars.put("siteId", "gix");
		assertEquals("404", run(usr, u, new GiPages(), "ulogin", "mId", "3"));
	}

	@Test
	public void contentManagerVersionsAndUserSite() throws Exception {
		user = login(90);
		ADMMContControlInterceptor mcont = create(ADMMContControlInterceptor.class);
		Step c = (vo, h) -> mcont.isSiteMenuCheck(request, response, h, vo);
		// type 1: the chosen version of the user site is kept in the session and gives its menus
		assertEquals("ok", run(mcont, c, new GiBoard(), "list", "mId", "20", "siteVerIdx", "2"));
		assertEquals(2, ((WebsiteVO) request.getSession().getAttribute("usrSiteVO")).getSiteVerIdx());
		assertEquals("[{columnId=A.SITE_ID, columnValue=gi1}, {columnId=A.VER_IDX, columnValue=2}]",
				((Map<?, ?>) calls.get("getMenuJSONObject")[0]).get("searchList").toString());
		assertEquals("V2", ((JSONObject) request.getAttribute("usrSiteMenus")).getJSONObject("menu5").getString("menu_name"));
		// Version 3 is not in the list of versions.
		assertEquals("fail", run(mcont, c, new GiBoard(), "list", "mId", "20", "siteVerIdx", "3"));
		assertMessage("No website version can be managed.");
		// without a version: the site file's menus, version 0 in the session
		assertEquals("ok", run(mcont, c, new GiBoard(), "list", "mId", "20"));
		assertEquals(0, ((WebsiteVO) request.getSession().getAttribute("usrSiteVO")).getSiteVerIdx());
		assertEquals("/gi1/main.do", ((JSONObject) request.getAttribute("usrSiteMenus")).getJSONObject("menu1").getString("menu_link"));

		// type 2: the user menu of the URL's site, in the version kept for the site
		ADMMCMngControlInterceptor mcmng = create(ADMMCMngControlInterceptor.class);
		Step g = (vo, h) -> mcmng.isSiteMenuCheck(request, response, h, vo);
		vars.put("usrSiteId", "gi1");
		// Menu 5 is read from the version-2 menus kept for gi1, hence the name "V2".
		assertEquals("ok", run(mcmng, g, new GiBoard(), "list", "mId", "5"));
		assertEquals("V2", ((JSONObject) request.getAttribute("usrCrtMenu")).getString("menu_name"));
		// The menu belongs to gimod1, so a gimod2 controller gets 404.
		assertEquals("404", run(mcmng, g, new GiOther(), "list", "mId", "5"));
		vars.put("usrSiteId", "gi9");
		// gi9 is not the site held in the session, so the menu cannot be managed.
		assertEquals("fail", run(mcmng, g, new GiBoard(), "list", "mId", "5"));
		assertMessage("You do not manage this menu.");
	}

	@Test
	public void popupAndBannerGatesTakeFnIdxOfUserSite() throws Exception {
		user = login(90);
		ADMPopupControlInterceptor popup = create(ADMPopupControlInterceptor.class);
		ADMBannerControlInterceptor banner = create(ADMBannerControlInterceptor.class);
		assertEquals("ok", run(popup, (vo, h) -> popup.isSiteMenuCheck(request, response, h, vo), new GiPopup(), "list", "mId", "21"));
		// The popup gate replaces the menu's fn_idx 1 with the site's POPUP_FN_IDX 7, and the
		// banner gate uses BANNER_FN_IDX 8.
		assertEquals(7, moduleAttrVO().getFnIdx());
		assertEquals("ok", run(banner, (vo, h) -> banner.isSiteMenuCheck(request, response, h, vo), new GiBanner(), "list", "mId", "22"));
		assertEquals(8, moduleAttrVO().getFnIdx());
		assertEquals("404", run(banner, (vo, h) -> banner.isSiteMenuCheck(request, response, h, vo), new GiBanner(), "list", "mId", "9"));
	}

	@Test
	public void layoutIndexGate() throws Exception {
		LayoutTmpIndexControlInterceptor gate = create(LayoutTmpIndexControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		// layout templates are off in the settings
		assertEquals("stop", run(gate, s, new GiPages(), "main"));
		// The setting lives in a private static Properties of RbsProperties, so it is switched on
		// by reflection and restored in the finally block to keep other tests on the original
		// value.
		Field field = RbsProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(null);
		String use = properties.getProperty("Globals.layoutTmp.use");
		properties.setProperty("Globals.layoutTmp.use", "1");
		try {
			assertEquals("ok", run(gate, s, new GiPages(), "main"));
			// Without layout_tmp the gate stops without forwarding.
			write("data/menu/usr/gi1/site.json", json(String.format(USR, "").replace("'layout_tmp':'t1',", "")));
			assertEquals("stop", run(gate, s, new GiPages(), "main"));
			// Renaming menu 1 and dropping it from menu-list leaves no main menu, which gives 404.
			write("data/menu/usr/gi1/site.json", json(String.format(USR, "").replace("'menu1':", "'menu2':").replace("{'menu_idx':1},", "")));
			assertEquals("404", run(gate, s, new GiPages(), "main"));
			vars.put("siteId", "gix");
			assertEquals("404", run(gate, s, new GiPages(), "main"));
		} finally {
			properties.setProperty("Globals.layoutTmp.use", use);
		}
	}

	@Test
	public void userGatePreviewForAdminUserTypesOnly() throws Exception {
		USRControlInterceptor gate = create(USRControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GiPages(), "main", "mId", "1"));
		assertEquals("/rbs/usr/gi1", request.getAttribute("NONMODULE_VIEW_PATH"));
		// Neither a visitor nor user type 5 may preview: the page is 404 and getSiteVerInfo is
		// never called.
		for (LoginVO loginVO : new LoginVO[] { null, login(5) }) {
			user = loginVO;
			assertEquals("404", run(gate, s, new GiPages(), "main", "mId", "1", "preVerIdx", "2"));
			assertNull(calls.get("getSiteVerInfo"));
		}
		// an admin type reads the version (none here: 404)
		user = login(50);
		// Type 50 asks for version 2 of gi1, but the service returns no version info, so the page
		// is 404.
		assertEquals("404", run(gate, s, new GiPages(), "main", "mId", "1", "preVerIdx", "2"));
		assertEquals("[{columnId=A.SITE_ID, columnValue=gi1}, {columnId=A.VER_IDX, columnValue=2}]",
				((Map<?, ?>) calls.get("getSiteVerInfo")[0]).get("searchList").toString());
		assertEquals("404", run(gate, s, new GiPages(), "main", "mId", "9"));
		write("data/menu/usr/gi1/site.json", json(String.format(USR, "127.0.0.1")));
		assertEquals("403", run(gate, s, new GiPages(), "main", "mId", "1"));
	}
}
