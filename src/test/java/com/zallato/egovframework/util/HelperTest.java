/*
 * Tests AuthHelper's page gate and CodeHelper's calls into CodeService by handing each helper a
 * stub service built from a lambda. For auth, the stub answers each call from the shared answers
 * map, which gate refills before each isSetAuthenticated call. Puts made later still reach the
 * stub, and keys set once, such as getModuleUtp, stay for the rest of the test. Each case that
 * follows a forward first calls bindRequest, because gate compares the result with the response's
 * forwarded URL.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.service.AuthService;
import com.zallato.egovframework.service.CodeService;
import com.zallato.egovframework.service.UserDetailsService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class HelperTest extends TestSupport {

	/**
	 * Keyed by service method name and read on every stub call. Entries are overwritten, never
	 * removed, so a value set in one case stays in force until it is put again.
	 */
	private final Map<String, Object> answers = new HashMap<String, Object>();

	/** Hands in the application's services, answering each call from the map by method name. */
	private void handIn() {
		// The handler ignores the arguments, so a method returns the same answer whatever it is
		// called with.
		new AuthHelper().setAuthService(service(AuthService.class, (p, m, a) -> answers.get(m.getName())));
		new UserDetailsHelper().setUserDetailsService(service(UserDetailsService.class, (p, m, a) -> answers.get(m.getName())));
	}

	/** isSetAuthenticated on a fresh request; gives the forwarded page, or "" when the request may go on. */
	private String gate(int authType, boolean loginAuth, boolean login, String ajax) throws Exception {
		// All four answers are put on every call so that one case's values cannot leak into the
		// next. isAdmMbrType is forced back to false here, which is why the admin-member case
		// calls isSetAuthenticated directly.
		answers.put("getAuthType", authType);
		answers.put("isLoginAuth", loginAuth);
		answers.put("isLogin", login);
		answers.put("isAdmMbrType", false);
		boolean pass = AuthHelper.isSetAuthenticated(request, response, ajax, new JSONObject(), null);
		// A request that passes must not be forwarded, and a refused one must be.
		assertEquals(pass, response.getForwardedUrl() == null);
		return pass ? "" : response.getForwardedUrl();
	}

	@Test
	public void setAuthenticatedForwardsByAuthType() throws Exception {
		handIn();
		// Type 1 passes with both login answers false; type 2 passes once both are true.
		assertEquals("", gate(1, false, false, null));
		assertEquals("", gate(2, true, true, null));
		// A negative type is refused with the 404 page. With ".ajax" as the ajax argument, the
		// ajax variant of that page is forwarded instead.
		assertEquals("/WEB-INF/jsp/error/404.jsp", gate(-1, true, true, null));
		bindRequest();
		assertEquals("/WEB-INF/jsp/error/404_ajax.jsp", gate(-1, true, true, ".ajax"));
		// a page for authenticated users: the login page if the site has one, else 404
		bindRequest();
		assertEquals("/WEB-INF/jsp/error/404.jsp", gate(3, false, false, null));
		bindRequest();
		// The menu map supplies the links read below. With a POST and a referer, the referer comes
		// back as the url attribute, and menu9's link as nmAuthURL.
		request.setAttribute("siteMenus", JSONObject.fromObject(json("{'menu9':{'menu_link':'/u1/auth.do'},'menu3':{'menu_link':'/u1/login.do'}}")));
		request.setMethod("POST");
		request.addHeader("referer", "/u1/board/list.do");
		assertEquals("/WEB-INF/jsp/error/401_login.jsp", gate(2, false, false, null));
		assertEquals("/u1/auth.do", request.getAttribute("nmAuthURL"));
		assertEquals("/u1/board/list.do", request.getAttribute("url"));
		bindRequest();
		assertEquals("/WEB-INF/jsp/error/401.jsp", gate(3, true, true, null));
		// a members' page: login first, then 401
		bindRequest();
		request.setAttribute("siteMenus", JSONObject.fromObject(json("{'menu3':{'menu_link':'/u1/login.do'}}")));
		// Type 0 without login sends the user to the login page and puts menu3's link in loginURL.
		// With login it is 401 instead.
		assertEquals("/WEB-INF/jsp/error/401_login.jsp", gate(0, false, false, null));
		assertEquals("/u1/login.do", request.getAttribute("loginURL"));
		bindRequest();
		assertEquals("/WEB-INF/jsp/error/401.jsp", gate(0, false, true, null));
		// admin mode: types of 2 and up ask for an admin member
		bindRequest();
		request.setAttribute("isAdmMode", true);
		// In admin mode a user who is not an admin member gets 404, even with both login answers
		// true.
		assertEquals("/WEB-INF/jsp/error/404.jsp", gate(3, true, true, null));
		bindRequest();
		request.setAttribute("isAdmMode", true);
		answers.put("isAdmMbrType", true);
		answers.put("getAuthType", 3);
		// gate cannot be used here because it would put isAdmMbrType back to false. An empty ajax
		// argument still gives the plain 401 page.
		assertFalse(AuthHelper.isSetAuthenticated(request, response, "", new JSONObject(), null));
		assertEquals("/WEB-INF/jsp/error/401.jsp", response.getForwardedUrl());

		// the page user type against Globals.code.USERTYPE_SMEMBER (5) and Globals.auth.no.member (0)
		answers.put("getModuleUtp", 5);
		// A module user type of 5 makes "u1auth" a no-member auth page for isNmAuthPage. With 0,
		// neither check holds.
		assertTrue(AuthHelper.isNmAuthPage("u1auth"));
		answers.put("getModuleUtp", 0);
		assertFalse(AuthHelper.isNmAuthPage("u1auth"));
		assertFalse(AuthHelper.isNoMemberAuthPage("u1auth"));
	}

	/**
	 * Declared to return Object so it can stand as a branch of the conditional in a stub. It
	 * always throws, so any unplanned service call fails the test.
	 */
	private static Object unexpected(String method) {
		throw new AssertionError("unexpected call of " + method);
	}

	@Test
	public void codeHelperHandsOnToCodeService() {
		List<Object> options = Arrays.<Object>asList("u1option");
		// getOptnList answers only for "U1CODE", and getOptnName joins its two arguments with "/".
		// Any other call ends in unexpected.
		new CodeHelper().setCodeService(service(CodeService.class, (p, m, a) ->
				m.getName().equals("getOptnList") && "U1CODE".equals(a[0]) ? options
				: m.getName().equals("getOptnName") ? a[0] + "/" + a[1] : unexpected(m.getName())));
		assertEquals(options, CodeHelper.getOptnList("U1CODE"));
		assertEquals("U1CODE/2", CodeHelper.getOptnName("U1CODE", "2"));
		// no item settings, no call
		assertNull(CodeHelper.getItemOptnHashMap(null, new JSONArray()));
		assertNull(CodeHelper.getItemOptnSearchHashMap(null, "u1cate", null, 1, "U1CODE"));
	}
}
