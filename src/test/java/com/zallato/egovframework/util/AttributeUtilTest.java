/*
 * Checks that AttributeUtil reads and writes attributes of the request bound to the thread. A
 * missing form or JSON object gives null and a missing string gives an empty string. String values
 * are converted to int and boolean.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.DataForm;

import net.sf.json.JSONObject;

import org.junit.Test;

public class AttributeUtilTest extends TestSupport {

	@Test
	public void requestAttributesOfTheBoundRequest() {
		DataForm form = new DataForm();
		AttributeUtil.setAttribute("u1form", form);
		// setAttribute goes to the bound request, which is the test's own request.
		assertSame(form, request.getAttribute("u1form"));
		assertSame(form, AttributeUtil.getDataForm("u1form"));
		assertNull(AttributeUtil.getDataForm("u1none"));

		request.setAttribute("u1json", JSONObject.fromObject(json("{'a':1}")));
		assertEquals(1, AttributeUtil.getJSONObject("u1json").getInt("a"));
		assertNull(AttributeUtil.getJSONObject("u1none"));

		request.setAttribute("u1int", "7");
		// The int getter parses the string 7, and the string getter returns it unchanged.
		assertEquals(7, AttributeUtil.getInt("u1int"));
		assertEquals("7", AttributeUtil.getString("u1int"));
		assertEquals("", AttributeUtil.getString("u1none"));

		request.setAttribute("u1flag", Boolean.TRUE);
		request.setAttribute("u1off", "false");
		assertTrue(AttributeUtil.getBoolean("u1flag"));
		assertFalse(AttributeUtil.getBoolean("u1off", true));
		// With no default given, a missing attribute reads as false.
		assertFalse(AttributeUtil.getBoolean("u1none"));
		// a missing attribute gives the default
		assertTrue(AttributeUtil.getBoolean("u1none", true));
	}
}
