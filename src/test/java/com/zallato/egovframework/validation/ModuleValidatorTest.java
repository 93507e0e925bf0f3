/*
 * Drives ModuleValidator through FormValidatorUtil.getErrorMessage with six items that are all
 * required on write. The tests check which items are enforced depending on submit type, admin
 * mode, a related item's value, split phone fields and file inputs. A passing form gives null;
 * otherwise the message contains "<item name> is required."
 */
package com.zallato.egovframework.validation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.util.FormValidatorUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class ModuleValidatorTest extends TestSupport {

	private final ModuleValidator validator = create(ModuleValidator.class);
	/**
	 * rnote is marked with modify_type 10, radm with write_type 20, rrel depends on rkind being 2,
	 * rtel uses format_type 1 and rfile object_type 6; the behaviour each mark triggers is traced
	 * in the second test.
	 */
	private final JSONObject items = JSONObject.fromObject(json("{"
			+ "'rtitle':{'item_name':'Title','required_write':1,'required_modify':1},"
			+ "'rnote':{'item_name':'Note','required_write':1,'required_modify':1,'modify_type':10},"
			+ "'radm':{'item_name':'Memo','required_write':1,'write_type':20},"
			+ "'rrel':{'item_name':'Reason','required_write':1,'required_relItem':'rkind','required_relVal':'2'},"
			+ "'rtel':{'item_name':'Phone','required_write':1,'format_type':1},"
			+ "'rfile':{'item_name':'File','required_write':1,'object_type':6}}"));
	private final JSONArray itemOrder = JSONArray.fromObject("['rtitle','rnote','radm','rrel','rtel','rfile']");

	private String check(ParamForm form, String submitType, boolean isAdmMode) {
		// Each check runs the whole item list in itemOrder for the given submit type and admin
		// flag.
		return FormValidatorUtil.getErrorMessage(null, form, validator, items, itemOrder, submitType, isAdmMode);
	}

	private static void assertRejects(String itemName, String message) {
		assertTrue(message, message != null && message.contains(itemName + " is required."));
	}

	@Test
	public void requiredItemLeftEmptyIsRejectedWithItsMessage() {
		ParamForm form = new ParamForm();
		form.put("rtitle", "");
		assertRejects("Title", check(form, "write", false));
	}

	@Test
	public void submitTypeAdminModeAndRelatedItemDecideTheCheckedItems() {
		ParamForm form = new ParamForm();
		form.put("rtitle", "T");
		assertRejects("Note", check(form, "write", false));
		// modify: rnote is not an input, the others are not required for modify
		assertNull(check(form, "modify", false));

		form.put("rnote", "N");
		// the admin-only item is checked in admin mode only; rrel is not required while rkind is not 2
		assertRejects("Memo", check(form, "write", true));
		assertRejects("Phone", check(form, "write", false));

		// The format_type 1 item is filled through three parts, rtel1 to rtel3. Setting rkind to 2
		// then makes rrel required.
		form.put("rtel1", "010");
		form.put("rtel2", "1234");
		form.put("rtel3", "5678");
		form.put("rkind", "2");
		assertRejects("Reason", check(form, "write", false));

		// no file uploaded: no part, or the part of an empty file input
		form.put("rrel", "R");
		assertRejects("File", check(form, "write", false));
		// A part for an empty file input counts as no file.
		form.put("rfile", new MockMultipartFile("rfile", "", null, new byte[0]));
		assertRejects("File", check(form, "write", false));
		// A saved file name satisfies the item until that same name is listed among the deleted
		// ones.
		form.put("rfile_saved", "rsaved.txt");
		assertNull(check(form, "write", false));
		form.put("rfile_deleted_idxs", "rsaved.txt");
		assertRejects("File", check(form, "write", false));
	}
}
