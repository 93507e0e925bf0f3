/*
 * Checks that module JSON files (setting, item, total setting, design-type defaults, setting and
 * item managers, auth) are read from and written to data/module, and that each write moves the
 * previous file into a bk folder under a timestamped name. Old backups past the kept days must be
 * gone after a write. The class must also initialise in a fresh class loader, and module names or
 * design types that climb out of the module folder must give null or false. The tests share real
 * files through relative paths under data.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

public class ModuleUtilSettingsTest extends TestSupport {

	/**
	 * Finds the one file in folder whose name starts with name and fails unless exactly one
	 * matches. Returns "fileName content" so a single regex can check both the backup name and the
	 * saved body.
	 */
	private static String backup(String folder, String name) throws Exception {
		File[] files = new File(folder).listFiles((dir, file) -> file.startsWith(name));
		assertEquals(1, files.length);
		return files[0].getName() + " " + new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
	}

	@Test
	public void settingItemTotalManagerAndAuthFilesAreReadAndWritten() throws Exception {
		// Removes files left by earlier runs so the backup count below starts from zero.
		FileUtil.isDelete("data/module/mmod1");
		write("data/module/mmod1/3/setting.json", json("{'v':1}"));
		write("data/module/mmod1/3/item.json", json("{'v':1}"));
		write("data/module/mmod1/totalSetting.json", json("{'v':1}"));
		// A backup written 40 days back, both by the date in its name and by its modification
		// time, which the following writes are expected to prune.
		File old = write("data/module/mmod1/3/bk/setting.json_20000101000000", "{}");
		old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);

		assertEquals(1, ModuleUtil.getModuleSettingObject("mmod1", 3).getInt("v"));
		assertEquals(1, ModuleUtil.getModuleItemObject("mmod1", 3, true).getInt("v"));
		assertEquals(1, ModuleUtil.getModuleTotalSettingObject("mmod1").getInt("v"));

		assertTrue(ModuleUtil.writeModuleSettingObject("mmod1", 3, obj("{'v':2}")));
		assertTrue(ModuleUtil.writeModuleItemObject("mmod1", 3, obj("{'v':2}")));
		assertTrue(ModuleUtil.writeModuleTotalSettingObject("mmod1", obj("{'v':2}")));
		assertEquals(2, ModuleUtil.getModuleSettingObject("mmod1", 3, true).getInt("v"));
		assertEquals(2, ModuleUtil.getModuleItemObject("mmod1", 3).getInt("v"));
		assertEquals(2, ModuleUtil.getModuleTotalSettingObject("mmod1", false).getInt("v"));
		// the old file is kept in bk/, and backups past the kept days are pruned
		assertFalse(old.exists());
		// One backup each for setting and item; the total setting's backup goes to mmod1/bk
		// instead, and the 40-day-old file is gone.
		assertEquals(2, new File("data/module/mmod1/3/bk").list().length);
		// The suffix is 14 digits, and the body is the version before the write, {"v":1}.
		assertTrue(backup("data/module/mmod1/3/bk", "setting").matches("setting\\.json_\\d{14} \\{\"v\":1\\}"));
		assertTrue(backup("data/module/mmod1/3/bk", "item").startsWith("item.json_"));
		assertTrue(backup("data/module/mmod1/bk", "total").startsWith("totalSetting.json_"));
		assertEquals("data/module/mmod1/3/item.json", ModuleUtil.getModuleItemPath("mmod1", 3));
		// An fnIdx of 0 gives no path at all.
		assertNull(ModuleUtil.getModuleSettingPath("mmod1", 0));

		// defaults of a design type, managers (optionally per design type and inner module id)
		write("data/module/mmod1/basic/setting.json", json("{'d':'s'}"));
		write("data/module/mmod1/basic/item.json", json("{'d':'i'}"));
		write("data/module/mmod1/settingManager.json", json("{'item_info':{'m':'plain'},'sub_item_info':{'m':'sub'}}"));
		write("data/module/mmod1/mobile_settingManager.json", json("{'item_info':{'m':'mobile'}}"));
		write("data/module/mmod1/itemManager.json", json("{'sub_item_info':{'m':'item'}}"));
		assertEquals("s", ModuleUtil.getModuleDefaultSettingObject("mmod1", "basic").getString("d"));
		assertEquals("i", ModuleUtil.getModuleDefaultItemObject("mmod1", "basic", true).getString("d"));
		assertEquals("data/module/mmod1/basic/setting.json", ModuleUtil.getModuleSettingDPath("mmod1", "basic"));
		// With a null design type, the default item path is the module root's item.json.
		assertEquals("data/module/mmod1/item.json", ModuleUtil.getModuleItemDPath("mmod1", null));
		// The "default" form returns the whole plain settingManager.json, so item_info still has
		// to be taken from it.
		assertEquals("plain", ModuleUtil.getModuleSettingManagerObject("mmod1", "default", true).getJSONObject("item_info").getString("m"));
		// This form returns the item_info section of mobile_settingManager.json directly.
		assertEquals("mobile", ModuleUtil.getModuleSettingManagerObject("mmod1", null, "mobile").getString("m"));
		// without the cache the caller gets its own object to edit
		JSONObject manager = ModuleUtil.getModuleSettingManagerObject("mmod1", "mobile", true);
		// The call without the cache gives a distinct object, so editing it cannot touch the
		// cached one.
		assertNotSame(manager, ModuleUtil.getModuleSettingManagerObject("mmod1", "mobile", false));
		// Here the sub_item_info section of the plain settingManager.json is chosen.
		assertEquals("sub", ModuleUtil.getModuleSettingManagerObject("mmod1", "sub", null).getString("m"));
		assertEquals("item", ModuleUtil.getModuleItemManagerObject("mmod1", "sub").getString("m"));

		// auth files under the auth folder, and the auth manager's list
		assertTrue(ModuleUtil.writeModuleAuthObject("mmod1", 2, obj("{'auth':'x'}")));
		// Auth objects are stored as auth/<id>.json inside the module folder.
		assertTrue(new File("data/module/mmod1/auth/2.json").isFile());
		assertEquals("x", ModuleUtil.getModuleAuthObject("mmod1", 2).getString("auth"));
		write("data/module/mmod1/authManager.json", json("{'auth_list':[{'id':'list'}]}"));
		assertEquals("list", ModuleUtil.getModuleAuthManagerArray("mmod1").getJSONObject(0).getString("id"));
	}

	@Test
	public void classLoadsOutsideRequest() throws Exception {
		// a loader of its own, so the class is loaded anew, with no request bound in its Spring
		List<URL> urls = new ArrayList<URL>();
		// Every class path entry becomes a URL for the new loader.
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(path).toURI().toURL());
		// The parent is the system loader's parent, so the application classes come from this
		// loader rather than from those already loaded. Passing true to forName runs the static
		// initialisation, and the test passes if nothing is thrown.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent())) {
			Class.forName(ModuleUtil.class.getName(), true, loader);
		}
	}

	@Test
	public void pathsOutsideModuleFolderAreRefused() throws Exception {
		// The files exist outside data/module, so a null result shows the path was refused, not
		// that a file was absent.
		write("data/mmodout/3/setting.json", json("{'v':1}"));
		write("data/mmodout/setting.json", json("{'v':1}"));
		write("data/mmodout/totalSetting.json", json("{'v':1}"));
		assertNull(ModuleUtil.getModuleSettingObject("../mmodout", 3));
		assertNull(ModuleUtil.getModuleItemPath("../mmodout", 3));
		// A design type can escape the folder too, not only a module name.
		assertNull(ModuleUtil.getModuleDefaultSettingObject("mmod1", "../../mmodout"));
		assertNull(ModuleUtil.getModuleSettingDPath("..", "mmodout"));
		assertNull(ModuleUtil.getModuleTotalSettingObject("../mmodout"));
		assertNull(ModuleUtil.getModuleSettingManagerObject("../mmodout", null, true));
		// Refused writes return false and leave the files outside untouched, as the two checks
		// after them show.
		assertFalse(ModuleUtil.writeModuleItemObject("../mmodout", 3, obj("{'v':2}")));
		assertFalse(ModuleUtil.writeModuleTotalSettingObject("../mmodout", obj("{'v':2}")));
		assertFalse(new File("data/mmodout/3/item.json").exists());
		assertEquals(1, JsonLoader.getJSONObject("data/mmodout/totalSetting.json").getInt("v"));
		// an empty module passes the path check but names no module
		assertNull(ModuleUtil.getModuleTotalSettingObject(""));
	}
}
