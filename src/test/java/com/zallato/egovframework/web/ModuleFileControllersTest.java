/*
 * Drives the module download and image controllers the way a page request would. checkController
 * stores a ModuleAttrVO on the request, built from the menu JSON, the request parameters and an
 * optional sub path. download, image and movie then resolve a stored name under that object's
 * upload path and return a view name. rendered() draws that view into a new response so the tests
 * can compare the bytes and headers. Files are written under data/upload before each test and
 * inside the tests, and every refusal is checked as the /error/fail view with an alert script in
 * the model's "message".
 */
package com.zallato.egovframework.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.validation.ModuleValidator;
import com.zallato.egovframework.view.RbsDownloadView;
import com.zallato.egovframework.view.RbsImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

public class ModuleFileControllersTest extends TestSupport {

	/**
	 * Empty subclasses give create() a type to build for each controller under test; they add no
	 * behavior of their own.
	 */
	public static class Down extends ModuleDownloadController {}
	public static class Img extends ModuleImageController {}

	/** The image id of a stored file name, as the application's pages write it. */
	private static String id(String name) throws Exception {
		// The key is the SHA-256 digest of the Globals.image.id.key property cut to its first 16
		// bytes, an AES-128 key. Encryption is AES/ECB/PKCS5Padding, and the result is URL-safe
		// Base64 so it can ride in a query string. For example, "cpic.png" is 8 bytes, padded to
		// one 16-byte block, which encodes to 24 characters ending in "==".
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
				.digest(RbsProperties.getProperty("Globals.image.id.key").getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getUrlEncoder().encodeToString(cipher.doFinal(name.getBytes(StandardCharsets.UTF_8)));
	}

	private ModuleAttrVO attr() {
		return (ModuleAttrVO) request.getAttribute("moduleAttrVO");
	}

	/**
	 * The whole alert script is compared, so any change to its wrapper breaks every failure
	 * assertion. The failure tests reuse one ModelMap, so each call must overwrite "message" for
	 * the check to be meaningful.
	 */
	private void assertFail(ModelAndView mav, ModelMap model, String message) {
		assertEquals("/error/fail", mav.getViewName());
		assertEquals("<script language = \"JavaScript\" type=\"text/javascript\"><!--\nalert('" + message + "');\n\n--></script>\n",
				model.get("message"));
	}

	/** The host's servlet context knows the content types (the mock one needs javax.activation). */
	private static final MockServletContext host = new MockServletContext() {
		// Only names ending in .png get a type; every other name gets null, which is why the movie
		// assertion below expects application/octet-stream for an .mp4.
		@Override
		public String getMimeType(String file) {
			return file.endsWith(".png") ? "image/png" : null;
		}
	};

	/**
	 * The shared response field is replaced before each render so headers and content from an
	 * earlier render cannot leak into the assertions. Any view name other than rbsDownloadView is
	 * drawn with RbsImageView.
	 */
	private byte[] rendered(ModelAndView mav) throws Exception {
		response = new MockHttpServletResponse();
		View view = mav.getViewName().equals("rbsDownloadView") ? new RbsDownloadView() : new RbsImageView();
		view.render(mav.getModel(), new MockHttpServletRequest(host), response);
		return response.getContentAsByteArray();
	}

	@Before
	public void files() throws Exception {
		// cfile1.txt under cdown/7 is the file that both download tests expect to find.
		bean("moduleValidator", create(ModuleValidator.class));
		write("data/upload/cdown/7/cfile1.txt", "c-bytes");
	}

	@Test
	public void downloadGivesViewWritingSavedFile() throws Exception {
		// The setting file sits in the same cdown/7 folder that the fnIdx parameter selects, so
		// its setting_info is loaded into the VO.
		write("data/module/cdown/7/setting.json", json("{'setting_info':{'design':'basic'}}"));
		Down c = create(Down.class);
		request.setParameter("fnIdx", "7");
		// The fnIdx parameter 7 takes precedence over the menu's fn_idx 2, giving the upload path
		// cdown/7.
		c.checkController(request, response, false, JSONObject.fromObject(json("{'fn_idx':2}")), "cmod", "cdown", null);
		ModuleAttrVO vo = attr();
		assertEquals("cdown" + File.separator + "7", vo.getUploadModulePath());
		assertEquals("basic", vo.getSettingInfo().getString("design"));

		ModelAndView mav = c.download(vo, "cfile1.txt", "report 1.txt", new ModelMap());
		assertEquals("rbsDownloadView", mav.getViewName());
		assertArrayEquals("c-bytes".getBytes(), rendered(mav));
		// The space in "report 1.txt" is percent-encoded as %20 in both the plain filename and the
		// RFC 5987 filename* form.
		assertEquals("attachment; filename=\"report%201.txt\"; filename*=UTF-8''report%201.txt", response.getHeader("Content-Disposition"));

		// the menu's fn_idx without a parameter
		request.removeParameter("fnIdx");
		// Without the parameter, fn_idx 2 comes from the menu and the sub path csub sits between
		// module and index, giving cdown/csub/2. That folder holds no setting.json, so settingInfo
		// is null.
		c.checkController(request, response, false, JSONObject.fromObject(json("{'fn_idx':2}")), "cmod", "cdown", "csub");
		assertEquals("cdown" + File.separator + "csub" + File.separator + "2", attr().getUploadModulePath());
		assertNull(attr().getSettingInfo());
	}

	@Test
	public void downloadFailsForPreventedDeniedAndMissingFiles() throws Exception {
		write("data/upload/cdown/7/cfile.jsp", "x");
		write("data/upload/cdown/7/cnoextsh", "dotless");
		Down c = create(Down.class);
		ModuleAttrVO vo = new ModuleAttrVO();
		vo.setUploadModulePath("cdown" + File.separator + "7");
		ModelMap model = new ModelMap();
		// A name containing ".." is refused as invalid request data even though it would resolve
		// to the same cfile1.txt.
		assertFail(c.download(vo, "../7/cfile1.txt", "a.txt", model), model, "The request data is not valid.");
		assertFail(c.download(vo, "cfile.jsp", "a.jsp", model), model, "This file type cannot be uploaded or downloaded.");
		assertFail(c.download(vo, "cnone.txt", "a.txt", model), model, "The file could not be found.");
		// a name without a dot is not held to the denied endings; a folder is no file; a given folder wins
		assertEquals("rbsDownloadView", c.download(vo, "cnoextsh", "a", model).getViewName());
		// The four-argument overload takes a folder ("cdown") and a stored name ("7"); cdown/7 is
		// a directory, so the result is "not found".
		assertFail(c.download(vo, "cdown", "7", "a", model), model, "The file could not be found.");
		vo.setUploadModulePath("cother");
		// The explicit folder cdown/7 is used in place of the VO's path "cother", and the file is
		// found.
		assertEquals("rbsDownloadView", c.download(vo, "cdown" + File.separator + "7", "cfile1.txt", "a.txt", model).getViewName());
	}

	@Test
	public void imageAndMovieGiveImageView() throws Exception {
		write("data/upload/cimg/4/cpic.png", "big");
		write("data/upload/cimg/4/sm/cpic.png", "small");
		write("data/upload/cimg/4/cmov.mp4", "movie");
		Img c = create(Img.class);
		c.checkController(request, response, JSONObject.fromObject(json("{'fn_idx':4}")), "cmod", "cimg", null);
		ModuleAttrVO vo = attr();
		assertEquals("cimg" + File.separator + "4", vo.getUploadModulePath());

		// The image id is the encrypted stored name, so the controller must decrypt it back to
		// cpic.png before looking up the file.
		ModelAndView mav = c.image(id("cpic.png"), vo, request, response, new ModelMap());
		assertEquals("rbsImageView", mav.getViewName());
		assertArrayEquals("big".getBytes(), rendered(mav));
		assertEquals("image/png", response.getContentType());

		// type=s makes the image methods read from the sm subfolder, where the small copy was
		// written.
		request.setParameter("type", "s");
		assertArrayEquals("small".getBytes(), rendered(c.image(id("cpic.png"), vo, request, response, new ModelMap())));
		// image2 takes the folder explicitly and still honors type=s.
		assertArrayEquals("small".getBytes(), rendered(c.image2("data/upload/cimg/4", id("cpic.png"), vo, request, response, new ModelMap())));

		assertArrayEquals("movie".getBytes(), rendered(c.movie(id("cmov.mp4"), vo, request, response, new ModelMap())));
		assertEquals("application/octet-stream", response.getContentType());
		assertArrayEquals("movie".getBytes(), rendered(c.movie2("data/upload/cimg/4", id("cmov.mp4"), vo, request, response, new ModelMap())));

		// a positive fnIdx parameter names the function of a popup menu
		request.setParameter("fnIdx", "6");
		c.checkController(request, response, JSONObject.fromObject(json("{'fn_idx':4}")), "cmod", "cimg", "csub");
		assertEquals("cimg" + File.separator + "csub" + File.separator + "6", attr().getUploadModulePath());
	}

	@Test
	public void imageAndMovieFailForPreventedOtherAndMissingFiles() throws Exception {
		Img c = create(Img.class);
		ModuleAttrVO vo = new ModuleAttrVO();
		vo.setUploadModulePath("cimg" + File.separator + "4");
		ModelMap model = new ModelMap();
		// The ".." check comes first: the name is refused as invalid before its extension is
		// considered.
		assertFail(c.image(id("../4/cpic.png"), vo, request, response, model), model, "The request data is not valid.");
		assertFail(c.image(id("cpic.txt"), vo, request, response, model), model, "This file type cannot be uploaded or downloaded.");
		// "png1" is not treated as png, so the extension must match exactly.
		assertFail(c.image(id("cpic.png1"), vo, request, response, model), model, "This file type cannot be uploaded or downloaded.");
		// An id that does not decrypt is reported with the same file-type message as a wrong
		// extension.
		assertFail(c.image("not-an-id", vo, request, response, model), model, "This file type cannot be uploaded or downloaded.");
		assertFail(c.image(id("cnone.png"), vo, request, response, model), model, "The file could not be found.");
		assertFail(c.movie(id("..\\cmov.mp4"), vo, request, response, model), model, "The request data is not valid.");
		// A png name is refused by movie, so the image and movie methods accept different
		// extensions.
		assertFail(c.movie(id("cpic.png"), vo, request, response, model), model, "This file type cannot be uploaded or downloaded.");
		assertFail(c.movie(id("cnone.mp4"), vo, request, response, model), model, "The file could not be found.");
	}
}
