/*
 * Tests the admin request gates by calling their steps one at a time in the order the test drives
 * them: menu lookup from the mId parameter, controller check, authentication, user-site choice and
 * view attributes. Before each test, the user, website and auth services are replaced by lambdas
 * that answer by method name from the fields user, admMbr, authType, sites and defSite, so a test
 * steers a gate just by setting those fields. The map calls keeps the arguments that certain auth
 * and site service methods were last called with, so tests can check what the gate passed on.
 * Tests share one request, so a parameter or attribute set in one step is seen by the next.
 */
package com.zallato.egovframework.web.interceptor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.ModuleAuth;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.service.AuthService;
import com.zallato.egovframework.service.UserDetailsService;
import com.zallato.egovframework.service.WebsiteDetailsService;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.AuthHelper;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.ModuleController;
import com.zallato.egovframework.web.NonModuleController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;

import rbs.egovframework.LoginVO;
import rbs.egovframework.WebsiteVO;

/** The admin gates, from the steps that follow the licence check. */
public class ADMControlInterceptorTest extends TestSupport {

	/**
	 * The test expects the view path /rbs/adm/ga for this controller, which matches this mapping.
	 */
	@RequestMapping("/adm/ga")
	public static class GaPageController extends NonModuleController {
		@RequestMapping("/page.do") public void page() { }
		@Override public String getViewModulePath() { return ""; }
	}

	/**
	 * gamod1 is the module_id of menu 20, so under that menu this is the menu's own module.
	 */
	@ModuleMapping(moduleId = "gamod1")
	public static class GaBoardController extends ModuleController {
		/**
		 * adminAuthFailures expects LST as the first element of the fourth argument passed to
		 * getAuthType.
		 */
		@ModuleAuth(name = "LST") public void list() { }
	}

	/**
	 * gamod2 is not menu 20's module, so the admin gate turns it away with a 404 while the module
	 * gate with menu type 3 lets it run.
	 */
	@ModuleMapping(moduleId = "gamod2")
	public static class GaOtherController extends ModuleController {
		public void list() { }
	}

	/**
	 * A put replaces the previous entry, so each method name holds only its latest argument array;
	 * tests read it right after the call they check.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();
	private LoginVO user;
	private boolean admMbr;
	/**
	 * getAuthType returns this value; the passing tests leave it at 1, and adminAuthFailures sets
	 * -1 for the 404 case and 3 for the login or 401 cases.
	 */
	private int authType = 1;
	private List<Object> sites;
	private WebsiteVO defSite;

	@Before
	public void handIn() throws Exception {
		// Menu 1 links to the page controller, menu 3's link is what the gate offers as loginURL,
		// menu 10 is the admin Contents menu, and menu 20 is tied to module gamod1 with fn_idx 2.
		write("data/menu/adm/site.json", json("{'site_info':{'locale_lang':'ko','local_path':'/ga','include_top':'/top.jsp'},"
				+ "'menus':{'menu1':{'menu_idx':1,'menu_name':'Home','menu_link':'/adm/ga/page.do'},"
				+ "'menu3':{'menu_idx':3,'menu_link':'/adm/login.do'},'menu10':{'menu_idx':10,'menu_name':'Contents'},"
				+ "'menu20':{'menu_idx':20,'menu_name':'Board','module_id':'gamod1','fn_idx':2}},"
				+ "'menu-list':[{'menu_idx':1},{'menu_idx':3},{'menu_idx':10},{'menu_idx':20}]}"));
		// getAuthenticatedUser gives the field user, isAdmMbrType gives admMbr, and any other
		// method answers whether a user is set.
		new UserDetailsHelper().setUserDetailsService(service(UserDetailsService.class, (p, m, a) ->
				m.getName().equals("getAuthenticatedUser") ? user : m.getName().equals("isAdmMbrType") ? admMbr : user != null));
		new AuthHelper().setAuthService(service(AuthService.class, (p, m, a) -> {
			calls.put(m.getName(), a);
			return m.getName().equals("getAuthType") ? authType : null;
		}));
		// The current user site is whatever the gate last stored in the session as usrSiteVO, so
		// getWebsiteInfo shows the gate's choice.
		new WebsiteDetailsHelper().setWebsiteDetailsService(service(WebsiteDetailsService.class,
				(p, m, a) -> request.getSession().getAttribute("usrSiteVO")));
		// Registered as the selSiteService bean: getWebsiteList returns sites, getDefSiteInfo
		// returns defSite, and every other method returns null.
		bean("selSiteService", service(WebsiteService.class, (p, m, a) -> {
			calls.put(m.getName(), a);
			return m.getName().equals("getWebsiteList") ? sites : m.getName().equals("getDefSiteInfo") ? defSite : null;
		}));
	}

