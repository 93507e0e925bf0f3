package com.zallato.egovframework.web.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.service.AuthService;
import com.zallato.egovframework.service.UserDetailsService;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.AuthHelper;
import com.zallato.egovframework.util.UserDetailsHelper;
import com.zallato.egovframework.util.WebsiteDetailsHelper;
import com.zallato.egovframework.web.ModuleDownloadController;
import com.zallato.egovframework.web.ModuleImageController;
import com.zallato.egovframework.web.interceptor.adm.ADMDownloadControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMEditorControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMImageControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMMCMngImageControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMModuleDownloadControlInterceptor;
import com.zallato.egovframework.web.interceptor.adm.ADMModuleImageControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.DashboardImageControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USRDownloadControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USREditorControlInterceptor;
import com.zallato.egovframework.web.interceptor.usr.USRImageControlInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.handler.MappedInterceptor;

import rbs.egovframework.LoginVO;
import rbs.egovframework.WebsiteVO;
import rbs.egovframework.web.EditorController;

/** Download, image and editor gates, user and admin, from the steps behind the licence check. */
public class FileGateInterceptorTest extends TestSupport {

	/**
	 * The moduleId of each controller is matched against the module_id of the requested menu;
	 * "popup" and "banner" match menus 6 and 7, whose fn_idx is replaced by the site's value.
	 */
	@ModuleMapping(moduleId = "gfmod") public static class GfDownload extends ModuleDownloadController { public void handle() { } }
	@ModuleMapping(moduleId = "popup") public static class GfPopupDownload extends ModuleDownloadController { public void handle() { } }
	@ModuleMapping(moduleId = "gfmod") public static class GfImage extends ModuleImageController { public void handle() { } }
	@ModuleMapping(moduleId = "banner") public static class GfBannerImage extends ModuleImageController { public void handle() { } }
	/**
	 * Not a module or editor controller, so the gates apply no module check to it.
	 */
	public static class GfOther { public void handle() { } }
	/**
	 * Setting allow to false makes checkController refuse without forwarding, which run() reports
	 * as "stop".
	 */
	public static class GfEditor extends EditorController {
		boolean allow = true;
		public void handle() { }
		@Override
		public boolean checkController(HttpServletRequest request, HttpServletResponse response, JSONObject crtMenu) throws Exception {
			return allow && super.checkController(request, response, crtMenu);
		}
	}

	interface Step { boolean run(CInterAttrVO attrVO, Object handler) throws Exception; }

	/**
	 * Menu 3 is gfmod with fn_idx 5, menu 4 is a different module with no fn_idx, and menus 6 and
	 * 7 are popup and banner. No menu 8 exists, so mId=8 always tests an unknown menu.
	 */
	static final String MENUS = "'menus':{'menu3':{'menu_idx':3,'module_id':'gfmod','fn_idx':5,'menu_link':'/gf/3.do'},"
			+ "'menu4':{'menu_idx':4,'module_id':'gfmod2'},'menu6':{'menu_idx':6,'module_id':'popup','fn_idx':1},"
			+ "'menu7':{'menu_idx':7,'module_id':'banner','fn_idx':1},'menu9':{'menu_link':'/gf/login.do'}}}";

	/**
	 * Returned for every getAuthType call; 1 lets the tested runs pass, while 3 sends them to
	 * 401_login.
	 */
	int authType;
	WebsiteVO usrSite;

	@Before
	public void handIn() throws Exception {
		authType = 1;
		bean("selSiteService", service(WebsiteService.class, (p, m, a) -> null));
		new AuthHelper().setAuthService(service(AuthService.class,
				(p, m, a) -> m.getName().equals("getAuthType") ? (Object) authType : new HashMap<String, Boolean>()));
		LoginVO login = new LoginVO();
		login.setMemberIdx("1");
		// A logged-in member of user type 90 for every gate in this class.
		login.setUsertypeIdx(90);
		new UserDetailsHelper().setUserDetailsService(service(UserDetailsService.class,
				(p, m, a) -> m.getName().equals("getAuthenticatedUser") ? login : Boolean.FALSE));
		usrSite = new WebsiteVO();
		usrSite.setSiteId("gf1");
		usrSite.setPopupFnIdx(21);
		usrSite.setBannerFnIdx(22);
		// The lambda returns whatever usrSite holds when it is called, so the later
		// setSiteId("gfx") and usrSite = null take effect.
		new WebsiteDetailsHelper().setWebsiteDetailsService(() -> usrSite);
		write("data/menu/usr/gf1/site.json", json("{'site_info':{'locale_lang':'ko'}," + MENUS));
		write("data/menu/usr/gf2/site.json", json("{'site_info':{'access_restrict':1,'restrict_ip':'10.0.0.1'}," + MENUS));
		// The admin site starts unrestricted; restrictAdmSite rewrites it so later runs in the
		// same test get 403.
		write("data/menu/adm/site.json", json("{'site_info':{}," + MENUS));
	}

