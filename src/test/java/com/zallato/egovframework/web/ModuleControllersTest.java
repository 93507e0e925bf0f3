/*
 * Checks how the controller base classes fill the ModuleAttrVO request attribute and build view
 * paths, using empty subclasses created through the test support; NonMod only fixes its view
 * module path. Before each test, setting and item files for cboard1, fn 3 are written with a
 * design, a design type and csub sub-module sections. The tests trace where the design and fnIdx
 * come from, how sub-module folders enter upload, JSP and resource paths, and which view and
 * message file and Excel upload failures produce.
 */
package com.zallato.egovframework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.util.PathUtil;
import com.zallato.egovframework.validation.ModuleValidator;

import java.io.File;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

public class ModuleControllersTest extends TestSupport {

	/**
	 * Subclasses with nothing added give the tests an instance of each base controller type.
	 */
	public static class Mod extends ModuleController {}
	public static class Search extends ModuleSearchController {}
	public static class Imp extends ImportModuleController {}
	public static class NonMod extends NonModuleController {
		@Override
		public String getViewModulePath() {
			return "/cmain";
		}
	}

	@Before
	public void settings() throws Exception {
		// Registers a ModuleValidator under the name moduleValidator before the controllers are
		// created.
		bean("moduleValidator", create(ModuleValidator.class));
		// The design is basic with design type gallery, and csub has its own design, sub.
		write("data/module/cboard1/3/setting.json", json("{'setting_info':{'design':'basic','design_type':'gallery'},"
				+ "'csub_setting_info':{'design':'sub'}}"));
		write("data/module/cboard1/3/item.json", json("{'item_info':{'title':{}},'csub_item_info':{'name':{}}}"));
	}

	private static JSONObject menu(String text) {
		return JSONObject.fromObject(json(text));
	}

	private ModuleAttrVO attr() {
		return (ModuleAttrVO) request.getAttribute("moduleAttrVO");
	}

	@Test
	public void nonModuleControllerFillsAttrAndViewPath() throws Exception {
		NonMod c = create(NonMod.class);
		request.setQueryString("mId=5&dl=1");
		// The ".ajax" name marks the call as ajax, and dl=1 marks it as a dialog.
		assertTrue(c.checkController(request, response, ".ajax", "usr", false, "csite", "ko", "/clocal", menu("{'menu_idx':5}"), PathUtil.getQueryString()));
		ModuleAttrVO vo = attr();
		assertTrue(vo.isAjax());
		assertTrue(vo.isDialog());
		assertEquals("csite", vo.getSiteId());
		assertEquals("/clocal", vo.getSiteLocalPath());
		assertEquals(5, vo.getCrtMenu().getInt("menu_idx"));
		// The default prefix is /rbs/usr/, then the view module path, then the page; a
		// NONMODULE_VIEW_PATH attribute replaces the prefix.
		assertEquals("/rbs/usr/cmain/list.jsp", c.getViewPath("/list.jsp"));
		request.setAttribute("NONMODULE_VIEW_PATH", "/clocal/usr");
		assertEquals("/clocal/usr/cmain/list.jsp", c.getViewPath("/list.jsp"));

		// admin pages keep their own path
		request.setQueryString("dl=2");
		// With adm and dl=2, the call is neither ajax nor a dialog, and the path switches to
		// /rbs/adm/.
		c.checkController(request, response, "", "adm", true, "csite", "ko", null, null, PathUtil.getQueryString());
		assertFalse(attr().isAjax());
		assertFalse(attr().isDialog());
		assertEquals("/rbs/adm/cmain/list.jsp", c.getViewPath("/list.jsp"));
	}

