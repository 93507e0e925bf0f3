/*
 * Tests the user gates that build on the site lookup. The import gate is checked for its method
 * and dispatcher filter, controller check and IP rule, the dashboard gate for the request
 * attributes it fills per module, and the popup gate for its setting lookup and error forwards.
 * handInServices writes gu2's site.json, whose only menu, 4, belongs to gumod, and supplies gu2 as
 * the `{siteId}` URI variable.
 */
package com.zallato.egovframework.web.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.form.CInterAttrVO;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.service.CodeService;
import com.zallato.egovframework.service.WebsiteService;
import com.zallato.egovframework.util.CodeHelper;
import com.zallato.egovframework.web.ImportModuleController;
import com.zallato.egovframework.web.interceptor.usr.DashboardControlInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.DispatcherType;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.HandlerMapping;

import rbs.modules.dashboard.service.ModuleDashboardService;
import rbs.modules.dashboard.service.ModuleListDashboardService;
import rbs.modules.popup.web.PopupViewController;

/** The import, dashboard and popup gates of the user pages. */
public class UserGatesTest extends TestSupport {

	@ModuleMapping(moduleId = "gumod")
	public static class GuImport extends ImportModuleController {
		public void list() { }
	}

	@ModuleMapping(moduleId = "gupop")
	public static class GuPopup extends PopupViewController {
		public void view() { }
	}

	static String site(String restrictIp) {
		return json("{'site_info':{'locale_lang':'en','popup_fn_idx':1,'access_restrict':0,'restrict_ip':'" + restrictIp + "'},"
				+ "'menus':{'menu4':{'menu_idx':4,'module_id':'gumod'}},'menu-list':[{'menu_idx':4}]}");
	}

	@Before
	public void handInServices() throws Exception {
		bean("selSiteService", service(WebsiteService.class, (proxy, method, args) -> null));
		write("data/menu/usr/gu2/site.json", site(""));
		request.setServletPath("/gu2/index.do");
		request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", "gu2"));
	}

	@Test
	public void importAcceptsPostOrIncludeOnly() throws Exception {
		ImportControlInterceptor gate = create(ImportControlInterceptor.class);
		// A plain GET request is refused with 404 before the licence check.
		request.setMethod("GET");
		assertFalse(gate.preHandle(request, response, null));
		assertEquals("/WEB-INF/jsp/error/404.jsp", response.getForwardedUrl());
		// POST, or an include with any method, goes on to the licence check
		for (String method : new String[] { "POST", "GET" }) {
			// A POST, or a GET dispatched as an include, gets past the method filter and fails the
			// licence check, since no key is written.
			request.setMethod(method);
			request.setDispatcherType("GET".equals(method) ? DispatcherType.INCLUDE : DispatcherType.REQUEST);
			response = new MockHttpServletResponse();
			assertFalse(gate.preHandle(request, response, null));
			assertEquals("/WEB-INF/jsp/error/license.jsp", response.getForwardedUrl());
		}
	}

	@Test
	public void importControllerCheck() throws Exception {
		ImportControlInterceptor gate = create(ImportControlInterceptor.class);
		request.setParameter("mId", "4");
		CInterAttrVO attrVO = USRControlInterceptorTest.behindLicence(gate);
		// Fills attrVO with gu2's site info and menu4.
		gate.getSiteMenuInfo(request, response, attrVO);
		// The last argument, 3, becomes the fn index; conf module equals the module id when the
		// annotation gives none.
		assertTrue(gate.isCheckController(request, response, handler(new GuImport(), "list"), attrVO, null, 3));
		assertEquals("gumod", attrVO.getModuleId());
		assertEquals("gumod", attrVO.getConfModule());
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		assertEquals(3, moduleAttrVO.getFnIdx());
		assertEquals("gu2", moduleAttrVO.getSiteId());
		// other handlers are refused
		assertFalse(gate.isCheckController(request, response, handler(new Object(), "toString"), attrVO, null, 3));
		// An unknown handler is refused without a forward.
		assertNull(response.getForwardedUrl());
		// a restricted client IP
		attrVO.getSiteInfo().put("restrict_ip", "127.0.0.1");
		assertFalse(gate.isCheckController(request, response, handler(new GuImport(), "list"), attrVO, null, 3));
		assertEquals("/WEB-INF/jsp/error/403.jsp", response.getForwardedUrl());
	}