	/** Runs a gate's steps on a fresh request: "ok", "stop" (false, no forward) or the error page. */
	String run(CheckInterceptor gate, Step step, Object bean, String siteId, String... params) throws Exception {
		bindRequest();
		// The gates read the site id from the URI template variables, as Spring's handler mapping
		// would store them.
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", siteId));
		for (int i = 0; i < params.length; i += 2) request.setParameter(params[i], params[i + 1]);
		boolean ok = step.run(gate.getDefaultSiteInfo(), new HandlerMethod(bean, bean.getClass().getMethod("handle")));
		String url = response.getForwardedUrl();
		// A forward such as ".../401_login.jsp" becomes "401_login"; a false result with no
		// forward becomes "stop".
		return ok ? "ok" : url == null ? "stop" : url.replaceAll(".*/|\\.jsp", "");
	}

	/** Upload path and fn_idx that the module controller's check put on the request. */
	String upload() {
		ModuleAttrVO attrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		// Separators are turned into '/' so the expected paths read the same on every platform.
		return attrVO.getUploadModulePath().replace(File.separatorChar, '/');
	}

	void restrictAdmSite() throws Exception {
		write("data/menu/adm/site.json", json("{'site_info':{'access_restrict':1,'restrict_ip':'10.0.0.1'}," + MENUS));
	}