	@Test
	public void moduleControllerFillsSettingsDesignAndPaths() throws Exception {
		Mod c = create(Mod.class);
		request.setQueryString("mId=5&dl=1");
		// The menu's fn_idx 3 picks the setting folder and gives the upload path cboard1/3. The
		// design is the design type and the design joined as gallery/basic.
		assertTrue(c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'fn_idx':3}"), PathUtil.getQueryString(), "board", "cboard1", null, 0, false));
		ModuleAttrVO vo = attr();
		assertEquals(3, vo.getFnIdx());
		assertEquals("cboard1" + File.separator + "3", vo.getUploadModulePath());
		assertEquals("basic", vo.getSettingInfo().getString("design"));
		assertEquals(vo.getItemInfo(), request.getAttribute("itemInfo"));
		assertTrue(vo.getItemInfo().has("title"));
		assertTrue(vo.isDialog());
		assertEquals("gallery/basic", vo.getDesign());
		// For the board module, the JSP and resource root paths point at the module folder itself.
		assertEquals("/WEB-INF/jsp/module/cboard1", request.getAttribute("moduleJspRTPath"));
		assertEquals("/WEB-INF/jsp/module/cboard1", request.getAttribute("moduleJspRPath"));
		assertEquals("/resources/module/cboard1", request.getAttribute("moduleResourceRPath"));
		assertEquals("/module/cboard1/usrDesign/gallery/basic/list.jsp", c.getViewPath("/list.jsp"));

		// the menu's ur_design wins over its design, and both over the setting's
		c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'fn_idx':3,'design':'cmenu','ur_design':'cur'}"), PathUtil.getQueryString(), "board", "cboard1", null, 0, false);
		assertEquals("gallery/cur", attr().getDesign());
		assertEquals("/resources/module/cboard1/gallery/cur", request.getAttribute("moduleResourcePath"));
		c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'fn_idx':3,'design':'cmenu'}"), PathUtil.getQueryString(), "board", "cboard1", null, 0, false);
		assertEquals("gallery/cmenu", attr().getDesign());

		// sub-module settings and folders, an fnIdx given by the caller, no board prefix
		c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{}"), PathUtil.getQueryString(), "cmod", "cboard1", "csub", 3, true);
		vo = attr();
		assertEquals("sub", vo.getDesign());
		assertTrue(vo.getItemInfo().has("name"));
		assertEquals("cboard1" + File.separator + "csub" + File.separator + "3", vo.getUploadModulePath());
		assertEquals("/WEB-INF/jsp/module/cboard1/csub", request.getAttribute("moduleJspRPath"));
		assertEquals("/resources/module/cboard1/csub/default", request.getAttribute("moduleResourcePath"));
		assertEquals("/module/cboard1/usrDesign/sub/csub/list.jsp", c.getViewPath("/list.jsp"));

		// the module id folder when the module uses its own design, "default" without settings
		c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'fn_idx':4}"), PathUtil.getQueryString(), "cmod", "cboard1", null, 0, true);
		assertNull(request.getAttribute("settingInfo"));
		assertEquals("default", attr().getDesign());
		assertEquals("/resources/module/cboard1/cmod/default", request.getAttribute("moduleResourcePath"));
		assertEquals("/module/cboard1/usrDesign/default/cmod/list.jsp", c.getViewPath("/list.jsp"));
	}

	@Test
	public void searchControllerTakesFnIdxParameterAndBoardDesign() throws Exception {
		Search c = create(Search.class);
		// The fnIdx parameter 3 beats the menu's fn_idx 9. The design here is the design type with
		// "default", not the setting's basic.
		request.setParameter("fnIdx", "3");
		assertTrue(c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'fn_idx':9}"), PathUtil.getQueryString(), "board", "cboard1", null, false));
		ModuleAttrVO vo = attr();
		assertEquals(3, vo.getFnIdx());
		assertEquals("basic", vo.getSettingInfo().getString("design"));
		assertEquals("gallery/default", vo.getDesign());
		assertEquals("/resources/module/cboard1", request.getAttribute("moduleResourceRPath"));
		assertEquals("/resources/module/cboard1/gallery/default", request.getAttribute("moduleResourcePath"));
		assertEquals("/module/cboard1/usrDesign/gallery/default/list.jsp", c.getViewPath("/list.jsp"));

		// A null menu is accepted, and the csub settings and items are still loaded.
		c.checkController(request, response, "", "usr", false, "csite", "ko", null, PathUtil.getQueryString(), "cmod", "cboard1", "csub", false);
		assertEquals("sub", attr().getSettingInfo().getString("design"));
		assertTrue(attr().getItemInfo().has("name"));
		assertEquals("/module/cboard1/usrDesign/default/csub/list.jsp", c.getViewPath("/list.jsp"));
		request.removeParameter("fnIdx");
		c.checkController(request, response, "", "usr", false, "csite", "ko", null, PathUtil.getQueryString(), "cmod", "cboard1", "csub", false);
		// Without the fnIdx parameter, the upload path ends in fnIdx 1.
		assertEquals("cboard1" + File.separator + "csub" + File.separator + "1", attr().getUploadModulePath());
	}

	@Test
	public void importControllerTakesSettingDesign() throws Exception {
		Imp c = create(Imp.class);
		// The import controller ignores the menu's design cmenu and uses the setting's basic under
		// gallery.
		assertTrue(c.checkController(request, response, "", "usr", false, "csite", "ko", menu("{'design':'cmenu'}"), PathUtil.getQueryString(), "board", "cboard1", null, 3, false));
		ModuleAttrVO vo = attr();
		assertEquals("cboard1" + File.separator + "3", vo.getUploadModulePath());
		assertEquals("gallery/basic", vo.getDesign());
		assertTrue(vo.getItemInfo().has("title"));
		assertEquals("/resources/module/cboard1", request.getAttribute("moduleResourceRPath"));
		assertEquals("/resources/module/cboard1/gallery/basic", request.getAttribute("moduleResourcePath"));
		assertEquals("/module/cboard1/usrDesign/gallery/basic/list.jsp", c.getViewPath("/list.jsp"));

		// In admin mode the view path uses admDesign; with no setting for fn 4, the design is
		// "default".
		c.checkController(request, response, "", "adm", true, "csite", "ko", null, PathUtil.getQueryString(), "cmod", "cboard1", null, 4, true);
		assertEquals("default", attr().getDesign());
		assertEquals("/WEB-INF/jsp/module/cboard1/cmod", request.getAttribute("moduleJspRPath"));
		assertEquals("/module/cboard1/admDesign/default/cmod/list.jsp", c.getViewPath("/list.jsp"));
	}

	@Test
	public void fileAndExcelFailViewPaths() throws Exception {
		Mod mod = create(Mod.class);
		Imp imp = create(Imp.class);
		// Only the module controller names the failing Excel column when excel_error is 2, which
		// namesItem tells checkFails.
		checkFails(mod::getFileFailViewPath, mod::getExcelFailViewPath, true);
		checkFails(imp::getFileFailViewPath, imp::getExcelFailViewPath, false);
	}

	private void checkFails(Function<HttpServletRequest, String> file, Function<HttpServletRequest, String> excel, boolean namesItem) throws Exception {
		// Each run gets its own request and a ModuleAttrVO with an empty ajax page name.
		bindRequest();
		ModuleAttrVO vo = new ModuleAttrVO();
		vo.setAjaxPName("");
		request.setAttribute("moduleAttrVO", vo);
		// With no error attribute set, both return null.
		assertNull(file.apply(request));
		assertNull(excel.apply(request));

		// For a non-ajax call, file_error 1 gives /error/fail and a script that alerts and goes
		// back when the page is the top window.
		request.setAttribute("file_error", 1);
		assertEquals("/error/fail", file.apply(request));
		assertEquals("<script language = \"JavaScript\" type=\"text/javascript\"><!--\nalert('This file cannot be uploaded.');\n"
				+ "if(window == top) history.back();\n--></script>\n", request.getAttribute("message"));
		request.setAttribute("file_error", 2);
		// The 2048 byte limit is shown as 2 KBytes.
		request.setAttribute("file_maximumSize", 2048L);
		assertEquals("/error/fail", file.apply(request));
		assertTrue(((String) request.getAttribute("message")).contains("The file is larger than 2 KBytes."));

		vo.setAjax(true);
		vo.setAjaxPName(".ajax");
		request.setAttribute("file_error", 3);
		// For an ajax call, the view gets the ajax page name appended and the message is a bare
		// alert statement.
		assertEquals("/error/fail_ajax", file.apply(request));
		assertEquals("alert(\"Too many files were attached.\");\n", request.getAttribute("message"));

		request.setAttribute("excel_error", 1);
		assertEquals("/error/fail_ajax", excel.apply(request));
		assertEquals("alert(\"The Excel file could not be read.\");\n", request.getAttribute("message"));
		request.setAttribute("excel_error", 2);
		assertEquals("/error/fail_ajax", excel.apply(request));
		assertEquals("alert(\"A required value is missing in the Excel file.\");\n", request.getAttribute("message"));
		// Once error_column_name is set, the module controller puts that name into the message,
		// and the import controller keeps the generic text.
		request.setAttribute("error_column_name", "Title");
		excel.apply(request);
		assertEquals(namesItem ? "alert(\"Title is required in the Excel file.\");\n"
				: "alert(\"A required value is missing in the Excel file.\");\n", request.getAttribute("message"));
		request.setAttribute("excel_error", 3);
		request.setAttribute("error_maximum", 1000);
		assertEquals("/error/fail_ajax", excel.apply(request));
		// excel_error 3 combines the column name set earlier with error_maximum 1000.
		assertEquals("alert(\"Title is longer than 1000 characters.\");\n", request.getAttribute("message"));
	}
}
