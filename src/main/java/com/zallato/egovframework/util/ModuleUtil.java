/*
 * Reads, backs up and writes module JSON setting, item and auth files under configured base
 * directories, and turns item definitions plus request parameters into search conditions, insert
 * or update data lists, saved uploads and column definition lists. Most module file readers and
 * writers first pass the module name through isInModulePath, then join Globals.module.path, the
 * module, an optional design type or index folder and a configured file name. The search and data
 * builders walk an item order array, look each id up in an items object and branch on its
 * format_type and object_type, emitting DTForm entries. The upload loops write saved, original
 * name and size entries back into the ParamForm, and the data map builder reads those entries
 * later, so uploads must be processed before the data lists are built. Several methods reach the
 * current request through RequestContextHolder and need a request bound to the thread; the message
 * source is looked up once and kept in a static field.
 */
package com.zallato.egovframework.util;
import com.zallato.egovframework.form.DTClassForm;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * All methods are static, and the only state is the logger and the message source that
 * getRbsMessageSource fills on first use.
 */
public class ModuleUtil {
	/**
	* Logger instance.
	*/
	protected static final Logger LOGGER = LoggerFactory.getLogger(ModuleUtil.class);
	
	/**
	 * 다국어 처리 
	 */
	private static RbsMessageSource rbsMessageSource;
	
	/**
	 * Gives getItemName the message source it uses to pick a locale-specific item name.
	 */
	private static RbsMessageSource getRbsMessageSource() {
		// Looked up at the first use, which needs a request bound to the current thread, so the
		// class itself also loads outside a request.
		if (rbsMessageSource == null) {
			// currentRequestAttributes throws IllegalStateException when no request is bound to
			// the thread, so a first call from a background thread fails instead of returning
			// null.
			HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
			// getSession() creates an HTTP session if the request has none, and
			// getRequiredWebApplicationContext throws IllegalStateException when the servlet
			// context holds no root web application context.
			ApplicationContext act = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
			// The bean is looked up once, from the context of the first using request's servlet
			// context.
			rbsMessageSource = (RbsMessageSource) act.getBean("rbsMessageSource");
		}
		return rbsMessageSource;
	}
	
	/**
	 * 모듈 경로 하위 여부
	 * @param subPath
	 * @return
	 */
	private static boolean isInModulePath(String subPath) {
		// Decides whether a relative path stays inside the module base once "..", "." and links
		// are resolved: the candidate is made canonical and its parents are walked upward until
		// one equals the canonical base.
		try {
			// String.valueOf turns a null property or a null subPath into the text "null", so
			// neither value throws here; it is resolved as a directory named null.
			File base = new File(String.valueOf(RbsProperties.getProperty("Globals.module.path"))).getCanonicalFile();
			// Example: with base /data/module, subPath "board" becomes /data/module/board, whose
			// parent equals the base, giving true; "../etc" becomes /data/etc, whose parents /data
			// and / never equal the base, and the loop ends when getParentFile returns null,
			// giving false.
			for (File f = new File(base, String.valueOf(subPath)).getCanonicalFile(); f != null; f = f.getParentFile()) {
				// The loop starts at the candidate itself, so a subPath that resolves to the base,
				// such as "" or ".", counts as inside.
				if (f.equals(base)) return true;
			}
		} catch (IOException e) {
			// getCanonicalFile throws IOException when the filesystem cannot resolve the path, and
			// such a path is treated as outside the base.
			return false;
		}
		return false;
	}
	
	
	/**
	 * 모듈 TotalSetting
	 * @param confModule
	 * @param jsonObject
	 * @return
	 */
	public static boolean writeModuleTotalSettingObject(String confModule, JSONObject jsonObject) {
		// An empty confModule passes the path check but names no module, so it is refused like
		// the readers do.
		if (!isInModulePath(confModule) || StringUtil.isEmpty(confModule)) return false;
		// Stays false unless the JSON write reports success.
		boolean result = false;
		// The live file is <module base>/<confModule>/<total setting file name>, the same path
		// getModuleTotalSettingObject reads.
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		// The backup name ends with this 14-digit timestamp, so each save in a different second
		// keeps its own backup copy.
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		// Backups go to a bk folder inside the module folder, named after the live file plus an
		// underscore and the timestamp.
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/bk/"+RbsProperties.getProperty("Globals.module.totalSetting.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			// Only an existing regular file is copied, so the first save for a module writes no
			// backup.
			if(f.isFile())
				FileUtil.copy(f, bkf);
			
			// Retention comes from Globals.module.backup.xml.delete.date, with 0 when the property
			// is unset, and is handed to FileUtil.isBkDelete together with the new backup file.
			int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);
			FileUtil.isBkDelete(bkf, deleteDate);