	private static LoginVO login(String memberIdx, int usertypeIdx) {
		LoginVO loginVO = new LoginVO();
		loginVO.setMemberIdx(memberIdx);
		loginVO.setUsertypeIdx(usertypeIdx);
		return loginVO;
	}

	/**
	 * A row shaped like a website list entry; userSiteListKeptInSession shows OPTION_CODE becoming
	 * the site id and the three index columns becoming the popup, banner and version indexes.
	 */
	private static DataMap site(String siteId, String lang, int popupFnIdx, int bannerFnIdx, int verIdx) {
		DataMap row = new DataMap();
		row.put("OPTION_CODE", siteId);
		row.put("LOCALE_LANG", lang);
		row.put("POPUP_FN_IDX", popupFnIdx);
		row.put("BANNER_FN_IDX", bannerFnIdx);
		row.put("VER_IDX", verIdx);
		return row;
	}

	/**
	 * mId is left on the shared request, so later gate steps in the same test see the same menu.
	 */
	private CInterAttrVO menu(ADMControlInterceptor gate, String mId) {
		request.setParameter("mId", mId);
		CInterAttrVO attrVO = gate.getSiteMenuInfo(request, response, gate.getDefaultSiteInfo());
		attrVO.setAjaxPName("");
		return attrVO;
	}

