/*
 * Tests how USRControlInterceptor resolves the user site and current menu from the `{siteId}` URI
 * variable or the first path segment plus the `mId` parameter, and how it turns that into IP
 * access codes, controller checks, authentication forwards, layout include attributes and preview
 * versions. It also runs the ControlInterceptor chain. Before each test, handInServices registers
 * a WebsiteService stub, creates the interceptor and writes gu1's site.json with an empty IP rule.
 * The siteMenu and check helpers rerun the lookup, so a site.json rewritten mid-test takes effect.
 * Refusals show up as a forward to an error JSP on the mock response.
 */
package com.zallato.egovframework.web.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.MenuMapping;
import com.zallato.egovframework.annotation.ModuleAuth;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.service.AuthService;
import com.zallato.egovframework.service.UserDetailsService;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.AuthHelper;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.web.ModuleController;
import com.zallato.egovframework.web.ModuleSearchController;
import com.zallato.egovframework.web.NonModuleController;
import com.zallato.egovframework.web.interceptor.usr.LayoutTmpIndexControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USRControlInterceptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;

import rbs.egovframework.web.EditorController;

public class USRControlInterceptorTest extends TestSupport {

	/**
	 * Site template whose `%s` fills restrict_ip; tests swap access_restrict, module_id or menu5's
	 * link by plain string replace. Menu4 is a module menu (gumod, fn_idx 1), menu5 a page with
	 * its own include_top, and the links of menu3 and menu9 come back as loginURL and nmAuthURL in
	 * authOutcomes.
	 */
	static final String SITE = "{'site_info':{'locale_lang':'ko','local_path':'/gu1','include_top':'/gu1/top.jsp',"
			+ "'include_bottom':'/gu1/bottom.jsp','access_restrict':0,'restrict_ip':'%s'},"
			+ "'menus':{'menu1':{'menu_idx':1,'menu_name':'Home','menu_link':'/gu1/main.do?mId=1'},"
			+ "'menu3':{'menu_idx':3,'menu_link':'/gu1/login.do?mId=3'},'menu9':{'menu_idx':9,'menu_link':'/gu1/nm.do?mId=9'},"
			+ "'menu4':{'menu_idx':4,'module_id':'gumod','fn_idx':1},"
			+ "'menu5':{'menu_idx':5,'menu_name':'Page','menu_link':'/gu1/page/view.do?mId=5','include_top':'/menu_top.jsp'}},"
			+ "'menu-list':[{'menu_idx':1},{'menu_idx':3},{'menu_idx':9},{'menu_idx':4},{'menu_idx':5}]}";

	/**
	 * Module controller for gumod: list is reachable from a guother menu through accessModule,
	 * while view carries the auth names RWT and LST with checkMode, so the mode parameter can
	 * narrow them.
	 */
	@ModuleMapping(moduleId = "gumod")
	public static class GuModule extends ModuleController {
		@ModuleAuth(accessModule = "guother") public void list() { }
		@ModuleAuth(name = { "RWT", "LST" }, checkMode = true) public void view() { }
	}

	/**
	 * Search controller whose module id gusearch is compared with the menu's module, while its
	 * confModule gumod is what ends up in ModuleAttrVO.
	 */
	@ModuleMapping(moduleId = "gusearch", confModule = "gumod")
	public static class GuSearch extends ModuleSearchController {
		public void search() { }
	}

	@MenuMapping(uriPattern = "/gu1/page/*.do")
	@RequestMapping("/{siteId}/np")
	public static class GuPage extends NonModuleController {
		public String getViewModulePath() { return "/np"; }
		@RequestMapping("/view.do") public void view() { }
	}

	/**
	 * An editor controller passes on any menu that resolved to a current menu.
	 */
	public static class GuEditor extends EditorController {
		public void edit() { }
	}

	USRControlInterceptor interceptor;