			// The write comes after the backup step, so an exception while copying leaves the live
			// file untouched.
			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		}catch(Exception e){
			System.err.println("설정저장실패:"+e);
			return false;
		}

		return result;
	}
	/**
	 * 모듈 TotalSetting
	 * @param confModule
	 * @return
	 */
	public static JSONObject getModuleTotalSettingObject(String confModule) {
		// The path check runs before the empty check; an empty name resolves to the base and
		// passes it, so the next line is what refuses it.
		if (!isInModulePath(confModule)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;

		String totalSettingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		// Reads through JsonLoader's one-argument overload; whatever it gives for a missing or
		// unreadable file is passed straight to the caller.
		JSONObject totalSettingObject = JsonLoader.getJSONObject(totalSettingPath);

		return totalSettingObject;
	}
	
	/**
	 * 모듈 TotalSetting
	 * @param confModule
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleTotalSettingObject(String confModule, boolean isCache) {
		// Same checks as the uncached reader; only the JsonLoader call differs.
		if (!isInModulePath(confModule)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;

		String totalSettingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		// isCache is forwarded unchanged to JsonLoader's two-argument overload.
		JSONObject totalSettingObject = JsonLoader.getJSONObject(totalSettingPath, isCache);

		return totalSettingObject;
	}
		
	/**
	 * 모듈 설정 Manager
	 * @param confModule
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleSettingManagerObject(String confModule, boolean isCache) {
		// Passes a null design type, which the next overload treats like "default", so the plain
		// manager file is read.
		return getModuleSettingManagerObject(confModule, null, isCache);
	}
	
	/**
	 * 모듈 설정 Manager
	 * @param confModule
	 * @param designType
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleSettingManagerObject(String confModule, String designType, boolean isCache) {
		// The checked path is confModule + "/" + designType + "_"; with a null designType it is
		// for example "board/null_", so only the module part decides whether the path stays under
		// the base.
		if (!isInModulePath(confModule + "/" + designType + "_")) return null;
		
		if (StringUtil.isEmpty(confModule)) 
			return null;
		
		String moduleSettingManagerName = null;
		
		// A null, empty or "default" design type selects the plain manager file; any other value
		// becomes a prefix, so designType "blue" reads "blue_" followed by the configured manager
		// file name.
		if(StringUtil.isEmpty(designType) || StringUtil.isEquals(designType, "default")) {
			moduleSettingManagerName = "";
		} else {
			moduleSettingManagerName = designType+"_";
		}
		
		moduleSettingManagerName += RbsProperties.getProperty("Globals.module.setting.manager.file");
		
		// Final path: <module base>/<confModule>/<optional prefix><manager file name>.
		String settingManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+moduleSettingManagerName;
		
		return JsonLoader.getJSONObject(settingManagerPath, isCache);		
	}
	
	/**
	 * 모듈 설정 Manager (확장변수적용)
	 * @param confModule
	 * @param inModuleId
	 * @param designType
	 * @return
	 */
	public static JSONObject getModuleSettingManagerObject(String confModule, String inModuleId, String designType) {
		// No path check of its own; the overload called next returns null for a path outside the
		// base, and that null is passed to JSONObjectUtil.getJSONObject.
		if (StringUtil.isEmpty(confModule))
			return null;
		
		// Always asks for the cached read.
		JSONObject settingManagerObject = ModuleUtil.getModuleSettingManagerObject(confModule, designType, true);
		
		String objectName = "item_info";
		// The sub-object name is "item_info", prefixed with inModuleId and an underscore when
		// given, so inModuleId "sub" reads "sub_item_info".
		if(!StringUtil.isEmpty(inModuleId)) objectName = inModuleId+"_"+objectName;
		
		return JSONObjectUtil.getJSONObject(settingManagerObject, objectName);
	}
	
	/**
	 * 모듈 아이템 Manager
	 * 
	 * @param confModule
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleItemManagerObject(String confModule, boolean isCache) {
		// As in the other readers, an empty name passes the path check and is refused by the empty
		// check.
		if (!isInModulePath(confModule)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		// Item manager path: <module base>/<confModule>/<item manager file name>.
		String itemManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.item.manager.file");
		
		return JsonLoader.getJSONObject(itemManagerPath, isCache);				
	}
	
	
	/**
	 * 모듈 아이템 Manager (확장변수적용)
	 * @param confModule
	 * @param inModuleId
	 * @return
	 */
	public static JSONObject getModuleItemManagerObject(String confModule, String inModuleId) {
		if (StringUtil.isEmpty(confModule))
			return null;
		
		// Always the cached read; the path check happens inside this call.
		JSONObject itemManagerObject = ModuleUtil.getModuleItemManagerObject(confModule, true);
		
		String objectName = "item_info";
		// The same naming rule as the setting manager: "item_info" or "<inModuleId>_item_info".
		if(!StringUtil.isEmpty(inModuleId)) objectName = inModuleId+"_"+objectName;
		
		return JSONObjectUtil.getJSONObject(itemManagerObject, objectName);
	}
	
	/**
	 * 모듈 세팅 Default 파일 경로 
	 * @param confModule
	 * @param designType
	 * @return
	 */
	public static String getModuleSettingDPath(String confModule, String designType) {
		// Builds and returns a path without reading anything; with a null designType the checked
		// path is "<confModule>/null".
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule)) return null;
		
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule;
		
		// The design type folder is inserted only when non-empty, so a null designType yields
		// <module base>/<confModule>/<setting file name>.
		if (!StringUtil.isEmpty(designType))
			path += "/"+designType;
		
		path += "/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		return path;
		
	}
	/**
	 * 모듈 아이템 Default 파일 경로
	 * @param confModule
	 * @param designType
	 * @return
	 */
	public static String getModuleItemDPath(String confModule, String designType) {
		// Same checks as getModuleSettingDPath, but the path ends in the item file name instead of
		// the setting file name.
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule)) return null;
		
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule;
		
		// An empty designType leaves the file directly in the module folder.
		if (!StringUtil.isEmpty(designType))
			path += "/"+designType;
		
		path += "/"+RbsProperties.getProperty("Globals.module.item.file");
		
		return path;
		
	}
	
	/**
	 * 모듈 세팅 파일 경로 얻기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static String getModuleSettingPath(String confModule, int fnIdx) {
		// The path check covers only the module name; fnIdx is an int and is added to the path as
		// a folder name.
		if (!isInModulePath(confModule)) return null;
		
		// fnIdx 0 is refused; a negative value is accepted and becomes a folder such as "-1".
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		// Per-index setting path: <module base>/<confModule>/<fnIdx>/<setting file name>, the same
		// file getModuleSettingObject reads and writeModuleSettingObject writes.
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		return path;
		
	}
	
	
	/**
	 * 모듈 아이템 파일 경로 얻기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static String getModuleItemPath(String confModule, int fnIdx) {
		// Same rules as getModuleSettingPath, ending in the item file name.
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		// Per-index item path: <module base>/<confModule>/<fnIdx>/<item file name>.
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");
		
		return path;
		
	}
	
	/**
	 * 모듈 세팅 파일 읽기
	 * @param confModule
	 * @param designType
	 * @return
	 */
	public static JSONObject getModuleDefaultSettingObject(String confModule, String designType) {
		// Unlike getModuleSettingDPath, the design type is always inserted, so a null designType
		// reads from a folder literally named "null".
		if (!isInModulePath(confModule + "/" + designType)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String settingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		// Uncached read; the cached variant below differs only in passing isCache.
		JSONObject settingObject = JsonLoader.getJSONObject(settingPath);				
		
		return settingObject;		
	}
	/**
	 * 모듈 세팅 파일 읽기
	 * @param confModule
	 * @param designType
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleDefaultSettingObject(String confModule, String designType, boolean isCache) {
		// Same path rules as the uncached variant.
		if (!isInModulePath(confModule + "/" + designType)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String settingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		// isCache is forwarded to JsonLoader.
		JSONObject settingObject = JsonLoader.getJSONObject(settingPath, isCache);				
		
		return settingObject;		
	}
	
	
	/**
	 * 모듈개별 세팅 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static JSONObject getModuleSettingObject(String confModule, int fnIdx) {
		// The path check covers the module name only; fnIdx is checked on the next line.
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String settingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		// Reads the per-index setting file without the cache flag.
		JSONObject settingObject = JsonLoader.getJSONObject(settingPath);
		
		return settingObject;
		
	}
	/**
	 * 모듈개별 세팅 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleSettingObject(String confModule, int fnIdx, boolean isCache) {
		// Same checks as the uncached per-index reader.
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String settingPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		// Cached variant of the per-index setting read.
		JSONObject settingObject = JsonLoader.getJSONObject(settingPath, isCache);
		
		return settingObject;
		
	}
	
	

	/**
	 * 디폴트 아이템 파일 읽기
	 * @param confModule
	 * @param designType
	 * @return
	 */
	public static JSONObject getModuleDefaultItemObject(String confModule, String designType) {
		// With a null designType the checked path and the read path both contain a "null" folder.
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String itemPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.item.file");		

		// Reads <module base>/<confModule>/<designType>/<item file name> without the cache flag.
		JSONObject itemObject = JsonLoader.getJSONObject(itemPath);				

		return itemObject;		
		
	}
	/**
	 * 디폴트 아이템 파일 읽기
	 * @param confModule
	 * @param designType
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleDefaultItemObject(String confModule, String designType, boolean isCache) {
		// Same rules as the uncached default item reader.
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String itemPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.item.file");		
		
		// isCache is forwarded to JsonLoader.
		JSONObject itemObject = JsonLoader.getJSONObject(itemPath, isCache);				
		
		return itemObject;		
		
	}
	
	
	/**
	 * 모듈개별 아이템 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static JSONObject getModuleItemObject(String confModule, int fnIdx) {
		// Per-index item readers follow the same checks as the per-index setting readers.
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String itemPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");	
		
		// Uncached per-index item read; getMemberItemValue calls this with module "member" and
		// index 1.
		JSONObject itemObject = JsonLoader.getJSONObject(itemPath);				
		
		return itemObject;
		
	}
	/**
	 * 모듈개별 아이템 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleItemObject(String confModule, int fnIdx, boolean isCache) {
		// Same checks as the uncached variant.
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String itemPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");	
		
		// Cached per-index item read, also used by getModuleItemManagerObject's callers through
		// their own path.
		JSONObject itemObject = JsonLoader.getJSONObject(itemPath, isCache);				
		
		return itemObject;
		
	}
	
	
	
	
	/*--------------- 쓰기 ------------------*/
	
	/**
	 * 개별 세팅 파일 쓰기
	 * @param confModule
	 * @param fnIdx
	 * @param jsonObject
	 * @return
	 */
	public static boolean writeModuleSettingObject(String confModule, int fnIdx, JSONObject jsonObject) {
		// Like the readers, an empty confModule or an fnIdx of 0 is refused.
		if (!isInModulePath(confModule) || StringUtil.isEmpty(confModule) || fnIdx == 0) return false;
		// Stays false unless JsonLoader reports a successful write.
		boolean result = false;
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		// Backups for per-index files go to a bk folder inside the index folder, named after the
		// setting file plus an underscore and a 14-digit timestamp.
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/bk/"+RbsProperties.getProperty("Globals.module.setting.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			// Only an existing file is backed up, so the first save for an index writes no backup.
			if(f.isFile())
				FileUtil.copy(f, bkf);
			
			// The same retention property as the total setting writer, read with 0 when unset.
			int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);
			FileUtil.isBkDelete(bkf, deleteDate);

			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		}catch(Exception e){
			System.err.println("설정저장실패:"+e);
			return false;
		}

		return result;
	}
	
	/**
	 * 모듈 아이템 쓰기
	 * @param confModule
	 * @param fnIdx
	 * @param jsonObject
	 * @return
	 */
	public static boolean writeModuleItemObject(String confModule, int fnIdx, JSONObject jsonObject) {
		// The same refusals as writeModuleSettingObject: outside path, empty name or fnIdx 0
		// return false before any file is touched.
		if (!isInModulePath(confModule) || StringUtil.isEmpty(confModule) || fnIdx == 0) return false;
		boolean result = false;
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		// The item backup lives beside the setting backup in the index's bk folder but carries the
		// item file name.
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/bk/"+RbsProperties.getProperty("Globals.module.item.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			if(f.isFile())
				FileUtil.copy(f, bkf);
			
			int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);
			FileUtil.isBkDelete(bkf, deleteDate);

			// The write result decides the return value when no exception occurs.
			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		}catch(Exception e){
			System.err.println("설정저장실패:"+e);
			return false;
		}

		return result;
	}

	/**
	 * Auth files sit under a separate base, Globals.moduleAuth.path, as
	 * <base>/<confModule>/<Globals.auth.path>/<authIdx><Globals.module.ext>; authIdx 3 gives a
	 * file named "3" followed by the extension property, and unlike the other writers no backup is
	 * made.
	 */
	public static boolean writeModuleAuthObject(String confModule, int authIdx, JSONObject jsonObject) {
		boolean result = false;
		String objectPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		try {
			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		} catch (Exception e) {
			System.err.println(new StringBuilder().append("설정저장실패:").append(e).toString());
		}
		return result;
	}

	public static JSONObject getModuleAuthObject(String confModule, int authIdx) {
		// authIdx 0 is accepted here, unlike fnIdx in the module readers; only negative values and
		// empty module names return null.
		if (StringUtil.isEmpty(confModule) || authIdx < 0)return null;
		// Same path layout as writeModuleAuthObject, so a write followed by this read hits the
		// same file.
		String authPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		LOGGER.debug("- getModuleAuthObject :  authPath = {}", authPath);
		// Uncached read of the auth file.
		JSONObject authObject = JsonLoader.getJSONObject(authPath);
		return authObject;
	}

	public static JSONObject getModuleAuthObject(String confModule, int authIdx, boolean isCache) {
		// Same checks and path as the uncached auth reader.
		if (StringUtil.isEmpty(confModule) || authIdx < 0)return null;
		String authPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		LOGGER.debug("- getModuleAuthObject :  authPath = {}", authPath);
		// isCache is forwarded to JsonLoader.
		JSONObject authObject = JsonLoader.getJSONObject(authPath, isCache);
		return authObject;
	}

	public static JSONObject getModuleAuthManagerObject(String confModule) {
		if (StringUtil.isEmpty(confModule))return null;
		// Manager path: <auth base>/<confModule>/<Globals.module.auth.manager file name>.
		String authManagerPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.module.auth.manager.file")).toString();
		return JsonLoader.getJSONObject(authManagerPath);
	}

	public static JSONObject getModuleAuthManagerObject(String confModule, boolean isCache) {
		if (StringUtil.isEmpty(confModule))return null;
		// Cached variant of the auth manager read.
		String authManagerPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.module.auth.manager.file")).toString();
		return JsonLoader.getJSONObject(authManagerPath, isCache);
	}

	public static JSONArray getModuleAuthManagerArray(String confModule) {
		if (StringUtil.isEmpty(confModule))return null;
		// Always reads the manager uncached before extracting the list.
		JSONObject authManagerObject = getModuleAuthManagerObject(confModule);
		String authListName = "auth_list";
		LOGGER.debug("- getModuleAuthManagerArray :  authListName = {}", authListName);
		// Returns the "auth_list" array of the manager object, with the manager possibly null when
		// the read yielded nothing.
		return JSONObjectUtil.getJSONArray(authManagerObject, authListName);
	}

	public static String getParamToDBValue(int useRSA, JSONObject item, String value) {
		// Convenience form with no related value, so format 9 items are converted without a
		// companion field.
		return getParamPWToDBValue(useRSA, item, value, null);
	}

	/**
	 * Converts a submitted value to its stored form by the item definition; a null item returns
	 * the value untouched.
	 */
	public static String getParamPWToDBValue(int useRSA, JSONObject item, String value, String relativeVal) {
		if (item == null)return value;
		int usePrivSec = 0;
		int formatType = 0;
		int objectType = 0;
		formatType = JSONObjectUtil.getInt(item, "format_type");
		objectType = JSONObjectUtil.getInt(item, "object_type");
		usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
		// Formats 1 to 4 and 10 are converted only when use_privsec is 1; format 9 is always
		// converted with relativeVal; any other format is converted only for object_type 101.
		switch (formatType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
			if (usePrivSec == 1)value = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, value);
			break;
		case 9: // 패스워드
			try {
				value = DataSecurityUtil.getPassRSADecEncrypt(useRSA, value, relativeVal);
			} catch (Exception e) {
				// A failing password conversion returns null rather than the raw value.
				return null;
			}
			break;
		default: 
			// object_type 101 converts even when use_privsec is 0, because this branch does not
			// look at use_privsec.
			if (objectType == 101)value = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, value);
			break;
		}
		return value;
	}

	public static String getParamToDBValue(JSONObject item, String value) {
		// Uses RSA mode 0 and no related value.
		return getParamPWToDBValue(item, value, null);
	}

	public static String getParamPWToDBValue(JSONObject item, String value, String relativeVal) {
		// Fixes the RSA mode at 0 and delegates to the four-argument form.
		return getParamPWToDBValue(0, item, value, relativeVal);
	}

	public static String getMemberItemValue(String itemId, String value) {
		// Empty id or value is returned unchanged without loading any file.
		if (StringUtil.isEmpty(itemId) || StringUtil.isEmpty(value))
			return value;
		int memberFnIdx = 1;
		// Reads the uncached item file of module "member", index 1, on every call.
		JSONObject moduleItem = getModuleItemObject("member", memberFnIdx);
		JSONObject itemInfo = JSONObjectUtil.getJSONObject(moduleItem, "item_info");
		JSONObject items = JSONObjectUtil.getJSONObject(itemInfo, "items");
		// Walks item_info, then items, then the item id; when the lookup yields null,
		// getPrivEncValue returns the value as is.
		JSONObject item = JSONObjectUtil.getJSONObject(items, itemId);
		// Encrypts by the same item rules getPrivEncValue applies.
		return getPrivEncValue(item, value);
	}

	public static String getMemberItemOrgValue(String itemId, String value) {
		// Mirror of getMemberItemValue that decrypts instead of encrypting.
		if (StringUtil.isEmpty(itemId) || StringUtil.isEmpty(value))
			return value;
		int memberFnIdx = 1;
		JSONObject moduleItem = getModuleItemObject("member", memberFnIdx);
		JSONObject itemInfo = JSONObjectUtil.getJSONObject(moduleItem, "item_info");
		JSONObject items = JSONObjectUtil.getJSONObject(itemInfo, "items");
		JSONObject item = JSONObjectUtil.getJSONObject(items, itemId);
		// Decryption follows getPrivDecValue's rules for the found item.
		return getPrivDecValue(item, value);
	}

	/**
	 * Encrypts by the same selection rule as getParamPWToDBValue, but without the format 9 case,
	 * so a format 9 item falls to the default branch and is encrypted only for object_type 101.
	 */
	public static String getPrivEncValue(JSONObject item, String value) {
		if (item == null)
			return value;
		int usePrivSec = 0;
		int formatType = 0;
		int objectType = 0;
		formatType = JSONObjectUtil.getInt(item, "format_type");
		objectType = JSONObjectUtil.getInt(item, "object_type");
		usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
		// Example: format_type 1 with use_privsec 0 returns the value as is; format_type 0 with
		// object_type 101 is encrypted.
		switch (formatType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
			if (usePrivSec == 1)
				value = DataSecurityUtil.getPrivEncrypt(value);
			break;
		default: 
			if (objectType == 101)
				value = DataSecurityUtil.getPrivEncrypt(value);
			break;
		}
		return value;
	}

	/**
	 * The decrypting counterpart of getPrivEncValue with the identical selection rule, so a value
	 * encrypted by one is decrypted by the other for the same item.
	 */
	public static String getPrivDecValue(JSONObject item, String value) {
		if (item == null)
			return value;
		int usePrivSec = 0;
		int formatType = 0;
		int objectType = 0;
		formatType = JSONObjectUtil.getInt(item, "format_type");
		objectType = JSONObjectUtil.getInt(item, "object_type");
		usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
		switch (formatType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
			if (usePrivSec == 1)
				value = DataSecurityUtil.getPrivDecrypt(value);
			break;
		default: 
			if (objectType == 101)
				value = DataSecurityUtil.getPrivDecrypt(value);
			break;
		}
		return value;
	}

	public static List<DTForm> getItemInfoDeleteSearchList(String dateColumnName, String[] deleteListSearchParams, JSONObject listSearch, DataForm queryString) {
		// Starts from the ordinary search conditions; that call may return null, which is why the
		// list is created lazily below.
		List<DTForm> searchList = getItemInfoSearchList(listSearch, queryString);
		String paramName = null;
		String paramVal = null;
		String vflag = null;
		int paramIndex = 0;
		// The first name in deleteListSearchParams gives a lower bound (>=) on dateColumnName and
		// every later one an upper bound (<=); for {"sDate","eDate"} with only eDate filled, one
		// DTDateForm(column, eDate, "<=") is added.
		for (String param:deleteListSearchParams) {
			paramName = param;
			paramVal = queryString.getString(paramName);
			if (!StringUtil.isEmpty(paramVal)) {
				if (searchList == null)searchList = new ArrayList<>();
				if (paramIndex == 0) {
					vflag = ">=";
				} else {
					vflag = "<=";
				}
				searchList.add(new DTDateForm(dateColumnName, paramVal, vflag));
			}
			// The index advances even for an empty value, so an empty first parameter never turns
			// the second into a lower bound.
			paramIndex++;
		}
		return searchList;
	}

	public static List<DTForm> getCateTabSearchList(JSONObject settingInfo, JSONObject items, DataForm queryString) {
		// Passes no prefetched option map, so options are loaded through CodeHelper.
		return getCateTabSearchList(settingInfo, items, queryString, null);
	}

	public static List<DTForm> getCateTabSearchList(JSONObject settingInfo, JSONObject items, DataForm queryString, HashMap<String,Object> optnHashMap) {
		// Uses table alias "A".
		return getCateTabSearchList("A", settingInfo, items, queryString, optnHashMap);
	}

	/**
	 * 아이템카테고리 탭 리스트 검색
	 * 
	 * @param tableAlias 테이블 별칭 (비어 있으면 "A")
	 * @param settingInfo 설정 정보
	 * @param items 항목 정보
	 * @param queryString 요청 파라미터
	 * @param optnHashMap 미리 읽은 옵션 목록
	 * @return 검색 조건 목록
	 */
	public static List<DTForm> getCateTabSearchList(String tableAlias, JSONObject settingInfo, JSONObject items, DataForm queryString, HashMap<String,Object> optnHashMap) {
		// Returns null when either the settings or the items are empty, and also when no tab
		// condition is produced.
		if (JSONObjectUtil.isEmpty(settingInfo) || JSONObjectUtil.isEmpty(items)) return null;
		List<DTForm> cateTabSearchList = null;
		// dset_cate_tab_id names the item whose options act as tabs; without it nothing is
		// searched.
		String cateTabItemId = JSONObjectUtil.getString(settingInfo, "dset_cate_tab_id");
		String cateTabSearchName = null;
		String cateTabSearchValue = null;
		JSONObject cateTabItem = null;
		if (!StringUtil.isEmpty(cateTabItemId)) {
			// The request parameter holding the chosen tab is Globals.item.tab.search.pre.flag
			// followed by the item id.
			cateTabSearchName = new StringBuilder().append(RbsProperties.getProperty("Globals.item.tab.search.pre.flag")).append(cateTabItemId).toString();
			cateTabItem = JSONObjectUtil.getJSONObject(items, cateTabItemId);
			cateTabSearchValue = queryString.getString(cateTabSearchName);
			// use_cate_tab_total equal to "1" allows an empty tab value; otherwise the first
			// option is chosen when none is given.
			boolean isTotalCateTabUse = StringUtil.isEquals(JSONObjectUtil.getString(settingInfo, "use_cate_tab_total"), "1");
			String cateTabColumnName = null;
			String cateTabMasterCode = null;
			int cateTabObjectType = 0;
			if (!JSONObjectUtil.isEmpty(cateTabItem)) {
				cateTabColumnName = JSONObjectUtil.getString(cateTabItem, "column_id");
				cateTabMasterCode = JSONObjectUtil.getString(cateTabItem, "master_code");
				cateTabObjectType = JSONObjectUtil.getInt(cateTabItem, "object_type");
				if (!StringUtil.isEmpty(cateTabMasterCode)) {
					List<?> cateTabList = null;
					int optionType = JSONObjectUtil.getInt(cateTabItem, "option_type");
					String optnMasterCode = null;

					// For option_type 22 the prefetched map key is "_class_" plus the master code;
					// for any other type it is the master code itself.
					if (optionType == 22) {
						optnMasterCode = new StringBuilder().append("_class_").append(cateTabMasterCode).toString();
					} else {
						optnMasterCode = cateTabMasterCode;
					}
					// A prefetched list is used when present; a null or empty one makes the next
					// block load the options.
					if (optnHashMap != null && optnHashMap.get(optnMasterCode) != null)
						cateTabList = (List<?>)optnHashMap.get(optnMasterCode);

					// Class options are loaded with the item's max_level, plain options by master
					// code alone.
					if (cateTabList == null || cateTabList.isEmpty()) {
						if (optionType == 22) {
							cateTabList = CodeHelper.getClassOptnList(cateTabMasterCode, JSONObjectUtil.getInt(cateTabItem, "max_level"));
						} else {
							cateTabList = CodeHelper.getOptnList(cateTabMasterCode);
						}
					}
					// Needs a request bound to the thread; the option list is stored as request
					// attribute "cateTabList" even when no search value results.
					HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
					request.setAttribute("cateTabList", cateTabList);
					// When totals are off and no tab was chosen, the first option's OPTION_CODE is
					// used and written back into queryString, so later reads of queryString see
					// the chosen tab; the first element must be a DataMap for the cast.
					if (!isTotalCateTabUse && StringUtil.isEmpty(cateTabSearchValue) && cateTabList != null && !cateTabList.isEmpty()) {
						DataMap dm = (DataMap)cateTabList.get(0);
						if (dm != null) {
							cateTabSearchValue = StringUtil.getString(dm.get("OPTION_CODE"));
							queryString.setObject(cateTabSearchName, cateTabSearchValue);
						}
					}
				}
				// A condition is added only when both the item's column_id and a tab value exist.
				if (!StringUtil.isEmpty(cateTabColumnName) && !StringUtil.isEmpty(cateTabSearchValue)) {
					// object_type 3, 4 and 11 build a condition on <alias>.ITEM_KEY from the value
					// in an array, flag 1 and the item id; object_type 9 adds nothing; others
					// compare <alias>.<column_id> with the value.
					switch (cateTabObjectType) {
					case 3:
					case 4:
					case 11:
						if (cateTabSearchList == null)cateTabSearchList = new ArrayList<>();
						// An empty alias falls back to "A", so alias "" with any column gives
						// "A.ITEM_KEY".
						cateTabSearchList.add(new DTForm(new StringBuilder().append(StringUtil.isEmpty(tableAlias) ? "A" : tableAlias).append(".ITEM_KEY").toString(), new String[]{cateTabSearchValue}, 1, cateTabItemId));
						break;
					case 9:
						break;
					default:
						if (cateTabSearchList == null)cateTabSearchList = new ArrayList<>();
						// Example: alias "B" and column_id "CATE" give the column name "B.CATE".
						cateTabSearchList.add(new DTForm(new StringBuilder().append(StringUtil.isEmpty(tableAlias) ? "A" : tableAlias).append(".").append(cateTabColumnName).toString(), cateTabSearchValue));
						break;
					}
				}
			}
		}
		return cateTabSearchList;
	}

	/**
	 * 검색정보를 만들기 위한 검색 조건 목록
	 */
	public static List<DTForm> getItemInfoSearchList(JSONObject listSearch, DataForm queryString) {
		// Walks search_order; each entry is either "keyField", a select plus keyword pair
		// described by listSearch.keyField, or an item id looked up in listSearch.key.items, and
		// each kind appends DTForm conditions to a list that stays null until the first condition.
		if (listSearch == null) {
			return null;
		}
		
		List<DTForm> listSearchIn = null;
		
		// Item request parameters are named with this prefix, the item id and an optional suffix
		// such as "1", "2", "3" or "_multi".
		String searchKeyFlag = RbsProperties.getProperty("Globals.item.search.pre.flag");
		
		// A missing search_order returns null.
		List<String> searchOrderList = JSONObjectUtil.getList(listSearch, "search_order");
		
		if (searchOrderList != null) {
			
			String keyItemName = "key";
			String keyFieldItemName = "keyField";
			JSONObject keyFieldInfoJson = JSONObjectUtil.getJSONObject(listSearch, keyFieldItemName);
			JSONObject keyJson = JSONObjectUtil.getJSONObject(listSearch, keyItemName);
			JSONObject itemsJson = JSONObjectUtil.getJSONObject(keyJson, "items");

			
			// These variables are reused across iterations, and each branch assigns the ones it
			// reads before using them.
			String itemId = null;
			String searchColumn = null;
			String searchColumnAddQName = null;
			JSONArray addFullQuerys = null;
			int usePrivSec = 0;
			int useFullValue = 0;
			int formatType = 0;
			int objectType = 0;
			int useOnlyDate = 0;
			int dateType = 0;
			int useMultiColumn = 0;
			int useMultiItemId = 0;
			String masterCode = null;
			String searchVal = null;
			
			int searchOrderSize = searchOrderList.size();
			for (int i = 0; i < searchOrderSize; i++) {
				itemId = StringUtil.getString(searchOrderList.get(i)); // 검색할 아이템 아이디
				// For the "keyField" entry, select_name names the parameter holding the chosen
				// field and query_name the parameter holding the keyword.
				if (StringUtil.isEquals(itemId, keyFieldItemName)) { // 검색 조건 검색 사용시
					if (keyFieldInfoJson != null) { // 있으면
						String selectName = JSONObjectUtil.getString(keyFieldInfoJson, "select_name");
						String queryName = JSONObjectUtil.getString(keyFieldInfoJson, "query_name");
						JSONObject keyFieldItemsJson = JSONObjectUtil.getJSONObject(keyFieldInfoJson, "items");
						
						// 이름이 다 있고 아이템 정보도 있으면
						if (!StringUtil.isEmpty(selectName) && !StringUtil.isEmpty(queryName) && !JSONObjectUtil.isEmpty(keyFieldItemsJson)) {
							String keyField = queryString.getString(selectName);
							String key = queryString.getString(queryName);
							// 키필드명과 검색어 둘다 있으면
							if (!StringUtil.isEmpty(keyField) && !StringUtil.isEmpty(key)) {
								// The chosen field value is the key into keyField.items, so a
								// select value of "title" reads the "title" definition.
								JSONObject itemJson = JSONObjectUtil.getJSONObject(keyFieldItemsJson, keyField);
								
								searchColumn = JSONObjectUtil.getString(itemJson, "column_id"); // 검색할 컬럼 아이디 명
								addFullQuerys = JSONObjectUtil.getJSONArray(itemJson, "add_full_querys"); // 검색시 추가 조건이 있는 항목
								
								usePrivSec = JSONObjectUtil.getInt(itemJson,"use_privsec"); // 개인정보 체크
								useFullValue = JSONObjectUtil.getInt(itemJson, "use_full_value"); // 정확한 데이터로 조회시 체크
								objectType = JSONObjectUtil.getInt(itemJson, "object_type"); // 객체타입
								formatType = JSONObjectUtil.getInt(itemJson, "format_type");

								if (!StringUtil.isEmpty(searchColumn)) {
									// column_id may list several columns separated by commas, each
									// searched as an alternative.
									String[] searchColumnName = searchColumn.split(",");
									int searchColumnNameSize = searchColumnName.length;
									
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									
									// Format types 1 and 2 lower-case the keyword, remove its
									// spaces and wrap it in %, so "Hello World" becomes
									// "%helloworld%", and one LIKE condition covers the columns
									// <column>1, <column>2 and <column>3.
									if (formatType == 1 || formatType == 2) { // 제목 검색시 검색 조건이 3개이다.
										if (!StringUtil.isEmpty(key)) {
											key = "%" + key.replaceAll(" ", "").toLowerCase() + "%";
											listSearchIn.add(new DTForm(new String[] { searchColumn + "1", searchColumn + "2", searchColumn + "3" }, key, "LIKE"));
										}
									} else {
										// Exact matching applies when use_privsec is 1,
										// object_type is 101 or use_full_value is 1; only the
										// first two encrypt the keyword, so the comparison is made
										// against stored encrypted values.
										if (usePrivSec == 1
												|| objectType == 101 || 
												useFullValue == 1) {
											if (usePrivSec == 1 ||objectType == 101) {
												// 개인정보 암호화 데이터 처리
												key = DataSecurityUtil.getPrivEncrypt(key);
											}
											if (!StringUtil.isEmpty(key)) {
												// Several columns form one group: the first entry
												// carries AND and "(", middle entries OR, the last
												// OR and ")", so "A,B" with key k gives an AND group
												// of A = k OR B = k.
												if (searchColumnNameSize != 1) {
													int s = 0;
				
													for (String searchColumnName2 : searchColumnName) {
														if (s == 0) {
															listSearchIn.add(new DTForm(searchColumnName2, key, 0, "=", "AND", "(", ""));
														} else if (s == searchColumnNameSize - 1) {
															listSearchIn.add(new DTForm(searchColumnName2, key, 0, "=", "OR", "", ")"));
														} else {
															listSearchIn.add(new DTForm(searchColumnName2, key, 0, "=", "OR"));
														}
														s++;
													}
												} else {
													// A single column gets a plain AND equality.
													listSearchIn.add(new DTForm(searchColumn, key, "=", "AND"));
												}
											}
										} else {
											if (!StringUtil.isEmpty(key)) {
												// The partial match uses the same normalising as
												// formats 1 and 2 and passes objectType to each
												// DTForm.
												key = "%" + key.replaceAll(" ", "").toLowerCase() + "%";
												if (searchColumnNameSize != 1) {
													int s = 0;
				
													for (String searchColumnName2 : searchColumnName) {
														if (s == 0) {
															listSearchIn.add(new DTForm(searchColumnName2, key, 0, "LIKE", "AND", "(", "", objectType));
														} else if (s == searchColumnNameSize - 1) {
															listSearchIn.add(new DTForm(searchColumnName2, key, 0, "LIKE", "OR", "", ")", objectType));
														} else {
															listSearchIn.add(new DTForm(searchColumnName2, key, "LIKE", "OR", objectType));
														}
														s++;
													}
												} else {
													listSearchIn.add(new DTForm(searchColumn, key, "LIKE", "AND", objectType));
												}
											}
										}
									}
				
									// Extra fixed conditions from add_full_querys follow the
									// keyword condition; each entry supplies column_id,
									// column_value, column_flag, column_vflag, column_link,
									// column_pre and column_post.
									if (!StringUtil.isEmpty(key) && !JSONObjectUtil.isEmpty(addFullQuerys)) {
										JSONObject addFullQueryJson = null;
										for(Object addFullQuery : addFullQuerys) {
											addFullQueryJson = JSONObjectUtil.getJSONObject(addFullQuery);
											if (!JSONObjectUtil.isEmpty(addFullQueryJson)) {
												listSearchIn.add(new DTForm(
													JSONObjectUtil.getString(addFullQueryJson, "column_id"),
													JSONObjectUtil.getString(addFullQueryJson, "column_value"),
													JSONObjectUtil.getInt(addFullQueryJson, "column_flag"),
													JSONObjectUtil.getString(addFullQueryJson, "column_vflag"),
													JSONObjectUtil.getString(addFullQueryJson, "column_link"),
													JSONObjectUtil.getString(addFullQueryJson, "column_pre"),
													JSONObjectUtil.getString(addFullQueryJson, "column_post")
												));
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Plain items read their definition from key.items by the id in search_order.
					JSONObject itemJson = JSONObjectUtil.getJSONObject(itemsJson, itemId);
					searchColumn = JSONObjectUtil.getString(itemJson, "column_id");
					searchColumnAddQName = JSONObjectUtil.getString(itemJson, "column_id_addquery"); // 검색시 추가할 쿼리 파라미터명
					formatType = JSONObjectUtil.getInt(itemJson, "format_type"); // 앞단 포멧타입
					objectType = JSONObjectUtil.getInt(itemJson, "object_type"); // 객체타입
					
					usePrivSec = JSONObjectUtil.getInt(itemJson,"use_privsec"); // 개인정보 체크
					useFullValue = JSONObjectUtil.getInt(itemJson, "use_full_value"); // 정확한 데이터로 조회시 체크
					useOnlyDate = JSONObjectUtil.getInt(itemJson, "use_onlydate"); // 순수하게 날짜값으로만 검색
					masterCode = JSONObjectUtil.getString(itemJson, "master_code");
					dateType = JSONObjectUtil.getInt(itemJson, "date_type"); // 타임존을 이용할 때 문자열 자체 비교
					useMultiColumn = JSONObjectUtil.getInt(itemJson, "use_multicolumn"); // 다중 정보 조회
					useMultiItemId = JSONObjectUtil.getInt(itemJson, "use_multiitemid"); // 멀티컬럼에서 아이템 별로 검색
					int maxLevel = JSONObjectUtil.getInt(itemJson, "max_level");
					// Format types 29 and 50 search an integer range: parameter suffix "2" gives
					// the <= bound and suffix "1" the >= bound, so <prefix>age1=20 and
					// <prefix>age2=30 add column <= 30 then column >= 20; a value of -1 or below
					// adds nothing.
					if (formatType == 29 || formatType == 50) { // 길이로 검색
						int searchIntVal = queryString.getInt(searchKeyFlag + itemId + "2", -1);
						if (searchIntVal > -1) {
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, Integer.valueOf(searchIntVal), "<=", "AND"));
						}
						
						searchIntVal = queryString.getInt(searchKeyFlag + itemId + "1", -1);
						if (searchIntVal > -1) {
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, Integer.valueOf(searchIntVal), ">=", "AND"));
						}
					} else if (formatType == 51) { // 길이로 검색
						// Format type 51 uses the same two bounds as text values, without integer
						// parsing.
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, searchVal, "<=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, searchVal, ">=", "AND"));
						}
					} else if (formatType == 5) { // 날짜로 검색할 대
						// Format type 5 uses suffix "2" for the <= bound and "1" for the >= bound,
						// encrypts when use_privsec is 1, strips dashes when use_onlydate is 1,
						// and uses DTDateForm instead of DTForm when date_type is 1.
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (usePrivSec == 1) {
								searchVal = DataSecurityUtil.getPrivEncrypt(searchVal);
							}
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							if (dateType == 1) {
								listSearchIn.add(new DTDateForm(searchColumn, searchVal, "<=", "AND"));
							} else {
								listSearchIn.add(new DTForm(searchColumn, searchVal, "<=", "AND"));
							}
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (usePrivSec == 1) {
								searchVal = DataSecurityUtil.getPrivEncrypt(searchVal);
							}
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							if (dateType == 1) {
								listSearchIn.add(new DTDateForm(searchColumn, searchVal, ">=", "AND"));
							} else {
								listSearchIn.add(new DTForm(searchColumn, searchVal, ">=", "AND"));
							}
						}
					} else if (formatType >= 6 && formatType <= 8) { // 날짜 형태 검색
						// Format types 6 to 8 use the same suffix pairing as type 5 but never
						// encrypt and always build DTForm, whatever date_type says.
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							// Formats 6 to 8 keep the date part in the column id plus "1", for both
							// bounds, e.g. "WHEN" compares "WHEN1".
							listSearchIn.add(new DTForm(searchColumn + "1", searchVal, "<=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "1", searchVal, ">=", "AND"));
						}
					} else if (formatType == 15) { // 날짜로 검색할 대(startDate, endDate)
						// Format type 15 compares two columns, taken from a comma pair in
						// column_id or derived as <column>1 and <column>2.
						String[] searchColumns = new String[2];
						
						String[] tmpColumns = searchColumn.split(",");
						int tmpColumnLen = tmpColumns.length;
						if (tmpColumnLen > 1) {
							searchColumns[0] = tmpColumns[0];
							searchColumns[1] = tmpColumns[1];
						} else { 
							searchColumns[0] = searchColumn + "1"; // 첫번째 컬럼
							searchColumns[1] = searchColumn + "2"; // 두번째 컬럼
						}
						
						// use_null is read per item; when it is 1 each bound also lets a null
						// column through.
						int useNullSearch = JSONObjectUtil.getInt(itemJson, "use_null");
						
						// Suffix "2" bounds the first column with <=, so column "TERM" and a
						// suffix "2" value v give TERM1 <= v.
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							// With use_null 1 the column text becomes "X IS NULL OR X IS NOT NULL
							// AND X" with "(" and ")" as pre and post, so a row passes when X is
							// null or meets the bound, given SQL's AND-before-OR precedence.
							if (useNullSearch == 1) {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumns[0] + " IS NULL OR " + searchColumns[0] + " IS NOT NULL AND " + searchColumns[0], searchVal, 0, "<=", "AND", "(", ")"));
								} else
									listSearchIn.add(new DTForm(searchColumns[0] + " IS NULL OR " + searchColumns[0] + " IS NOT NULL AND " + searchColumns[0], searchVal, 0, "<=", "AND", "(", ")"));
							}
							else {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumns[0], searchVal, "<=", "AND"));
								} else {
									listSearchIn.add(new DTForm(searchColumns[0], searchVal, "<=", "AND"));
								}
							}
						}
						
						// Suffix "1" bounds the second column with >=, the reverse pairing of the
						// first bound.
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							if (useNullSearch == 1) {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumns[1] + " IS NULL OR " + searchColumns[1] + " IS NOT NULL AND " + searchColumns[1], searchVal, 0, ">=", "AND", "(", ")"));
								} else {
									listSearchIn.add(new DTForm(searchColumns[1] + " IS NULL OR " + searchColumns[1] + " IS NOT NULL AND " + searchColumns[1], searchVal, 0, ">=", "AND", "(", ")"));
								}
							}
							else {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumns[1], searchVal, ">=", "AND"));
								} else {
									listSearchIn.add(new DTForm(searchColumns[1], searchVal, ">=", "AND"));
								}
							}
						}
					} else if (formatType >= 16 && formatType <= 18) {
						// Format types 16 to 18 bound <column>11 from suffix "2" with <= and
						// <column>21 from suffix "1" with >=, with the same use_null and date_type
						// handling as type 15.
						int useNullSearch = JSONObjectUtil.getInt(itemJson, "use_null");
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							if (useNullSearch == 1) {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumn + "11 IS NULL OR " + searchColumn + "11 IS NOT NULL AND " + searchColumn + "11", searchVal, 0, "<=", "AND", "(", ")"));
								} else
									listSearchIn.add(new DTForm(searchColumn + "11 IS NULL OR " + searchColumn + "11 IS NOT NULL AND " + searchColumn + "11", searchVal, 0, "<=", "AND", "(", ")"));
							}
							else {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumn + "11", searchVal, "<=", "AND"));
								} else
									listSearchIn.add(new DTForm(searchColumn + "11", searchVal, "<=", "AND"));
							}
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							if (useNullSearch == 1) {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumn + "21 IS NULL OR " + searchColumn + "21 IS NOT NULL AND " + searchColumn + "21", searchVal, 0, ">=", "AND", "(", ")"));
								} else
									listSearchIn.add(new DTForm(searchColumn + "21 IS NULL OR " + searchColumn + "21 IS NOT NULL AND " + searchColumn + "21", searchVal, 0, ">=", "AND", "(", ")"));
							}
							else {
								if (dateType == 1) {
									listSearchIn.add(new DTDateForm(searchColumn + "21", searchVal, ">=", "AND"));
								} else
									listSearchIn.add(new DTForm(searchColumn + "21", searchVal, ">=", "AND"));
							}
						}
					} else if (formatType == 19) { // 해당 값으로 검색
						// Format type 19 reads the unsuffixed parameter and adds one equality.
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, searchVal, "=", "AND"));
						}
					} else if (formatType == 20 || formatType == 21) { // 날짜로 검색할 대
						// Format types 20 and 21 compare each part separately: suffix "1" equals
						// <column>1 and suffix "2" equals <column>2.
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "1", searchVal, "=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "2", searchVal, "=", "AND"));
						}
					} else if (formatType == 22) { // startDate, endDate 타임존
						// Format type 22 compares up to three parts, <column>1 to <column>3, each
						// only when its parameter is filled.
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "1", searchVal, "=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "2", searchVal, "=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "3");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn + "3", searchVal, "=", "AND"));
						}
					} else if (formatType == 0 && (objectType == 2 || objectType == 5 || objectType == 14 || (objectType == 22 && maxLevel == 1))) {
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchVal)) {
							String searchColumns[] = searchColumn.split(",");
							int searchColumnLen = searchColumns.length;
							// Several columns produce one DTForm holding the value, the column
							// array, flag 7 and use_multicolumn, plus the item id when
							// use_multiitemid is 1.
							if (searchColumnLen > 1) {
								String[] multiVals = new String[searchColumnLen];
								for(int c = 0; c < searchColumnLen; c++) {
									multiVals[c] = searchVal;
								}
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								if (useMultiItemId == 1) {
									listSearchIn.add(new DTForm(searchVal, searchColumns, 7, useMultiColumn, itemId));
								}
								else {
									listSearchIn.add(new DTForm(searchVal, searchColumns, 7, useMultiColumn));
								}
							}
							else {
								// column_id_addquery lists parameter names whose values,
								// quote-escaped by escapeQueryValue, replace MessageFormat
								// placeholders {0}, {1} and so on in column_id in the order
								// listed; a missing parameter is formatted as the text "null".
								if (!StringUtil.isEmpty(searchColumnAddQName)) {
					        		String[] searchColumnAddQNames = searchColumnAddQName.split(",");
					        		int searchColumnAddQNameLen = searchColumnAddQNames.length;
					        		String[] searchColumnValues = new String[searchColumnAddQNameLen];
					        		for(int cv = 0; cv < searchColumnAddQNameLen; cv++) {
					        			searchColumnValues[cv] = queryString.getString(searchColumnAddQNames[cv]);
					        			if (searchColumnValues[cv] != null) {
					        				searchColumnValues[cv] = escapeQueryValue(searchColumnValues[cv]);
					        			}
					        		}
					        		
					        		searchColumn = MessageFormat.format(searchColumn, searchColumnValues);
					        		// Double quotes become single quotes only after formatting,
					        		// because a single quote in a MessageFormat pattern starts
					        		// quoted text; a double quote in a value was doubled by
					        		// escapeQueryValue and ends up as two single quotes.
					        		searchColumn = searchColumn.replaceAll("\\\"", "'"); // 크로스사이트 처리
					        	}
								
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								if (useMultiItemId == 1) {
									// The four nulls leave flag, operator, link and brackets unset
									// while objectType and use_multicolumn are passed on.
									listSearchIn.add(new DTForm(searchColumn, searchVal, 0, null, null, null, null, objectType, useMultiColumn, itemId));
								}
								else {
									listSearchIn.add(new DTForm(searchColumn, searchVal, 0, null, null, null, null, objectType, useMultiColumn));
								}
							}
						}
					} else if (formatType == 0 && 
							((objectType >= 3 && objectType <= 4) || objectType == 24)) {
						// Format 0 list objects (3, 4 and 24) build IN conditions from
						// comma-separated values.
						String[] searchColumns = searchColumn.split(",");
						int searchColumnLen = searchColumns.length;
						if (searchColumnLen > 1) {
							int d = 0;
							for (int c = 0; c < searchColumnLen; c++) {
								// Each column c (counted from 1) reads <item>c_multi first and
								// falls back to <item>c, so two columns read suffixes "1" and "2".
								searchVal = queryString.getString(searchKeyFlag + itemId + (c+1) + "_multi");
								if (StringUtil.isEmpty(searchVal)) {
									searchVal = queryString.getString(searchKeyFlag + itemId + (c+1));
								}
								if (!StringUtil.isEmpty(searchVal)) {
									String[] searchVals = searchVal.split(",");
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									
									if (d == 0) {
										// The first column that has values opens the group with
										// AND and "("; later ones join with OR.
										if (useMultiItemId == 1) {
											// A comma inside one column expression is written as
											// "&#44;" so the split on "," does not cut it, and it
											// is restored here.
											listSearchIn.add(new DTForm(searchColumns[c].replaceAll("&#44;", ","), searchVals, "IN", "AND", "(", "", useMultiColumn, itemId));
										}
										else
											listSearchIn.add(new DTForm(searchColumns[c].replaceAll("&#44;", ","), searchVals, "IN", "AND", "(", "", useMultiColumn));
									} else {
										if (useMultiItemId == 1) {
											listSearchIn.add(new DTForm(searchColumns[c].replaceAll("&#44;", ","), searchVals, "IN", "OR", "", "", useMultiColumn, itemId));
										}
										else
											listSearchIn.add(new DTForm(searchColumns[c].replaceAll("&#44;", ","), searchVals, "IN", "OR", "", "", useMultiColumn));
									}
									d++;
								}
							}
							
							// After the loop the last added entry is closed with ")", so values
							// only for the second of columns A,B still give a single bracketed B
							// IN condition.
							if (d > 0 && listSearchIn != null) {
								DTForm dtForm = listSearchIn.get(listSearchIn.size() - 1);
								dtForm.put("columnPost", ")");
							}
						} else {
							// A single column tries the "_multi" parameter first and then the
							// plain one, and splits on commas.
							searchVal = queryString.getString(searchKeyFlag + itemId + "_multi");
							if (StringUtil.isEmpty(searchVal)) {
								searchVal = queryString.getString(searchKeyFlag + itemId);
							}
							if (!StringUtil.isEmpty(searchVal)) {
								String[] searchVals = searchVal.split(",");
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								if (useMultiItemId == 1) {
									listSearchIn.add(new DTForm(searchColumn, searchVals, useMultiColumn, itemId));
								}
								else
									listSearchIn.add(new DTForm(searchColumn, searchVals, useMultiColumn));
							}
						}
					} else if (formatType == 0 && objectType == 22) { // class mapping
						// Format 0 object 22 items other than the max_level 1 case search by
						// class.
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchVal)) {
							String searchColumns[] = searchColumn.split(",");
							int searchColumnLen = searchColumns.length;
							if (searchColumnLen > 1) {
								String[] multiVals = new String[searchColumnLen];
								for(int c = 0; c < searchColumnLen; c++) {
									multiVals[c] = searchVal;
								}
								// Several columns go into one condition with flag 7, as in the
								// single-choice case but without use_multicolumn or item id.
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								// The cast picks the Object[] form, which keeps 7 as the column flag.
								listSearchIn.add(new DTForm(searchVal, (Object[])searchColumns, 7));
							}
							else {
								// The same placeholder substitution and quote handling as the
								// single-choice branch.
								if (!StringUtil.isEmpty(searchColumnAddQName)) {
					        		String[] searchColumnAddQNames = searchColumnAddQName.split(",");
					        		int searchColumnAddQNameLen = searchColumnAddQNames.length;
					        		String[] searchColumnValues = new String[searchColumnAddQNameLen];
					        		for(int cv = 0; cv < searchColumnAddQNameLen; cv++) {
					        			searchColumnValues[cv] = queryString.getString(searchColumnAddQNames[cv]);
					        			if (searchColumnValues[cv] != null) {
					        				searchColumnValues[cv] = escapeQueryValue(searchColumnValues[cv]);
					        			}
					        		}
					        		
					        		searchColumn = MessageFormat.format(searchColumn, searchColumnValues);
					        		searchColumn = searchColumn.replaceAll("\\\"", "'"); // 크로스사이트 처리
					        	}
								
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								// A single column becomes a DTClassForm carrying the column,
								// master_code and the value.
								listSearchIn.add(new DTClassForm(searchColumn, masterCode, searchVal));
							}
						}
					} else {
						// Any other item: the value read here is used only by the exact-match
						// path, since the partial-match path reads its own parameters.
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchColumn)) {
							String[] searchColumnName = searchColumn.split(",");
							int searchColumnNameSize = searchColumnName.length;
							
							// Partial matching applies when neither use_privsec nor use_full_value
							// is 1.
							if (usePrivSec != 1 && useFullValue != 1) {
								int searchValSize;
								// A "_multi" value is split on commas and each piece is compared
								// with LIKE on the whole column_id text, without added % or
								// lower-casing; "a,b,c" gives a with AND and "(", b with OR, c
								// with OR and ")", and a single piece opens and closes on the same
								// entry.
								searchVal = queryString.getString(searchKeyFlag + itemId + "_multi");
								if (!StringUtil.isEmpty(searchVal)) { // multi 형태 검색
									String[] searchVals = searchVal.split(",");
									searchValSize = searchVals.length;
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									
									int s = 0;
									for (String searchValSg : searchVals) {
										if (s == 0) {
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "AND", "(", searchValSize == 1 ? ")" : ""));
										} else if (s == searchValSize - 1) {
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "OR", "", ")"));
										} else {
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "OR"));
										}
										s++;
									}
								} else { // 개별 검색
									// Without "_multi" the single value is lower-cased, stripped
									// of spaces and wrapped in %, then matched per column as an OR
									// group when column_id lists several.
									searchVal = queryString.getString(searchKeyFlag + itemId);
									if (!StringUtil.isEmpty(searchVal)) {
										searchVal = "%" + searchVal.replaceAll(" ", "").toLowerCase() + "%";
										if (listSearchIn == null) {
											listSearchIn = new ArrayList<DTForm>();
										}
										
										if (searchColumnNameSize != 1) {
											int s = 0;
				
											for (String searchColumnName2 : searchColumnName) {
												if (s == 0) {
													listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "LIKE", "AND", "(", ""));
												} else if (s == searchColumnNameSize - 1) {
													listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "LIKE", "OR", "", ")"));
												} else {
													listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "LIKE", "OR"));
												}
												s++;
											}
										} else {
											listSearchIn.add(new DTForm(searchColumn, searchVal, "LIKE", "AND"));
										}
									}
								}
							} else {
								// Exact matching uses the plain parameter, encrypted only when
								// use_privsec is 1, so use_full_value alone compares the raw text.
								if (!StringUtil.isEmpty(searchVal)) {
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									if (usePrivSec == 1) { // 개인정보 암호화 데이터 처리
										searchVal = DataSecurityUtil.getPrivEncrypt(searchVal);
									}
									// Several columns form an equality OR group bracketed like the
									// partial-match group.
									if (searchColumnNameSize != 1) {
										int s = 0;
				
										for (String searchColumnName2 : searchColumnName) {
											if (s == 0) {
												listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "=", "AND", "(", ""));
											} else if (s == searchColumnNameSize - 1) {
												listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "=", "OR", "", ")"));
											} else {
												listSearchIn.add(new DTForm(searchColumnName2, searchVal, 0, "=", "OR"));
											}
											s++;
										}
									} else {
										listSearchIn.add(new DTForm(searchColumn, searchVal, "=", "AND"));
									}
								}
							}
						}
					}
				}
			}
		}
		
		return listSearchIn;
	}

	/**
	 * 컬럼 조건식 문자열 리터럴에 들어갈 값의 따옴표 처리
	 */
	private static String escapeQueryValue(String value) {
		// Doubles both quote kinds, so a'b"c becomes a''b""c.
		return value.replace("'", "''").replace("\"", "\"\"");
	}

    /**
     * 파일을 업로드할때 사용한다.<br>
     * 입력폼에서 지정한 파일을 가져오고 업로드할 수 있는 파일인지 확인해서 파일을 반환한다.<br>
     * 업로드할 수 없는 확장자이거나 크기가 클경우에는 <br>
     * "file_error"(사유 코드)를 request attribute에 set하고 null을 반환한다.<br>
     *
     * @param parameterMap  파일을 가져올 request parameter map
     * @param fileItemId    파일을 가져오기 위한 아이템 id
     * @param fileItem      파일 아이템정보
     * @return 업로드할 파일(MultipartFile)
     */
    public static MultipartFile getUploadFile(ParamForm parameterMap, String fileItemId, JSONObject fileItem) {
        // Nothing is checked unless the multipart names entry is an Iterator; the iterator is only
        // tested, never advanced, here.
        Object multipartNameObjs = parameterMap.get("multipartFiles");
        Iterator<String> multipartFileNames = null;
        if (multipartNameObjs instanceof Iterator){
            multipartFileNames = (Iterator<String>)multipartNameObjs;

            List<String[]> extStr = null;
            String dsetFileExt = null;

            long maxFileSize = 0;
            // The global limit and the item's own limit fall back to the same property,
            // Globals.upload.maximum.filesize.
            long totalMaxFileSize = RbsProperties.getPropertyInt("Globals.upload.maximum.filesize");

            long totalFileSize = 0;


            extStr = new ArrayList<String[]>();
            // The first allowed-extension row is "0" followed by the comma-separated
            // Globals.ph.upload.file list.
            extStr.add((new StringBuilder("0,")).append(RbsProperties.getProperty("Globals.ph.upload.file")).toString().split(","));

            dsetFileExt = JSONObjectUtil.getString(fileItem, "dset_file_ext");
            if(!StringUtil.isEmpty(dsetFileExt)) {
                // The item row starts with the item's use_file_ext value, so use_file_ext 1 with
                // dset_file_ext "pdf,hwp" gives {"1","pdf","hwp"}; FileUtil.isUploadable receives
                // both rows.
                String fileExt = (new StringBuilder(String.valueOf(JSONObjectUtil.getInt(fileItem, "use_file_ext")))).append(",").toString();
                fileExt = (new StringBuilder(fileExt)).append(dsetFileExt).toString();

                extStr.add(fileExt.split(","));
            }

            // The item's "maximum" is read as a long, defaulting to the global limit.
            maxFileSize = JSONObjectUtil.getLong(fileItem, "maximum", RbsProperties.getPropertyInt("Globals.upload.maximum.filesize"));

            Object multipartObj = parameterMap.get(fileItemId);
            if(multipartObj==null) {
                return null;
            }

            // The parameter value must be a MultipartFile, otherwise the cast throws
            // ClassCastException.
            MultipartFile multipartFile = (MultipartFile)parameterMap.get(fileItemId);
            String originFileName = multipartFile.getOriginalFilename();
            if(StringUtil.isEmpty(originFileName)) {
                return null;
            }

            long fileSize = multipartFile.getSize();
            // The total starts at 0 and only this file is counted, so the global check compares
            // this single file against the global limit.
            totalFileSize = totalFileSize + fileSize;

            // The checks run in a fixed order: extension (1), global size (2), then item size (2,
            // with the item's limit). Only the first failure is reported, so an oversized file with
            // a bad extension gets code 1. A file over both limits gets the global limit.
            if(!FileUtil.isUploadable(originFileName, extStr)) {
                // Each rejection stores a reason on the current request and returns null, so a
                // bound request is required.
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 1);

                return null;
            }

            if(totalMaxFileSize > 0 && totalFileSize > totalMaxFileSize) {
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 2);
                request.setAttribute("file_maximumSize", totalMaxFileSize);

                return null;
            }

            // A limit of 0 or less disables the item size check, as it does the global check
            // above.
            if(maxFileSize > 0 && fileSize > maxFileSize) {
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 2);
                request.setAttribute("file_maximumSize", maxFileSize);

                return null;
            }

            return multipartFile;
        }

        return null;
    }

    /**
     * 아이템 순서에 맞게 아이템정보에 설정된 항목/컬럼 리스트를 반환한다.
     *
     * @param items                 아이템정보
     * @param itemOrder             아이템의 순서
     *
     * @return 항목/컬럼정보 리스트
     */
	 public static List<DTForm> getItemInfoColumnList(JSONObject items, JSONArray itemOrder) {
    	 // Returns null for empty items or order; otherwise a list, empty when no id matches.
    	 if(JSONObjectUtil.isEmpty(items) || JSONObjectUtil.isEmpty(itemOrder)) {
    		 return null;
    	 }

    	 // Each entry is DTForm(column, column, 1), one per stored column the item occupies.
    	 List<DTForm> dataList = new ArrayList<DTForm>();

    	 String itemId = null;
    	 String columnId = null;

    	 int formatType = 0;
    	 int objectType = 0;

         JSONObject item = null;

    	 int itemOrderSize = itemOrder.size();

    	 for(int i=0; i<itemOrderSize; i++) {
         	// Ids missing from items are skipped.
         	itemId = JSONObjectUtil.getString(itemOrder, i);
         	item = JSONObjectUtil.getJSONObject(items, itemId);
         	if(JSONObjectUtil.isEmpty(item)) {
             	continue;
         	}

         	formatType = JSONObjectUtil.getInt(item, "format_type");
         	objectType = JSONObjectUtil.getInt(item, "object_type");
         	columnId = JSONObjectUtil.getString(item, "column_id");

             // 형식에 따라 컬럼 id 뒤에 번호를 붙인 여러 컬럼으로 나뉜다
             switch(formatType) {
             	// The format-type suffix sets match getDropColumnList's; for example column "TEL"
             	// with format 1 gives TEL1, TEL2 and TEL3.
             	case  1 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  2 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  3 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case  4 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  5 :
             	case 19 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case  6 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		dataList.add(new DTForm(columnId + "4", columnId + "4", 1));
             		break;
             	case  7 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  8 :
             	case 20 :
             	case 21 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		break;
             	case  9 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case 10 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case 15 :
             	case 29 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		break;
             	case 16 :
             		// Format type 16 splits into two groups of four, <column>11 to 14 and
             		// <column>21 to 24.
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "13", columnId + "13", 1));
             		dataList.add(new DTForm(columnId + "14", columnId + "14", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		dataList.add(new DTForm(columnId + "23", columnId + "23", 1));
             		dataList.add(new DTForm(columnId + "24", columnId + "24", 1));
             		break;
             	case 17 :
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "13", columnId + "13", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		dataList.add(new DTForm(columnId + "23", columnId + "23", 1));
             		break;
             	case 18 :
             	case 30 :
             	case 61 :
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		break;
             	case 22 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	default :
		         	// Format types without a case fall through to the object type, which decides
		         	// how many columns the item has.
		         	switch(objectType) {
					    case 1 :
					    	dataList.add(new DTForm(columnId, columnId, 1));

						    // 에디터를 사용하면 추가 컬럼(컬럼 id + "2")을 둔다
						    int editor = JSONObjectUtil.getInt(item, "editor");
						    // The second column is listed only when editor is positive and
						    // content_type is not 2, matching the data map builder, which reads
						    // <item>2 under the same condition.
						    int contentType = JSONObjectUtil.getInt(item, "content_type");
						    if(editor > 0 && contentType != 2) {
						    	dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
						    }
						    break;
					    case 6 : // 파일
				    		// File items list four columns; getDropColumnList additionally lists a
				    		// _DCNT column.
				    		dataList.add(new DTForm(columnId + "_ORIGIN_NAME", columnId + "_ORIGIN_NAME", 1));
				    		dataList.add(new DTForm(columnId + "_SAVED_NAME", columnId + "_SAVED_NAME", 1));
				    		dataList.add(new DTForm(columnId + "_SIZE", columnId + "_SIZE", 1));
				    		dataList.add(new DTForm(columnId + "_TEXT", columnId + "_TEXT", 1));
						    break;
					    case 98:
					    	dataList.add(new DTForm(columnId, columnId, 1));

					        // Code-and-name items list the code column and a name column from
					        // name_column_id, defaulting to <column>_NAME; columnId is reassigned
					        // at the start of the next iteration.
					        columnId = JSONObjectUtil.getString(item, "name_column_id", (new StringBuilder(String.valueOf(columnId)).append("_NAME").toString()));
				    		dataList.add(new DTForm(columnId, columnId, 1));
				    		break;
					    case 101:
				    		dataList.add(new DTForm(columnId, columnId, 1));
				    		break;
					    default :
					    	dataList.add(new DTForm(columnId, columnId, 1));
				    }
             		break;
            }
    	 }

    	 return dataList;
	 }

	 /**
	  * 아이템정보에 설정된 항목/컬럼 리스트에 해당하는 컬럼명과 해당 컬럼값을 Map에 세팅해서 반환한다.
	  */
	 public static HashMap<String, Object> getItemInfoDataMap(ParamForm parameterMap, JSONObject items, JSONArray itemOrder) {
		 // Every overload ends in the 15-argument form, which saves uploads and then builds the
		 // maps, with the missing arguments passed as null.
		 return getItemInfoDataMap(null, null, parameterMap, null, items, itemOrder, null, null, null, null);
	 }

	 public static HashMap<String, Object> getItemInfoDataMap(ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		 // Adds the settings object, used for upload limits, thumbnail sizes, RSA mode and
		 // per-item enable switches.
		 return getItemInfoDataMap(null, null, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	 }

	 public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject items, JSONArray itemOrder) {
		 // Adds realPath, the folder the uploaded files are saved in.
		 return getItemInfoDataMap(null, realPath, parameterMap, null, items, itemOrder, null, null, null, null);
	 }

	/*
	 * Builds item information maps from form parameters and settings, and handles multipart file uploads for those items.
	 */
	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2) {
		// Adds a second item set stored under preFlag2 keys; its request parameters are read
		// without a prefix because paramPreFlag2 is null.
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, preFlag2, null, settingInfo2, items2, itemOrder2, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, List multiKeyColumnList, List multiKeyDataList) {
		// Forwards the two list arguments to the ten-argument overload.
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, multiKeyColumnList, multiKeyDataList, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		// preFlag prefixes the keys of the returned map, for example "x_dataList".
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		// Forwards the repeated-container arguments and leaves the second item set empty.
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null, null, multiKeyColumnList, multiKeyDataList, conItemIdOrg, conFileItem);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		// Forwards everything with no parameter prefix for the second set.
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, preFlag2, null, settingInfo2, items2, itemOrder2, multiKeyColumnList, multiKeyDataList, conItemIdOrg, conFileItem);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, String paramPreFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		// Empty items or order return null at once, even when a second item set is given.
		if (!JSONObjectUtil.isEmpty(items) && !JSONObjectUtil.isEmpty(itemOrder)) {
			// The total upload limit comes from dset_file_totalsize, falling back to
			// Globals.upload.maximum.filesize.
			long totalMaxFileSize = JSONObjectUtil.getInt(settingInfo, "dset_file_totalsize", RbsProperties.getPropertyInt("Globals.upload.maximum.filesize"));
			int sDWidth = JSONObjectUtil.getInt(settingInfo, "dset_simg_width", 0, RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMWIDTH"));
			int sDHeight = JSONObjectUtil.getInt(settingInfo, "dset_simg_height", 0, RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMHEIGHT"));
			Iterator<String> multipartFileNames = null;
			// Without a multipartFiles iterator no file is saved and only the data maps are built.
			Object multipartNameObjs = parameterMap.get("multipartFiles");
			if (multipartNameObjs instanceof Iterator) {
				multipartFileNames = (Iterator)multipartNameObjs;
			}

			String originFileName = null;
			String savedFileName = null;
			// One counter spans every file saved in this call, so each saved name gets its own
			// index.
			int fileNameIdx = 1;
			if (multipartFileNames != null) {
				List extStr = null;
				List<MultipartFile> multipartFileList = null;
				String fileItemId = null;
				String orgFileItemId = null;
				MultipartFile multipartFile = null;
				Object multipartObj = null;
				List originNameList = null;
				HashMap savedNameMap = null;
				HashMap sizeMap = null;
				String dsetFileExt = null;
				String fileExt = null;
				long totalFileSize = 0L;
				long fileSize = 0L;
				int formatType = 0;
				int objectType = 0;
				JSONObject fileItem = null;
				String tmpConIdx = null;
				int fileConIdx = -1;
				HttpServletRequest request;

				// Each multipart name is matched first against items, then against items2 after
				// removing the first occurrence of paramPreFlag2, then against the
				// repeated-container item; replaceFirst treats both prefixes as regular
				// expressions.
				while(multipartFileNames.hasNext()) {
					fileItemId = StringUtil.getString(multipartFileNames.next());
					fileItem = JSONObjectUtil.getJSONObject(items, fileItemId);
					if (JSONObjectUtil.isEmpty(fileItem)) {
						if (!JSONObjectUtil.isEmpty(items2)) {
							orgFileItemId = fileItemId;
							if (!StringUtil.isEmpty(paramPreFlag2)) {
								orgFileItemId = fileItemId.replaceFirst(paramPreFlag2, "");
							}

							fileItem = JSONObjectUtil.getJSONObject(items2, orgFileItemId);
						}

						// fall back to the repeated item when the id is the base id followed by an index
						if (JSONObjectUtil.isEmpty(fileItem)) {
							// Example: conItemIdOrg "photo" and name "photo3" leave "3", so the
							// conFileItem definition is used.
							if (!StringUtil.isEmpty(conItemIdOrg)) {
								tmpConIdx = fileItemId.replaceFirst(conItemIdOrg, "");
							}

							fileConIdx = StringUtil.getInt(tmpConIdx);
							// Index 0 is accepted only when the remainder is exactly "0"; any
							// other remainder needs getInt to give a positive number.
							if (StringUtil.isEquals(tmpConIdx, "0") || fileConIdx > 0) {
								fileItem = conFileItem;
							}
						}
					}

					formatType = JSONObjectUtil.getInt(fileItem, "format_type");
					objectType = JSONObjectUtil.getInt(fileItem, "object_type");
					// Only format 0 items of object type 6 (one file) or 9 (several files) are
					// saved; other names are skipped.
					if (formatType == 0 && (objectType == 6 || objectType == 9)) {
						extStr = new ArrayList();
						// The allowed-extension rows are built per item in the same way as
						// getUploadFile builds them.
						extStr.add(("0," + RbsProperties.getProperty("Globals.ph.upload.file")).split(","));
						dsetFileExt = JSONObjectUtil.getString(fileItem, "dset_file_ext");
						if (!StringUtil.isEmpty(dsetFileExt)) {
							fileExt = String.valueOf(JSONObjectUtil.getInt(fileItem, "use_file_ext")) + ",";
							fileExt = fileExt + dsetFileExt;
							extStr.add(fileExt.split(","));
						}

						// single file item
						if (objectType == 6) {
							// A missing parameter or an empty original name means no file was
							// chosen and the name is skipped.
							multipartObj = parameterMap.get(fileItemId);
							if (multipartObj == null) {
								continue;
							}

							multipartFile = (MultipartFile)parameterMap.get(fileItemId);
							originFileName = multipartFile.getOriginalFilename();
							if (StringUtil.isEmpty(originFileName)) {
								continue;
							}

							fileSize = multipartFile.getSize();
							// The total accumulates over every file in the request, so with a
							// limit of 100 files of 60 and 50 fail on the second with a total of
							// 110.
							totalFileSize += fileSize;
							// A rejected file sets file_error and returns null for the whole call;
							// files saved before it in the loop are not removed here.
							if (!FileUtil.isUploadable(originFileName, extStr)) {
								request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
								request.setAttribute("file_error", 1);
								return null;
							}

							if (totalMaxFileSize > 0L && totalFileSize > totalMaxFileSize) {
								request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
								request.setAttribute("file_error", 2);
								request.setAttribute("file_maximumSize", totalMaxFileSize);
								return null;
							}

							savedFileName = FileUtil.getSavedFileName(originFileName, fileNameIdx++);
							// Thumbnails are not made here; the data map builder creates them for
							// image items once the saved name is known.
							FileUtil.getSavedFile(realPath, savedFileName, multipartFile, false, 0, 0);
							// The saved name, original name and size are written back into
							// parameterMap under <item>_saved_name, _origin_name and _size, where
							// the data map builder reads them.
							parameterMap.put(fileItemId + "_saved_name", savedFileName);
							parameterMap.put(fileItemId + "_origin_name", originFileName);
							parameterMap.put(fileItemId + "_size", fileSize);
						} else {
							// multi-file item: names and sizes are collected per original file name
							multipartFileList = StringUtil.getList(parameterMap.get(fileItemId));
							if (multipartFileList == null) {
								continue;
							}

							// Existing name and size collections in parameterMap are extended, not
							// replaced.
							originNameList = StringUtil.getList(parameterMap.get(fileItemId + "_origin_name"));
							savedNameMap = StringUtil.getHashMap(parameterMap.get(fileItemId + "_saved_name"));
							sizeMap = StringUtil.getHashMap(parameterMap.get(fileItemId + "_size"));
							// When no saved-name map exists, all three collections start empty,
							// dropping any existing original name list.
							if (savedNameMap == null) {
								originNameList = new ArrayList();
								savedNameMap = new HashMap();
								sizeMap = new HashMap();
							}

							for(Iterator i = multipartFileList.iterator(); i.hasNext(); ) {
								multipartFile = (MultipartFile)i.next();
								originFileName = multipartFile.getOriginalFilename();
								if (StringUtil.isEmpty(originFileName)) {
									continue;
								}

								fileSize = multipartFile.getSize();
								totalFileSize += fileSize;
								if (!FileUtil.isUploadable(originFileName, extStr)) {
									request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
									request.setAttribute("file_error", 1);
									return null;
								}

								if (totalMaxFileSize > 0L && totalFileSize > totalMaxFileSize) {
									request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
									request.setAttribute("file_error", 2);
									request.setAttribute("file_maximumSize", totalMaxFileSize);
									return null;
								}

								savedFileName = FileUtil.getSavedFileName(originFileName, fileNameIdx++);
								FileUtil.getSavedFile(realPath, savedFileName, multipartFile, false, 0, 0);
								originNameList.add(originFileName);
								// The maps are keyed by original name, so two uploads with the
								// same original name in one item keep the last saved name and size
								// in the maps while the list records both.
								savedNameMap.put(originFileName, savedFileName);
								sizeMap.put(originFileName, fileSize);
							}

							parameterMap.put(fileItemId + "_saved_name", savedNameMap);
							parameterMap.put(fileItemId + "_origin_name", originNameList);
							parameterMap.put(fileItemId + "_size", sizeMap);
						}
					}
				}
			}

			// The first item set reads its parameters without a prefix.
			HashMap<String, Object> dataMap = getItemInfoDataMap(preFlag, null, realPath, parameterMap, settingInfo, items, itemOrder, sDWidth, sDHeight);
			// Without a complete second set the first map is returned as built.
			if (JSONObjectUtil.isEmpty(items2) || JSONObjectUtil.isEmpty(itemOrder2)) {
				return dataMap;
			}

			// A null first map is replaced by an empty one before the second set's entries are
			// added.
			if (dataMap == null) {
				dataMap = new HashMap<>();
			}

			// The second set reads parameters with paramPreFlag2 and stores its keys under
			// preFlag2, merged into the first map.
			HashMap<String, Object> dataMap2 = getItemInfoDataMap(preFlag2, paramPreFlag2, realPath, parameterMap, settingInfo2, items2, itemOrder2, sDWidth, sDHeight);
			dataMap.putAll(dataMap2);
			return dataMap;
		}

		return null;
	}

	/** 글 작성에 대한 데이터를 HashMap 형태로 만들기 */
	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String paramPreFlag, String realPath,
			ParamForm parameterMap, JSONObject settingInfo, JSONObject items,
			JSONArray itemOrder, int sDWidth, int sDHeight) {
		
		// Returns null for empty items or order, and also whenever a value conversion fails or a
		// file count limit is exceeded.
		if ( JSONObjectUtil.isEmpty(items) || JSONObjectUtil.isEmpty(itemOrder) )
			return null;
		
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		List<Object> dataList = new ArrayList<Object>();
		List<Object> multiDataList = null;
		List<Object> multiDeleteSearchList = null;
		
		List fileDeleteSearchList = null;
		List fileDataList2 = null;
		List fileDataList = null;
		List fileModifySearchColumnList = null;
		List fileModifyDataList = null;
		String deleteFileValue = null;
		String preSavedFileValue = null;
		String preSavedItemName = null;
		String deleteItemName = null;
		List deleteFileList = null;
		String deleteIdxs = null;
		
		// use_rsa selects the RSA mode handed to every DataSecurityUtil call below.
		int useRSA = JSONObjectUtil.getInt(settingInfo, "use_rsa");
		int sWidth = sDWidth; 	// 기본 섬네일 가로폭
		int sHeight = sDHeight; 	// 기본 섬네일 세로폭
		String paramItemId = null;
		String paramRelItemId = null;
		String itemId = null;
		String columnId = null;
		int formatType = 0;
		int objectType = 0;
		int dateType = 0;
		int usePrivSec = 0;
		int inputType = 0;
		String useSettingId = null;
		int useItemSetting = 1;
		// 관리자 모드 사용 여부
		boolean isAdmMode = false;
		// Needs a request bound to the thread for the admin flag, the input type key and file
		// count errors.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		Object moduleAttrObj = request.getAttribute("moduleAttrVO");
		// Admin mode is on only when the request attribute is a ModuleAttrVO reporting it.
		if ( moduleAttrObj instanceof ModuleAttrVO ) {
			ModuleAttrVO moduleAttrVO = (ModuleAttrVO) moduleAttrObj;
			isAdmMode = moduleAttrVO.isAdmMode();
		}
		
		// Picks which per-item type key is read. The controller sets it as a request attribute (a
		// submitted parameter cannot choose it). With the default "write", the key is "write_type".
		String submitType = StringUtil.getString(request.getAttribute("_itemInputTypeFlag"), "write");
		// Shared between items; each case fills what it reads before use.
		String[] paramVals = null;
		String paramVal = null;
		JSONObject item = null;
		String blankVal = null;
		int itemOrderSize = itemOrder.size();
		for ( int i = 0; i < itemOrderSize; ++i ) {
			// Reset per item so one item's switch cannot skip the next.
			useItemSetting = 1;
			itemId = JSONObjectUtil.getString(itemOrder, i);
			item = JSONObjectUtil.getJSONObject(items, itemId);
			if ( !JSONObjectUtil.isEmpty(item) ) {
				// The input type is read from "<submitType>_type", by default "write_type".
				inputType = JSONObjectUtil.getInt(item, submitType+"_type");
				useSettingId = JSONObjectUtil.getString(item, "use_setting_id");
				// An item with use_setting_id is enabled only when that setting equals 1 in
				// settingInfo.
				if ( !StringUtil.isEmpty(useSettingId) && !JSONObjectUtil.isEmpty(settingInfo) )
					useItemSetting = JSONObjectUtil.getInt(settingInfo, useSettingId);
				// Items are skipped when disabled, when the input type is 10, or when the input
				// type is 20 outside admin mode.
				if ( useItemSetting == 1 && inputType != 10 && (isAdmMode || inputType != 20) ) {
					formatType = JSONObjectUtil.getInt(item, "format_type");
					objectType = JSONObjectUtil.getInt(item, "object_type");
					dateType = JSONObjectUtil.getInt(item, "date_type");
					usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
					columnId = JSONObjectUtil.getString(item, "column_id");
					// Items without column_id contribute nothing.
					if ( !StringUtil.isEmpty(columnId) ) {
						// The parameter prefix applies to the item id and the relative id alike;
						// with no relative_id the related name is just the prefix.
						if ( !StringUtil.isEmpty(paramPreFlag) ) {
							paramItemId = paramPreFlag+itemId;
							paramRelItemId = paramPreFlag + JSONObjectUtil.getString(item, "relative_id");
						} else {
							paramItemId = itemId;
							paramRelItemId = JSONObjectUtil.getString(item, "relative_id");
						}
						// A submitted value equal to blank_val counts as empty for format 7 parts
						// and for the default object case.
						blankVal = JSONObjectUtil.getString(item, "blank_val");
						switch(formatType) {
						// Format 3 stores one value, converted by getPrivRSADecEncrypt when
						// use_privsec is 1; a failure aborts the whole build with null.
						case 3 : 
							paramVal = StringUtil.getString(parameterMap.get(paramItemId));
							if ( usePrivSec == 1 ) {
								try {
									paramVal = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVal);
								} catch (Exception e) {
									return null;
								}
							}
							dataList.add(new DTForm(columnId, paramVal));
							break;
						// Format 10 follows the same rule as format 3.
						case 10 :
							paramVal = StringUtil.getString(parameterMap.get(paramItemId));
							if ( usePrivSec == 1 ) {
								try {
									paramVal = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVal);
								} catch (Exception e) {
									return null;
								}
							}
							dataList.add(new DTForm(columnId, paramVal));
							break;
						// Format 9 adds nothing for an empty value, so the column is left out of
						// the data list.
						case 9 :
							paramVal = StringUtil.getString(parameterMap.get(paramItemId));
							if ( !StringUtil.isEmpty(paramVal) ) {
								try {
									// Without relative_id the value is digested; with it the
									// related field's submitted value is passed to
									// getPassRSADecEncrypt.
									if ( JSONObjectUtil.isEmpty(item, "relative_id" ) )
										paramVal = DataSecurityUtil.getPassRSADigest(useRSA, paramVal);
									else {
										String relativeIdVal = StringUtil.getString( parameterMap.get(paramRelItemId));
										paramVal = DataSecurityUtil.getPassRSADecEncrypt(useRSA, paramVal, relativeIdVal);
									}
								} catch (Exception e) {
									return null;
								}
								dataList.add(new DTForm(columnId, paramVal));
							}
							break;
						// Format 12 joins up to three parts with "-", skipping empty ones, so
						// "010", "" and "1234" give "010-1234"; all parts empty give "".
						case 12 : 
							paramVal = "";
							paramVals = new String[3];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							if ( usePrivSec == 1 ) {
								try {
									try {
										// Decryption failures are ignored, keeping the raw parts,
										// and the joined text is then encrypted.
										paramVals[0] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[0]); 
										paramVals[1] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[1]);
										paramVals[2] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[2]);
									} catch (Exception e) {
									}

									if ( !StringUtil.isEmpty( paramVals[0]) ) paramVal = paramVals[0];
									if ( !StringUtil.isEmpty( paramVals[1]) ) {
										if ( paramVal == null ) paramVal = "";
										if ( !StringUtil.isEmpty(paramVal) ) paramVal += "-";
										paramVal += paramVals[1];
									}
									if ( !StringUtil.isEmpty( paramVals[2]) ) {
										if ( paramVal == null ) paramVal = "";
										if ( !StringUtil.isEmpty(paramVal) ) paramVal += "-";
										paramVal += paramVals[2];
									}
									paramVal = DataSecurityUtil.getPrivEncrypt(paramVal);
								} catch (Exception e) {
									return null;
								}
							} else {
								if ( !StringUtil.isEmpty( paramVals[0] ) ) paramVal = paramVals[0];
								if ( !StringUtil.isEmpty( paramVals[1]) ) {
									if ( paramVal == null ) paramVal = "";
									if ( !StringUtil.isEmpty(paramVal) ) paramVal += "-";
									paramVal += paramVals[1];
								}
								if ( !StringUtil.isEmpty( paramVals[2]) ) {
									if ( paramVal == null ) paramVal = "";
									if ( !StringUtil.isEmpty( paramVal ) ) paramVal += "-";
									paramVal += paramVals[2];
								}
							}
							dataList.add(new DTForm(columnId, paramVal));
							break;
						// Format 13 joins two parts the same way, encrypting the result when
						// use_privsec is 1.
						case 13 :
							paramVal = "";
							paramVals = new String[2];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							if ( usePrivSec == 1 ) {
								try {
									try {
										paramVals[0] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[0]); 
										paramVals[1] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[1]);
									} catch (Exception e) {
									}

									if ( !StringUtil.isEmpty( paramVals[0]) ) paramVal = paramVals[0];
									if ( !StringUtil.isEmpty( paramVals[1]) ) {
										if ( paramVal == null ) paramVal = "";
										if ( !StringUtil.isEmpty(paramVal) ) paramVal += "-";
										paramVal += paramVals[1];
									}
									paramVal = DataSecurityUtil.getPrivEncrypt(paramVal);
								} catch (Exception e) {
									return null;
								}
							} else {
								if ( !StringUtil.isEmpty( paramVals[0] ) ) paramVal = paramVals[0];
								if ( !StringUtil.isEmpty( paramVals[1]) ) {
									if ( paramVal == null ) paramVal = "";
									if ( !StringUtil.isEmpty(paramVal) ) paramVal += "-";
									paramVal += paramVals[1];
								}
							}
							dataList.add(new DTForm(columnId, paramVal));
							break;
						// Format 6 stores four parts in four columns, <column>1 to <column>4.
						case 6 : // 입력
							paramVals = new String[4];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							paramVals[3] = StringUtil.getString(parameterMap.get(paramItemId+"4"));
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							dataList.add(new DTForm(columnId+"3", paramVals[2]));
							dataList.add(new DTForm(columnId+"4", paramVals[3]));
							break;
						// Format 17 stores six parts in <column>11 to 13 and <column>21 to 23.
						case 17 :
							paramVals = new String[6];
							paramVals[0] = StringUtil.getString( parameterMap.get(paramItemId+"11") );
							paramVals[1] = StringUtil.getString( parameterMap.get(paramItemId+"12") );
							paramVals[2] = StringUtil.getString( parameterMap.get(paramItemId+"13") );
							paramVals[3] = StringUtil.getString( parameterMap.get(paramItemId+"21") );
							paramVals[4] = StringUtil.getString( parameterMap.get(paramItemId+"22") );
							paramVals[5] = StringUtil.getString( parameterMap.get(paramItemId+"23") );
							dataList.add(new DTForm(columnId+"11", paramVals[0]));
							dataList.add(new DTForm(columnId+"12", paramVals[1]));
							dataList.add(new DTForm(columnId+"13", paramVals[2]));
							dataList.add(new DTForm(columnId+"21", paramVals[3]));
							dataList.add(new DTForm(columnId+"22", paramVals[4]));
							dataList.add(new DTForm(columnId+"23", paramVals[5]));
							break;
						// Format types 18, 30 and 61 store four parts in <column>11, 12, 21 and
						// 22.
						case 18 : // 우편번호
						case 30 : 
						case 61 :
							paramVals = new String[4];
							paramVals[0] = StringUtil.getString( parameterMap.get(paramItemId+"11") );
							paramVals[1] = StringUtil.getString( parameterMap.get(paramItemId+"12") );
							paramVals[2] = StringUtil.getString( parameterMap.get(paramItemId+"21") );
							paramVals[3] = StringUtil.getString( parameterMap.get(paramItemId+"22") );
							dataList.add(new DTForm(columnId+"11", paramVals[0]));
							dataList.add(new DTForm(columnId+"12", paramVals[1]));
							dataList.add(new DTForm(columnId+"21", paramVals[2]));
							dataList.add(new DTForm(columnId+"22", paramVals[3]));
							break;
						// Format types 1, 2 and 4 store three parts in their own columns, each
						// converted separately when use_privsec is 1.
						case 4 :
						case 1 : // 전화번호 
						case 2 :
							paramVals = new String[3];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							if ( usePrivSec == 1 ) {
								try {
									paramVals[0] = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVals[0]);
									paramVals[1] = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVals[1]);
									paramVals[2] = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVals[2]);
								} catch (Exception e) {
									return null;
								}
							}
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							dataList.add(new DTForm(columnId+"3", paramVals[2]));
							break;
						// Format types 8, 20 and 21 store two parts in <column>1 and <column>2.
						case 8 :
						case 20 :  // 날짜 따로 입력
						case 21 :
							paramVals = new String[2];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							break;
						// Format types 5 and 19 store one value, as DTDateForm when date_type is
						// 1.
						case 5 : // 날짜 
						case 19 :
							paramVal = StringUtil.getString(parameterMap.get(paramItemId));
							if ( usePrivSec == 1 ) {
								try {
									paramVal = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVal);
								} catch (Exception e) {
									return null;
								}
							}
							if ( dateType == 1 ) // 날짜 지정 
								dataList.add(new DTDateForm(columnId, StringUtil.getString(paramVal)));
							else
								dataList.add(new DTForm(columnId, StringUtil.getString(paramVal)));
							break;
						// Format types 15 and 29 store two parts, the same column pairing the
						// search side uses.
						case 15 : // 도로명 주소
						case 29 :
							paramVals = new String[2];
							paramVals[0] = StringUtil.getString( parameterMap.get(paramItemId+"1") );
							paramVals[1] = StringUtil.getString( parameterMap.get(paramItemId+"2") );
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							break;
						// Format 22 stores three parts without any conversion.
						case 22 : // 지번 주소
							dataList.add(new DTForm(columnId+"1", StringUtil.getString( parameterMap.get(paramItemId+"1") )));
							dataList.add(new DTForm(columnId+"2", StringUtil.getString( parameterMap.get(paramItemId+"2") )));
							dataList.add(new DTForm(columnId+"3", StringUtil.getString( parameterMap.get(paramItemId+"3") )));
							break;
						// Format 16 stores eight parts in two groups of four, matching
						// getItemInfoColumnList.
						case 16 : // 도로명+지번
							paramVals = new String[8];
							paramVals[0] = StringUtil.getString( parameterMap.get(paramItemId+"11") );
							paramVals[1] = StringUtil.getString( parameterMap.get(paramItemId+"12") );
							paramVals[2] = StringUtil.getString( parameterMap.get(paramItemId+"13") );
							paramVals[3] = StringUtil.getString( parameterMap.get(paramItemId+"14") );
							paramVals[4] = StringUtil.getString( parameterMap.get(paramItemId+"21") );
							paramVals[5] = StringUtil.getString( parameterMap.get(paramItemId+"22") );
							paramVals[6] = StringUtil.getString( parameterMap.get(paramItemId+"23") );
							paramVals[7] = StringUtil.getString( parameterMap.get(paramItemId+"24") );
							dataList.add(new DTForm(columnId+"11", paramVals[0]));
							dataList.add(new DTForm(columnId+"12", paramVals[1]));
							dataList.add(new DTForm(columnId+"13", paramVals[2]));
							dataList.add(new DTForm(columnId+"14", paramVals[3]));
							dataList.add(new DTForm(columnId+"21", paramVals[4]));
							dataList.add(new DTForm(columnId+"22", paramVals[5]));
							dataList.add(new DTForm(columnId+"23", paramVals[6]));
							dataList.add(new DTForm(columnId+"24", paramVals[7]));
							break;
						// Format 7 stores three parts, turning any part equal to blank_val into
						// null.
						case 7 : // 전자메일
							paramVals = new String[3];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1"));
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							if ( StringUtil.isEquals(blankVal, paramVals[0]) )
								paramVals[0] = null;
							if ( StringUtil.isEquals(blankVal, paramVals[1]) )
								paramVals[1] = null;
							if ( StringUtil.isEquals(blankVal, paramVals[2]) )
								paramVals[2] = null;
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							dataList.add(new DTForm(columnId+"3", paramVals[2]));
							break;
						default:
							// Format types without a case are handled by object type.
							switch(objectType) {
							case 1  :
								// 입력 1줄 TEXT
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								// clob equal to 1 marks the DTForm as a large text value.
								int clob = JSONObjectUtil.getInt(item, "clob");
								dataList.add(new DTForm(columnId, paramVal, clob == 1));
								int editor = JSONObjectUtil.getInt(item, "editor");
								int contentType = JSONObjectUtil.getInt(item, "content_type");
								// A second value from <item>2 is stored in <column>2 when editor
								// is positive and content_type is not 2.
								if ( editor > 0 && contentType != 2 ) {
									paramVal = StringUtil.getString(parameterMap.get(paramItemId+"2"));
									dataList.add(new DTForm(columnId+"2", paramVal));
								}
								break;
							case 3  : // 선택목록 (단일 선택)
							case 4  : // 선택목록 (복수 선택)
							case 11 : // 검색도큐먼트 목록상자
							case 24 : // 체크 목록 상자
								// List objects store each selected value as its own row instead of
								// a column of the main data list.
								Object values = parameterMap.get(paramItemId);
								if ( values != null ) {
									if ( values instanceof String[] )
										paramVals = (String[])values;
									else if ( values instanceof String ) {
										paramVals = new String[1];
										paramVals[0] = (String) values;
									}
									int valLen = paramVals.length;
									int d = 0;
									String optionEtc = JSONObjectUtil.getString(item, "option_etc");
									String[] optionEtcs = null;
									if ( !StringUtil.isEmpty(optionEtc) )
										optionEtcs = StringUtil.stringToArray(optionEtc, ",");
									// Each value becomes a map whose dataList holds ITEM_ID and
									// ITEM_KEY, plus ITEM_ETC from <item>Etc_<value> when
									// option_etc lists that value; values {"A","B"} with
									// option_etc "B" give two rows, the second with ITEM_ETC.
									for ( d = 0; d < valLen; ++d )  {
										List multiDataList2 = new ArrayList();
										multiDataList2.add(new DTForm("ITEM_ID", itemId));
										multiDataList2.add(new DTForm("ITEM_KEY", paramVals[d]));
										if ( optionEtcs != null && StringUtil.indexOf(optionEtcs, paramVals[d]) != -1 ) {
											Object etcVal = parameterMap.get(paramItemId+"Etc_"+paramVals[d]);
											multiDataList2.add(new DTForm("ITEM_ETC", etcVal));
										}
										HashMap<String, Object> dataMap2 = new HashMap<String, Object>();
										dataMap2.put("dataList", multiDataList2);
										if ( multiDataList == null )
											multiDataList = new ArrayList();
										multiDataList.add(dataMap2);
									}
								}
								// A delete condition on ITEM_ID joined with OR is added even when
								// nothing is selected.
								if ( multiDeleteSearchList == null )
									multiDeleteSearchList = new ArrayList();
								multiDeleteSearchList.add(new DTForm("ITEM_ID", itemId, 0, "=", "OR"));
								break;
							// Code-and-name objects store the code, then the name from <item>Name
							// in name_column_id or <column>_NAME.
							case 98 :
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_NAME");
								// The changed ids apply only to the rest of this iteration, since
								// the next item reassigns them.
								itemId = itemId+"Name";
								paramItemId = paramItemId+"Name";
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								break;
							// Single file objects read the saved name the upload loop wrote back,
							// the previous saved name from <item>_saved and the deleted value from
							// <item>_deleted_idxs.
							case 6 : // 파일 첨부
								int image = JSONObjectUtil.getInt(item, "isimage");
								sWidth = JSONObjectUtil.getInt(item, "dset_simg_width", 0, sDWidth);
								sHeight = JSONObjectUtil.getInt(item, "dset_simg_height", 0, sDHeight);
								preSavedItemName = paramItemId+"_saved";
								deleteItemName = paramItemId+"_deleted_idxs";
								preSavedFileValue = StringUtil.getString( parameterMap.get(preSavedItemName) );
								deleteFileValue = StringUtil.getString( parameterMap.get(deleteItemName) );
								String savedFileName = StringUtil.getString(parameterMap.get(paramItemId+"_saved_name"));
								// A thumbnail is made only for an image item whose saved name
								// resolves inside realPath.
								if ( !StringUtil.isEmpty(savedFileName) && image == 1 && isInFolder(realPath, savedFileName) ) {
									// 이미지 썸네일 작업 수행
									FileUtil.createImage(realPath, savedFileName, true, sWidth, sHeight);
								}
								dataList.add(new DTForm(columnId+"_TEXT", parameterMap.get(paramItemId+"_text")));
								// When a previous file exists and no new one was saved, the file
								// columns change only if a deleted value is present; then they are
								// overwritten and the deleted file is queued for removal.
								if ( !StringUtil.isEmpty(preSavedFileValue) && StringUtil.isEmpty(savedFileName) ) {
									// 기존 파일 사용
									if ( !StringUtil.isEmpty(deleteFileValue) ) {
										// 기존 파일이 삭제 되었을 경우
										if ( !StringUtil.isEmpty(preSavedFileValue) && StringUtil.isEmpty(savedFileName) ) {
											dataList.add(new DTForm(columnId+"_ORIGIN_NAME", parameterMap.get(paramItemId+"_origin_name")));
											dataList.add(new DTForm(columnId+"_SAVED_NAME", savedFileName));
											dataList.add(new DTForm(columnId+"_SIZE", parameterMap.get(paramItemId+"_size")));
										}
										// The deleted value is treated as a file name and queued
										// only when it lies inside realPath.
										if ( !StringUtil.isEmpty(deleteFileValue) && isInFolder(realPath, deleteFileValue) ) {
											if ( deleteFileList == null ) deleteFileList = new ArrayList();
											deleteFileList.add( deleteFileValue );	
										}
									}
								} else {
									// 새로운 파일 사용
									dataList.add(new DTForm(columnId+"_ORIGIN_NAME", parameterMap.get(paramItemId+"_origin_name")));
									// A new file, or no file at all, writes the columns from the
									// written-back parameters, and a replaced previous file inside
									// realPath is queued for deletion.
									dataList.add(new DTForm(columnId+"_SAVED_NAME", savedFileName));
									dataList.add(new DTForm(columnId+"_SIZE", parameterMap.get(paramItemId+"_size")));
									if ( !StringUtil.isEmpty(preSavedFileValue) && !StringUtil.isEmpty(savedFileName) && isInFolder(realPath, preSavedFileValue) ) {
										if ( deleteFileList == null ) deleteFileList = new ArrayList();
										deleteFileList.add( preSavedFileValue );
									}
								}
								break;
							// Several-file objects describe each file in the <item>_total array.
							case 9 : // 파일 조인 요소 처리 방법(조인 할 파일 그룹 키값 사용)
								image = JSONObjectUtil.getInt(item, "isimage");
								sWidth = JSONObjectUtil.getInt(item, "dset_simg_width", 0, sDWidth);
								sHeight = JSONObjectUtil.getInt(item, "dset_simg_height", 0, sDHeight);
								deleteItemName = paramItemId+"_deleted_idxs";
								deleteIdxs = StringUtil.getString(parameterMap.get(deleteItemName));
								// Each entry is split on "||" into index, size, original name,
								// saved name and text, so "0||1024||a.png||s1.png||cap" is a new
								// file a.png saved as s1.png with 1024 and text "cap".
								String[] totalUploadFiles = StringUtil.getStringArray(parameterMap.get(paramItemId+"_total"));
								if ( totalUploadFiles != null ) {
									boolean isUseSingleUpload = JSONObjectUtil.getInt(item, "use_single_upload") == 1;
									String tempOriginName = null, tempSavedName = null;
									HashMap savedNameMap = StringUtil.getHashMap(parameterMap.get(paramItemId+"_saved_name"));
									HashMap sizeMap = StringUtil.getHashMap(parameterMap.get(paramItemId+"_size"));
									// Five fields make a full entry; the text is field 4, and
									// entries with fewer than four fields are ignored.
									int fileModifyInfoLen = 5;
									int fileTextLen = fileModifyInfoLen - 1;
									
									String[] fileValues = null;
									int fileValueLen = 0;
									String fileValue = null, fileText = null;
									int fItemTotalSize = totalUploadFiles.length;
									int mit = 0;
									
									// The file count limit is the item's maximum, falling back to
									// Globals.upload.file.maximum; with limit 5 a sixth entry sets
									// file_error 3 and returns null.
									int maxFileCount =  JSONObjectUtil.getInt(item, "maximum", 0, RbsProperties.getPropertyInt("Globals.upload.file.maximum"));
									if ( maxFileCount != 0 && fItemTotalSize > maxFileCount ) {
										request.setAttribute("file_error", 3);
										request.setAttribute("file_maximumCount", maxFileCount);
										return null;
									}
									// ORDER_IDX is the entry's position plus one, so array order
									// decides display order.
									for ( ; mit < fItemTotalSize; ++mit ){
										fileValue = totalUploadFiles[mit];
										fileValues = fileValue.split("[|][|]");
										fileValueLen = fileValues.length;
										// 인덱스 + 파일명 + 원본명
										if ( fileValueLen >= fileTextLen ) {
											// With only four fields the text stays null.
											if ( fileValueLen >= fileModifyInfoLen )
												fileText = fileValues[fileTextLen];
											else
												fileText = null;
											// 파일 설정
											if ( StringUtil.isEquals(fileValues[0], "0") ) {
												// Index "0" marks a new file: with single upload the
												// saved name and size come from the entry, otherwise
												// they are looked up in the written-back maps by
												// original name, and a missing saved name adds no
												// row.
												if ( isUseSingleUpload || savedNameMap != null ) {
													tempOriginName = fileValues[2];
													if ( isUseSingleUpload )
														tempSavedName = fileValues[3];
													else
														tempSavedName = StringUtil.getString(savedNameMap.get(tempOriginName));
													if ( !StringUtil.isEmpty(tempSavedName) ) {
														fileDataList2 = new ArrayList(); 
														fileDataList2.add(new DTForm("ITEM_ID", itemId));
														fileDataList2.add(new DTForm("FILE_SAVED_NAME", tempSavedName));
														fileDataList2.add(new DTForm("FILE_ORIGIN_NAME", tempOriginName));
														fileDataList2.add(new DTForm("FILE_SIZE", (isUseSingleUpload ? fileValues[1] : sizeMap.get(tempOriginName))));
														fileDataList2.add(new DTForm("FILE_TEXT", fileText));
														fileDataList2.add(new DTForm("ORDER_IDX",new Integer(mit+1)));
														HashMap<String, Object> dataMap2 = new HashMap();
														dataMap2.put("dataList", fileDataList2);
														dataMap2.put("ITEM_ID", itemId);
														if ( fileDataList == null )
															fileDataList = new ArrayList();
														fileDataList.add(dataMap2);
														if ( !StringUtil.isEmpty(tempSavedName) && image == 1 && isInFolder(realPath, tempSavedName) ) // 이미지 썸네일 작업 수행
															FileUtil.createImage(realPath, tempSavedName, true, sWidth, sHeight);
													}
												}
											} else { // 메타 정보 수정 작업 수행
												// A non-zero index updates the existing row keyed by
												// FLE_IDX and ITEM_ID with new text and order.
												fileDataList2 = new ArrayList();
												fileDataList2.add(new DTForm("FILE_TEXT", fileText));
												fileDataList2.add(new DTForm("ORDER_IDX",new Integer(mit+1)));
												List fileSearchList2 = new ArrayList();
												fileSearchList2.add(new DTForm("FLE_IDX", fileValues[0]));
												fileSearchList2.add(new DTForm("ITEM_ID", itemId));
												HashMap<String, Object> dataMap2 = new HashMap();
												dataMap2.put("dataList", fileDataList2);
												dataMap2.put("searchList", fileSearchList2);
												if ( fileModifyDataList == null )
													fileModifyDataList = new ArrayList();
												fileModifyDataList.add(dataMap2);
											}
										}
									}
								}

								// 파일 삭제 작업 수행
								if ( !StringUtil.isEmpty(deleteIdxs) ) {
									// Comma-separated indexes become one search list, so "4,7"
									// gives ITEM_ID = item AND FLE_IDX IN ( 4 , 7 ) from an
									// opening piece, ", " links and a closing ")".
									List fileDeleteSearchList2 = new ArrayList();
									fileDeleteSearchList2.add(new DTForm("ITEM_ID", itemId, 0, "=", "AND"));
									String[] deleteIdxsArr = deleteIdxs.split(",");
									int deleteIdxsLen = deleteIdxsArr.length;
									int lastIdx = deleteIdxsLen-1;
									if ( deleteIdxsLen != 1 ) {
										for ( int x = 0; x < deleteIdxsLen; ++x ) {
											if ( x == 0 )
												fileDeleteSearchList2.add(new DTForm("FLE_IDX", deleteIdxsArr[x], 0, "IN (", "AND", null, null));
											else if ( x == lastIdx )
												fileDeleteSearchList2.add(new DTForm(null, deleteIdxsArr[x],0, "", ", ", null, ")"));
											else
												fileDeleteSearchList2.add(new DTForm(null, deleteIdxsArr[x], 0, "", ", "));
										}
									} else {
										// A single index opens and closes the IN list on the same
										// entry.
										fileDeleteSearchList2.add(new DTForm("FLE_IDX", deleteIdxsArr[0], 0, "IN (", "AND", null, ")"));
									}
									HashMap<String, Object> dataMap2 = new HashMap();
									dataMap2.put("searchList", fileDeleteSearchList2);
									if ( fileDeleteSearchList == null )
										fileDeleteSearchList = new ArrayList();
									fileDeleteSearchList.add(dataMap2);
								}
								break;
							// Object 101 values are always converted, whatever use_privsec says,
							// and a failure aborts with null.
							case 101 :
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								try {
									paramVal = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVal);
								} catch (Exception e) {
									return null;
								}
								dataList.add(new DTForm(columnId, paramVal));
								break;
							// Object 28 stores the value and a second value from <item>Idx in
							// name_column_id or <column>_IDX.
							case 28 : // 전자 분류
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_IDX");
								itemId = itemId+"Idx";
								paramItemId = paramItemId+"Idx";
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								break;
							
							// Any other object stores the raw parameter object, which may be an
							// array.
							default : // 0, 12, 13, 15
								// 기본 싱글키 입력
								Object paramValObj = parameterMap.get(paramItemId);
								// A value equal to blank_val becomes null.
								if ( StringUtil.isEquals(paramValObj, blankVal) )
									paramValObj = null;
								// Object 14 with no value uses input_default_value, itself
								// defaulting to "0"; object 99 uses default_value.
								if ( objectType == 14 ) { // 숫자인 경우 null 로 전송 방지
									String defaultValue = JSONObjectUtil.getString(item, "input_default_value", "0");
									if ( paramValObj == null && !StringUtil.isEmpty(defaultValue) )
										paramValObj = defaultValue; 
								} else if ( objectType == 99 ) { // 기본값이 있는 경우 기본값 우선 적용 
									String defaultValue = JSONObjectUtil.getString(item, "default_value");
									if ( paramValObj == null && !StringUtil.isEmpty(defaultValue) )
										paramValObj = defaultValue; 
								}
								
								dataList.add(new DTForm(columnId, paramValObj));
								
								// 선택목록 상자와 목록상자인 경우 기타 값 조인
								// (기타 값은 이름 컬럼 처리로 아이디가 바뀌기 전에 읽는다)
								if ( objectType == 2 || objectType == 5 ) {
									// With option_etc set, the extra text from <item>Etc goes to
									// <column>_ETC.
									String optionEtc = JSONObjectUtil.getString(item, "option_etc");
									if ( !StringUtil.isEmpty(optionEtc) ) {
										Object etcVal = parameterMap.get(paramItemId+"Etc");
										dataList.add(new DTForm(columnId+"_ETC", etcVal));
									}
								}
								
								// The name column is stored only when name_column_id is present.
								if ( objectType == 2 || objectType == 5 ) {
									if ( !JSONObjectUtil.isEmpty(item, "name_column_id") ) {
										columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_NAME");
										itemId = itemId+"Name";
										paramItemId = paramItemId+"Name";
										paramVal = StringUtil.getString(parameterMap.get(paramItemId));
										dataList.add(new DTForm(columnId, paramVal));
									}
								}
								
								break;
							}
						}
					}
				}
			}
		}
		// A null preFlag gives keys such as "dataList"; preFlag "x" gives "x_dataList".
		if ( preFlag == null )
			preFlag = "";
		else
			preFlag += "_";
		// The returned map also holds the same parameterMap, carrying any upload entries written
		// into it.
		dataMap.put(preFlag+"parameterMap", parameterMap); // 파라미터 맵
		dataMap.put(preFlag+"dataList", dataList); // 데이터 리스트
		dataMap.put(preFlag+"fileDeleteSearchList", fileDeleteSearchList); // 파일 삭제 조회 리스트
		dataMap.put(preFlag+"fileDataList", fileDataList); // 파일 데이터
		dataMap.put(preFlag+"fileModifySearchColumnList", fileModifySearchColumnList); 
		dataMap.put(preFlag+"fileModifyDataList", fileModifyDataList);
		dataMap.put(preFlag+"deleteFileList", deleteFileList); // 업로드 파일 삭제 목록
		dataMap.put(preFlag+"multiDataList", multiDataList); // 다중 입력 리스트
		dataMap.put(preFlag+"multiDeleteSearchList", multiDeleteSearchList); // 다중 삭제 리스트
		return dataMap;
	}
	
	/** 파일명이 기준 폴더 안에 위치하는지 확인 */
	private static boolean isInFolder(String basePath, String fileName) {
		// An empty name is never inside.
		if ( StringUtil.isEmpty(fileName) )
			return false;
		try {
			// A null base is treated as the current directory; both paths are normalised
			// lexically, without resolving links as isInModulePath does.
			Path base = Paths.get(basePath == null ? "" : basePath).toAbsolutePath().normalize();
			Path target = base.resolve(fileName).toAbsolutePath().normalize();
			// The target must lie strictly below the base: with base /up, "a/../b.png" gives
			// /up/b.png and passes, "../x" gives /x and fails, and "." equals the base and fails.
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/*
	 * Static helpers for handling uploaded files, checking whether items are
	 * closed, reading setting values, resolving item names, and building
	 * drop-column name lists.
	 */
	public static HashMap<String, Object> getItemInfoDataMap(String realPath,
			ParamForm parameterMap, JSONObject settingInfo, JSONObject items,
			JSONArray itemOrder, String conItemIdOrg, JSONObject conFileItem) {

		// Routes repeated-container uploads through the ten-argument overload, with no prefix and
		// no second item set.
		return ModuleUtil.getItemInfoDataMap(null, realPath, parameterMap,
				settingInfo, items, itemOrder, null, null, conItemIdOrg,
				conFileItem);
	}

	public static ParamForm getFileDataMap(String[] cons, String itemIdOrg,
			String realPath, ParamForm parameterMap, JSONObject settingInfo,
			JSONObject fileItem) {

		// A null file item or null or empty cons returns null.
		if (JSONObjectUtil.isEmpty(fileItem) || cons == null) {
			return null;
		}

		int conSize = cons.length;
		if (conSize == 0) {
			return null;
		}

		// The total upload limit comes from dset_file_totalsize, falling back to the global
		// property.
		long totalMaxFileSize = JSONObjectUtil.getInt(settingInfo,
				"dset_file_totalsize", RbsProperties
						.getPropertyInt("Globals.upload.maximum.filesize"));

		int sDWidth = JSONObjectUtil.getInt(settingInfo, "dset_simg_width",
				RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMWIDTH"));
		int sDHeight = JSONObjectUtil.getInt(settingInfo, "dset_simg_height",
				RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMHEIGHT"));

		Object multipartNameObjs = parameterMap.get("multipartFiles");

		Iterator<String> multipartFileNames = null;
		// Without a multipartFiles iterator the map is returned unchanged.
		if (multipartNameObjs instanceof Iterator) {

			multipartFileNames = (Iterator) multipartNameObjs;
		} else {

			return parameterMap;
		}

		// 파일 저장 변수
		MultipartFile multipartFile = null;
		String originFileName = null;
		String savedFileName = null;

		int fileNameIdx = 1;// 파일 이름 중복 방지용 숫자

		if (multipartFileNames != null) {
			// 파일 허용 확장자 설정
			List extStr = null;

			String dsetFileExt = null;
			long totalFileSize = 0;
			long fileSize = 0;

			String fileItemId = null;
			String tmpConIdx = null;
			int fileConIdx = 0;

			while (multipartFileNames.hasNext()) {
				fileItemId = StringUtil.getString(multipartFileNames.next());

				// The index is what remains after removing itemIdOrg, a regular expression, from
				// the name; an index of 0 or less is skipped, so "photo0" is ignored here while
				// the data map builder accepts it.
				tmpConIdx = fileItemId.replaceFirst(itemIdOrg, ""); // 파일아이템
																	// 번호 추출
				fileConIdx = StringUtil.getInt(tmpConIdx);
				if (fileConIdx <= 0) {
					continue;
				}
				// The allowed-extension rows are rebuilt for every name from the same file item.
				extStr = new ArrayList();

				// 파일 컨테이너 기본 확장자 설정
				extStr.add(("0," + RbsProperties.getProperty("Globals.ph.upload.file"))
						.split(","));

				dsetFileExt = JSONObjectUtil.getString(fileItem,
						"dset_file_ext");
				if (!StringUtil.isEmpty(dsetFileExt)) { // 개별 파일 확장자 설정
					String fileExt = String.valueOf(JSONObjectUtil.getInt(
							fileItem, "use_file_ext"))
							+ ",";
					fileExt += dsetFileExt;

					extStr.add(fileExt.split(","));
				}

				multipartFile = null;

				Object multipartObj = parameterMap.get(fileItemId);

				if (multipartObj == null) {
					continue;
				}

				multipartFile = (MultipartFile) parameterMap.get(fileItemId);

				originFileName = multipartFile.getOriginalFilename();
				if (StringUtil.isEmpty(originFileName)) {
					continue;
				}
				fileSize = multipartFile.getSize();

				// The total accumulates over all names in the request, as in the other upload
				// loop.
				totalFileSize += fileSize;

				// 확장자 이용 업로드 파일 판별
				if (!FileUtil.isUploadable(originFileName, extStr)) {
					// A rejected extension sets file_error 1 and returns null; files already saved
					// stay.
					HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
							.currentRequestAttributes()).getRequest();

					request.setAttribute("file_error", 1);
					return null;
				}

				// 업로드 파일 전체 용량 초과 판별
				if ((totalMaxFileSize > 0)
						&& (totalFileSize > totalMaxFileSize)) {
					HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
							.currentRequestAttributes()).getRequest();

					request.setAttribute("file_error", 2);
					request.setAttribute("file_maximumSize", totalMaxFileSize);
					return null;

				}

				// 파일 중복을 피하기 위한 저장 파일 이름 구하기
				savedFileName = FileUtil
						.getSavedFileName(originFileName, fileNameIdx++);

				// 이미지 썸네일 사이즈 설정
				int image = JSONObjectUtil.getInt(fileItem, "isimage");
				// The item's thumbnail size falls back to the settings values, and the isimage
				// flag is passed to getSavedFile here, unlike the other upload loop.
				int sWidth = JSONObjectUtil.getInt(fileItem, "dset_simg_width",
						0, sDWidth);
				int sHeight = JSONObjectUtil.getInt(fileItem,
						"dset_simg_height", 0, sDHeight);

				FileUtil.getSavedFile(realPath, savedFileName, multipartFile,
						image == 1, sWidth, sHeight);

				// The results are written back under <name>_saved_name, _origin_name and _size,
				// and the same map is returned.
				parameterMap.put(fileItemId + "_saved_name", savedFileName);
				parameterMap.put(fileItemId + "_origin_name", originFileName);
				parameterMap.put(fileItemId + "_size", fileSize);
			}
		}

		return parameterMap;
	}

	public static List getFileObjectList(JSONObject items, JSONArray itemOrder) {

		// Returns null for empty items or order, and also when no item qualifies.
		if (JSONObjectUtil.isEmpty(items) || JSONObjectUtil.isEmpty(itemOrder)) {

			return null;
		}

		String itemId = null;
		String columnId = null;

		int formatType = 0;
		int objectType = 0;

		JSONObject item = null;

		String savedItemName = null;

		List fileColumnList = null;

		int itemOrderSize = itemOrder.size();

		// FORMAT_TYPE = 0, OBJECT_TYPE = 6 에 해당하는 컬럼명 저장

		for (int i = 0; i < itemOrderSize; i++) {
			itemId = JSONObjectUtil.getString(itemOrder, i);
			item = JSONObjectUtil.getJSONObject(items, itemId);

			formatType = JSONObjectUtil.getInt(item, "format_type");
			objectType = JSONObjectUtil.getInt(item, "object_type");

			// Only format 0 items of object type 6 contribute.
			if (formatType != 0 || objectType != 6) {
				continue;
			}

			columnId = JSONObjectUtil.getString(item, "column_id");

			// Each entry is <column_id>_SAVED_NAME.
			savedItemName = columnId + "_SAVED_NAME";

			if (fileColumnList == null) {
				fileColumnList = new ArrayList();
			}
			fileColumnList.add(savedItemName);
		}

		return fileColumnList;
	}

	/**
	 * 
	 * @param isAdmMode
	 *            관리자 모드 여부
	 * @param name
	 *            항목명 (dset_누락 ex > list_able)
	 * @param crtMenu
	 *            메뉴 정보
	 * @param settingInfo
	 *            설정 정보
	 * @param defaultVal
	 *            모듈 기본값(설정을 사용하지 않을시 값)
	 * @return
	 */

	public static int getSettingValue(boolean isAdmMode, String name,
			JSONObject crtMenu, JSONObject settingInfo, int defaultVal) {

		// The setting value falls back to defaultVal.
		int settingVal = JSONObjectUtil.getInt(settingInfo, name, 0, defaultVal);

		// In admin mode only the settings value counts.
		if (isAdmMode) { // 관리자 모드
			return settingVal;
		}

		// Otherwise the menu's "fn_" value overrides, so name "list_able" reads fn_list_able,
		// falling back to the setting.
		return JSONObjectUtil.getInt(crtMenu, "fn_" + name, 0, settingVal);
	}

	public static boolean isClosed(JSONObject object) {

		// A null object counts as closed.
		int closed = 0;
		if (object != null) {
			// Only closed equal to 1 marks it closed.
			closed = JSONObjectUtil.getInt(object, "closed", 0);
		} else {
			closed = 1;
		}

		if (closed == 1) {
			return true;
		}

		return false;
	}
	
	
	public static boolean isClosed(JSONArray array, JSONObject object) {
		
		// A null object counts as closed.
		if(object == null){
			return true;
		}
		
		boolean isClosed = false;

		int closed = 0;
		closed = JSONObjectUtil.getInt(object, "closed", 0);

		isClosed = (closed == 1);

		// With a permission array and no forced close, the item is closed unless the array
		// contains its item_id; a null array skips that check.
		if (isClosed == false && array != null) { // 강제 사용안함이 아닐 때 권한 체크
			String itemId = JSONObjectUtil.getString(object, "item_id");
			isClosed = !(array.contains(itemId));
		}

		return isClosed;
	}

	/**
	 * 
	 * @param itemIds
	 *            아이템 ID 목록
	 * @param array
	 *            권한 정보
	 * @param items
	 *            테이블 정의 정보
	 * @return 아이템 ID 목록 중 하나라도 isClosed == false 이면 false 아니면 true
	 */
	public static boolean isClosed(String[] itemIds, JSONArray array,
			JSONObject items) {

		// A null id list or null items returns true.
		if (itemIds == null || items == null) {
			return true;
		}

		JSONObject item = null;

		// An empty id list skips the loop and returns false.
		boolean isClosed = false;// 결과

		for (String itemId : itemIds) {
			item = JSONObjectUtil.getJSONObject(items, itemId);

			// An unknown id counts as closed but does not stop the loop.
			if (item == null) { // 잘못된 아이템 정보 입력 시 차단
				isClosed = true;
				continue;
			}

			int closed = 0;
			closed = JSONObjectUtil.getInt(item, "closed", 0);

			// Each item is judged as in isClosed(array, object), keyed by the id from the list
			// rather than item_id.
			isClosed = closed == 1;

			if (isClosed == false && array != null) {// 강제 사용안함이 아닐 때 권한 체크

				isClosed = !(array.contains(itemId));
			}

			// The loop stops at the first open item; otherwise the result is the last item's
			// state.
			if (isClosed == false) {// 하나라도 사용 가능하면 중단
				break;
			}
		}

		return isClosed;
	}
	
	public static boolean useSettingItem(JSONObject settingInfo, JSONObject item){
		String useSettingId = JSONObjectUtil.getString(item, "use_setting_id");
		// Reads the setting even when use_setting_id is empty; the result is then ignored.
		int useItem = JSONObjectUtil.getInt(settingInfo, useSettingId);
		
		// True when the item has no use_setting_id or its setting equals 1; use_setting_id "use_x"
		// with use_x 0 gives false.
		if(StringUtil.isEmpty(useSettingId)==true 
				|| (StringUtil.isEmpty(useSettingId)==false  && useItem==1)){
			return true;
		}
		
		return false;
	}

	public static String getItemName(JSONObject item) {

		String itemName = null;
		// The first call needs a bound request, since the message source is looked up from it.
		String localeLang = getRbsMessageSource().getLocaleLang();
		if (!StringUtil.isEmpty(localeLang)) {
			// A name for the current language, item_name_<lang>, wins over item_name.
			itemName = JSONObjectUtil.getString(item, "item_name_"
					+ localeLang);
		}

		if (StringUtil.isEmpty(itemName)) {
			// Falls back to item_name when the localised name is missing or empty.
			itemName = JSONObjectUtil.getString(item, "item_name");
		}

		return itemName;
	}
	
	public static List<String> getDropColumnList(List<Object> dataList) {

		// A null list gives an empty list, not null.
		List<String> list = new ArrayList<String>();

		if (dataList == null)
			return list;

		int columnLen = dataList.size();

		DataMap dataDt = null;
		for (int i = 0; i < columnLen; i++) {

			// Each element must be a DataMap holding COLUMN_ID, FORMAT_TYPE and OBJECT_TYPE.
			dataDt = (DataMap) dataList.get(i);

			list.addAll(getDropColumnList(
					StringUtil.getString(dataDt.get("COLUMN_ID")),
					StringUtil.getInt(dataDt.get("FORMAT_TYPE")),
					StringUtil.getInt(dataDt.get("OBJECT_TYPE"))));
		}

		return list;
	}

	public static List<String> getDropColumnList(String[] columnName,
			int[] formatType, int[] objectType) {

		List<String> list = new ArrayList<String>();

		// Any null array gives an empty list.
		if (columnName == null || formatType == null || objectType == null) {
			return list;
		}

		int columnLen = columnName.length;

		for (int i = 0; i < columnLen; i++) {
			// formatType and objectType are read by the same index, so they must be at least as
			// long as columnName.
			list.addAll(getDropColumnList(columnName[i], formatType[i],
					objectType[i]));
		}

		return list;
	}

	public static List<String> getDropColumnList(String columnName,
			int formatType, int objectType) {

		List<String> list = new ArrayList<String>();

		// Names every column an item occupies; column "ADDR" with format 18 gives ADDR11, ADDR12,
		// ADDR21 and ADDR22.
		switch (formatType) {
		case 1:
		case 2:

			list.add(columnName + "1");
			list.add(columnName + "2");
			list.add(columnName + "3");

			break;

		case 3:

			list.add(columnName);

			break;

		case 4:

			list.add(columnName + "1");
			list.add(columnName + "2");
			list.add(columnName + "3");

			break;

		case 5:
		case 19:

			list.add(columnName);

			break;

		case 6:

			list.add(columnName + "1");
			list.add(columnName + "2");
			list.add(columnName + "3");
			list.add(columnName + "4");

			break;

		case 7:

			list.add(columnName + "1");
			list.add(columnName + "2");
			list.add(columnName + "3");

			break;

		case 8:
		case 20:
		case 21:

			list.add(columnName + "1");
			list.add(columnName + "2");

			break;

		case 9:

			list.add(columnName);

			break;

		case 15:
		case 29:

			list.add(columnName + "1");
			list.add(columnName + "2");

			break;

		case 16:

			list.add(columnName + "11");
			list.add(columnName + "12");
			list.add(columnName + "13");
			list.add(columnName + "14");

			list.add(columnName + "21");
			list.add(columnName + "22");
			list.add(columnName + "23");
			list.add(columnName + "24");

			break;

		case 17:

			list.add(columnName + "11");
			list.add(columnName + "12");
			list.add(columnName + "13");

			list.add(columnName + "21");
			list.add(columnName + "22");
			list.add(columnName + "23");

			break;

		case 18:
		case 30:
		case 61:

			list.add(columnName + "11");
			list.add(columnName + "12");

			list.add(columnName + "21");
			list.add(columnName + "22");

			break;

		case 22:

			list.add(columnName + "1");
			list.add(columnName + "2");
			list.add(columnName + "3");

			break;

		default:

			// Only unmatched format types, including 0, reach this switch. Object types 3, 4, 9
			// and 11 add no columns, while 6 adds the five file columns that getAddColumnList adds.
			switch (objectType) {
			case 1:
				list.add(columnName);
				list.add(columnName + "2");
				break;

			case 3:
			case 4:
			case 9:
			case 11: // 제외 항목
				break;

			case 6: // 파일 항목
				list.add(columnName + "_SAVED_NAME");
				list.add(columnName + "_ORIGIN_NAME");
				list.add(columnName + "_SIZE");
				list.add(columnName + "_TEXT");
				list.add(columnName + "_DCNT");
				break;

			case 98:
				list.add(columnName);
				list.add(columnName + "_NAME");
				break;

			default:
				list.add(columnName);
				break;
			}
			break;
		}
		return list;
	}

	/**
	 * 항목추가시 추가할 컬럼 List 가져옴
	 * 
	 * @param columnName  DB 칼럼명
	 * @param itemName    LABEL명
	 * @param columnLen   칼럼길이
	 * @param formatType  항목유형
	 * @param objectType  객체유형
	 * @param itemType    입력유형
	 * @param optionType  옵션하위유형
	 * @param defaultValue 기본값
	 * @return List add할 항목 리스트 (칼럼명, 타입, 길이, 기본값, LABEL명)
	 */
	public static List<String[] > getAddColumnList(String columnName, String itemName, int columnLen, int formatType, int objectType, String itemType, int optionType, String defaultValue) 
	{
		// Each row is {column name, type, length, default, label}.
		List<String[]> list = new ArrayList<String[]>();
		
		switch(formatType) 
		{
			case 1 :
			case 2 : //전화번호
				list.add(new String[]{columnName+"1", "TEXT", "50", "", itemName+" 식별번호"});
				list.add(new String[]{columnName+"2", "TEXT", "50", "", itemName+" 국번호"});			
				list.add(new String[]{columnName+"3", "TEXT", "50", "", itemName+" 개별번호"});			
			break;
			case 3 :
				// Format 3 with length 0 gets length 1000.
				if(columnLen == 0) {
					columnLen = 1000;
				}
				list.add(new String[]{columnName, "TEXT", columnLen+"", "", itemName});
			break;
			case 4 : //주소(4)
				list.add(new String[]{columnName+"1", "TEXT", "100", "", itemName+" 우편번호"});
				list.add(new String[]{columnName+"2", "TEXT", "1000", "", itemName+" 기본주소"});			
				list.add(new String[]{columnName+"3", "TEXT", "1000", "", itemName+" 상세주소"});			
			break;
			case 5 :
				// Format 5 with length 0 gets length 10.
				if(columnLen==0) {
					columnLen = 10;
				}
				
				list.add(new String[]{columnName, "TEXT", columnLen+"", "", itemName});
			break;
			
			case 6 : //일시(6)
				list.add(new String[]{columnName+"1", "TEXT", "10", "", itemName+" 날짜"});
				list.add(new String[]{columnName+"2", "TEXT", "2", "", itemName+" 시"});			
				list.add(new String[]{columnName+"3", "TEXT", "2", "", itemName+" 분"});			
				list.add(new String[]{columnName+"4", "TEXT", "2", "", itemName+" 초"});			
			break;
			case 7 : //일시(7) 
				list.add(new String[]{columnName+"1", "TEXT", "10", "", itemName+" 날짜"});
				list.add(new String[]{columnName+"2", "TEXT", "2", "", itemName+" 시"});			
				list.add(new String[]{columnName+"3", "TEXT", "2", "", itemName+" 분"});			
			break;
			case 8 : //일시(8)
				list.add(new String[]{columnName+"1", "TEXT", "10", "", itemName+" 날짜"});
				list.add(new String[]{columnName+"2", "TEXT", "2", "", itemName+" 시"});			
			break;
			
			case 9 :
				// Format 9 with length 0 gets length 1000.
				if(columnLen==0) {
					columnLen = 1000;
				}
				
				list.add(new String[]{columnName, "TEXT", columnLen+"", "", itemName});
			break;
			case 15 : //기간일자(15)
				// Format 15 gives both columns the same length, 10 when 0 was passed.
				if(columnLen==0) {
					columnLen = 10;
				}
				list.add(new String[]{columnName+"1", "TEXT", columnLen+"", "", itemName+" 시작일자"});
				list.add(new String[]{columnName+"2", "TEXT", columnLen+"", "", itemName+" 종료일자"});
			break;
			case 16 : //기간일시(16)
				list.add(new String[]{columnName+"11", "TEXT", "10", "", itemName+" 시작일자"});
				list.add(new String[]{columnName+"12", "TEXT", "2", "", itemName+" 시작시"});
				list.add(new String[]{columnName+"13", "TEXT", "2", "", itemName+" 시작분"});
				list.add(new String[]{columnName+"14", "TEXT", "2", "", itemName+" 시작초"});
				list.add(new String[]{columnName+"21", "TEXT", "10", "", itemName+" 종료일자"});
				list.add(new String[]{columnName+"22", "TEXT", "2", "", itemName+" 종료시"});
				list.add(new String[]{columnName+"23", "TEXT", "2", "", itemName+" 종료분"});
				list.add(new String[]{columnName+"24", "TEXT", "2", "", itemName+" 종료초"});
			break;
			case 17 : //기간일시(17)
				list.add(new String[]{columnName+"11", "TEXT", "10", "", itemName+" 시작일자"});
				list.add(new String[]{columnName+"12", "TEXT", "2", "", itemName+" 시작시"});
				list.add(new String[]{columnName+"13", "TEXT", "2", "", itemName+" 시작분"});
				list.add(new String[]{columnName+"21", "TEXT", "10", "", itemName+" 종료일자"});
				list.add(new String[]{columnName+"22", "TEXT", "2", "", itemName+" 종료시"});
				list.add(new String[]{columnName+"23", "TEXT", "2", "", itemName+" 종료분"});
			break;
			case 18 : //기간일시(18)
				list.add(new String[]{columnName+"11", "TEXT", "10", "", itemName+" 시작일자"});
				list.add(new String[]{columnName+"12", "TEXT", "2", "", itemName+" 시작시"});
				list.add(new String[]{columnName+"21", "TEXT", "10", "", itemName+" 종료일자"});
				list.add(new String[]{columnName+"22", "TEXT", "2", "", itemName+" 종료시"});
			break;
			
			case 20 : //년월(20)
				list.add(new String[]{columnName+"1", "INT", "0", "", itemName+" 년"});
				list.add(new String[]{columnName+"2", "TEXT", "2", "", itemName+" 월"});
			break;
			case 21 : //년분기(21)
				list.add(new String[]{columnName+"1", "INT", "0", "", itemName+" 년"});
				list.add(new String[]{columnName+"2", "TEXT", "50", "", itemName+" 분기"});			
			break;
			
			case 22 : //년월일(22)
				list.add(new String[]{columnName+"1", "INT", "0", "", itemName+" 년"});
				list.add(new String[]{columnName+"2", "TEXT", "2", "", itemName+" 월"});			
				list.add(new String[]{columnName+"3", "TEXT", "2", "", itemName+" 일"});			
			break;
			
			case 19 : //숫자정수(19)
				// Format 19 is an INT column with length 0, whatever length was passed.
				columnLen = 0;
				list.add(new String[]{columnName, "INT", columnLen+"", "", itemName});
			break;

			case 29 : //기간년도
				// Format 29 gives two INT columns with length 0.
				columnLen = 0;
				list.add(new String[]{columnName+"1", "INT", columnLen+"", "", itemName+" 시작년도"});
				list.add(new String[]{columnName+"2", "INT", columnLen+"", "", itemName+" 종료년도"});
			break;
			case 30 : //기간년월
				list.add(new String[]{columnName+"11", "INT", "0", "", itemName+" 시작년도"});
				list.add(new String[]{columnName+"12", "TEXT", "2", "", itemName+" 시작월"});			
				list.add(new String[]{columnName+"21", "INT", "0", "", itemName+" 종료년도"});
				list.add(new String[]{columnName+"22", "TEXT", "2", "", itemName+" 종료월"});			
			break;
			
			case 61 : //시분(61)
				list.add(new String[]{columnName+"11", "TEXT", "2", "", itemName+" 시작시"});
				list.add(new String[]{columnName+"12", "TEXT", "2", "", itemName+" 시작분"});
				list.add(new String[]{columnName+"21", "TEXT", "2", "", itemName+" 종료시"});			
				list.add(new String[]{columnName+"22", "TEXT", "2", "", itemName+" 종료분"});			
			break;
						
			default :
			
				String columnType = null;
				String defaultStr = null;
				// An empty default becomes "", and a length of 0 becomes 255 before the object
				// type is checked.
				if(StringUtil.isEmpty(defaultValue)==false) {
					defaultStr = defaultValue;
				} else {
					defaultStr = "";
				}

				if (columnLen == 0) {
					columnLen = 255;
				}
				
				switch(objectType) 
				{
				case 2:
				case 5:
					
					// Object types 2 and 5 ignore the given length: option type 4 gives TEXT 30,
					// option type 1 gives INT 0, and any other gives TEXT 50.
					switch(optionType) 
					{
					case 4 :
						columnLen = 30;
						columnType = "TEXT";
						list.add(new String[]{columnName,  columnType, columnLen+"",	defaultStr, itemName});
					break;
					
					case 1 : //정수
						columnLen = 0;
						columnType = "INT";
						list.add(new String[]{columnName,  columnType, columnLen+"",	defaultStr, itemName});
					break;
					default :
						columnLen = 50;
						columnType = "TEXT";
						list.add(new String[]{columnName,  columnType, columnLen+"",	defaultStr, itemName});
					break;
					}
					 
				break;
				case 1: //textarea
					// Object 1 gets an unsized LONGTEXT column plus a one-character <column>2
					// column defaulting to "1".
					columnType = "LONGTEXT";
					list.add(new String[]{columnName,  columnType, "",	defaultStr, itemName});
					list.add(new String[]{columnName+"2",  "CHAR", "1",	"1", itemName+" 형식(1:text,2:html)"});
				break;
				case 6: //첨부파일
					// File objects get five columns: saved and original names of 500, an INT size,
					// text of 2000 and an INT download count defaulting to "0".
					columnLen = 0;

					list.add(new String[]{columnName+"_SAVED_NAME", "TEXT", "500",	"", itemName+" 저장명"});
					list.add(new String[]{columnName+"_ORIGIN_NAME", "TEXT", "500",	"", itemName+" 원본명"});
					list.add(new String[]{columnName+"_SIZE", "INT", columnLen+"",	"", itemName+" 크기"});
					
					list.add(new String[]{columnName+"_TEXT", "TEXT", "2000",	"", itemName+" 대체텍스트"});
					list.add(new String[]{columnName+"_DCNT", "INT", "0",	"0", itemName+" 다운로드수"});
				break;				

				case 14 :
					// Object 14 is TEXT 50 with the default value.
					columnLen = 50;
					columnType = "TEXT";
					list.add(new String[]{columnName, columnType, columnLen+"",	defaultStr, itemName});
				break;
				
				case 98 : //코드와 코드명을 함께 저장
					// Object 98 with item type "1" is INT; otherwise TEXT capped at 2000, and
					// since 0 already became 255 a length of 0 gives 255 while 3000 gives 2000;
					// the code column has no default value.
					if(StringUtil.isEquals(itemType, "1")) { //입력형태가 int일때
						columnLen = 0;
						columnType = "INT";
					} else {
						if(columnLen == 0 || columnLen > 2000) {
							columnLen = 2000;
						}
						columnType = "TEXT";
					}
					list.add(new String[]{columnName, columnType, columnLen+"",	"", itemName+" 코드"});
					list.add(new String[]{columnName+"_NAME", "TEXT", "500",	"", itemName});	
				break;
				
				case 22:
					// Object 22 is TEXT 50 with the default value.
					columnLen = 50;
					columnType = "TEXT";
					list.add(new String[]{columnName, columnType, columnLen+"",	defaultStr, itemName});
				break;	
				
				//길이가 255 미만이면 7배로 늘림
				case 101:
					// A length of 100 becomes 700; 0 was already raised to 255 and is not
					// multiplied, and 300 stays 300.
					if(columnLen < 255) {
						columnLen = columnLen * 7;
					}
					list.add(new String[]{columnName, "TEXT", columnLen+"",	defaultStr, itemName});
				break;
								
				case 3: 
				case 4:
				case 9:
				case 11: // 추가할 컬럼 없음
					break;
				default :
					// The default follows the object 98 length rule but keeps the default value
					// and adds no name column.
					if(StringUtil.isEquals(itemType, "1")) { //입력형태가 int일때
						columnLen = 0;
						columnType = "INT";
					} else {
						if(columnLen == 0 || columnLen > 2000) {
							columnLen = 2000;
						}
						columnType = "TEXT";
					}
					list.add(new String[]{columnName, columnType, columnLen+"",	defaultStr, itemName});
				break;
				}
				break;
		}	
		
		return list;
	}
}
