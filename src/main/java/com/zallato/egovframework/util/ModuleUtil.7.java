package com.zallato.egovframework.util;
import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * Static helpers for handling uploaded files, checking whether items are
 * closed, reading setting values, resolving item names, and building
 * drop-column name lists.
 */
public class ModuleUtil {

	private static RbsMessageSource rbsMessageSource;

	public static HashMap<String, Object> getItemInfoDataMap(String realPath,
			ParamForm parameterMap, JSONObject settingInfo, JSONObject items,
			JSONArray itemOrder, String conItemIdOrg, JSONObject conFileItem) {

		return ModuleUtil.getItemInfoDataMap(null, realPath, parameterMap,
				settingInfo, items, itemOrder, null, null, conItemIdOrg,
				conFileItem);
	}

	public static ParamForm getFileDataMap(String[] cons, String itemIdOrg,
			String realPath, ParamForm parameterMap, JSONObject settingInfo,
			JSONObject fileItem) {

		if (JSONObjectUtil.isEmpty(fileItem) || cons == null) {
			return null;
		}

		int conSize = cons.length;
		if (conSize == 0) {
			return null;
		}

		long totalMaxFileSize = JSONObjectUtil.getInt(settingInfo,
				"dset_file_totalsize", RbsProperties
						.getPropertyInt("Globals.upload.maximum.filesize"));

		int sDWidth = JSONObjectUtil.getInt(settingInfo, "dset_simg_width",
				RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMWIDTH"));
		int sDHeight = JSONObjectUtil.getInt(settingInfo, "dset_simg_height",
				RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMHEIGHT"));

		Object multipartNameObjs = parameterMap.get("multipartFiles");

		Iterator<String> multipartFileNames = null;
		if (multipartNameObjs instanceof Iterator) {

			multipartFileNames = (Iterator) multipartNameObjs;
		} else {

			// Without an Iterator under "multipartFiles", the map is returned unchanged and
			// nothing is saved.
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

				// itemIdOrg is used as a regular expression, and only its first match is removed.
				// For example, with itemIdOrg "file", "file3" leaves "3", so the index is 3. Names
				// whose leftover gives 0 or less are skipped.
				tmpConIdx = fileItemId.replaceFirst(itemIdOrg, ""); // 파일아이템
																	// 번호 추출
				fileConIdx = StringUtil.getInt(tmpConIdx);
				if (fileConIdx <= 0) {
					continue;
				}
				// The allowed-extension list is rebuilt for each file. Its first array is "0"
				// followed by the global list. A second array, led by the item's use_file_ext
				// value, is added only when dset_file_ext is set.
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

				// The total grows across every file in the request. It is compared only after the
				// extension check passes, and a limit of 0 or less turns the check off.
				totalFileSize += fileSize;

				// 확장자 이용 업로드 파일 판별
				if (!FileUtil.isUploadable(originFileName, extStr)) {
					// On a rejected extension the caller gets null, and the request holds
					// file_error 1. A size overflow sets file_error 2 plus file_maximumSize.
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
				int sWidth = JSONObjectUtil.getInt(fileItem, "dset_simg_width",
						0, sDWidth);
				int sHeight = JSONObjectUtil.getInt(fileItem,
						"dset_simg_height", 0, sDHeight);

				FileUtil.getSavedFile(realPath, savedFileName, multipartFile,
						image == 1, sWidth, sHeight);

				// Results are stored under the field name plus a suffix. For example, "file3"
				// gives "file3_saved_name", "file3_origin_name" and "file3_size".
				parameterMap.put(fileItemId + "_saved_name", savedFileName);
				parameterMap.put(fileItemId + "_origin_name", originFileName);
				parameterMap.put(fileItemId + "_size", fileSize);
			}
		}

		return parameterMap;
	}

	/**
	 * Returns null, not an empty list, when nothing matches. Only format_type 0 with object_type 6
	 * qualifies, and column "ATTACH" gives "ATTACH_SAVED_NAME".
	 */
	public static List getFileObjectList(JSONObject items, JSONArray itemOrder) {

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

			if (formatType != 0 || objectType != 6) {
				continue;
			}

			columnId = JSONObjectUtil.getString(item, "column_id");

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

		int settingVal = JSONObjectUtil.getInt(settingInfo, name, 0, defaultVal);

		if (isAdmMode) { // 관리자 모드
			return settingVal;
		}

		// Outside admin mode the menu's "fn_" key is read with the setting value as its fallback.
		// For example, name "list_able" reads "list_able" from settingInfo, then "fn_list_able"
		// from crtMenu.
		return JSONObjectUtil.getInt(crtMenu, "fn_" + name, 0, settingVal);
	}

	/**
	 * A null object counts as closed. Otherwise only closed == 1 closes it.
	 */
	public static boolean isClosed(JSONObject object) {

		int closed = 0;
		if (object != null) {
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
		
		if(object == null){
			return true;
		}
		
		boolean isClosed = false;

		int closed = 0;
		closed = JSONObjectUtil.getInt(object, "closed", 0);

		isClosed = (closed == 1);

		// A null array skips the permission check. A non-null array opens the item only if it
		// contains the item's item_id.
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

		// Empty itemIds returns false, because the loop never runs and the result starts as false.
		// A null itemIds or items returns true.
		if (itemIds == null || items == null) {
			return true;
		}

		JSONObject item = null;

		boolean isClosed = false;// 결과

		// An unknown item id only counts as closed while later ids are checked. The first open
		// item stops the loop, so the result is false if any id is open and true otherwise.
		for (String itemId : itemIds) {
			item = JSONObjectUtil.getJSONObject(items, itemId);

			if (item == null) { // 잘못된 아이템 정보 입력 시 차단
				isClosed = true;
				continue;
			}

			int closed = 0;
			closed = JSONObjectUtil.getInt(item, "closed", 0);

			isClosed = closed == 1;

			if (isClosed == false && array != null) {// 강제 사용안함이 아닐 때 권한 체크

				isClosed = !(array.contains(itemId));
			}

			if (isClosed == false) {// 하나라도 사용 가능하면 중단
				break;
			}
		}

		return isClosed;
	}
	
	/**
	 * Returns true when the item has no use_setting_id, or when that setting's value is 1.
	 */
	public static boolean useSettingItem(JSONObject settingInfo, JSONObject item){
		String useSettingId = JSONObjectUtil.getString(item, "use_setting_id");
		int useItem = JSONObjectUtil.getInt(settingInfo, useSettingId);
		
		if(StringUtil.isEmpty(useSettingId)==true 
				|| (StringUtil.isEmpty(useSettingId)==false  && useItem==1)){
			return true;
		}
		
		return false;
	}

	/**
	 * The locale-specific name is preferred, e.g. "item_name_en". If it is empty, the plain
	 * item_name is used.
	 */
	public static String getItemName(JSONObject item) {

		String itemName = null;
		String localeLang = rbsMessageSource.getLocaleLang();
		if (!StringUtil.isEmpty(localeLang)) {
			itemName = JSONObjectUtil.getString(item, "item_name_"
					+ localeLang);
		}

		if (StringUtil.isEmpty(itemName)) {
			itemName = JSONObjectUtil.getString(item, "item_name");
		}

		return itemName;
	}
	
	public static List<String> getDropColumnList(List<Object> dataList) {

		List<String> list = new ArrayList<String>();

		if (dataList == null)
			return list;

		int columnLen = dataList.size();

		DataMap dataDt = null;
		for (int i = 0; i < columnLen; i++) {

			// Every element must be a DataMap carrying COLUMN_ID, FORMAT_TYPE and OBJECT_TYPE.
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

		if (columnName == null || formatType == null || objectType == null) {
			return list;
		}

		// formatType and objectType are indexed by the length of columnName, so they must be at
		// least as long.
		int columnLen = columnName.length;

		for (int i = 0; i < columnLen; i++) {
			list.addAll(getDropColumnList(columnName[i], formatType[i],
					objectType[i]));
		}

		return list;
	}

	public static List<String> getDropColumnList(String columnName,
			int formatType, int objectType) {

		List<String> list = new ArrayList<String>();

		// formatType decides the suffixes. For example, 16 with "ADDR" gives ADDR11 to ADDR14 and
		// ADDR21 to ADDR24.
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
			// and 11 add no columns, while 6 adds four file columns.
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
}