	@Test
	public void adminGateChecksMenuControllerAuthAndSetsView() throws Exception {
		ADMControlInterceptor gate = create(ADMControlInterceptor.class);
		user = login("12", 50);
		sites = Arrays.asList(site("ga2", "en", 7, 8, 4));
		HandlerMethod page = handler(new GaPageController(), "page");

		CInterAttrVO attrVO = menu(gate, "1");
		assertEquals("Home", attrVO.getCrtMenu().getString("menu_name"));
		assertTrue(gate.isCheckController(request, response, page, attrVO));
		assertTrue(gate.isAuthenticated(request, response, page, attrVO.getMenuType(), "", attrVO.getCrtMenu()));
		// With the site list in use, the first row ga2 is chosen, so its locale en becomes the
		// user locale.
		attrVO = gate.getUsrWebsiteInfo(request, attrVO.isUseSiteList(), attrVO);
		// moduleAttrVO takes the admin site id adm, not the chosen user site ga2.
		gate.setAttributeView(request, attrVO, attrVO.getSiteId(), 0, 0, attrVO.getSiteInfo(), attrVO.getCrtMenu());

		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		assertEquals("adm", moduleAttrVO.getSiteId());
		assertTrue(moduleAttrVO.isAdmMode());
		assertEquals("en", attrVO.getUsrLocaleLang());
		assertEquals("/WEB-INF/jsp/rbs/adm/top.jsp", request.getAttribute("TOP_PAGE"));
		assertEquals("/rbs/adm/ga", request.getAttribute("NONMODULE_VIEW_PATH"));

		// unknown menu: no current menu, so the gate gives 404
		assertNull(menu(gate, "99").getCrtMenu());
		// a module controller that is not the menu's module: 404
		attrVO = menu(gate, "20");
		// Menu 20 belongs to gamod1 but the handler is a gamod2 controller, so the check fails and
		// forwards to the 404 page.
		assertFalse(gate.isCheckController(request, response, handler(new GaOtherController(), "list"), attrVO));
		assertEquals("/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());
	}

	@Test
	public void userSiteListKeptInSession() throws Exception {
		ADMControlInterceptor gate = create(ADMControlInterceptor.class);
		CInterAttrVO attrVO = new CInterAttrVO();
		// With no user the same attrVO comes back unchanged, and no session is created.
		assertSame(attrVO, gate.getUsrWebsiteInfo(request, true, attrVO));
		assertNull("no user, no session", request.getSession(false));

		// a member below the head-admin type sees only the sites that list him; the first row is taken
		user = login("12", 50);
		sites = Arrays.asList(site("ga2", "en", 7, 8, 4), site("ga3", "ko", 1, 1, 1));
		attrVO = gate.getUsrWebsiteInfo(request, true, new CInterAttrVO());
		// Member 12 with user type 50 gets two search conditions, and the second matches the value
		// 12 wrapped as %,12,%.
		List<?> searchList = (List<?>) ((Map<?, ?>) calls.get("getWebsiteList")[0]).get("searchList");
		assertEquals(2, searchList.size());
		assertEquals("%,12,%", ((DTForm) searchList.get(1)).get("columnValue"));
		assertSame(sites, request.getAttribute("usrSiteList"));
		WebsiteVO usrSiteVO = (WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo();
		assertEquals("ga2", usrSiteVO.getSiteId());
		assertEquals(7, usrSiteVO.getPopupFnIdx());
		assertEquals(8, usrSiteVO.getBannerFnIdx());
		assertEquals(4, usrSiteVO.getSiteVerIdx());
		assertEquals("en", attrVO.getUsrLocaleLang());

		// a kept site still in the list stays; the head admin searches all sites
		user = login("1", 90);
		gate.getUsrWebsiteInfo(request, true, new CInterAttrVO());
		assertSame(usrSiteVO, WebsiteDetailsHelper.getWebsiteInfo());
		assertTrue(((List<?>) ((Map<?, ?>) calls.get("getWebsiteList")[0]).get("searchList")).isEmpty());

		// without the list (ajax, dialog, iframe) and no kept site: the service's default site
		request.getSession().invalidate();
		defSite = new WebsiteVO();
		defSite.setLocaleLang("ja");
		assertEquals("ja", gate.getUsrWebsiteInfo(request, false, new CInterAttrVO()).getUsrLocaleLang());
		assertSame(defSite, WebsiteDetailsHelper.getWebsiteInfo());
	}

	@Test
	public void keptSiteNoLongerListedIsReplacedByFirstRow() throws Exception {
		ADMControlInterceptor gate = create(ADMControlInterceptor.class);
		user = login("12", 50);
		sites = Arrays.asList(site("ga2", "en", 7, 8, 4));
		WebsiteVO dropped = new WebsiteVO();
		dropped.setSiteId("ga9");
		dropped.setLocaleLang("ja");
		request.getSession().setAttribute("usrSiteVO", dropped);

		// The kept site ga9 is not in the list, so the first row ga2 takes its place and its
		// locale en is used.
		CInterAttrVO attrVO = gate.getUsrWebsiteInfo(request, true, new CInterAttrVO());

		assertEquals("ga2", ((WebsiteVO) WebsiteDetailsHelper.getWebsiteInfo()).getSiteId());
		assertEquals("en", attrVO.getUsrLocaleLang());
	}

	@Test
	public void moduleGateTakesFnIdxAndModuleAuthOfItsSetting() throws Exception {
		// The module gate reads gamod2's setting for function 3, whose module_auth 4 selects
		// auth/4.json.
		write("data/module/gamod2/3/setting.json", json("{'setting_info':{'module_auth':4}}"));
		write("data/module/gamod2/auth/4.json", json("{'ga':'auth4'}"));
		ADMModuleControlInterceptor gate = create(ADMModuleControlInterceptor.class);
		HandlerMethod other = handler(new GaOtherController(), "list");

		CInterAttrVO attrVO = menu(gate, "20");
		assertEquals(3, attrVO.getMenuType());
		// menu type 3 runs a module that is not the menu's
		assertTrue(gate.isCheckController(request, response, other, attrVO, attrVO.getCrtMenu(), 3));
		// moduleAttrVO carries fnIdx 3 rather than menu 20's fn_idx 2, matching the 3/setting.json
		// the gate reads.
		assertEquals(3, ((ModuleAttrVO) request.getAttribute("moduleAttrVO")).getFnIdx());
		assertTrue(gate.isAuthenticated(request, response, other, 3, "", attrVO.getCrtMenu(),
				attrVO.getModuleId(), attrVO.getConfModule(), attrVO.getConfSModule(), 3));
		// The contents of auth/4.json reach getMenuAuthenticated as its fourth argument.
		assertEquals("auth4", ((JSONObject) calls.get("getMenuAuthenticated")[3]).getString("ga"));
	}

	@Test
	public void contentManagerGatesAdminMenuOrUserSiteOfUrl() throws Exception {
		ADMMContControlInterceptor mcont = create(ADMMContControlInterceptor.class);
		CInterAttrVO attrVO = menu(mcont, "20");
		// The contents gate finds menu 20 by mId as menu type 1.
		assertEquals(1, attrVO.getMenuType());
		assertEquals("Board", attrVO.getCrtMenu().getString("menu_name"));

		// type 2: user site from the URL, admin menu 10, mId kept for the user menu
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("usrSiteId", "ga2"));
		ADMMCMngControlInterceptor mcmng = create(ADMMCMngControlInterceptor.class);
		attrVO = menu(mcmng, "5");
		assertEquals(2, attrVO.getMenuType());
		assertEquals("ga2", attrVO.getUsrSiteId());
		assertEquals("Contents", attrVO.getCrtMenu().getString("menu_name"));
		assertEquals("5", attrVO.getParamMId());
		HandlerMethod board = handler(new GaBoardController(), "list");
		assertTrue(mcmng.isAuthenticated(request, response, board, 2, "", attrVO.getCrtMenu()));
		// Type 2 passes the prefix manager_ as the first argument of getMenuAuthenticated.
		assertEquals("manager_", calls.get("getMenuAuthenticated")[0]);
	}

	@Test
	public void adminAuthFailures() throws Exception {
		ADMControlInterceptor gate = create(ADMControlInterceptor.class);
		HandlerMethod board = handler(new GaBoardController(), "list");
		JSONObject crtMenu = menu(gate, "20").getCrtMenu();

		// authType -1 gives 404, and 3 with no user gives the login page with menu 3's link as
		// loginURL.
		authType = -1;
		assertEquals("/WEB-INF/jsp/error/404.jsp", deny(gate, board, crtMenu));
		authType = 3;
		assertEquals("/WEB-INF/jsp/error/401_login.jsp", deny(gate, board, crtMenu));
		assertEquals("/adm/login.do", request.getAttribute("loginURL"));
		user = login("12", 50);
		// Once a user is set, a non-admin member gets 404, and an admin member still denied gets
		// 401.
		assertEquals("not an admin member", "/WEB-INF/jsp/error/404.jsp", deny(gate, board, crtMenu));
		admMbr = true;
		assertEquals("/WEB-INF/jsp/error/401.jsp", deny(gate, board, crtMenu));
		assertEquals("LST", ((String[]) calls.get("getAuthType")[3])[0]);
	}

	/**
	 * A fresh response per call means the forwarded URL comes from this call alone, while request
	 * attributes such as loginURL stay on the shared request.
	 */
	private String deny(ADMControlInterceptor gate, HandlerMethod handler, JSONObject crtMenu) throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		assertFalse(gate.isAuthenticated(request, res, handler, 0, "", crtMenu));
		return res.getForwardedUrl();
	}
}