	@Test
	public void dashboardAttributesPerModule() throws Exception {
		// Records each dashboard service call's arguments in call order.
		List<Object> calls = new ArrayList<>();
		HashMap<String, Object> boardData = new HashMap<>();
		// Registered under the module id plus "DashboardService"; it records locale and module id.
		bean("gumodDashboardService", service(ModuleDashboardService.class, (proxy, method, args) -> {
			calls.add(Arrays.asList(args).subList(0, 2));
			return boardData;
		}));
		// Records arguments 0, 1 and 3 and returns that same list, so the request attribute can be
		// compared with it.
		bean("moduleListDashboardService", service(ModuleListDashboardService.class, (proxy, method, args) -> {
			List<Object> list = new ArrayList<>(Arrays.asList(args[0], args[1], args[3]));
			calls.add(list);
			return list;
		}));
		DataMap option1 = new DataMap(), option2 = new DataMap();
		option1.put("OPTION_CODE", 1);
		option2.put("OPTION_CODE", 2);
		// Codes for GUBANNER are options 1 and 2; any other code list is null.
		new CodeHelper().setCodeService(service(CodeService.class, (proxy, method, args) ->
				"GUBANNER".equals(args[0]) ? Arrays.asList(option1, option2) : null));
		// The file name 3 matches siteInfo's version 3. banner1 is in use and banner2 is not.
		write("data/menu/usr/gu2/dashboard/3.json", json("{'gumod':{'count':5},'guskip':{'count':5},"
				+ "'banner':{'banner1':{'isuse':1},'banner2':{'isuse':0}},'popup':{'isuse':1}}"));
		// check_module lists gumod with item_number 5, guskip with 0, and gunone, which has no
		// dashboard entry; only gumod yields an attribute.
		write("data/module/dashboard/1/setting.json", json("{'check_module':['gumod','guskip','gunone'],"
				+ "'gumod_setting_info':{'item_number':5},'guskip_setting_info':{'item_number':0},"
				+ "'banner_setting_info':{'item_master_code':'GUBANNER'}}"));
		// what the user gate has put on the request before
		request.setAttribute("crtSiteId", "gu2");
		request.setAttribute("siteInfo", JSONObject.fromObject(json("{'version':3,'locale_lang':'en','banner_fn_idx':7,'popup_fn_idx':8}")));
		request.setAttribute("siteMenus", new JSONObject());

		assertTrue(create(DashboardControlInterceptor.class).preHandle(request, response, null));
		assertSame(boardData, request.getAttribute("gumodDashboardHashMap"));
		assertEquals(5, ((JSONObject) request.getAttribute("gumodDashboardObject")).getInt("count"));
		assertNull(request.getAttribute("guskipDashboardHashMap"));
		// A banner list gets type, banner_fn_idx 7 and the option code as the string "1"; option 2
		// has no banner in use.
		assertEquals(Arrays.asList("banner", 7, "1"), request.getAttribute("bannerDashboardList1"));
		assertNull(request.getAttribute("bannerDashboardList2"));
		// The popup list uses popup_fn_idx 8 and a null third argument.
		assertEquals(Arrays.asList("popup", 8, null), request.getAttribute("popupDashboardList"));
		assertEquals(Arrays.asList("en", "gumod"), calls.get(0));
		// Three calls in all: gumod, banner1 and popup.
		assertEquals(3, calls.size());
	}

	@Test
	public void popupGate() throws Exception {
		PopupControlInterceptor gate = create(PopupControlInterceptor.class);
		write("data/module/gupop/1/setting.json", json("{'setting_info':{'gu':1}}"));
		// The popup controller's settings and fn index 1 are put on the request along with the
		// site attributes.
		assertTrue(gate.preHandle(request, response, handler(new GuPopup(), "view")));
		assertEquals(1, ((JSONObject) request.getAttribute("settingInfo")).getInt("gu"));
		assertEquals(1, request.getAttribute("fnIdx"));
		assertEquals("gu2", request.getAttribute("crtSiteId"));
		assertEquals("en", request.getAttribute("siteLocaleLang"));
		// other handlers pass with the site attributes only
		assertTrue(gate.preHandle(request, response, handler(new Object(), "toString")));
		// A handler that is not a popup controller passes without a forward.
		assertNull(response.getForwardedUrl());

		// a popup setting that is missing, a restricted IP, a bad IP rule, an unknown site
		String[][] cases = { { "gu2", "data/module/gupop/1/setting.json", "{}", "404" },
				{ "gu2", "data/menu/usr/gu2/site.json", site("127.0.0.1"), "403" },
				{ "gu2", "data/menu/usr/gu2/site.json", site("127.0.0"), "500" }, { "gunone", null, null, "404" } };
		// Each row is site id, file to write, content, expected error; the written files stay for
		// later rows, and `{}` has no setting_info, so 404.
		for (String[] c : cases) {
			if (c[1] != null) write(c[1], c[2]);
			request.setAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, Collections.singletonMap("siteId", c[0]));
			response = new MockHttpServletResponse();
			assertFalse(c[3], gate.preHandle(request, response, handler(new GuPopup(), "view")));
			assertEquals("/WEB-INF/jsp/error/" + c[3] + ".jsp", response.getForwardedUrl());
		}
	}
}