	@Before
	public void handInServices() throws Exception {
		// Every WebsiteService call returns null here; previewVersionFromWebsiteService registers
		// its own stub and recreates the interceptor.
		bean("selSiteService", service(WebsiteService.class, (proxy, method, args) -> null));
		interceptor = create(USRControlInterceptor.class);
		write("data/menu/usr/gu1/site.json", json(String.format(SITE, "")));
		request.setServletPath("/gu1/index.do");
		// An empty variable map makes the site id come from the first path segment, gu1.
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.emptyMap());
	}

	/**
	 * Sets `mId` and runs the site lookup on fresh default info each call, so results always
	 * reflect the site.json currently written.
	 */
	CInterAttrVO siteMenu(String mId) {
		request.setParameter("mId", mId);
		return interceptor.getSiteMenuInfo(request, response, behindLicence(interceptor));
	}

	/** The default site info as getCheckInit completes it after the licence (plain page request). */
	static CInterAttrVO behindLicence(CheckInterceptor gate) {
		CInterAttrVO attrVO = gate.getDefaultSiteInfo();
		// An empty ajax page name stands for a plain page request; authOutcomes passes this value
		// straight on to isAuthenticated.
		attrVO.setAjaxPName("");
		return attrVO;
	}

	@Test
	public void withoutLicenceKeyForwardsToLicencePage() throws Exception {
		// No licence key exists for site main, so preHandle stops before the handler is used,
		// which is why null is accepted as the handler.
		request.setServletPath("/main/index.do");
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", "main"));

		assertFalse(interceptor.preHandle(request, response, null));
		assertEquals("/WEB-INF/jsp/error/license.jsp", response.getForwardedUrl());
	}

	@Test
	public void siteMenuInfoBySiteIdAndMId() throws Exception {
		// the {siteId} URI variable wins over the first path segment
		request.setServletPath("/guother/index.do");
		// The variable says gu1 while the path says guother, and the assertions below expect gu1.
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", "gu1"));
		CInterAttrVO attrVO = siteMenu("5");
		assertEquals("gu1", attrVO.getSiteId());
		// The OR path is "/usr/" plus the site id.
		assertEquals("/usr/gu1", attrVO.getSiteORPath());
		assertEquals("gu1", request.getAttribute("crtSiteId"));
		JSONObject crtMenu = attrVO.getCrtMenu();
		assertEquals("Page", crtMenu.getString("menu_name"));
		// Menu5 sits directly in menu-list, giving level 1.
		assertEquals(1, crtMenu.getInt("menu_level"));
		assertEquals(200, attrVO.getResponseAccessCode());
		assertEquals("ko", attrVO.getSiteLocaleLang());
		// the layout-template gate takes the path segment only
		assertEquals("guother", create(LayoutTmpIndexControlInterceptor.class).getDefaultSiteInfo().getSiteId());

		// without the variable, the first path segment
		request.setServletPath("/gu1/index.do");
		// Resets the variables to empty, so the site id falls back to the path segment.
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.emptyMap());
		assertEquals("gu1", siteMenu("1").getSiteId());
		// unknown menu or unknown site: no current menu (404 in the gates)
		assertNull(siteMenu("6").getCrtMenu());
		// gunone has no site.json, so both site info and the current menu stay null.
		request.setServletPath("/gunone/index.do");
		attrVO = siteMenu("1");
		assertNull(attrVO.getSiteInfo());
		assertNull(attrVO.getCrtMenu());
	}

	@Test
	public void ipRestriction() throws Exception {
		Object[][] cases = { { 0, "127.0.0.1", 403 }, { 0, "10.0.0.1", 200 }, { 1, "127.0.0.0-127.0.0.255", 200 },
				{ 1, "10.0.0.1", 403 }, { 0, "10.0.0.1,bad", 500 }, { 2, "", 403 } };
		for (Object[] c : cases) {
			// Puts the row's mode in place of the template's access_restrict of 0.
			String site = json(String.format(SITE, c[1]).replace("'access_restrict':0", "'access_restrict':" + c[0]));
			write("data/menu/usr/gu1/site.json", site);
			CInterAttrVO attrVO = siteMenu("1");
			String label = Arrays.toString(c);
			assertEquals(label, c[2], attrVO.getResponseAccessCode());
			// Calling getResponseAccessCode directly on the parsed site JSON must agree with the
			// code the lookup stored.
			assertEquals(label, c[2], interceptor.getResponseAccessCode(request, JSONObject.fromObject(site)));
			// A current menu is set only when the code is 200.
			assertEquals(label, (int) c[2] == 200, attrVO.getCrtMenu() != null);
		}
	}

	/** isCheckController for one handler on the menu, with a fresh response. */
	boolean check(HandlerMethod handler, String mId) throws Exception {
		// A fresh response keeps the previous check's forward from leaking into this one, and
		// removing moduleAttrVO keeps a stale one from being read.
		response = new MockHttpServletResponse();
		request.removeAttribute("moduleAttrVO");
		CInterAttrVO attrVO = siteMenu(mId);
		return interceptor.isCheckController(request, response, handler, attrVO);
	}

	JSONObject menu(int mId) {
		// Reads menu entry "menu<mId>" from the siteMenus request attribute.
		return JSONObject.fromObject(request.getAttribute("siteMenus")).getJSONObject("menu" + mId);
	}

	@Test
	public void controllerCheck() throws Exception {
		// module controller on its own module's menu: the controller's settings run
		assertTrue(check(handler(new GuModule(), "view"), "4"));
		// The controller's settings came from menu4: its module id and fn_idx 1.
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		assertEquals("gumod", moduleAttrVO.getModuleId());
		assertEquals(1, moduleAttrVO.getFnIdx());
		// on a menu of another module: only a method whose @ModuleAuth accessModule names it
		write("data/menu/usr/gu1/site.json", json(String.format(SITE, "").replace("'module_id':'gumod'", "'module_id':'guother'")));
		// list passes because its accessModule names guother.
		assertTrue(check(handler(new GuModule(), "list"), "4"));
		// view has no accessModule and is refused with a 404 forward.
		assertFalse(check(handler(new GuModule(), "view"), "4"));
		assertEquals("/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());
		// on a menu without module
		assertFalse(check(handler(new GuModule(), "view"), "5"));
		// Menu5 has no module_id, so module controllers are refused there too.
		assertEquals("/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());

		// search controller: its module id against the menu's
		write("data/menu/usr/gu1/site.json", json(String.format(SITE, "").replace("'module_id':'gumod'", "'module_id':'gusearch'")));
		// Menu4 now carries gusearch, the search controller's module id.
		assertTrue(check(handler(new GuSearch(), "search"), "4"));
		// The conf module comes from the annotation's confModule, not from the module id.
		assertEquals("gumod", ((ModuleAttrVO) request.getAttribute("moduleAttrVO")).getConfModule());
		assertFalse(check(handler(new GuSearch(), "search"), "5"));
		assertEquals("/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());

		// non-module controller: the menu link against @MenuMapping and the combined @RequestMapping patterns
		assertTrue(check(handler(new GuPage(), "view"), "5"));
		// The local path is site_info's local_path.
		assertEquals("/gu1", ((ModuleAttrVO) request.getAttribute("moduleAttrVO")).getSiteLocalPath());
		// Expected results, by position: a relative link fitting the combined pattern passes with
		// its query; an absolute link on the mock host localhost passes; another path, another
		// host, or "#" is refused.
		String[] links = { "/gu1/np/view.do?mId=5", "http://localhost/gu1/np/view.do", "/gu1/other.do", "http://guhost/gu1/np/view.do", "#" };
		boolean[] passes = { true, true, false, false, false };
		for (int i = 0; i < links.length; i++) {
			write("data/menu/usr/gu1/site.json", json(String.format(SITE, "").replace("/gu1/page/view.do?mId=5", links[i])));
			assertEquals(links[i], passes[i], check(handler(new GuPage(), "view"), "5"));
			// A passing check forwards nowhere, while a refusal forwards to 404.
			assertEquals(links[i], passes[i] ? null : "/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());
		}
		// an https link without a port on a server at 443
		request.setServerPort(443);
		// An https link without a port is taken as port 443 and matches the server; the port is
		// set back to 80 so the later checks see the default.
		write("data/menu/usr/gu1/site.json", json(String.format(SITE, "").replace("/gu1/page/view.do?mId=5", "https://localhost/gu1/np/view.do")));
		assertTrue(check(handler(new GuPage(), "view"), "5"));
		request.setServerPort(80);
		// ... and never on a module menu
		assertFalse(check(handler(new GuPage(), "view"), "4"));

		// editor controller with the current menu
		assertTrue(check(handler(new GuEditor(), "edit"), "5"));
		// any other handler is refused without a forward
		assertFalse(check(handler(new Object(), "toString"), "5"));
		// An unknown handler type returns false without forwarding, leaving the response
		// untouched.
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void authOutcomes() throws Exception {
		// Shared between the stubs and the loop: the loop writes authType, isLoginAuth and
		// isLogin, and the stubs record the auth names and module auth they receive.
		Map<String, Object> state = new HashMap<>();
		// getAuthType records its fourth argument (the auth names) and returns the chosen type;
		// getMenuAuthenticated records its fourth argument and returns an empty map, which shows
		// up as MENU_AUTH.
		new AuthHelper().setAuthService(service(AuthService.class, (proxy, method, args) -> {
			if (method.getName().equals("getAuthType")) {
				state.put("names", args[3]);
				return state.get("authType");
			}
			if (method.getName().equals("getMenuAuthenticated")) state.put("moduleAuth", args[3]);
			return method.getName().equals("getMenuAuthenticated") ? new HashMap<String, Boolean>() : null;
		}));
		// Every UserDetailsService method starting with "is" answers from the state entry of the
		// same name, such as isLogin.
		new UserDetailsHelper().setUserDetailsService(service(UserDetailsService.class,
				(proxy, method, args) -> method.getName().startsWith("is") ? state.get(method.getName()) : null));
		CInterAttrVO attrVO = siteMenu("5");
		HandlerMethod handler = handler(new GuModule(), "view");
		// authType, isLoginAuth, isLogin -> forward (null: passes), URL attribute
		Object[][] cases = { { 1, false, false, null, null }, { -1, true, true, "404", null },
				{ 3, false, false, "401_login", "nmAuthURL" }, { 3, true, true, "401", null },
				{ 0, false, false, "401_login", "loginURL" }, { 0, true, true, "401", null } };
		// Type 1 passes and -1 gives 404. Types 3 and 0 send a user who is not logged in to
		// 401_login, with nmAuthURL or loginURL set, and a logged-in user to 401.
		for (Object[] c : cases) {
			state.put("authType", c[0]);
			state.put("isLoginAuth", c[1]);
			state.put("isLogin", c[2]);
			response = new MockHttpServletResponse();
			String label = Arrays.toString(c);
			assertEquals(label, c[3] == null, interceptor.isAuthenticated(request, response, handler, 0, attrVO.getAjaxPName(), attrVO.getCrtMenu()));
			assertEquals(label, c[3] == null ? null : "/WEB-INF/jsp/error/" + c[3] + ".jsp", response.getForwardedUrl());
			assertTrue(request.getAttribute("MENU_AUTH") instanceof HashMap);
		}
		// nmAuthURL is menu9's link and loginURL is menu3's.
		assertEquals("/gu1/nm.do?mId=9", request.getAttribute("nmAuthURL"));
		assertEquals("/gu1/login.do?mId=3", request.getAttribute("loginURL"));
		// The names passed were view's @ModuleAuth names, in order.
		assertEquals(Arrays.asList("RWT", "LST"), Arrays.asList((String[]) state.get("names")));
		// checkMode: mode=r narrows the names to RWT
		request.setParameter("mode", "r");
		// With checkMode, mode "r" leaves only RWT.
		interceptor.isAuthenticated(request, response, handler, 0, "", attrVO.getCrtMenu());
		assertEquals(Arrays.asList("RWT"), Arrays.asList((String[]) state.get("names")));
		// menu type 3 (site function): the module auth index from the function's settings
		write("data/module/gumod/2/setting.json", json("{'setting_info':{'module_auth':4}}"));
		// The auth file name 4 matches module_auth in the setting below, which the menu-type-3
		// call finds through fn index 2.
		write("data/module/gumod/auth/4.json", json("{'gu':4}"));
		interceptor.isAuthenticated(request, response, handler, 3, "", attrVO.getCrtMenu(), "gumod", "gumod", null, 2);
		// The module auth handed to getMenuAuthenticated is the content of auth/4.json.
		assertEquals(4, ((JSONObject) state.get("moduleAuth")).getInt("gu"));
	}

	@Test
	public void viewAttributes() throws Exception {
		CInterAttrVO attrVO = siteMenu("1");
		// With both flags 0, the plain top and bottom includes of the site are used.
		interceptor.setAttributeView(request, attrVO, "gu1", 0, 0, attrVO.getSiteInfo(), attrVO.getCrtMenu());
		// The site's include_top /gu1/top.jsp is prefixed with /WEB-INF/jsp/rbs/usr.
		assertEquals("/WEB-INF/jsp/rbs/usr/gu1/top.jsp", request.getAttribute("TOP_PAGE"));
		assertEquals("/WEB-INF/jsp/rbs/usr/gu1/bottom.jsp", request.getAttribute("BOTTOM_PAGE"));
		assertEquals("/rbs/usr/gu1", request.getAttribute("NONMODULE_VIEW_PATH"));
		assertEquals("/WEB-INF/jsp/rbs/usr", request.getAttribute("LAYOUT_INCLUDE_ROOT_PATH"));
		assertNull(request.getAttribute("TOP_SOURCE"));
		assertEquals("gu1", request.getAttribute("crtSiteId"));
		assertEquals("usr", request.getAttribute("siteMode"));

		// the menu's own top, and the dialog / iframe include files beside the chosen ones
		attrVO = siteMenu("5");
		interceptor.setAttributeView(request, attrVO, "gu1", 0, 0, attrVO.getSiteInfo(), attrVO.getCrtMenu());
		// Menu5's own include_top replaces the site's top page.
		assertEquals("/WEB-INF/jsp/rbs/usr/menu_top.jsp", request.getAttribute("TOP_PAGE"));
		// With the first flag set, the dialog files are chosen even though the second flag is set
		// too; each one sits beside the chosen file: menu_top in usr, bottom in usr/gu1.
		interceptor.setAttributeView(request, attrVO, "gu1", 1, 1, attrVO.getSiteInfo(), attrVO.getCrtMenu());
		assertEquals("/WEB-INF/jsp/rbs/usr/dialog_top.jsp", request.getAttribute("TOP_PAGE"));
		assertEquals("/WEB-INF/jsp/rbs/usr/gu1/dialog_bottom.jsp", request.getAttribute("BOTTOM_PAGE"));
		// The second flag alone chooses the iframe files.
		interceptor.setAttributeView(request, attrVO, "gu1", 0, 1, attrVO.getSiteInfo(), attrVO.getCrtMenu());
		assertEquals("/WEB-INF/jsp/rbs/usr/iframe_top.jsp", request.getAttribute("TOP_PAGE"));
		assertEquals("/WEB-INF/jsp/rbs/usr/gu1/iframe_bottom.jsp", request.getAttribute("BOTTOM_PAGE"));
	}

	@Test
	public void previewVersionFromWebsiteService() throws Exception {
		// Collects every argument map the WebsiteService stub is given, so the search list can be
		// asserted.
		Map<String, Object> params = new HashMap<>();
		DataMap version = new DataMap();
		version.put("VER_IDX", 2);
		version.put("TITLE", "Preview");
		version.put("LOGO", "logo");
		version.put("LOGO_SAVED_NAME", "gu_logo.png");
		// getSiteVerInfo returns the version row unless "none" is in params; any other call
		// returns a site with only draft menu 7.
		bean("selSiteService", service(WebsiteService.class, (proxy, method, args) -> {
			params.putAll((Map<String, Object>) args[0]);
			if (method.getName().equals("getSiteVerInfo")) return params.containsKey("none") ? null : version;
			return JSONObject.fromObject(json("{'menus':{'menu7':{'menu_idx':7,'menu_name':'Draft'}},'menu-list':[{'menu_idx':7}]}"));
		}));
		interceptor = create(USRControlInterceptor.class);
		// Version items map site_title to TITLE and logo to LOGO with object_type 6; the test
		// expects logo_saved_name filled from LOGO_SAVED_NAME.
		write("data/module/website/1/item.json", json("{'version_item_info':{'items':{'site_title':{'column_id':'TITLE'},"
				+ "'logo':{'column_id':'LOGO','object_type':6}},'layout_site_order':['site_title','logo']}}"));
		request.setParameter("preVerIdx", "2");
		request.setParameter("mId", "7");

		CInterAttrVO attrVO = interceptor.getPreviewSiteMenuInfo(request, response, behindLicence(interceptor));
		// The version is looked up by site id gu1 and the preVerIdx parameter 2.
		assertEquals("[{columnId=A.SITE_ID, columnValue=gu1}, {columnId=A.VER_IDX, columnValue=2}]", params.get("searchList").toString());
		JSONObject siteInfo = attrVO.getSiteInfo();
		// The version number is VER_IDX.
		assertEquals(2, siteInfo.getInt("version"));
		assertEquals("Preview", siteInfo.getString("site_title"));
		assertEquals("gu_logo.png", siteInfo.getString("logo_saved_name"));
		// The locale still comes from the live site.json.
		assertEquals("ko", siteInfo.getString("locale_lang"));
		// the draft menu is shown to admin user types only
		assertEquals("Draft", attrVO.getCrtMenu().getString("menu_name"));
		// Draft menus carry usertype_idx 50.
		assertEquals(50, attrVO.getCrtMenu().getInt("usertype_idx"));
		// an unknown version gives no site info (404)
		params.put("none", true);
		// Adding "none" makes getSiteVerInfo return null, so the preview lookup returns null.
		assertNull(interceptor.getPreviewSiteMenuInfo(request, response, behindLicence(interceptor)));
		// ... and so does an unknown site
		request.setServletPath("/gunone/index.do");
		// gunone has no site.json.
		assertNull(interceptor.getPreviewSiteMenuInfo(request, response, behindLicence(interceptor)));
	}

	@Test
	public void controlInterceptorRunsTheChain() throws Exception {
		// getAuthType answers 1, which passes (see authOutcomes); everything else gets an empty
		// map.
		new AuthHelper().setAuthService(service(AuthService.class, (proxy, method, args) ->
				method.getName().equals("getAuthType") ? (Object) 1 : new HashMap<String, Boolean>()));
		// A bare ControlInterceptor that borrows the user interceptor's default site info.
		ControlInterceptor gate = new ControlInterceptor() {
			public CInterAttrVO getDefaultSiteInfo() { return interceptor.getDefaultSiteInfo(); }
		};
		request.setParameter("mId", "5");
		// dl=1 selects the dialog layout, as the bottom page below shows.
		request.setParameter("dl", "1");
		assertTrue(gate.isCheckSiteController(request, response, handler(new GuPage(), "view"), behindLicence(gate)));
		assertEquals("/WEB-INF/jsp/rbs/usr/gu1/dialog_bottom.jsp", request.getAttribute("BOTTOM_PAGE"));
		assertTrue(request.getAttribute("moduleAttrVO") instanceof ModuleAttrVO);

		// unknown menu or site: 404
		String[][] cases = { { "6", "gu1", "404" }, { "5", "gunone", "404" } };
		// Each row is mId, site, expected error page.
		for (String[] c : cases) {
			request.setParameter("mId", c[0]);
			request.setServletPath("/" + c[1] + "/index.do");
			response = new MockHttpServletResponse();
			assertFalse(gate.isCheckSiteController(request, response, handler(new GuPage(), "view"), behindLicence(gate)));
			assertEquals("/WEB-INF/jsp/error/" + c[2] + ".jsp", response.getForwardedUrl());
		}
	}
}