	@Test
	public void userDownloadGate() throws Exception {
		USRDownloadControlInterceptor gate = create(USRDownloadControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		// Menu 3 gives the module path gfmod/5 from its fn_idx, and the user gate marks the VO as
		// not in admin mode.
		assertEquals("ok", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		assertFalse(((ModuleAttrVO) request.getAttribute("moduleAttrVO")).isAdmMode());
		// gfx has no site file, so the page is 404.
		assertEquals("404", run(gate, s, new GfDownload(), "gfx", "mId", "3"));
		assertEquals("403", run(gate, s, new GfDownload(), "gf2", "mId", "3"));
		// Without mId no menu can be found, so the result is 404.
		assertEquals("404", run(gate, s, new GfDownload(), "gf1"));
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "mId", "8"));
		// the menu of another module: refused for a download controller, no module check for others
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "mId", "4"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "4"));
		authType = 3;
		assertEquals("401_login", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
	}

	@Test
	public void userImageGate() throws Exception {
		USRImageControlInterceptor gate = create(USRImageControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		// For images, an fnIdx parameter (8) takes precedence over the menu's fn_idx 5.
		assertEquals("ok", run(gate, s, new GfImage(), "gf1", "mId", "3", "fnIdx", "8"));
		assertEquals("gfmod/8", upload());
		assertEquals("404", run(gate, s, new GfImage(), "gfx", "mId", "3"));
		assertEquals("403", run(gate, s, new GfImage(), "gf2", "mId", "3"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "8"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "4"));
		// The GfOther run puts no ModuleAttrVO on its new request.
		assertNull(request.getAttribute("moduleAttrVO"));
	}

	@Test
	public void dashboardImageGate() throws Exception {
		DashboardImageControlInterceptor gate = create(DashboardImageControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GfImage(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		assertEquals("404", run(gate, s, new GfImage(), "gfx", "mId", "3"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "8"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "4"));
	}

	@Test
	public void dashboardImagesAndMoviesHaveOnlyTheDashboardImageGate() throws Exception {
		// the gates as dispatcher-servlet.xml maps them
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		// Reads the real dispatcher configuration from the basedir system property. It then keeps
		// only the mapped interceptors that match each path and are CheckInterceptors, expecting
		// exactly one gate, the dashboard image gate.
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions(new FileSystemResource(
				new File(System.getProperty("basedir"), "src/main/webapp/WEB-INF/config/dispatcher-servlet.xml")));
		for (String path : new String[] { "/alpha/dashboard/image.do", "/alpha/dashboard/movie.do" }) {
			List<Object> gates = new ArrayList<>();
			for (MappedInterceptor mapped : factory.getBeansOfType(MappedInterceptor.class, false, false).values())
				if (mapped.matches(path, new AntPathMatcher()) && mapped.getInterceptor() instanceof CheckInterceptor) gates.add(mapped.getInterceptor().getClass());
			assertEquals(path, Arrays.asList(DashboardImageControlInterceptor.class), gates);
		}
	}

	@Test
	public void userEditorGate() throws Exception {
		USREditorControlInterceptor gate = create(USREditorControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		GfEditor editor = new GfEditor();
		assertEquals("ok", run(gate, s, editor, "gf1", "mId", "3"));
		assertEquals("404", run(gate, s, editor, "gfx", "mId", "3"));
		assertEquals("403", run(gate, s, editor, "gf2", "mId", "3"));
		assertEquals("404", run(gate, s, editor, "gf1"));
		assertEquals("404", run(gate, s, editor, "gf1", "mId", "8"));
		editor.allow = false;
		// The editor's own check refused without forwarding, so the step returns false with no
		// forwarded URL.
		assertEquals("stop", run(gate, s, editor, "gf1", "mId", "3"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "3"));
		authType = 3;
		// The login requirement applies even to a non-editor handler.
		assertEquals("401_login", run(gate, s, new GfOther(), "gf1", "mId", "3"));
	}

	@Test
	public void adminEditorGateReadsAdminSiteAndKeepsSiteIdOfPath() throws Exception {
		ADMEditorControlInterceptor gate = create(ADMEditorControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		// gfx has no user site file, yet the admin editor gate passes because it reads the admin
		// site; the path's site id is still published as crtSiteId.
		assertEquals("ok", run(gate, s, new GfEditor(), "gfx", "mId", "3"));
		assertEquals("gfx", request.getAttribute("crtSiteId"));
		assertEquals(true, request.getAttribute("isAdmMode"));
	}

	@Test
	public void adminDownloadGate() throws Exception {
		ADMDownloadControlInterceptor gate = create(ADMDownloadControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		assertTrue(((ModuleAttrVO) request.getAttribute("moduleAttrVO")).isAdmMode());
		// popup menus take fn_idx from the user site
		assertEquals("ok", run(gate, s, new GfPopupDownload(), "gf1", "mId", "6"));
		assertEquals("popup/21", upload());
		assertEquals("404", run(gate, s, new GfDownload(), "gf1"));
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "mId", "8"));
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "mId", "4"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "4"));
		authType = 3;
		assertEquals("401_login", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
		// Only after the admin site is restricted do admin gates answer 403.
		restrictAdmSite();
		assertEquals("403", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
	}

	@Test
	public void adminModuleDownloadGate() throws Exception {
		ADMModuleDownloadControlInterceptor gate = create(ADMModuleDownloadControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		// The admin module gate takes fnIdx 9 from the request instead of the menu's 5.
		assertEquals("ok", run(gate, s, new GfDownload(), "gf1", "mId", "3", "fnIdx", "9"));
		assertEquals("gfmod/9", upload());
		// fnIdx alone is not enough; without mId the menu is unknown and the result is 404.
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "fnIdx", "9"));
		assertEquals("404", run(gate, s, new GfDownload(), "gf1", "mId", "8"));
		authType = 3;
		assertEquals("401_login", run(gate, s, new GfDownload(), "gf1", "mId", "3", "fnIdx", "9"));
		restrictAdmSite();
		assertEquals("403", run(gate, s, new GfDownload(), "gf1", "mId", "3"));
	}

	@Test
	public void adminImageGate() throws Exception {
		ADMImageControlInterceptor gate = create(ADMImageControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GfImage(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		// banner menus take fn_idx from the user site
		assertEquals("ok", run(gate, s, new GfBannerImage(), "gf1", "mId", "7"));
		assertEquals("banner/22", upload());
		assertEquals("404", run(gate, s, new GfImage(), "gf1"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "8"));
		assertEquals("ok", run(gate, s, new GfOther(), "gf1", "mId", "4"));
		restrictAdmSite();
		assertEquals("403", run(gate, s, new GfImage(), "gf1", "mId", "3"));
	}

	@Test
	public void adminModuleImageGate() throws Exception {
		ADMModuleImageControlInterceptor gate = create(ADMModuleImageControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GfImage(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		assertEquals("404", run(gate, s, new GfImage(), "gf1"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "8"));
		restrictAdmSite();
		assertEquals("403", run(gate, s, new GfImage(), "gf1", "mId", "3"));
	}

	@Test
	public void adminContentsImageGateReadsMenusOfUserSite() throws Exception {
		ADMMCMngImageControlInterceptor gate = create(ADMMCMngImageControlInterceptor.class);
		Step s = (vo, h) -> gate.isSiteMenuCheck(request, response, h, vo);
		assertEquals("ok", run(gate, s, new GfImage(), "gf1", "mId", "3"));
		assertEquals("gfmod/5", upload());
		assertEquals("404", run(gate, s, new GfImage(), "gf1"));
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "8"));
		// The gate looks up the menus of the site that usrSite names; gfx has no site file, and a
		// null site also gives 404.
		usrSite.setSiteId("gfx");
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "3"));
		usrSite = null;
		assertEquals("404", run(gate, s, new GfImage(), "gf1", "mId", "3"));
	}
}
