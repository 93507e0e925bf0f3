/*
 * Tests how ModuleUtil.getItemInfoDataMap turns submitted parameters into column rows according to
 * item settings. It covers formats split over numbered columns, personal data passed through
 * encryption, passwords hashed with a related id, multi-value items, and uploads saved to disk
 * with extension, size and count limits. Before each test the data security service is replaced
 * with a stub that wraps its arguments as P(...), E(...) or D(...), so every expected value shows
 * which call produced it. Helpers build parameter forms, upload forms and small PNG images.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.service.DataSecurityService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class ModuleUtilDataTest extends TestSupport {

	@Before
	public void handInSecurity() {
		// getPassEncrypt gives "P(" plus both arguments, getPrivEncrypt gives "E(" plus the first,
		// and any other method gives "D(" plus the first.
		new DataSecurityUtil().setDataSecurityService(service(DataSecurityService.class, (proxy, method, args) ->
				method.getName().equals("getPassEncrypt") ? "P(" + args[0] + "," + args[1] + ")"
						: (method.getName().equals("getPrivEncrypt") ? "E(" : "D(") + args[0] + ")"));
	}

	/** column id to value of a data list, in order */
	@SuppressWarnings("rawtypes")
	static Map<Object, Object> columns(Object dataList) {
		// A LinkedHashMap keeps the data list's order, so tests can assert the column order as
		// well as the values.
		Map<Object, Object> columns = new LinkedHashMap<Object, Object>();
		for (Object form : (List) dataList) columns.put(((Map) form).get("columnId"), ((Map) form).get("columnValue"));
		return columns;
	}

	static ParamForm params(String... pairs) {
		ParamForm form = new ParamForm();
		// Reads the arguments as name/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
		return form;
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void itemInfoDataMapTurnsFormatsIntoColumns() throws Exception {
		JSONObject items = obj("{'name':{'column_id':'NAME'},"
				+ "'phone':{'column_id':'PHONE','format_type':1,'use_privsec':1},"
				+ "'pw':{'column_id':'PW','format_type':9,'relative_id':'mbr_id'},"
				+ "'mail':{'column_id':'MAIL','format_type':7,'blank_val':'direct'},"
				+ "'day':{'column_id':'DAY','format_type':5,'date_type':1},"
				+ "'tel':{'column_id':'TEL','format_type':12,'use_privsec':1},"
				+ "'ssn':{'column_id':'SSN','object_type':101},"
				+ "'cnt':{'column_id':'CNT','object_type':14},"
				+ "'kind':{'column_id':'KIND','object_type':2,'name_column_id':'KIND_NAME','option_etc':'9'},"
				+ "'tags':{'column_id':'TAGS','object_type':4,'option_etc':'b'},"
				+ "'memo':{'column_id':'MEMO','object_type':1,'editor':1},"
				+ "'off':{'column_id':'OFF','use_setting_id':'use_off'},"
				+ "'adm':{'column_id':'ADM','write_type':20},"
				+ "'none':{'column_id':'NONE','write_type':10}}");
		// The order array lists every item key, and the data list comes out in the item order
		// given here.
		JSONArray order = JSONArray.fromObject(items.keySet());
		ParamForm params = params("name", "Kim", "phone1", "010", "phone2", "1234", "phone3", "5678",
				"pw", "secret", "mbr_id", "kim", "mail1", "a", "mail2", "direct", "mail3", "b.com",
				"day", "2024-01-02", "tel1", "010", "tel2", "", "tel3", "99",
				"ssn", "900101",
				"kind", "9", "kindName", "Other", "kindEtc", "text", "tagsEtc_b", "why",
				"memo", "m", "memo2", "2", "off", "x", "adm", "x", "none", "x", "_itemInputTypeFlag", "other");
		// A String array makes "tags" a multi-value submission.
		params.put("tags", new String[] { "a", "b" });

		// With use_off set to 0, item "off" is dropped through its use_setting_id. Items of write
		// types 20 and 10 are also left out here, so OFF, ADM and NONE are missing below.
		HashMap<String, Object> dataMap = ModuleUtil.getItemInfoDataMap(null, params, obj("{'use_off':0}"), items, order);

		Map<Object, Object> columns = columns(dataMap.get("dataList"));
		// Phone and mail split into three numbered columns, while tel joins its parts into one TEL
		// column. Kind adds KIND_ETC and KIND_NAME, and the editor memo adds MEMO2. Tags are
		// missing because multi-value items go to multiDataList.
		assertEquals(Arrays.asList("NAME", "PHONE1", "PHONE2", "PHONE3", "PW", "MAIL1", "MAIL2", "MAIL3", "DAY", "TEL",
				"SSN", "CNT", "KIND", "KIND_ETC", "KIND_NAME", "MEMO", "MEMO2"), Arrays.asList(columns.keySet().toArray()));
		assertEquals("E(010)", columns.get("PHONE1"));
		// The password is hashed together with the value of its relative_id parameter, "kim".
		assertEquals("P(kim,secret)", columns.get("PW"));
		// MAIL2's value "direct" equals the item's blank_val, so the column gets null.
		assertNull(columns.get("MAIL2"));
		// Index 8 is DAY, a date item, which is stored as a DTDateForm.
		assertTrue(((List) dataMap.get("dataList")).get(8) instanceof DTDateForm);
		// The empty middle part is skipped: "010", "", "99" becomes "010-99", which is then
		// encrypted.
		assertEquals("E(010-99)", columns.get("TEL"));
		assertEquals("E(900101)", columns.get("SSN"));
		// CNT had no parameter and still gets "0".
		assertEquals("0", columns.get("CNT"));
		assertEquals("Other", columns.get("KIND_NAME"));
		assertEquals("text", columns.get("KIND_ETC"));
		// every value of a multi-value item is a row of its own
		List multi = (List) dataMap.get("multiDataList");
		assertEquals(2, multi.size());
		// The second value "b" is the item's option_etc, so its row takes ITEM_ETC from tagsEtc_b.
		assertEquals("{ITEM_ID=tags, ITEM_KEY=b, ITEM_ETC=why}", columns(((Map) multi.get(1)).get("dataList")).toString());
		assertEquals(1, ((List) dataMap.get("multiDeleteSearchList")).size());
		// The same parameter object is handed back, not a copy.
		assertSame(params, dataMap.get("parameterMap"));

		// admin mode takes items of input type 20
		com.zallato.egovframework.form.ModuleAttrVO attrVO = new com.zallato.egovframework.form.ModuleAttrVO();
		attrVO.setAdmMode(true);
		request.setAttribute("moduleAttrVO", attrVO);
		// In admin mode the items with write type 20 are taken.
		assertTrue(columns(ModuleUtil.getItemInfoDataMap(params, items, order).get("dataList")).containsKey("ADM"));
		// the item type key is the one the controller sets, not a submitted one
		request.setAttribute("_itemInputTypeFlag", "modify");
		assertTrue(columns(ModuleUtil.getItemInfoDataMap(params, items, order).get("dataList")).containsKey("NONE"));

		// a second item set with its own key and parameter prefixes; a failing decryption gives null
		JSONObject items2 = obj("{'pw':{'column_id':'PW','format_type':9,'relative_id':'mbr_id'}}");
		ParamForm params2 = params("name", "Kim", "p2_pw", "secret", "p2_mbr_id", "lee", "mbr_id", "kim");
		// Each set's lists get its key prefix ("one_", "two_"). The second set reads its
		// parameters with the "p2_" prefix, so the password is hashed with "lee", not the
		// unprefixed "kim".
		dataMap = ModuleUtil.getItemInfoDataMap("one", null, params2, null, obj("{'name':{'column_id':'NAME'}}"), JSONArray.fromObject("['name']"),
				"two", "p2_", null, items2, JSONArray.fromObject("['pw']"), null, null, null, null);
		assertEquals("{NAME=Kim}", columns(dataMap.get("one_dataList")).toString());
		assertEquals("{PW=P(lee,secret)}", columns(dataMap.get("two_dataList")).toString());

		// with use_rsa the values come encrypted with the session's key; one that fails gives null
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
		// The private key goes into the session under DataSecurityUtil.RSA_PRIVATE_KEY, where the
		// decryption reads it.
		request.getSession().setAttribute(DataSecurityUtil.RSA_PRIVATE_KEY, keys.getPrivate());
		JSONObject ssn = obj("{'ssn':{'column_id':'SSN','object_type':101}}");
		// The value is sent as the hex text of the RSA ciphertext; BigInteger(1, …) reads the
		// bytes as a positive number.
		String sent = new BigInteger(1, cipher.doFinal("900101".getBytes("UTF-8"))).toString(16);
		// The decrypted value "900101" is then encrypted for storage, giving E(900101).
		assertEquals("{SSN=E(900101)}", columns(ModuleUtil.getItemInfoDataMap(params("ssn", sent), obj("{'use_rsa':1}"), ssn,
				JSONArray.fromObject("['ssn']")).get("dataList")).toString());
		// "zz" does not decrypt, and the whole data map becomes null rather than a row with a
		// missing value.
		assertNull(ModuleUtil.getItemInfoDataMap(params("ssn", "zz"), obj("{'use_rsa':1}"), ssn, JSONArray.fromObject("['ssn']")));
	}

	/**
	 * A blank RGB image of the given size, encoded as PNG bytes.
	 */
	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static ParamForm uploads(Object... pairs) {
		ParamForm form = new ParamForm();
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.put((String) pairs[i], pairs[i + 1]);
			if (!(pairs[i + 1] instanceof String || pairs[i + 1] instanceof String[])) names.add((String) pairs[i]);
		}
		form.put("multipartFiles", names.iterator());
		return form;
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void uploadsAreSavedWithLimitsAndThumbnails() throws Exception {
		String realPath = "data/upload/mup";
		FileUtil.isDelete(realPath);
		// The photo is a single image limited to png, with a thumbnail width of 10. The docs item
		// is multi-file with at most 3 files.
		JSONObject items = obj("{'photo':{'column_id':'PHOTO','object_type':6,'isimage':1,'dset_simg_width':10,'dset_file_ext':'png','use_file_ext':1},"
				+ "'docs':{'column_id':'DOCS','object_type':9,'maximum':3}}");
		JSONArray order = JSONArray.fromObject("['photo','docs']");
		MockMultipartFile photo = new MockMultipartFile("photo", "p.png", "image/png", png(40, 20));
		// The first two docs_total records start with 0 and name the two sent files; the third
		// starts with 7 and names no sent file. docs_deleted_idxs lists two indexes for the delete
		// search.
		ParamForm params = uploads("photo", photo, "photo_saved", "old.png",
				"docs", Arrays.asList(new MockMultipartFile("docs", "a.txt", "text/plain", "aa".getBytes()),
						new MockMultipartFile("docs", "b.txt", "text/plain", "bbb".getBytes())),
				"docs_total", new String[] { "0||2||a.txt||a", "0||3||b.txt||b||note", "7||0||c.txt||c" }, "docs_deleted_idxs", "3,4");

		HashMap<String, Object> dataMap = ModuleUtil.getItemInfoDataMap(realPath, params, obj("{'dset_file_totalsize':1000}"), items, order);

		Map<Object, Object> columns = columns(dataMap.get("dataList"));
		String saved = (String) columns.get("PHOTO_SAVED_NAME");
		// The saved name is 32 hex digits, then "1", then the original extension.
		assertTrue(saved.matches("[0-9a-f]{32}1\\.png"));
		assertEquals("p.png", columns.get("PHOTO_ORIGIN_NAME"));
		assertTrue(new File(realPath, saved).isFile());
		// The 40-pixel-wide image gets a thumbnail under sm/ scaled to the set width of 10.
		assertEquals(10, ImageIO.read(new File(realPath + "/sm", saved)).getWidth());
		// A new photo replaces the one named in photo_saved, so "old.png" is listed for deletion.
		assertEquals(Arrays.asList("old.png"), dataMap.get("deleteFileList"));
		List files = (List) dataMap.get("fileDataList");
		assertEquals(2, files.size());
		Map<Object, Object> second = columns(((Map) files.get(1)).get("dataList"));
		assertEquals("b.txt", second.get("FILE_ORIGIN_NAME"));
		// The size is the byte count of "bbb", as a Long. The note comes from the record's fifth
		// field.
		assertEquals(3L, second.get("FILE_SIZE"));
		assertEquals("note", second.get("FILE_TEXT"));
		assertEquals(2, second.get("ORDER_IDX"));
		assertTrue(new File(realPath, (String) second.get("FILE_SAVED_NAME")).isFile());
		// One modify row comes from the stored-file record, and the deleted indexes give a search
		// row whose flag is "IN (".
		assertEquals(1, ((List) dataMap.get("fileModifyDataList")).size());
		assertEquals("IN (", ((Map) ((List) ((Map) ((List) dataMap.get("fileDeleteSearchList")).get(0)).get("searchList")).get(1)).get("columnVFlag"));

		// one file sent to a multi-file item; a listed file that was never sent is skipped
		params = uploads("docs", new MockMultipartFile("docs", "a.txt", "text/plain", "aa".getBytes()),
				"docs_total", new String[] { "0||2||a.txt||a", "0||1||ghost.pdf||g" });
		// Only a.txt is saved; ghost.pdf is listed but was never sent, so it adds no row.
		dataMap = ModuleUtil.getItemInfoDataMap(realPath, params, null, items, order);
		assertEquals(1, ((List) dataMap.get("fileDataList")).size());

		// refused extension, total size, file count
		assertNull(ModuleUtil.getItemInfoDataMap(realPath, uploads("photo", new MockMultipartFile("photo", "p.exe", null, new byte[1])), null, items, order));
		assertEquals(1, request.getAttribute("file_error"));
		assertNull(ModuleUtil.getItemInfoDataMap(realPath, uploads("photo", photo), obj("{'dset_file_totalsize':10}"), items, order));
		assertEquals(2, request.getAttribute("file_error"));
		assertEquals(10L, request.getAttribute("file_maximumSize"));
		params = params();
		// Four records against a maximum of 3 give error 3 and the limit as file_maximumCount,
		// even though no file is sent.
		params.put("docs_total", new String[] { "1||1||a||a", "2||1||b||b", "3||1||c||c", "4||1||d||d" });
		assertNull(ModuleUtil.getItemInfoDataMap(realPath, params, null, items, order));
		assertEquals(3, request.getAttribute("file_error"));
		assertEquals(3, request.getAttribute("file_maximumCount"));
	}

	@Test
	public void singleUploadAndFileDataMapCheckTheirLimits() throws Exception {
		String realPath = "data/upload/mup2";
		FileUtil.isDelete(realPath);
		JSONObject item = obj("{'dset_file_ext':'png,jpg','use_file_ext':1,'maximum':100,'isimage':1,'dset_simg_width':8}");
		MockMultipartFile photo = new MockMultipartFile("img1", "p.png", "image/png", png(40, 20));
		// A file that passes every check comes back as the same object.
		assertSame(photo, ModuleUtil.getUploadFile(uploads("img1", photo), "img1", item));
		// A gif is refused by the extension list (1), and 101 bytes over the maximum of 100 by
		// size (2). A file under another name than the one asked for gives null.
		assertNull(ModuleUtil.getUploadFile(uploads("img1", new MockMultipartFile("img1", "p.gif", null, new byte[1])), "img1", item));
		assertEquals(1, request.getAttribute("file_error"));
		assertNull(ModuleUtil.getUploadFile(uploads("img1", new MockMultipartFile("img1", "p.png", null, new byte[101])), "img1", item));
		assertEquals(2, request.getAttribute("file_error"));
		assertEquals(100L, request.getAttribute("file_maximumSize"));
		assertNull(ModuleUtil.getUploadFile(uploads("img2", photo), "img1", item));

		// Only the indexes listed, here "1", are read with the "img" prefix, so img0 is sent but
		// not saved.
		ParamForm params = ModuleUtil.getFileDataMap(new String[] { "1" }, "img", realPath, uploads("img1", photo, "img0", photo), null, item);
		String saved = params.getString("img1_saved_name");
		assertEquals("p.png", params.getString("img1_origin_name"));
		assertEquals(8, ImageIO.read(new File(realPath + "/sm", saved)).getWidth());
		assertNull(params.get("img0_saved_name"));
		// The total-size limit of 10 bytes refuses the whole map with error 2.
		assertNull(ModuleUtil.getFileDataMap(new String[] { "1" }, "img", realPath, uploads("img1", photo), obj("{'dset_file_totalsize':10}"), item));
		assertEquals(2, request.getAttribute("file_error"));
	}
}
