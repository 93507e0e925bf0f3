/*
 * Checks writing cookies, reading them with optional URL decoding, copying them into the session,
 * and deleting them by expiry. Also checks Base64 encoding and decoding of cookie values.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;

import javax.servlet.http.Cookie;

import org.junit.Test;

public class CookieUtilTest extends TestSupport {

	@Test
	public void setReadIntoSessionAndDelete() throws Exception {
		CookieUtil.setCookie(response, "u1name", "홍 길동;", null, "UTF-8");
		CookieUtil.setCookie(response, "u1no", "5", 3600, null);
		Cookie name = response.getCookie("u1name");
		// URL encoding in UTF-8 writes each byte of the Korean text as %XX, the space as + and the
		// semicolon as %3B.
		assertEquals("%ED%99%8D+%EA%B8%B8%EB%8F%99%3B", name.getValue());
		assertEquals("/", name.getPath());
		// A null max age leaves -1, a cookie that ends with the browser session, and the path is
		// set to the root.
		assertEquals(-1, name.getMaxAge());
		assertEquals(3600, response.getCookie("u1no").getMaxAge());

		request.setCookies(response.getCookies());
		assertEquals("홍 길동;", CookieUtil.getCookie(request, "u1name", "UTF-8"));
		assertEquals("홍 길동;", CookieUtil.getCookie(request, request.getSession(), "u1name", "UTF-8"));
		// Without a charset the stored encoded text comes back as is, and a missing cookie reads
		// as an empty string.
		assertEquals(name.getValue(), CookieUtil.getCookie(request, "u1name"));
		assertEquals("", CookieUtil.getCookie(request, "u1none"));
		assertTrue(CookieUtil.isCookieSet("u1no", request));
		assertFalse(CookieUtil.isCookieSet("u1none", request));

		// into the session: the first (and fourth) name as a number
		assertTrue(CookieUtil.isSetSession(request, request.getSession(), new String[] { "u1no", "u1name" }, "UTF-8"));
		assertEquals(5, request.getSession().getAttribute("u1no"));
		assertEquals("홍 길동;", request.getSession().getAttribute("u1name"));
		// a first-name value that is no number is left out
		bindRequest();
		request.setCookies(new Cookie("u1no", "x5"), new Cookie("u1name", "y"));
		// With a null charset the values are copied without decoding.
		assertTrue(CookieUtil.isSetSession(request, request.getSession(), new String[] { "u1no", "u1name" }, null));
		assertEquals(null, request.getSession().getAttribute("u1no"));
		assertEquals("y", request.getSession().getAttribute("u1name"));

		bindRequest();
		request.setCookies(new Cookie("u1name", "x"), new Cookie("u1other", "y"));
		CookieUtil.deleteCookie(request, response, "u1name");
		// Only the named cookie is expired with max age 0; the other cookie is not written.
		assertEquals(0, response.getCookie("u1name").getMaxAge());
		assertEquals(null, response.getCookie("u1other"));
		CookieUtil.deleteAll(request, response);
		// deleteAll expires each cookie the request carries.
		assertEquals(0, response.getCookie("u1other").getMaxAge());
	}

	@Test
	public void base64CookieValues() throws Exception {
		String text = "u1 user details: a long value that the coder wraps over more than one line of output";
		String encoded = Base64Encrypt.encode(text);
		// The encoder breaks long output into several lines.
		assertTrue(encoded.contains("\n"));
		assertEquals(text, Base64Encrypt.decode(encoded));
		// lines broken by a bare newline, as the former coder wrote them, decode too
		assertEquals(text, Base64Encrypt.decode(encoded.replace("\r\n", "\n")));
		assertEquals("", Base64Encrypt.encode(null));
		assertEquals("", Base64Encrypt.decode(""));

		request.setCookies(new Cookie("u1b64", Base64Encrypt.encode("u1 value")));
		// This session overload Base64-decodes the value. For a missing cookie it gives null,
		// where the two-argument getCookie gives an empty string.
		assertEquals("u1 value", CookieUtil.getCookie(request, request.getSession(), "u1b64"));
		assertEquals(null, CookieUtil.getCookie(request, request.getSession(), "u1none"));
	}
}
