/*
 * Checks how ClientUtil finds the client address behind proxy headers and turns IPv4 text into a
 * number. Also checks how it maps an address, under allow or deny rules, to a response code.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;

import com.zallato.egovframework.TestSupport;

import org.junit.Test;

public class ClientUtilTest extends TestSupport {

	/**
	 * Sets the remote address on a freshly bound request and returns the code for the given mode
	 * and rules.
	 */
	private double code(String ip, int accessRestrict, String... rules) {
		bindRequest();
		request.setRemoteAddr(ip);
		return ClientUtil.getResponseAccessCode(request, accessRestrict, rules);
	}

	@Test
	public void clientIpFromProxyHeaders() {
		request.setRemoteAddr("10.9.9.9");
		assertEquals("10.9.9.9", ClientUtil.getClientIp(request));
		request.addHeader("X-Forwarded-For", "unknown");
		request.addHeader("WL-Proxy-Client-IP", "10.0.0.2");
		// The X-Forwarded-For value unknown is passed over, and the WL-Proxy-Client-IP header is
		// used instead.
		assertEquals("10.0.0.2", ClientUtil.getClientIp(request));
		bindRequest();
		request.addHeader("X-Forwarded-For", "10.0.0.5, 172.16.0.1");
		// From a comma list the first entry, the client at the start of the proxy chain, is taken.
		assertEquals("10.0.0.5", ClientUtil.getClientIp(request));

		assertEquals(16909060L, ClientUtil.getIpV4ToLong(" 1.2.3.4 "));
		assertEquals(0L, ClientUtil.getIpV4ToLong(""));
		assertEquals(-1L, ClientUtil.getIpV4ToLong("1.2.3"));
		assertEquals(-1L, ClientUtil.getIpV4ToLong("a.b.c.d"));
	}

	@Test
	public void restrictionRulesAndRanges() {
		// Ranges may be written with - or ~.
		String[] rules = { "10.0.0.1-10.0.0.9", "192.168.0.7", "172.16.1.1~172.16.1.20" };
		// mode 0: all allowed but the listed ones
		assertEquals(403.0, code("10.0.0.5", 0, rules), 0);
		assertEquals(403.0, code("192.168.0.7", 0, rules), 0);
		assertEquals(200.0, code("10.0.0.10", 0, rules), 0);
		// mode 1: none allowed but the listed ones, range ends included
		assertEquals(200.0, code("10.0.0.1", 1, rules), 0);
		assertEquals(200.0, code("172.16.1.20", 1, rules), 0);
		assertEquals(403.0, code("172.16.1.21", 1, rules), 0);
		assertEquals(403.0, code("192.168.0.8", 1, rules), 0);
		// no list, an unknown mode, a rule that is no address
		assertEquals(200.0, code("10.0.0.5", 1, (String[]) null), 0);
		// Mode 2 is neither 0 nor 1 and gives 403.1. A rule that is not an address, alone or as a
		// range end, gives 500.0.
		assertEquals(403.1, code("10.0.0.5", 2, rules), 0);
		assertEquals(500.0, code("10.0.0.5", 0, "intranet"), 0);
		assertEquals(500.0, code("10.0.0.5", 1, "10.0.0.1-x"), 0);
		// a forwarding header that the client sends does not change its address
		bindRequest();
		request.setRemoteAddr("10.0.0.10");
		request.addHeader("X-Forwarded-For", "10.0.0.1");
		assertEquals(403.0, ClientUtil.getResponseAccessCode(request, 1, rules), 0);
	}
}
