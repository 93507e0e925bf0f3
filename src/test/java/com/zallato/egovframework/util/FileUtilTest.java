/*
 * Exercises FileUtil in a scratch folder under data/upload that is deleted before each test. It
 * covers saving uploads with thumbnails, copying, backing up and pruning files, and zipping and
 * unzipping. It also covers checking extensions against deny and allow lists and printing sizes in
 * units. The read and size helpers check results on disk: file text as UTF-8, and image width and
 * height.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.prop.RbsProperties;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class FileUtilTest extends TestSupport {

	/**
	 * Every path the tests write lies under this folder, so the delete in clean leaves nothing
	 * from an earlier run.
	 */
	private static final String DIR = "data/upload/u1file";

	@Before
	public void clean() {
		FileUtil.isDelete(DIR);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private static int[] size(String path) throws Exception {
		BufferedImage image = ImageIO.read(new File(path));
		return new int[] { image.getWidth(), image.getHeight() };
	}

	@Test
	public void savesUploadWithThumbnails() throws Exception {
		// The saved name is 32 hex digits, then the given number, here 2, then the original
		// extension with its case kept. A name with no extension gives null.
		String savedName = FileUtil.getSavedFileName("photo.PNG", 2);
		assertTrue(savedName, savedName.matches("[0-9a-f]{32}2\\.PNG"));
		assertNull(FileUtil.getSavedFileName("noext", 1));
		assertTrue(FileUtil.isImage(savedName));
		assertFalse(FileUtil.isImage("a.txt"));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
		MockMultipartFile upload = new MockMultipartFile("file1", "photo.PNG", "image/png", png.toByteArray());

		// The original bytes are stored unchanged, so the saved length equals the PNG size. Width
		// 60 with height 0 asks for a thumbnail in the sm subfolder, and 120 by 80 scaled to width
		// 60 gives height 80 * 60 / 120 = 40.
		File saved = FileUtil.getSavedFile(DIR, savedName, upload, true, 60, 0);
		assertEquals(png.size(), saved.length());
		// the thumbnail keeps the aspect ratio
		assertTrue(Arrays.equals(new int[] { 60, 40 }, size(DIR + "/sm/" + savedName)));
		// an image smaller than asked keeps its size, and a prefix puts the thumbnail beside it
		FileUtil.createImage(DIR, "t_", savedName, true, 300, 0);
		assertTrue(Arrays.equals(new int[] { 120, 80 }, size(DIR + "/t_" + savedName)));
		// A null saved name gives null instead of a file.
		assertNull(FileUtil.getSavedFile(DIR, null, upload, false, 0, 0));

		// deleting a saved file takes its thumbnail with it
		assertTrue(FileUtil.isDelete(DIR, savedName));
		assertFalse(new File(DIR, savedName).exists());
		assertFalse(new File(DIR + "/sm/" + savedName).exists());
		// A second delete finds nothing and returns false.
		assertFalse(FileUtil.isDelete(DIR, savedName));
	}

	@Test
	public void copiesMovesAndDeletesFoldersAndBackups() throws Exception {
		// The destination already holds a.txt with other text, so the copy must overwrite it.
		write(DIR + "/src/a.txt", "a");
		write(DIR + "/src/sub/b.txt", "b");
		write(DIR + "/dst/a.txt", "old");

		// The copy recurses into sub folders, as b.txt in sub shows.
		FileUtil.copy(DIR + "/src", DIR + "/dst");
		assertEquals("a", read(DIR + "/dst/a.txt"));
		assertEquals("b", read(DIR + "/dst/sub/b.txt"));

		// a backup moves the file to a time-stamped name
		assertTrue(FileUtil.isCreateBackupFile(DIR + "/dst/a.txt", DIR + "/bk"));
		assertFalse(new File(DIR + "/dst/a.txt").exists());
		String[] backups = new File(DIR + "/bk").list();
		// The backup name is fourteen digits of time stamp plus the original .txt extension.
		assertTrue(backups[0], backups.length == 1 && backups[0].matches("\\d{14}\\.txt"));

		// old backups go, recent ones and sub folders stay
		File old = write(DIR + "/bk/old.txt", "old");
		// This is 31 days back in milliseconds, one day past the 30-day limit given to isBkDelete
		// below.
		old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
		new File(DIR + "/bk/keep").mkdirs();
		// isBkDelete gets the path of one backup file and prunes old files in the folder it lies
		// in. The backup just made is recent and stays.
		FileUtil.isBkDelete(DIR + "/bk/" + backups[0], 30);
		assertFalse(old.exists());
		assertTrue(new File(DIR + "/bk/" + backups[0]).exists());
		assertTrue(new File(DIR + "/bk/keep").exists());

		assertTrue(FileUtil.isDelete(new File(DIR + "/dst")));
		assertFalse(new File(DIR + "/dst").exists());
		// Deleting a folder that is already gone returns false.
		assertFalse(FileUtil.isDelete(DIR + "/dst"));
	}

	@Test
	public void zipsAndUnzipsInsideTheTargetFolder() throws Exception {
		write(DIR + "/site/a.txt", "a");
		write(DIR + "/site/css/b.css", "b");
		write(DIR + "/site/thumbs.db", "x");
		write(DIR + "/site/.metadata/c.txt", "x");

		assertTrue(FileUtil.isZip(DIR + "/site", DIR + "/zip/site.zip", false, false));
		assertTrue(FileUtil.isUnZip(DIR + "/zip/site.zip", DIR + "/out", false));
		assertEquals("a", read(DIR + "/out/a.txt"));
		assertEquals("b", read(DIR + "/out/css/b.css"));
		// thumbs.db and the .metadata folder do not come back out of the zip and unzip round trip.
		assertFalse(new File(DIR + "/out/thumbs.db").exists());
		assertFalse(new File(DIR + "/out/.metadata").exists());
		// a single file is its own entry
		assertTrue(FileUtil.isZip(DIR + "/site/a.txt", DIR + "/zip/a.zip", false, false));
		assertTrue(FileUtil.isUnZip(DIR + "/zip/a.zip", DIR + "/one", false));
		assertEquals("a", read(DIR + "/one/a.txt"));

		// a missing source: isNullTrue decides, or it throws
		assertTrue(FileUtil.isZip(DIR + "/none", DIR + "/zip/n.zip", true, false));
		// With isNullTrue true a missing source counts as success, and with false as failure. The
		// last argument true makes it throw instead.
		assertFalse(FileUtil.isZip(DIR + "/none", DIR + "/zip/n.zip", false, false));
		try {
			FileUtil.isZip(DIR + "/none", DIR + "/zip/n.zip", false, true);
			throw new AssertionError("no exception");
		} catch (Exception e) {
			// The test requires only a non-empty exception message.
			assertTrue(e.getMessage().length() > 0);
		}

		// an entry that would leave the target folder is skipped; names may be lowered
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(DIR + "/zip/evil.zip"))) {
			// In this hand-built zip, one entry climbs out with ../ and the other has upper-case
			// folder and file names.
			for (String name : new String[] { "../u1evil.txt", "Up/A.TXT" }) {
				zos.putNextEntry(new ZipEntry(name));
				zos.write(name.getBytes(StandardCharsets.UTF_8));
				zos.closeEntry();
			}
		}
		// With the last argument true, names are lowered, so Up/A.TXT lands as up/a.txt while its
		// content keeps the original spelling. The ../ entry is not written outside the target
		// folder.
		assertTrue(FileUtil.isUnZip(DIR + "/zip/evil.zip", DIR + "/evil", true));
		assertFalse(new File(DIR + "/u1evil.txt").exists());
		assertEquals("Up/A.TXT", read(DIR + "/evil/up/a.txt"));

		// a backup zip lies beside the source, which is then deleted
		assertTrue(FileUtil.isCreateBackupZipFile(DIR + "/site", null, false, true));
		assertFalse(new File(DIR + "/site").exists());
		// The backup zip takes the source folder's name plus a fourteen-digit stamp and lies in
		// DIR, the source's parent.
		String[] zips = new File(DIR).list((dir, name) -> name.matches("site_\\d{14}\\.zip"));
		assertEquals(1, zips.length);
	}

	@Test
	public void extensionRulesAndSizeUnits() {
		// the lists the callers build: a mode first (0 deny, other allow), then the extensions
		String[] deny = ("0," + RbsProperties.getProperty("Globals.ph.upload.file")).split(",");
		// The deny list starts with mode 0 and lists the extensions from Globals.ph.upload.file.
		// The allow list starts with 1 and names jpg and png, and a name must pass both lists.
		List<String[]> denyAndAllow = Arrays.asList(deny, "1,jpg,png".split(","));
		// Case does not matter, so PNG matches png. JSP and pdf fail because the allow list names
		// only jpg and png.
		assertTrue(FileUtil.isUploadable("a.PNG", denyAndAllow));
		assertFalse(FileUtil.isUploadable("a.JSP", denyAndAllow));
		assertFalse(FileUtil.isUploadable("a.pdf", denyAndAllow));
		// the mode is no extension
		assertFalse(FileUtil.isUploadable("a.exe1", denyAndAllow));
		List<String[]> denyOnly = Arrays.<String[]>asList(deny);
		// With the deny list alone pdf passes while php is refused. An empty name is refused, and
		// a null list lets any name through.
		assertTrue(FileUtil.isUploadable("a.pdf", denyOnly));
		assertFalse(FileUtil.isUploadable("a.php", denyOnly));
		assertFalse(FileUtil.isUploadable("", denyOnly));
		assertTrue(FileUtil.isUploadable("a.php", null));

		// 1 takes the singular Byte. 1536 is 1.5 KB and rounds to 2, and 1048575 is just under 1
		// MB, so it stays in KB and rounds to 1024.
		assertEquals("1 Byte", FileUtil.getFileSizeChangeUnit(1));
		assertEquals("1023 Bytes", FileUtil.getFileSizeChangeUnit(1023));
		assertEquals("2 KBytes", FileUtil.getFileSizeChangeUnit(1536));
		assertEquals("1024 KBytes", FileUtil.getFileSizeChangeUnit(1048575));
		assertEquals("10 MBytes", FileUtil.getFileSizeChangeUnit(10485760));
		// 3 * 1024^3 bytes is exactly 3 GBytes. The short form writes B, KB and MB with the same
		// rounding, and 0 gives 0 B.
		assertEquals("3 GBytes", FileUtil.getFileSizeChangeUnit(3L * 1024 * 1024 * 1024));
		assertEquals("0 B", FileUtil.getFileSizeChangeSUnit(0));
		assertEquals("2 KB", FileUtil.getFileSizeChangeSUnit(1536));
		assertEquals("10 MB", FileUtil.getFileSizeChangeSUnit(10485760));
	}
}
