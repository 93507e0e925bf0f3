package com.zallato.egovframework.util;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Static helpers that build paths to module JSON files under the Globals.module.path property and
 * read or write them through JsonLoader. Each caller-supplied segment is checked with
 * isInModulePath before any path is built.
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
	
	static {
		// This needs a request bound to the current thread. If the class is first loaded outside a
		// request, currentRequestAttributes throws, class initialization fails, and every later
		// use of ModuleUtil fails too.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		ApplicationContext act = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
		// The bean is looked up once, at class load, from the context of the first request's
		// servlet context.
		rbsMessageSource = (RbsMessageSource) act.getBean("rbsMessageSource");
	}
	
	/**
	 * 모듈 경로 하위 여부
	 * @param subPath
	 * @return
	 */
	private static boolean isInModulePath(String subPath) {
		try {
			// Both paths are made canonical, so ".." segments and symbolic links are resolved
			// before comparing. A null property value becomes the literal directory name "null".
			File base = new File(String.valueOf(RbsProperties.getProperty("Globals.module.path"))).getCanonicalFile();
			// This walks from the resolved target up through its parents and accepts as soon as
			// one equals the base. An empty subPath resolves to the base itself and is accepted. A
			// null subPath is checked as a child named "null".
			for (File f = new File(base, String.valueOf(subPath)).getCanonicalFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) return true;
			}
		} catch (IOException e) {
			// A path that cannot be made canonical counts as outside the module directory.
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
		// The path check comes before any emptiness check. An empty confModule passes it, and
		// nothing else here rejects it.
		if (!isInModulePath(confModule)) return false;
		boolean result = false;
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		// Backups go to a "bk" folder under the module, with the file name suffixed by a
		// second-resolution timestamp, for example "_20240101093000". Two saves within the same
		// second produce the same backup name.
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/bk/"+RbsProperties.getProperty("Globals.module.totalSetting.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			// The current file is copied before it is overwritten, so a failed write still leaves
			// the previous content in the backup folder. On the first save there is nothing to
			// copy.
			if(f.isFile())
				FileUtil.copy(f, bkf);
			
			// If the property is unset, 0 is passed through to FileUtil.isBkDelete.
			int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);
			FileUtil.isBkDelete(bkf, deleteDate);

			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		}catch(Exception e){
			// Any failure, including one during backup, is reported on standard error rather than
			// through LOGGER, and the method returns false.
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
		if (!isInModulePath(confModule)) return null;
		// This is reached only after the path check. An empty confModule resolves to the base
		// directory and passes that check, so it is rejected here.
		if (StringUtil.isEmpty(confModule))
			return null;

		String authManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		JSONObject authManagerObject = JsonLoader.getJSONObject(authManagerPath);

		return authManagerObject;
	}
	
	/**
	 * 모듈 TotalSetting
	 * @param confModule
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleTotalSettingObject(String confModule, boolean isCache) {
		if (!isInModulePath(confModule)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;

		String authManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.totalSetting.file");
		JSONObject authManagerObject = JsonLoader.getJSONObject(authManagerPath, isCache);

		return authManagerObject;
	}
		
	/**
	 * 모듈 설정 Manager
	 * @param confModule
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleSettingManagerObject(String confModule, boolean isCache) {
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
		// The check covers the designType prefix as it appears in the file name. A null designType
		// is checked as "null_", although the name built below then has no prefix.
		if (!isInModulePath(confModule + "/" + designType + "_")) return null;
		
		if (StringUtil.isEmpty(confModule)) 
			return null;
		
		String moduleSettingManagerName = null;
		
		// Both an empty designType and "default" select the unprefixed file. For example, "mobile"
		// selects "mobile_" followed by the manager file name.
		if(StringUtil.isEmpty(designType) || StringUtil.isEquals(designType, "default")) {
			moduleSettingManagerName = "";
		} else {
			moduleSettingManagerName = designType+"_";
		}
		
		moduleSettingManagerName += RbsProperties.getProperty("Globals.module.setting.manager.file");
		
		String settingManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+moduleSettingManagerName;
		
		// The file is read through the loader overload without the cache flag, whatever isCache
		// is.
		return JsonLoader.getJSONObject(settingManagerPath);		
	}
	
	/**
	 * 모듈 설정 Manager (확장변수적용)
	 * @param confModule
	 * @param inModuleId
	 * @param designType
	 * @return
	 */
	public static JSONObject getModuleSettingManagerObject(String confModule, String inModuleId, String designType) {
		if (StringUtil.isEmpty(confModule))
			return null;
		
		// This always asks for the cached manager object.
		JSONObject settingManagerObject = ModuleUtil.getModuleSettingManagerObject(confModule, designType, true);
		
		String objectName = "item_info";
		// The key is "item_info", or "<inModuleId>_item_info" when a module id is given, for
		// example "abc_item_info".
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
		if (!isInModulePath(confModule)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		String authManagerPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+RbsProperties.getProperty("Globals.module.item.manager.file");
		
		return JsonLoader.getJSONObject(authManagerPath, isCache);				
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
		
		JSONObject itemManagerObject = ModuleUtil.getModuleItemManagerObject(confModule, true);
		
		String objectName = "item_info";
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
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule)) return null;
		
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule;
		
		// An empty designType is left out of the path. The existence of the file is not checked.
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
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule)) return null;
		
		String path = RbsProperties.getProperty("Globals.module.path")+"/"+confModule;
		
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
		if (!isInModulePath(confModule)) return null;
		
		// fnIdx 0 is treated as "no function index" and yields null. Other values, including
		// negative ones, become a directory name, for example ".../board/3/" plus the setting
		// file.
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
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
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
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
		if (!isInModulePath(confModule + "/" + designType)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		JSONObject settingObject = JsonLoader.getJSONObject(menuPath);				
		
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
		if (!isInModulePath(confModule + "/" + designType)) return null;
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		JSONObject settingObject = JsonLoader.getJSONObject(menuPath, isCache);				
		
		return settingObject;		
	}
	
	
	/**
	 * 모듈개별 세팅 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static JSONObject getModuleSettingObject(String confModule, int fnIdx) {
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		JSONObject settingObject = JsonLoader.getJSONObject(menuPath);
		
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
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		
		JSONObject settingObject = JsonLoader.getJSONObject(menuPath, isCache);
		
		return settingObject;
		
	}
	
	

	/**
	 * 디폴트 아이템 파일 읽기
	 * @param confModule
	 * @param designType
	 * @return
	 */
	public static JSONObject getModuleDefaultItemObject(String confModule, String designType) {
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.item.file");		

		JSONObject settingObject = JsonLoader.getJSONObject(menuPath);				

		return settingObject;		
		
	}
	/**
	 * 디폴트 아이템 파일 읽기
	 * @param confModule
	 * @param designType
	 * @param isCache
	 * @return
	 */
	public static JSONObject getModuleDefaultItemObject(String confModule, String designType, boolean isCache) {
		if (!isInModulePath(confModule + "/" + designType)) return null;
		
		if (StringUtil.isEmpty(confModule))
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+designType+"/"+RbsProperties.getProperty("Globals.module.item.file");		
		
		JSONObject settingObject = JsonLoader.getJSONObject(menuPath, isCache);				
		
		return settingObject;		
		
	}
	
	
	/**
	 * 모듈개별 아이템 파일 읽기
	 * @param confModule
	 * @param fnIdx
	 * @return
	 */
	public static JSONObject getModuleItemObject(String confModule, int fnIdx) {
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");	
		
		JSONObject itemObject = JsonLoader.getJSONObject(menuPath);				
		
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
		if (!isInModulePath(confModule)) return null;
		
		if (StringUtil.isEmpty(confModule) || fnIdx == 0) 
			return null;
		
		//파일 경로
		String menuPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");	
		
		JSONObject itemObject = JsonLoader.getJSONObject(menuPath, isCache);				
		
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
		// Only confModule is checked. Unlike the readers, an fnIdx of 0 is not rejected, and a "0"
		// folder is used.
		if (!isInModulePath(confModule)) return false;
		boolean result = false;
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.setting.file");
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		// The backup sits in a "bk" folder under the fnIdx folder and follows the same timestamp
		// naming as the total-setting backup.
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/bk/"+RbsProperties.getProperty("Globals.module.setting.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			if(f.isFile())
				FileUtil.copy(f, bkf);
			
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
		if (!isInModulePath(confModule)) return false;
		boolean result = false;
		String objectPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/"+RbsProperties.getProperty("Globals.module.item.file");
		String nowDate = DateUtil.getThisDate("yyyyMMddHHmmss");
		String objectBkPath = RbsProperties.getProperty("Globals.module.path")+"/"+confModule+"/"+fnIdx+"/bk/"+RbsProperties.getProperty("Globals.module.item.file")+"_"+nowDate;

		try{
			File f = new File(objectPath);
			File bkf = new File(objectBkPath);

			if(f.isFile())
				FileUtil.copy(f, bkf);
			
			int deleteDate = RbsProperties.getPropertyInt("Globals.module.backup.xml.delete.date", 0);
			FileUtil.isBkDelete(bkf, deleteDate);

			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		}catch(Exception e){
			System.err.println("설정저장실패:"+e);
			return false;
		}

		return result;
	}
	

}
