/*
 * Tests how ModuleUtil turns search settings and query parameters into DTForm conditions, how it
 * picks a category tab condition, and how it lists, adds and drops database columns for item
 * settings. text flattens each condition into one line, so a whole list is compared as a single
 * string. Stub services stand in for encryption and code lookup and wrap their arguments, so each
 * value shows which call made it. assertDropsWhatIsAdded checks, for each format and object type,
 * that the drop list names exactly the columns the add list creates.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.service.CodeService;
import com.zallato.egovframework.service.DataSecurityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class ModuleUtilSearchTest extends TestSupport {

	/** columnId vFlag value link pre post of each form */
	private static String text(List<DTForm> forms) {
		StringBuilder text = new StringBuilder();
		for (DTForm form : forms) {
			// A multi-value condition keeps its values in columnValues, printed through
			// Arrays.toString.
			Object value = form.containsKey("columnValues") ? Arrays.toString((Object[]) form.get("columnValues")) : form.get("columnValue");
			text.append(form.get("columnId")).append(' ').append(form.get("columnVFlag")).append(' ').append(value);
			for (String key : new String[] { "columnLink", "columnPre", "columnPost" }) {
				if (!StringUtil.isEmpty(form.get(key))) text.append(' ').append(form.get(key));
			}
			text.append('|');
		}
		return text.toString();
	}

	@Test
	public void searchListsFollowSearchSettingsAndParameters() {
		new DataSecurityUtil().setDataSecurityService(service(DataSecurityService.class, (proxy, method, args) -> "E(" + args[0] + ")"));
		// The keyField select picks an item by the keyField parameter and reads its value from
		// "key". The other items read is_ parameters: a 1 or 2 suffix for bounds, and _multi for
		// value lists.
		JSONObject listSearch = obj("{'search_order':['keyField','day','when','period','tags','both','mail','cls','m'],"
				+ "'keyField':{'select_name':'keyField','query_name':'key','items':{'name':{'column_id':'NAME'},"
				+ "'title':{'column_id':'TITLE','format_type':1},'id':{'column_id':'ID1,ID2','use_privsec':1}}},"
				+ "'key':{'items':{'day':{'column_id':'DAY','format_type':5,'date_type':1,'use_onlydate':1},"
				+ "'when':{'column_id':'WHEN','format_type':6},'period':{'column_id':'PSTART,PEND','format_type':15},"
				+ "'tags':{'column_id':'TAGS','object_type':4},'both':{'column_id':'A,B','object_type':24},"
				+ "'mail':{'column_id':'MAIL1,MAIL2'},'cls':{'column_id':'C1,C2','object_type':22},'m':{'column_id':'M'}}}}");
		DataForm query = new DataForm();
		query.put("keyField", "name");
		query.put("key", "Ab C");
		query.put("is_day1", "2024-01-01");
		query.put("is_when2", "2024-02-01");
		query.put("is_period1", "2024-03-01");
		query.put("is_tags_multi", "a,b");
		query.put("is_both2", "x");
		query.put("is_mail", "Kim");
		query.put("is_cls", "v");
		query.put("is_m_multi", "a");

		List<DTForm> list = ModuleUtil.getItemInfoSearchList(listSearch, query);
		// "Ab C" is lower-cased with its space removed before the LIKE. The only-date DAY loses
		// its dashes, while WHEN keeps them on WHEN1. The period start is compared with PEND, and
		// MAIL's two columns are joined with OR inside one bracket. The cls value is matched IN
		// the class columns.
		assertEquals("NAME LIKE %abc% AND|DAY >= 20240101 AND|WHEN1 <= 2024-02-01 AND|PEND >= 2024-03-01 AND|"
				+ "TAGS IN [a, b]|B IN [x] AND ( )|MAIL1 LIKE %kim% AND (|MAIL2 LIKE %kim% OR )|v IN [C1, C2]|M LIKE a AND ( )|", text(list));
		assertTrue(list.get(1) instanceof DTDateForm);
		// a value searched in any of several class columns
		assertEquals(7, list.get(8).get("columnFlag"));

		// personal data is matched encrypted and exactly, over several columns in one bracket
		query = new DataForm();
		query.put("keyField", "id");
		query.put("key", "k1");
		// Personal data is encrypted and compared with "=", not LIKE, over both columns.
		assertEquals("ID1 = E(k1) AND (|ID2 = E(k1) OR )|", text(ModuleUtil.getItemInfoSearchList(listSearch, query)));
		// With no matching parameters the result is null, not an empty list.
		assertNull(ModuleUtil.getItemInfoSearchList(obj("{'search_order':['day']}"), new DataForm()));

		// deletion search: the first parameter is the lower bound, the next ones upper bounds
		DataForm dates = new DataForm();
		dates.put("to", "2024-12-31");
		// "from" has no value and is skipped, leaving only the upper bound from "to".
		List<DTForm> deleteList = ModuleUtil.getItemInfoDeleteSearchList("REG_DATE", new String[] { "from", "to" }, null, dates);
		assertEquals("REG_DATE <= 2024-12-31|", text(deleteList));
	}

	@Test
	public void cateTabSearchTakesFirstOptionWithoutTotalTab() {
		DataMap option = new DataMap();
		option.put("OPTION_CODE", "c1");
		List<Object> options = new ArrayList<Object>(Collections.singletonList(option));
		new CodeHelper().setCodeService(service(CodeService.class, (proxy, method, args) -> options));
		JSONObject items = obj("{'cate':{'column_id':'CATE','master_code':'M1'},'tag':{'column_id':'TAG','master_code':'M2','object_type':4}}");
		DataForm query = new DataForm();

		// With no itab_cate and no total tab, the first option's code "c1" is used and written
		// back into the query. The option list is put on the request as cateTabList.
		assertEquals("B.CATE null c1|", text(ModuleUtil.getCateTabSearchList("B", obj("{'dset_cate_tab_id':'cate'}"), items, query, null)));
		assertEquals("c1", query.getString("itab_cate"));
		assertEquals(options, request.getAttribute("cateTabList"));

		query.put("itab_tag", "t2");
		// A multi-value tag item is searched through A.ITEM_KEY. With the total tab on and no
		// selection, the result is null.
		assertEquals("A.ITEM_KEY IN [t2]|", text(ModuleUtil.getCateTabSearchList(obj("{'dset_cate_tab_id':'tag','use_cate_tab_total':'1'}"), items, query)));
		assertNull(ModuleUtil.getCateTabSearchList(obj("{'dset_cate_tab_id':'cate','use_cate_tab_total':'1'}"), items, new DataForm()));
	}

	@Test
	public void columnListsAndDatabaseValues() {
		new DataSecurityUtil().setDataSecurityService(service(DataSecurityService.class, (proxy, method, args) ->
				method.getName().equals("getPassEncrypt") ? "P(" + args[0] + "," + args[1] + ")" : method.getName().substring(3, 7) + "(" + args[0] + ")"));
		JSONObject items = obj("{'tel':{'column_id':'TEL','format_type':2,'use_privsec':1},'file':{'column_id':'F','object_type':6},"
				+ "'code':{'column_id':'C','object_type':98},'memo':{'column_id':'M','object_type':1,'editor':1},'none':{}}");
		List<String> columns = new ArrayList<String>();
		// "gone" has no settings and adds no columns; "none" is not in the order at all.
		for (DTForm form : ModuleUtil.getItemInfoColumnList(items, JSONArray.fromObject("['tel','file','code','memo','gone']"))) {
			columns.add((String) form.get("columnId"));
		}
		// Tel format 2 gives three columns and a file item gives four. A code item adds a _NAME
		// column, and the editor memo adds M2.
		assertEquals(Arrays.asList("TEL1", "TEL2", "TEL3", "F_ORIGIN_NAME", "F_SAVED_NAME", "F_SIZE", "F_TEXT", "C", "C_NAME", "M", "M2"), columns);

		// Only items with use_privsec or object type 101 are encrypted, and a null item passes the
		// value through.
		assertEquals("Priv(010)", ModuleUtil.getParamToDBValue(items.getJSONObject("tel"), "010"));
		assertEquals("010", ModuleUtil.getParamToDBValue(obj("{'format_type':2}"), "010"));
		assertEquals("Priv(1)", ModuleUtil.getParamToDBValue(0, obj("{'object_type':101}"), "1"));
		assertEquals("P(kim,pw)", ModuleUtil.getParamPWToDBValue(obj("{'format_type':9}"), "pw", "kim"));
		assertEquals("x", ModuleUtil.getParamToDBValue(null, "x"));
		assertEquals("Priv(e)", ModuleUtil.getPrivDecValue(obj("{'object_type':101}"), "e"));

		// the columns added for an item are the ones dropped with it
		for (int formatType : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 15, 16, 17, 18, 19, 20, 21, 22, 29, 30, 61 }) {
			assertDropsWhatIsAdded(formatType, 0);
		}
		for (int objectType : new int[] { 1, 2, 3, 4, 6, 9, 14, 22, 98, 101 }) {
			assertDropsWhatIsAdded(0, objectType);
		}
		// A length of 3000 gives a TEXT column whose size field reads 2000, followed by the
		// default and the title.
		String[] text = ModuleUtil.getAddColumnList("T", "Title", 3000, 0, 0, null, 0, "d").get(0);
		assertArrayEquals(new String[] { "T", "TEXT", "2000", "d", "Title" }, text);
		assertEquals("INT", ModuleUtil.getAddColumnList("N", "No", 0, 0, 2, null, 1, null).get(0)[1]);
		// Object type 101 stores the encrypted value, and its column size is 77 whatever length is
		// asked.
		assertEquals("77", ModuleUtil.getAddColumnList("S", "Ssn", 11, 0, 101, null, 0, null).get(0)[2]);

		DataMap row = new DataMap();
		row.put("COLUMN_ID", "P");
		row.put("FORMAT_TYPE", 8);
		row.put("OBJECT_TYPE", 0);
		// Format 8 drops two numbered columns and format 7 three, whether given as a row or as
		// arrays.
		List<String> dropped = ModuleUtil.getDropColumnList(new ArrayList<Object>(Arrays.asList(row)));
		dropped.addAll(ModuleUtil.getDropColumnList(new String[] { "X" }, new int[] { 7 }, new int[] { 0 }));
		assertEquals(Arrays.asList("P1", "P2", "X1", "X2", "X3"), dropped);
	}

	private static void assertDropsWhatIsAdded(int formatType, int objectType) {
		TreeSet<String> added = new TreeSet<String>();
		for (String[] column : ModuleUtil.getAddColumnList("X", "x", 0, formatType, objectType, null, 0, null)) added.add(column[0]);
		// The message names the failing format/object pair. TreeSets compare the names without
		// regard to order.
		assertEquals(formatType + "/" + objectType, added, new TreeSet<String>(ModuleUtil.getDropColumnList("X", formatType, objectType)));
	}
}
