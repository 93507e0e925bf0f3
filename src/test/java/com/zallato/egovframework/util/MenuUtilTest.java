/*
 * Exercises MenuUtil's reading, caching and writing of site and dashboard JSON files under
 * data/menu, its lookups over a site's menu map and nested menu list, its building of a menu tree
 * from flat rows, and XmlJsonLoader's XML settings. The menu lookups that take only an index find
 * the menus on the request, so that test sets siteMenus and siteMenuList first. The overloads that
 * take the menus as arguments are checked against the same data. The file tests write real files
 * relative to the working directory.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.JSONMap;
import com.zallato.egovframework.service.AuthService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class MenuUtilTest extends TestSupport {

	/**
	 * Reads the whole file as UTF-8 so the tests can search a backup's text.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void siteAndDashboardFilesAreCachedAndWrittenWithBackup() throws Exception {
		// Clears leftovers from a previous run, which would otherwise change the backup count
		// asserted below.
		FileUtil.isDelete("data/menu/usr/m1");
		write("data/menu/usr/m1/site.json", json("{'site_info':{'site_name':'One'}}"));
		JSONObject first = MenuUtil.getSiteObject("/usr/m1");
		assertEquals("One", first.getJSONObject("site_info").getString("site_name"));
		// While the file is unchanged the same cached object comes back. Passing false gives a
		// newly read one.
		assertSame(first, MenuUtil.getSiteObject("/usr/m1"));
		assertNotSame(first, MenuUtil.getSiteObject("/usr/m1", false));

		// a changed file is read again
		write("data/menu/usr/m1/site.json", json("{'site_info':{'site_name':'Two'}}"));
		assertEquals("Two", MenuUtil.getSiteObject("/usr/m1").getJSONObject("site_info").getString("site_name"));

		// the old file goes under bk/, backups past the kept days are pruned
		File old = write("data/menu/usr/m1/bk/20000101000000.json", "{}");
		// Set 40 days back: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms. The L suffix keeps the
		// product from overflowing int. That age is past the kept days, so the next write prunes
		// this file.
		old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		assertTrue(MenuUtil.writeSiteObject("usr", "m1", JSONObject.fromObject(json("{'site_info':{'site_name':'Three'}}"))));
		assertFalse(old.exists());
		File[] backups = new File("data/menu/usr/m1/bk").listFiles();
		// Only the backup made by this write remains, and it holds the replaced "Two" content.
		assertEquals(1, backups.length);
		assertTrue(read(backups[0]).contains("Two"));
		assertEquals("Three", MenuUtil.getSiteObject("/usr/m1").getJSONObject("site_info").getString("site_name"));
		assertEquals("data/menu/usr/m1/site.json", MenuUtil.getUsrSitePath("m1"));
		// a missing file falls back to the second path
		assertEquals("Three", JsonLoader.getJSONObject("data/menu/usr/m1/none.json", MenuUtil.getUsrSitePath("m1"))
				.getJSONObject("site_info").getString("site_name"));

		// A dashboard file is named by its index inside the given folder. Its backups go to that
		// folder's bk/ with the index and "_" leading the name.
		write("data/menu/usr/m1/dash/2.json", json("{'v':1}"));
		assertEquals(1, MenuUtil.getDashboardObject("/usr/m1", 2, "dash").getInt("v"));
		assertTrue(MenuUtil.writeDashboardObject("/usr/m1", 2, "dash", JSONObject.fromObject(json("{'v':2}"))));
		assertEquals(2, MenuUtil.getDashboardObject("/usr/m1", 2, "dash", true).getInt("v"));
		File[] dashBackups = new File("data/menu/usr/m1/dash/bk").listFiles();
		assertTrue(dashBackups[0].getName().startsWith("2_"));
		assertTrue(read(dashBackups[0]).contains("\"v\":1"));
	}

	/**
	 * Site menus keyed "menu" plus index. Menu 2's user types are 9, which the stub in
	 * menuInfoLinksNamesAndLists refuses. Menu 4 links outside the site, menu 3 carries flag1, and
	 * menu 5 carries include_top.
	 */
	private JSONObject menus() {
		return JSONObject.fromObject(json("{"
				+ "'menu5':{'menu_name':'Home','menu_link':'/m1/main.do?mId=2','include_top':'top.jsp'},"
				+ "'menu2':{'menu_name':'About','menu_link':'/m1/about.do?mId=2','usertype_idx':9,'manager_usertype_idx':9},"
				+ "'menu3':{'menu_name':'Staff','menu_link':'/m1/staff.do?mId=3','flag1':'f'},"
				+ "'menu4':{'menu_name':'Site','menu_link':'http://example.org'}}"));
	}

	/**
	 * The nested order: menu 5 holds 2 and 3 under "menu-list", and menu 4 is a second top menu.
	 */
	private JSONArray menuList() {
		return JSONArray.fromObject(json("[{'menu_idx':5,'menu-list':[{'menu_idx':2},{'menu_idx':3}]},{'menu_idx':4}]"));
	}

	@Test
	public void menuInfoLinksNamesAndLists() throws Exception {
		// only menu 2 (user type 9) is refused
		new AuthHelper().setAuthService(service(AuthService.class, (proxy, method, args) -> !Integer.valueOf(9).equals(args[1])));
		JSONObject menus = menus();
		request.setAttribute("siteMenus", menus);
		request.setAttribute("siteMenuList", menuList());
		request.setContextPath("/ctx");
		// Added to every menu URL built below, after "&" when the link already has a query and
		// after "?" when it has none.
		request.setParameter("preVerIdx", "4");

		// Menu 3 sits at level 2 under Home. Its info therefore names its level-1 parent in
		// menu_idx1 and menu_name1, shows its own flag as menu2_flag1, and carries the parent's
		// include_top.
		JSONObject staff = MenuUtil.getMenuInfo(3);
		assertEquals(2, staff.getInt("menu_level"));
		assertEquals(5, staff.getInt("menu_idx1"));
		assertEquals("Home", staff.getString("menu_name1"));
		assertEquals("f", staff.getString("menu2_flag1"));
		assertEquals("top.jsp", staff.getString("include_top"));
		// The second argument is the starting level. From 1 the path is "Home>Staff", and from 2
		// only "Staff".
		assertEquals("Home>Staff", MenuUtil.getMenuPathName(3, 1, 1, menuList(), menus));
		assertEquals("Staff", MenuUtil.getMenuPathName(3, 2, 1, menuList(), menus));
		// In the info object the path name comes HTML-escaped, with ">" as "&gt;".
		assertEquals("Home&gt;Staff", MenuUtil.getMenuInfo(3, 1, 1, menuList(), menus()).getString("menu_path_name"));
		assertEquals("Staff", MenuUtil.getMenuInfo(3, 2, 1, menuList(), menus(), ">").getString("menu_path_name"));

		// getMenuUrl puts the context path /ctx in front, while the redirect form leaves it out.
		// An external link gets neither the context path nor "&".
		assertEquals("/ctx/m1/staff.do?mId=3&preVerIdx=4", MenuUtil.getMenuUrl("3"));
		assertEquals("/m1/staff.do?mId=3&preVerIdx=4", MenuUtil.getViewRedirectMenuUrl(3));
		assertEquals("http://example.org?preVerIdx=4", MenuUtil.getMenuUrl(4));
		// An index that is not a number gives null. A missing menu gives the default name passed
		// in.
		assertNull(MenuUtil.getMenuUrl("x"));
		assertEquals("Staff", MenuUtil.getMenuName(3));
		assertEquals("none", MenuUtil.getMenuName(9, "none"));
		// The first group of the pattern is returned, so "/a.do?x=1&mId=12" gives "12".
		assertEquals("12", MenuUtil.getMenuIdx("/a.do?x=1&mId=12", "[\\?&]mId=([0-9]*)"));

		// menu 5 links to menu 2, which the user may not view: its first viewable child's link
		JSONObject home = JSONArray.fromObject(menuList()).getJSONObject(0);
		assertEquals("/m1/staff.do?mId=3&preVerIdx=4", MenuUtil.getAuthMenuLink(5, home, menus));
		// The admin form puts the given prefix in front of the same child link.
		assertEquals("/adm/m1/staff.do?mId=3&preVerIdx=4", MenuUtil.getAuthMngMenuLink("/adm", 5, home, menus));
		assertFalse(MenuUtil.isAuth(2, menus));
		assertTrue(MenuUtil.isAuth(3));

		// child list of a menu, and the list of a given level
		assertEquals(2, MenuUtil.getMenuList(5).size());
		assertEquals(2, MenuUtil.getMenuList(3, 1).size());
		// The flat list runs depth first, 5, 2, 3, 4, so index 2 is Staff. Its total_menu_name
		// joins its ancestors' names with " > ".
		JSONArray flat = MenuUtil.getMenuList("", 1, menuList(), menus);
		assertEquals("Home > Staff", flat.getJSONObject(2).getString("total_menu_name"));
	}

	/**
	 * Builds a row the way the database returns it, with upper-case keys.
	 */
	private static JSONMap row(int idx, int parent, int level) {
		JSONMap row = new JSONMap();
		row.put("MENU_IDX", idx);
		row.put("PARENT_MENU_IDX", parent);
		row.put("MENU_LEVEL", level);
		return row;
	}

	@Test
	public void listToJSONBuildsMenuTreeFromRows() {
		List<Object> rows = new ArrayList<Object>();
		// Menus 1 and 4 are top level, 2 and 3 sit under 1, and 5 sits under 2. Row 6 is marked
		// deleted and must not appear in the tree.
		rows.add(row(1, 0, 1));
		rows.add(row(2, 1, 2));
		rows.add(row(5, 2, 3));
		rows.add(row(3, 1, 2));
		rows.add(row(4, 0, 1));
		JSONMap deleted = row(6, 0, 1);
		deleted.put("ISDELETE", 1);
		rows.add(deleted);

		// Children are nested under "menu-list" in row order, each node gets child_hidden 0, and
		// deleted row 6 is left out.
		JSONArray tree = MenuUtil.getListToJSON(0, 3, 0, 0, rows, 0);
		assertEquals(json("[{'menu-list':[{'menu-list':[{'menu_idx':5,'child_hidden':0}],'menu_idx':2,'child_hidden':0},"
				+ "{'menu_idx':3,'child_hidden':0}],'menu_idx':1,'child_hidden':0},{'menu_idx':4,'child_hidden':0}]"), tree.toString());
		// from the second level: the top menus are left out, their sub menus stay
		assertEquals(json("[{'menu-list':[{'menu_idx':5,'child_hidden':0}],'menu_idx':2,'child_hidden':0},{'menu_idx':3,'child_hidden':0}]"),
				MenuUtil.getListToJSON(1, 3, 0, 0, rows, 0).toString());
	}

	@Test
	public void xmlSettingsAreReadAndWritten() throws Exception {
		// Element names become keys. A second read returns the same cached object.
		write("data/menu/m1/conf.xml", "<conf><name>one</name><path>/x</path></conf>");
		JSONObject conf = XmlJsonLoader.getJSONObject("data/menu/m1/conf.xml");
		assertEquals("one", conf.getString("name"));
		assertSame(conf, XmlJsonLoader.getJSONObject("data/menu/m1/conf.xml"));

		// Writing with site id "m1" replaces ::SITEDIR:: with "m1", as both the file text and the
		// re-read value show.
		assertTrue(XmlJsonLoader.writeJSONObject(servletContext, "data/menu/m1/out.xml",
				JSONObject.fromObject(json("{'dir':'/::SITEDIR::/img'}")), "m1"));
		assertTrue(read(new File("data/menu/m1/out.xml")).contains("/m1/img"));
		assertEquals("/m1/img", XmlJsonLoader.getJSONObject("data/menu/m1/out.xml").getString("dir"));

		write("data/menu/m1/list.xml", "<list><e>a</e><e>b</e></list>");
		// Repeated elements are read as a JSON array in document order.
		assertEquals("[\"a\",\"b\"]", XmlJsonLoader.getJSONArray(servletContext, "data/menu/m1/list.xml").toString());
	}
}
