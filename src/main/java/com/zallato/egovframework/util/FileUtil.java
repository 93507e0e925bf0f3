/*
 * Saves uploaded multipart files under random unique names, makes scaled thumbnails of images, and
 * copies, zips, unzips, backs up and deletes files, and it also formats sizes for display.
 * getSavedFileName builds the stored name. getSavedFile writes the upload to disk and then calls
 * createImage, which puts the thumbnail in an "sm" subfolder beside the original. The isDelete
 * overload that takes a folder and a name removes both the file and that thumbnail. isZip walks
 * folders through zipEntry and FilenameFilter, and isUnZip writes each entry through unZipEntry.
 * Every member is static and no state is shared between calls.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.ImageIcon;

import net.coobird.thumbnailator.Thumbnails;
import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;
import net.sf.jazzlib.ZipOutputStream;

import org.springframework.web.multipart.MultipartFile;

public class FileUtil {
	/**
	 * Matches by suffix against a comma-separated list read from the "Globals.image.upload.file"
	 * property. When that property is empty it falls back to gif, jpg, jpeg and png. Only the file
	 * name is lowercased, so "photo.JPG" matches "jpg".
	 */
	public static boolean isImage(String savedFileName) {
		if (StringUtil.isEmpty(savedFileName)) {
			return false;
		}
		String extStrs = RbsProperties.getProperty("Globals.image.upload.file");
		if (StringUtil.isEmpty(extStrs)) {
			extStrs = "gif,jpg,jpeg,png";
		}
		String[] extStrArr = extStrs.split(",");
		String lowerFileName = savedFileName.toLowerCase();
		
		for (String extStr : extStrArr) {
			if (lowerFileName.endsWith(extStr)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The result is the random UUID with its dashes removed (32 hex characters), then the index,
	 * then the original extension with its dot, so "a.png" with index 2 gives the 32 characters
	 * followed by "2.png". For a name with no dot, lastIndexOf returns -1, substring throws, and
	 * the catch turns that into null.
	 */
	public static String getSavedFileName(String fileName, int index) {
		if (StringUtil.isEmpty(fileName)) {
			return null;
		}
		
		String savedFile = null;
		
		try {
			String guid = UUID.randomUUID().toString().replaceAll("-", "");
    		savedFile = guid + index + (fileName.substring(fileName.lastIndexOf(".")));
    	}
    	catch (Exception e) {
    		savedFile = null;
    		System.out.println(e);
    	}
		
		return savedFile;
	}
	
	/**
	 * Returns null when the upload or the name is missing, or when any step throws. Otherwise it
	 * creates the folder if needed and streams the upload into realPath/savedFileName in 1 KB
	 * chunks. For images it then asks createImage for a thumbnail sized swidth by sheight.
	 */
	public static File getSavedFile(String realPath, String savedFileName, MultipartFile multipartFile, boolean isImage, int swidth, int sheight) {
		if ((multipartFile != null) && (!StringUtil.isEmpty(savedFileName))) {
			File file = null;
			
			try {
				File dir = new File(realPath);
				if (!dir.isDirectory() && !dir.exists()) {
					dir.mkdirs();
				}
				file = new File(realPath, savedFileName);
				
		    	// 읽기, 쓰기 중 오류가 나도 두 스트림을 닫음. The block closes the buffered stream before
		    	// createImage runs, so the thumbnail reads the complete file.
		    	try (InputStream in = multipartFile.getInputStream(); OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
		    		int i;
		    		byte[] buffer = new byte[1024];

		    		while ((i = in.read(buffer, 0, 1024)) != -1) {
		    			os.write(buffer, 0, i);
		    		}
		    	}
		        
		        if (isImage) {
		        	createImage(realPath, savedFileName, isImage, swidth, sheight);
		        }
		        
		        return file;
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reads the saved image's size through ImageIcon. If swidth is zero, or the original is
	 * smaller than the requested box in either dimension, the box becomes the original size. The
	 * box height always follows the width's ratio. Thumbnailator's size then fits the image inside
	 * that box and keeps its aspect ratio.
	 */
	public static void createImage(String realPath, String savedFileName, boolean isImage, int swidth, int sheight) {
		if (!(isImage && !StringUtil.isEmpty(realPath) && !StringUtil.isEmpty(savedFileName))) {
			return;
		}
		
		int orgWidth = 0;
		int orgHeight = 0;
		
		Image inImage = new ImageIcon(realPath + "/" + savedFileName).getImage();
		
		try {
			orgWidth = inImage.getWidth(null);
			orgHeight = inImage.getHeight(null);
		}
		catch (Exception e) {
		}
		
		if (swidth == 0 || orgWidth < swidth || orgHeight < sheight) {
			swidth = orgWidth;
			sheight = orgHeight;
		}
		
		sheight = orgHeight * swidth / orgWidth;
		// Worked example: a 1000×800 original with swidth 200 gives scale 0.2, which yields a box
		// of 200×160.
		double scale = swidth / (double) inImage.getWidth(null);
		swidth = (int) (scale * inImage.getWidth(null));
		sheight = (int) (scale * inImage.getHeight(null));
		
		// The "sm" subfolder name must match the one isDelete(String, String) uses to remove
		// thumbnails.
		File dir = new File(realPath + "/sm/");
		if (!dir.isDirectory() && !dir.exists()) {
			dir.mkdirs();
		}
		File fOrg = new File(realPath + "/" + savedFileName);
    	File fTarget = new File(realPath + "/sm/" + savedFileName);
    	
    	try {
			// If scaling throws IOException, or the size read is negative because the image
			// could not be decoded, the original is copied unscaled to the target instead.
			// Failures of that copy are ignored.
			Thumbnails.of(fOrg).size(swidth, sheight).toFile(fTarget);
		} 
    	catch (IOException | IllegalArgumentException ie) {
    		try {
    			copy(fOrg, fTarget);
    		}
    		catch (Exception e) {
    		}
		}
    	finally {
    	}
	}
	
	/**
	 * Sizes the thumbnail exactly as the five-argument createImage does. Only the target differs.
	 * With thumbPreName empty, the thumbnail goes into the "sm" subfolder. Otherwise it sits
	 * beside the original with the prefix added, so "t_" and "x.png" give realPath/t_x.png.
	 */
	public static void createImage(String realPath, String thumbPreName, String savedFileName, boolean isImage, int swidth, int sheight) {
		if (!(isImage && !StringUtil.isEmpty(realPath) && !StringUtil.isEmpty(savedFileName))) {
			return;
		}
		
		int orgWidth = 0;
		int orgHeight = 0;
		
		Image inImage = new ImageIcon(realPath + "/" + savedFileName).getImage();
		
		try {
			orgWidth = inImage.getWidth(null);
			orgHeight = inImage.getHeight(null);
		}
		catch (Exception e) {
		}
		
		if (swidth == 0 || orgWidth < swidth || orgHeight < sheight) {
			swidth = orgWidth;
			sheight = orgHeight;
		}
		
		sheight = orgHeight * swidth / orgWidth;
		double scale = swidth / (double) inImage.getWidth(null);
		swidth = (int) (scale * inImage.getWidth(null));
		sheight = (int) (scale * inImage.getHeight(null));
		
		File fOrg = new File(realPath + "/" + savedFileName);
		File fTarget = null;
		
		if (StringUtil.isEmpty(thumbPreName)) {
			File dir = new File(realPath + "/sm/");
			if (!dir.isDirectory() && !dir.exists()) {
				dir.mkdirs();
			}
			fTarget = new File(realPath + "/sm/" + savedFileName);
		}
		else {
			fTarget = new File(realPath + "/" + thumbPreName + savedFileName);
		}
    	
    	try {
			Thumbnails.of(fOrg).size(swidth, sheight).toFile(fTarget);
		} 
    	catch (IOException | IllegalArgumentException ie) {
    		try {
    			copy(fOrg, fTarget);
    		}
    		catch (Exception e) {
    		}
		}
    	finally {
    	}
	}
	
	public static void copy(String fOrgName, String fTargetName) throws IOException {
		File fOrg = new File(fOrgName);
		File fTarget = new File(fTargetName);
		copy(fOrg, fTarget);
	}
	
	/**
	 * Creates the target's parent folder first. A folder is copied recursively, and each child
	 * lands under fTarget with its own name. A plain file goes through fileCopy. A path that is
	 * neither a folder nor a file copies nothing and raises no error.
	 */
	public static void copy(File fOrg, File fTarget) throws IOException {
		File fParent = new File(fTarget.getParent());
		if (!fParent.exists()) {
			fParent.mkdirs();
		}
		
		if (fOrg.isDirectory()) {
			File[] files = fOrg.listFiles();
			for (int i = 0, len=files.length; i < len; i++) {
				File targetFile = new File(fTarget.getPath() + File.separator + files[i].getName());
				
				if (files[i].isDirectory()) {
					copy(files[i], targetFile);
				}
				else {
					fileCopy(files[i], targetFile);
				}
			}
		}
		else if(fOrg.isFile()) {
			fileCopy(fOrg, fTarget);
		}
	}
	
	/**
	 * Moves the bytes with a single FileChannel.transferTo call over the source's size. If the
	 * target is not already a file, it is created together with its parent folders. Opening
	 * FileOutputStream truncates any existing target. A missing source throws before anything is
	 * created.
	 */
	public static void fileCopy(File fOrg, File fTarget) throws IOException {
		FileInputStream in = new FileInputStream(fOrg);
		FileOutputStream out = null;

		try {
			if (!fTarget.isFile()) {
				File fParent = new File(fTarget.getParent());
				if (!fParent.exists()) {
					fParent.mkdirs();
				}
				fTarget.createNewFile();
			}

			out = new FileOutputStream(fTarget);
			FileChannel fcin = in.getChannel();
			FileChannel fcout = out.getChannel();
			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
			fcout.close();
			fcin.close();
		}
		finally {
			// 복사 중 오류가 나도 스트림(채널)을 닫음
			in.close();
			if (out != null) out.close();
		}
	}
	
	/**
	 * Moves the source rather than copying it, through renameTo, into backupPath. The new name is
	 * the current time as yyyyMMddHHmmss plus the source's extension, so "b.jsp" becomes the
	 * 14-digit stamp followed by ".jsp". Returns false when the rename fails. A path without a dot
	 * throws from substring.
	 */
	public static boolean isCreateBackupFile(String sourcePath, String backupPath) throws Exception {
		if (StringUtil.isEmpty(sourcePath) || StringUtil.isEmpty(backupPath)) {
			return false;
		}
		
		File sourceFile = new File(sourcePath);
		String extName = sourcePath.substring(sourcePath.lastIndexOf("."));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = sdf.format(new Date()) + extName;
		File backupFile = new File(backupPath, fileName);
		
		File backupParent = new File(backupFile.getParent());
		if (!backupParent.exists()) {
			backupParent.mkdirs();
		}
		
		return sourceFile.renameTo(backupFile);
	}
	
	/**
	 * Zips sourcePath to targetPath + "_" + timestamp + ".zip". With targetPath empty, the zip
	 * lands next to the source under the source's own name. The source tree is deleted only after
	 * a zip was reported made and isDirDelete is set. A missing source returns isNullTrue instead
	 * of throwing, because isException is passed as false.
	 */
	public static boolean isCreateBackupZipFile(String sourcePath, String targetPath, boolean isNullTrue, boolean isDirDelete) throws Exception {
		boolean isCreate = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = sdf.format(new Date()) + ".zip";
		
		if (StringUtil.isEmpty(targetPath)) {
			targetPath = sourcePath;
		}
		
		isCreate = isZip(sourcePath, targetPath+"_"+fileName, isNullTrue, false);
		
		if (isCreate && isDirDelete) {
			File file = new File(sourcePath);
			FileUtil.isDelete(file);
		}
		
        return isCreate;
	}
	
	/**
	 * For a missing source, it throws when isException is set and otherwise returns isNullTrue. It
	 * creates the target's parent folder and compresses at level 8. Any failure while writing is
	 * printed and gives false. The finally block closes zos before bos and fos so the last
	 * buffered bytes reach the file.
	 */
	public static boolean isZip(String sourcePath, String targetPath, boolean isNullTrue, boolean isException) throws Exception {
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			if (isException) {
				throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
			}
			else {
				if (isNullTrue) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		
		File targetFZip = new File(targetPath);
		File targetParent = targetFZip.getParentFile();
		if (!targetParent.isDirectory()) {
			targetParent.mkdirs();
		}
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		
		try {
			fos = new FileOutputStream(targetPath);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			zos.setLevel(8);
			zipEntry(sourceFile, sourcePath, zos);
			// finish completes the archive before the streams are closed.
			zos.finish();
		}
		catch (Exception e) {
			System.out.println(e);
			return false;
		}
		
		finally {
			if (zos != null) zos.close();
			if (bos != null) bos.close();
			if (fos != null) fos.close();
		}
		
		return true;
	}
	
	/**
	 * Skips ".metadata" folders and any name ending in ".db" or ".svn". The entry name is the path
	 * after sourcePath and one separator, so "/site" with "/site/css/a.css" gives "css/a.css". A
	 * sourcePath that is a file itself gives the file's name.
	 */
	private static void zipEntry(File sourceFile, String sourcePath, ZipOutputStream zos) throws Exception {
		if (sourceFile.isDirectory()) {
			if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
				return;
			}
			String[] exNames = {".db", ".svn"};
			// Passing these two suffixes means FilenameFilter's longer default list does not apply
			// when zipping.
			File[] fileArray = sourceFile.listFiles(new FilenameFilter(exNames));
			for (int i=0; i<fileArray.length; i++) {
				zipEntry(fileArray[i], sourcePath, zos);
			}
		}
		else {
			BufferedInputStream bis = null;
			try {
				String sFilePath = sourceFile.getPath();
				// 파일 하나를 압축하는 경우 항목명은 파일명
				String zipEntryName = sFilePath.equals(new File(sourcePath).getPath()) ? sourceFile.getName() : sFilePath.substring(sourcePath.length()+1, sFilePath.length());
				
				bis = new BufferedInputStream(new FileInputStream(sourceFile));
				ZipEntry zentry = new ZipEntry(zipEntryName);
				
				// Each entry keeps the file's own modification time instead of the time the zip
				// was made.
				zentry.setTime(sourceFile.lastModified());
				zos.putNextEntry(zentry);
				
				byte[] buffer = new byte[1024];
				int cnt = 0;
				while ( (cnt = bis.read(buffer, 0, 1024)) != -1) {
					zos.write(buffer, 0, cnt);
				}
				zos.closeEntry();
			}
			finally {
				if (bis != null) bis.close();
			}
		}
	}
	
	/**
	 * Throws when the zip path is not a regular file. Otherwise it creates targetPath and extracts
	 * each entry, lowercasing names when asked. Any failure during extraction is printed and gives
	 * false, and files already written stay in place.
	 */
	public static boolean isUnZip(String zipFilePath, String targetPath, boolean fileNameToLowerCase) throws Exception {
		File zipFile = new File(zipFilePath);
		if (!zipFile.isFile()) {
			System.out.println("-unzip zipFilePath:"+zipFilePath);
			throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
		}
		
		File targetDir = new File(targetPath);
		boolean isZipDirectory = zipFile.isDirectory();
		
		if (!isZipDirectory) {
			targetDir.mkdirs();
		}
		
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry zentry = null;
		
		try {
			fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(fis);
			
			while ( (zentry = zis.getNextEntry()) != null) {
				String fileNameToUnzip = zentry.getName();
				if (fileNameToLowerCase) {
					fileNameToUnzip = fileNameToUnzip.toLowerCase();
				}
				// Lowercasing happens before the containment check below, so the check sees the
				// final name.
				File targetFile = new File(targetDir, fileNameToUnzip);
				// 대상 폴더 밖을 가리키는 항목은 건너뜀
				if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				boolean isDirectory = zentry.isDirectory();
				
				if (isDirectory) {
					targetFile.mkdirs();
				}
				else {
					// Parent folders are created for each file entry because an archive can list a
					// file before, or without, its folder entry.
					targetFile.getParentFile().mkdirs();
				    unZipEntry(zis, targetFile);
				}
			}
		}
		catch (Exception e) {
			System.out.println(e);
			return false;
		}
		finally {
			if (zis != null) zis.close();
			if (fis != null) fis.close();
		}
		
		return true;
	}
	
	/**
	 * Reads until -1, which marks the end of the current entry rather than the end of the archive,
	 * so the caller's next getNextEntry can continue. It overwrites targetFile and closes only the
	 * output stream.
	 */
	protected static File unZipEntry(ZipInputStream zis, File targetFile) throws Exception {
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFile);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while ( (len = zis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			
		}
		finally {
			if (fos != null) fos.close();
		}
		
		return targetFile;
	}
	
	public static boolean isDelete(String realPath) {
		boolean isDelete = false;
		File file = new File(realPath);
		
		isDelete = isDelete(file);
		
	    return isDelete;
	}
	
	/**
	 * Deletes children depth-first before the folder itself, because File.delete fails on a
	 * non-empty directory. The result comes from the last delete, the folder's own, so it is false
	 * when the path was missing or any child remained.
	 */
	public static boolean isDelete(File file) {
		boolean isDelete = false;
		
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				
				int childLen = 0;
				if (childFiles != null) childLen = childFiles.length;
				
				for (int i = 0; i < childLen; i++) {
					isDelete = isDelete(childFiles[i]);
				}
			}
			
			isDelete = file.delete();
		}
	
	    return isDelete;
	}
	
	
	/**
	 * Deletes realPath/fileName and its thumbnail realPath/sm/fileName from createImage. The
	 * result reflects only the main file, and a failed thumbnail delete is ignored.
	 */
	public static boolean isDelete(String realPath, String fileName) {
		boolean isDelete = false;

		File file = new File(realPath+File.separator+fileName);
		
		if(file.exists() && file.isFile()) {
	        isDelete = file.delete();
	    }
		
		File smFile = new File(realPath+File.separator+"sm"+File.separator+fileName);
		if(smFile.exists() && smFile.isFile()) {
			smFile.delete();
	    }
		
	    return isDelete;
	}

	
	/**
	 * Deletes each listed name, thumbnails included. The result is that of the last name only, and
	 * an empty list gives false.
	 */
	public static boolean isDelete(String fileRealPath, List<String> deleteFileList) {
		boolean isDelete = false;
		
		int deleteFileSize = deleteFileList.size();
		
		if (deleteFileSize > 0) {
			String fileName = null;
			
			for (int i = 0; i < deleteFileSize; i++) {
				fileName = StringUtil.getString(deleteFileList.get(i));
				isDelete = isDelete(fileRealPath, fileName);
			}
		}
		
	    return isDelete;
	}
	
	
	/**
	 * Every element is cast to DataMap, and the file name is read from its columnName value. The
	 * result is that of the last element.
	 */
	public static boolean isKeyDelete(String fileRealPath, List<Object> deleteFileList, String columnName) {
		boolean isDelete = false;
		
		int deleteFileSize = deleteFileList.size();
		
		if (deleteFileSize > 0) {
			DataMap listDt;
			
			for (int i = 0; i < deleteFileSize; i++) {
				listDt = (DataMap) deleteFileList.get(i);
				isDelete = isDelete(fileRealPath, StringUtil.getString(listDt.get(columnName)));
			}
		}
		
	    return isDelete;
	}
	
	
	/**
	 * Treats every non-empty value of every DataMap as a file name. Null elements are skipped. An
	 * exception for one element, such as a failed cast, is printed and the loop goes on. The
	 * result is that of the last delete attempted.
	 */
	public static boolean isKeyDelete(String fileRealPath, List<Object> deleteFileList) {
		boolean isDelete = false;
		
		int deleteFileSize = deleteFileList.size();
		DataMap deleteFileDt = null;
		
		String savedFileName = null;
		
		for (int i = 0; i < deleteFileSize; i++) {
			try {
				deleteFileDt = (DataMap) deleteFileList.get(i);
				
				if (deleteFileDt != null) {
					Set<String> set = deleteFileDt.keySet();
					Iterator<String> keys = set.iterator();
					String key = null;
					
					while(keys.hasNext()) {
						key = keys.next();
						savedFileName = StringUtil.getString(deleteFileDt.get(key));
						if (!StringUtil.isEmpty(savedFileName)) {
							isDelete = isDelete(fileRealPath, savedFileName);
						}
					}
				}
			}
			catch (Exception e) {
				System.out.println("파일삭제 에러발생 : "+e);
			}
		}
		
	    return isDelete;
	}
	
	
	/**
	 * Each group's first element is its mode: "0" makes a deny list of the remaining suffixes, any
	 * other value an allow list of them. The first matching group decides. With no match,
	 * the result is the opposite of the last group's mode, and an empty list refuses. For example,
	 * [["0",".exe"]] refuses "a.EXE" and accepts "a.png".
	 */
	public static boolean isUploadable(String originFile, List<String[]> extStr) {
		if (StringUtil.isEmpty(originFile)) {
			return false;
		}
		
		// A null list means no extension rule applies.
		if (extStr == null) {
			return true;
		}

		boolean bValue = true;
		String lowerFileName = originFile.toLowerCase();
		
		int startJ = 0;
		
		for (int i = 0; i < extStr.size(); i++) {
			String[] extStr2 = extStr.get(i);
			
			if (extStr2[0].equals("0")) {
				bValue = false;
				startJ = 1;
			}
			else {
				bValue = true;
				startJ = 1;
			}
			
			for (int j = startJ; j < extStr2.length; j++) {
				// Suffixes are compared with the lowercased name, so entries must be given in
				// lowercase to match.
				if (lowerFileName.endsWith(extStr2[j])) {
					return bValue;
				}
			}
			
		}
		
		return !bValue;
	}

	
	/**
	 * For a file, it works on the file's parent folder. Only regular files directly in that folder
	 * are checked, and subfolders are left alone. A file is deleted when its modification time
	 * plus targetNum days is not later than now, so targetNum 7 removes files last changed seven
	 * or more days ago.
	 */
	public static boolean isBkDelete(File sourceFile, int targetNum) {
		boolean isDelete = false;
		
		File file = null;

		if (sourceFile.isFile()) {
			file = new File(sourceFile.getParent());
		}
		else {
			file = sourceFile;
		}

		Calendar nowDate = Calendar.getInstance();
		Calendar targetDate = Calendar.getInstance();
		
		if (file.exists() && file.isDirectory()) {
			File[] childFiles = file.listFiles();
			
			int childLen = 0;
			if (childFiles != null) childLen = childFiles.length;
			
			long lastModiDate = 0L;
			
			for (int i = 0; i < childLen; i++) {
				if (childFiles[i].isFile()) {
					lastModiDate = childFiles[i].lastModified();
				    targetDate.setTimeInMillis(lastModiDate);
				    targetDate.add(Calendar.DATE, targetNum);
				    
				    // Calendar's compareTo gives 1 only when the shifted date is later than now.
				    int after = targetDate.compareTo(nowDate);
					
				    if (after!=1) {	// 수정일 + targetNum일이 현재 시각을 넘지 않으면 삭제
				    	childFiles[i].delete();
			        }
				}
			}
		}
		
	    return isDelete;
	}
	
	
	public static boolean isBkDelete(String sourceFileName, int targetNum) {
		if (StringUtil.isEmpty(sourceFileName)) {
			return false;
		}
		File sourceFile = new File(sourceFileName);
		return isBkDelete(sourceFile, targetNum);
	}
	
	
	/**
	 * Sizes of 0 or 1 read "Byte", and values below 1024 read as exact "Bytes". Larger values are
	 * rounded in 1024 steps into KBytes, MBytes or GBytes: 1536 gives "2 KBytes" and 1048576 gives
	 * "1 MBytes". The value passes through float, so very large sizes lose precision before
	 * rounding.
	 */
	public static String getFileSizeChangeUnit(long theFileSize) {
		long varFileSize = 0;
		
		String varUnit = "";
		
		float conFileSize = theFileSize;
		
		if (conFileSize <= 1.0f ) {
			varFileSize = theFileSize;
			varUnit = "Byte";
		}
		else if (conFileSize < 1024.0f ) {
			varFileSize = theFileSize;
			varUnit = "Bytes";
		}
		else if (conFileSize < 1024.0f*1024.0f ) {
			varFileSize = Math.round(conFileSize/1024.0F);
			varUnit = "KBytes";
		}
		else if (conFileSize < 1024.0f*1024.0f*1024.0f ) {
			varFileSize = Math.round(conFileSize/(1024.0F*1024.0F));
			varUnit = "MBytes";
		}
		else {
			varFileSize = Math.round(conFileSize/(1024.0F*1024.0F*1024.0F));
			varUnit = "GBytes";
		}
		
		return varFileSize + " " + varUnit;
	}
	
	
    /**
     * Uses the same thresholds and rounding as getFileSizeChangeUnit but with short units. For
     * example, 1023 gives "1023 B" and 1536 gives "2 KB".
     */
    public static String getFileSizeChangeSUnit(long theFileSize) {
    	long varFileSize = 0;
		
		String varUnit = "";
		
		float conFileSize = theFileSize;
		
		if (conFileSize <= 1.0f ) {
			varFileSize = theFileSize;
			varUnit = "B";
		}
		else if (conFileSize < 1024.0f ) {
			varFileSize = theFileSize;
			varUnit = "B";
		}
		else if (conFileSize < 1024.0f*1024.0f ) {
			varFileSize = Math.round(conFileSize/1024.0F);
			varUnit = "KB";
		}
		else if (conFileSize < 1024.0f*1024.0f*1024.0f ) {
			varFileSize = Math.round(conFileSize/(1024.0F*1024.0F));
			varUnit = "MB";
		}
		else {
			varFileSize = Math.round(conFileSize/(1024.0F*1024.0F*1024.0F));
			varUnit = "GB";
		}
		
		return varFileSize + " " + varUnit;
    }
}
