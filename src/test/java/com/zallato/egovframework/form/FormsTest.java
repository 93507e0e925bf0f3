/*
 * Checks by example the keys that the query forms set for the mapper, and the MybatisUtil tests
 * used in mapper conditions. It also checks how the data, parameter and JSON maps convert values
 * on read. Each test builds its maps directly, with no Spring context.
 */
package com.zallato.egovframework.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.util.MybatisUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FormsTest {

	@Test
	public void queryFormsCarryTheKeysTheMapperReads() {
		DTForm like = new DTForm("NAME", "%a%", "like", "and");
		assertEquals("LIKE", like.get("columnVFlag"));
		assertEquals("and", like.get("columnLink"));
		DTForm in = new DTForm("KIND", new String[] { "a", "b" });
		assertEquals("IN", in.get("columnVFlag"));
		// The third constructor argument lands in columnFlag as given.
		assertEquals(7, new DTForm("v", new Object[] { "C1" }, 7).get("columnFlag"));
		DTForm group = new DTForm("A", "v", 0, "=", "OR", "(", ")");
		assertEquals("(", group.get("columnPre"));
		assertEquals(")", group.get("columnPost"));
		DTDateForm date = new DTDateForm("DAY", "2024", "<=", "AND");
		// A date form marks itself with columnDate 1 and keeps the operator it was given.
		assertEquals(1, date.get("columnDate"));
		assertEquals("<=", date.get("columnVFlag"));
		DTClassForm cls = new DTClassForm("CLS", "M1", "o2");
		assertEquals("M1", cls.get("classMasterCode"));
		assertEquals("IN", cls.get("columnVFlag"));
		DTFuncForm func = new DTFuncForm("F", 1, 0, "=", "s", "t");
		assertEquals("s", func.get("columnSFlag"));
		assertEquals("DESC", new DTOrderForm("A", 1).get("columnType"));
		assertEquals("ASC", new DTOrderForm("A", 0).get("columnType"));

		// Blank text, an empty collection and an empty array all count as empty.
		assertTrue(MybatisUtil.isEmpty(" "));
		assertTrue(MybatisUtil.isEmpty(Collections.emptyList()));
		assertTrue(MybatisUtil.isEmpty(new String[0]));
		assertTrue(MybatisUtil.isNotEmpty(like));
		assertTrue(MybatisUtil.isEquals(null, null));
		assertTrue(MybatisUtil.isNotEquals("a", null));
		// In these cases "<" counts as less-than and ">=" as greater-than, while "<=" is not
		// greater-than and null is not less-than.
		assertTrue(MybatisUtil.isLtEquals("<") && MybatisUtil.isGtEquals(">="));
		assertFalse(MybatisUtil.isGtEquals("<=") || MybatisUtil.isLtEquals(null));
	}

	@Test
	public void dataParamAndJSONMapsConvertTheirValues() {
		DataForm data = new DataForm();
		data.setObject("d", 2.0);
		data.setObject("l", 1234L);
		data.setObject("i", 3);
		data.put("s", "12");
		data.put("t", "<b>\n");
		data.put("list", "one");
		assertEquals("2", data.getString("d"));
		assertEquals("1234", data.getString("l"));
		assertEquals(12, data.getInt("s"));
		assertEquals(-1, data.getInt("x", -1));
		// With the three-argument getInt, a missing key reads as 0 and is replaced by 10. "<b>\n"
		// fails parsing, reads as 0 and is replaced in the same way.
		assertEquals(10, data.getInt("x", 0, 10));
		assertEquals(10, data.getInt("t", 0, 10));
		assertEquals(12L, data.getLong("s"));
		assertEquals(3f, data.getFloat("i"), 0f);
		// The extra arguments wrap a present value in the given prefix and suffix.
		assertEquals("[12]", data.getString("s", null, "[", "]"));
		assertEquals("&lt;b&gt;<br/>", data.getHtmlN("t"));
		assertEquals("23", data.getSubstring("l", "123", 1));
		assertEquals(Arrays.asList("one"), data.getArrayList("list"));
		assertTrue(data.isEmpty("x") && !data.isEmpty("l"));
		assertTrue(data.isEquals("s", "12"));
		assertEquals(1, data.indexOf("s", "2"));

		ParamForm param = new ParamForm();
		param.put("l", 1234L);
		param.put("s", "7");
		param.put("many", new String[] { "a", "b" });
		assertEquals("1234", param.getString("l"));
		// A multi-value array is not read as one value, so getString falls back to the default and
		// getInt to 5.
		assertEquals("def", param.getString("many", "def"));
		assertEquals(7, param.getInt("s"));
		assertEquals(5, param.getInt("many", 5));
		assertEquals(9, param.getInt("x", 0, 9));
		assertTrue(param.isEmpty("many") && !param.isEmpty("l"));

		JSONMap row = new JSONMap();
		row.put("MENU_IDX", 3);
		row.put("Menu_Name", "A");
		// Keys are stored lower-cased, so a lookup with the original upper-case key finds nothing.
		assertEquals(3, row.get("menu_idx"));
		assertEquals(Arrays.asList("menu_idx", "menu_name"), row.asList());
		assertNull(row.get("MENU_IDX"));
	}
}
