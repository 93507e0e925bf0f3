package com.zallato.egovframework.util;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Static helpers that build module settings file paths, choose when item values are encrypted, and
 * turn request parameters into search conditions.
 */
public class ModuleUtil {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ModuleUtil.class);

	/**
	 * Writes to the same path that getModuleAuthObject reads. Any exception is printed to stderr
	 * and the method returns false, so callers must check the result.
	 */
	public static boolean writeModuleAuthObject(String confModule, int authIdx, JSONObject jsonObject) {
		boolean result = false;
		// The path is <moduleAuth.path>/<confModule>/<auth.path>/<authIdx><ext>. For example,
		// authIdx 3 ends in "/3" followed by the configured extension.
		String objectPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		try {
			result = JsonLoader.writeJSONObject(objectPath, jsonObject);
		} catch (Exception e) {
			System.err.println(new StringBuilder().append("설정저장실패:").append(e).toString());
		}
		return result;
	}

	public static JSONObject getModuleAuthObject(String confModule, int authIdx) {
		// An empty module name or a negative authIdx returns null without touching the file
		// system. Zero is still a valid index.
		if (StringUtil.isEmpty(confModule) || authIdx < 0)return null;
		String authPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		LOGGER.debug("- getModuleAuthObject :  authPath = {}", authPath);
		JSONObject authObject = JsonLoader.getJSONObject(authPath);
		return authObject;
	}

	public static JSONObject getModuleAuthObject(String confModule, int authIdx, boolean isCache) {
		if (StringUtil.isEmpty(confModule) || authIdx < 0)return null;
		String authPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.auth.path")).append("/").append(authIdx).append(RbsProperties.getProperty("Globals.module.ext")).toString();
		LOGGER.debug("- getModuleAuthObject :  authPath = {}", authPath);
		JSONObject authObject = JsonLoader.getJSONObject(authPath, isCache);
		return authObject;
	}

	/**
	 * Reads the single auth manager file that sits directly under the module folder, not under the
	 * auth path.
	 */
	public static JSONObject getModuleAuthManagerObject(String confModule) {
		if (StringUtil.isEmpty(confModule))return null;
		String authManagerPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.module.auth.manager.file")).toString();
		return JsonLoader.getJSONObject(authManagerPath);
	}

	public static JSONObject getModuleAuthManagerObject(String confModule, boolean isCache) {
		if (StringUtil.isEmpty(confModule))return null;
		String authManagerPath = new StringBuilder().append(RbsProperties.getProperty("Globals.moduleAuth.path")).append("/").append(confModule).append("/").append(RbsProperties.getProperty("Globals.module.auth.manager.file")).toString();
		return JsonLoader.getJSONObject(authManagerPath, isCache);
	}

	/**
	 * Returns the "auth_list" array from the uncached auth manager object. The result is null when
	 * the module name is empty.
	 */
	public static JSONArray getModuleAuthManagerArray(String confModule) {
		if (StringUtil.isEmpty(confModule))return null;
		JSONObject authManagerObject = getModuleAuthManagerObject(confModule);
		String authListName = "auth_list";
		LOGGER.debug("- getModuleAuthManagerArray :  authListName = {}", authListName);
		return JSONObjectUtil.getJSONArray(authManagerObject, authListName);
	}

	public static String getParamToDBValue(int useRSA, JSONObject item, String value) {
		return getParamPWToDBValue(useRSA, item, value, null);
	}

	/**
	 * A null item returns the value unchanged. For password fields (format 9), any failure returns
	 * null instead of the raw input, so callers can tell that a failure happened.
	 */
	public static String getParamPWToDBValue(int useRSA, JSONObject item, String value, String relativeVal) {
		if (item == null)return value;
		int usePrivSec = 0;
		int formatType = 0;
		int objectType = 0;
		formatType = JSONObjectUtil.getInt(item, "format_type");
		objectType = JSONObjectUtil.getInt(item, "object_type");
		usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
		// Formats 1 to 4 and 10 are converted only when use_privsec is 1. Other formats are
		// converted only when object_type is 101. getPrivEncValue and getPrivDecValue apply the
		// same rule and must stay in step with this method.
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
				return null;
			}
			break;
		default: 
			if (objectType == 101)value = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, value);
			break;
		}
		return value;
	}

	public static String getParamToDBValue(JSONObject item, String value) {
		return getParamPWToDBValue(item, value, null);
	}

	/**
	 * Passes 0 as useRSA to the four-argument overload.
	 */
	public static String getParamPWToDBValue(JSONObject item, String value, String relativeVal) {
		return getParamPWToDBValue(0, item, value, relativeVal);
	}

	/**
	 * Looks up the item definition in the member module with function index 1. An empty id or
	 * value is returned as-is, and so is any value whose item is not defined.
	 */
	public static String getMemberItemValue(String itemId, String value) {
		if (StringUtil.isEmpty(itemId) || StringUtil.isEmpty(value))
			return value;
		int memberFnIdx = 1;
		JSONObject moduleItem = getModuleItemObject("member", memberFnIdx);
		JSONObject itemInfo = JSONObjectUtil.getJSONObject(moduleItem, "item_info");
		JSONObject items = JSONObjectUtil.getJSONObject(itemInfo, "items");
		JSONObject item = JSONObjectUtil.getJSONObject(items, itemId);
		return getPrivEncValue(item, value);
	}

	public static String getMemberItemOrgValue(String itemId, String value) {
		if (StringUtil.isEmpty(itemId) || StringUtil.isEmpty(value))
			return value;
		int memberFnIdx = 1;
		JSONObject moduleItem = getModuleItemObject("member", memberFnIdx);
		JSONObject itemInfo = JSONObjectUtil.getJSONObject(moduleItem, "item_info");
		JSONObject items = JSONObjectUtil.getJSONObject(itemInfo, "items");
		JSONObject item = JSONObjectUtil.getJSONObject(items, itemId);
		return getPrivDecValue(item, value);
	}

	public static String getPrivEncValue(JSONObject item, String value) {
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
				value = DataSecurityUtil.getPrivEncrypt(value);
			break;
		default: 
			if (objectType == 101)
				value = DataSecurityUtil.getPrivEncrypt(value);
			break;
		}
		return value;
	}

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

	/**
	 * The position in deleteListSearchParams decides the operator. The first name gives ">=" and
	 * every later one gives "<=". The index still advances when a value is empty. For example,
	 * {from, to} with only "to" set adds a single "<=" condition on dateColumnName.
	 */
	public static List<DTForm> getItemInfoDeleteSearchList(String dateColumnName, String[] deleteListSearchParams, JSONObject listSearch, DataForm queryString) {
		List<DTForm> searchList = getItemInfoSearchList(listSearch, queryString);
		String paramName = null;
		String paramVal = null;
		String vflag = null;
		int paramIndex = 0;
		for (String param:deleteListSearchParams) {
			paramName = param;
			paramVal = queryString.getString(paramName);
			if (!StringUtil.isEmpty(paramVal)) {
				// The list may still be null here, so it is created only when a date value exists.
				// If no condition applies at all, null is returned.
				if (searchList == null)searchList = new ArrayList<>();
				if (paramIndex == 0) {
					vflag = ">=";
				} else {
					vflag = "<=";
				}
				searchList.add(new DTDateForm(dateColumnName, paramVal, vflag));
			}
			paramIndex++;
		}
		return searchList;
	}

	public static List<DTForm> getCateTabSearchList(JSONObject settingInfo, JSONObject items, DataForm queryString) {
		return getCateTabSearchList(settingInfo, items, queryString, null);
	}

	public static List<DTForm> getCateTabSearchList(JSONObject settingInfo, JSONObject items, DataForm queryString, HashMap<String,Object> optnHashMap) {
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
		// Returns null when there is no setting, no items, no tab item id, or no usable value.
		if (JSONObjectUtil.isEmpty(settingInfo) || JSONObjectUtil.isEmpty(items)) return null;
		List<DTForm> cateTabSearchList = null;
		String cateTabItemId = JSONObjectUtil.getString(settingInfo, "dset_cate_tab_id");
		String cateTabSearchName = null;
		String cateTabSearchValue = null;
		JSONObject cateTabItem = null;
		if (!StringUtil.isEmpty(cateTabItemId)) {
			cateTabSearchName = new StringBuilder().append(RbsProperties.getProperty("Globals.item.tab.search.pre.flag")).append(cateTabItemId).toString();
			cateTabItem = JSONObjectUtil.getJSONObject(items, cateTabItemId);
			cateTabSearchValue = queryString.getString(cateTabSearchName);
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

					// Class-type options (option_type 22) are cached under "_class_" plus the
					// master code, so plain and class lists of the same code do not collide.
					if (optionType == 22) {
						optnMasterCode = new StringBuilder().append("_class_").append(cateTabMasterCode).toString();
					} else {
						optnMasterCode = cateTabMasterCode;
					}
					if (optnHashMap != null && optnHashMap.get(optnMasterCode) != null)
						cateTabList = (List<?>)optnHashMap.get(optnMasterCode);

					// An absent or empty preloaded list is read again through CodeHelper.
					if (cateTabList == null || cateTabList.isEmpty()) {
						if (optionType == 22) {
							cateTabList = CodeHelper.getClassOptnList(cateTabMasterCode, JSONObjectUtil.getInt(cateTabItem, "max_level"));
						} else {
							cateTabList = CodeHelper.getOptnList(cateTabMasterCode);
						}
					}
					// This needs a request bound to the current thread. Spring throws
					// IllegalStateException when there is none. The attribute is set even when the
					// list is null.
					HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
					request.setAttribute("cateTabList", cateTabList);
					// Without a "total" tab, the first option becomes the default selection. It is
					// written back into queryString so that later use of the parameters sees the
					// same tab.
					if (!isTotalCateTabUse && StringUtil.isEmpty(cateTabSearchValue) && cateTabList != null && !cateTabList.isEmpty()) {
						DataMap dm = (DataMap)cateTabList.get(0);
						if (dm != null) {
							cateTabSearchValue = StringUtil.getString(dm.get("OPTION_CODE"));
							queryString.setObject(cateTabSearchName, cateTabSearchValue);
						}
					}
				}
				if (!StringUtil.isEmpty(cateTabColumnName) && !StringUtil.isEmpty(cateTabSearchValue)) {
					// Object types 3, 4 and 11 filter on ITEM_KEY and pass the tab item id. Type 9
					// adds no condition. All other types compare the item's own column.
					switch (cateTabObjectType) {
					case 3:
					case 4:
					case 11:
						if (cateTabSearchList == null)cateTabSearchList = new ArrayList<>();
						cateTabSearchList.add(new DTForm(new StringBuilder().append(StringUtil.isEmpty(tableAlias) ? "A" : tableAlias).append(".ITEM_KEY").toString(), new String[]{cateTabSearchValue}, 1, cateTabItemId));
						break;
					case 9:
						break;
					default:
						if (cateTabSearchList == null)cateTabSearchList = new ArrayList<>();
						cateTabSearchList.add(new DTForm(new StringBuilder().append(StringUtil.isEmpty(tableAlias) ? "A" : tableAlias).append(".").append(cateTabColumnName).toString(), cateTabSearchValue));
						break;
					}
				}
			}
		}
		return cateTabSearchList;
	}

}
