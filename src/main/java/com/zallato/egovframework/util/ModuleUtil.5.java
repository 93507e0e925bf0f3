package com.zallato.egovframework.util;

import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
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
 * Builds item information maps from form parameters and settings, and handles multipart file uploads for those items.
 */
public class ModuleUtil {

	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2) {
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, preFlag2, null, settingInfo2, items2, itemOrder2, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, List multiKeyColumnList, List multiKeyDataList) {
		return getItemInfoDataMap(null, realPath, parameterMap, settingInfo, items, itemOrder, multiKeyColumnList, multiKeyDataList, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, null, null, null, null, null, multiKeyColumnList, multiKeyDataList, conItemIdOrg, conFileItem);
	}

	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		return getItemInfoDataMap(preFlag, realPath, parameterMap, settingInfo, items, itemOrder, preFlag2, null, settingInfo2, items2, itemOrder2, multiKeyColumnList, multiKeyDataList, conItemIdOrg, conFileItem);
	}

	/**
	 * Main overload. Returns null when items or itemOrder is empty, or when an upload is rejected.
	 * On rejection the current request gets "file_error": 1 for a disallowed extension, or 2 for
	 * an exceeded total size together with "file_maximumSize".
	 */
	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String realPath, ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder, String preFlag2, String paramPreFlag2, JSONObject settingInfo2, JSONObject items2, JSONArray itemOrder2, List multiKeyColumnList, List multiKeyDataList, String conItemIdOrg, JSONObject conFileItem) {
		if (!JSONObjectUtil.isEmpty(items) && !JSONObjectUtil.isEmpty(itemOrder)) {
			// A value of zero or less turns off the total size check below.
			long totalMaxFileSize = JSONObjectUtil.getInt(settingInfo, "dset_file_totalsize", RbsProperties.getPropertyInt("Globals.upload.maximum.filesize"));
			int sDWidth = JSONObjectUtil.getInt(settingInfo, "dset_simg_width", 0, RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMWIDTH"));
			int sDHeight = JSONObjectUtil.getInt(settingInfo, "dset_simg_height", 0, RbsProperties.getPropertyInt("DEFAULT_PHOTO_FILE_SMHEIGHT"));
			Iterator<String> multipartFileNames = null;
			// Upload handling runs only when "multipartFiles" holds an Iterator. The loop consumes
			// it, so it cannot be walked again.
			Object multipartNameObjs = parameterMap.get("multipartFiles");
			if (multipartNameObjs instanceof Iterator) {
				multipartFileNames = (Iterator)multipartNameObjs;
			}

			String originFileName = null;
			String savedFileName = null;
			// Shared across all items so each file saved in this request gets a distinct index for
			// its saved name.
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
				// One running total covers every file of every item in the request, so the limit
				// applies to the whole submission. With a 10,000,000 limit, files of 6,000,000 and
				// 5,000,000 fail on the second file at 11,000,000.
				long totalFileSize = 0L;
				long fileSize = 0L;
				int formatType = 0;
				int objectType = 0;
				JSONObject fileItem = null;
				String tmpConIdx = null;
				int fileConIdx = -1;
				HttpServletRequest errorForwarder;

				while(multipartFileNames.hasNext()) {
					fileItemId = StringUtil.getString(multipartFileNames.next());
					fileItem = JSONObjectUtil.getJSONObject(items, fileItemId);
					if (JSONObjectUtil.isEmpty(fileItem)) {
						if (!JSONObjectUtil.isEmpty(items2)) {
							orgFileItemId = fileItemId;
							if (!StringUtil.isEmpty(paramPreFlag2)) {
								// replaceFirst treats the prefix as a regular expression and
								// removes only its first match.
								orgFileItemId = fileItemId.replaceFirst(paramPreFlag2, "");
							}

							fileItem = JSONObjectUtil.getJSONObject(items2, orgFileItemId);
						}

						// fall back to the repeated item when the id is the base id followed by an index
						if (JSONObjectUtil.isEmpty(fileItem)) {
							if (!StringUtil.isEmpty(conItemIdOrg)) {
								// For example, conItemIdOrg "photo" and id "photo3" leave "3",
								// which selects conFileItem.
								tmpConIdx = fileItemId.replaceFirst(conItemIdOrg, "");
							}

							fileConIdx = StringUtil.getInt(tmpConIdx);
							// "0" is compared as text because index zero is accepted while the
							// parsed value is only trusted when positive.
							if (StringUtil.isEquals(tmpConIdx, "0") || fileConIdx > 0) {
								fileItem = conFileItem;
							}
						}
					}

					formatType = JSONObjectUtil.getInt(fileItem, "format_type");
					objectType = JSONObjectUtil.getInt(fileItem, "object_type");
					// Only items with format_type 0 and object_type 6 (single file) or 9 (multiple
					// files) are uploaded. Other ids are ignored.
					if (formatType == 0 && (objectType == 6 || objectType == 9)) {
						extStr = new ArrayList();
						// Each array starts with a mode token for FileUtil.isUploadable: 0 for the
						// global list, the item's use_file_ext for its own list.
						extStr.add(("0," + RbsProperties.getProperty("Globals.ph.upload.file")).split(","));
						dsetFileExt = JSONObjectUtil.getString(fileItem, "dset_file_ext");
						if (!StringUtil.isEmpty(dsetFileExt)) {
							fileExt = String.valueOf(String.valueOf(String.valueOf(JSONObjectUtil.getInt(fileItem, "use_file_ext"))) + ",");
							fileExt = String.valueOf(fileExt) + dsetFileExt;
							extStr.add(fileExt.split(","));
						}

						// single file item
						if (objectType == 6) {
							multipartObj = parameterMap.get(fileItemId);
							// An absent part or an empty file name means nothing was sent for the
							// item, which is skipped rather than treated as an error.
							if (multipartObj == null) {
								continue;
							}

							multipartFile = (MultipartFile)parameterMap.get(fileItemId);
							originFileName = multipartFile.getOriginalFilename();
							if (StringUtil.isEmpty(originFileName)) {
								continue;
							}

							fileSize = multipartFile.getSize();
							totalFileSize += fileSize;
							if (!FileUtil.isUploadable(originFileName, extStr)) {
								errorForwarder = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
								errorForwarder.setAttribute("file_error", 1);
								return null;
							}

							if (totalMaxFileSize > 0L && totalFileSize > totalMaxFileSize) {
								errorForwarder = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
								errorForwarder.setAttribute("file_error", 2);
								errorForwarder.setAttribute("file_maximumSize", totalMaxFileSize);
								return null;
							}

							savedFileName = FileUtil.getSavedFileName(originFileName, fileNameIdx++);
							FileUtil.getSavedFile(realPath, savedFileName, multipartFile, false, 0, 0);
							// Results go back into parameterMap under suffixed keys, where the
							// item data map built below reads them.
							parameterMap.put(fileItemId + "_saved_name", savedFileName);
							parameterMap.put(fileItemId + "_origin_name", originFileName);
							parameterMap.put(fileItemId + "_size", fileSize);
						} else {
							// multi-file item: names and sizes are collected per original file name
							multipartFileList = StringUtil.getList(parameterMap.get(fileItemId));
							if (multipartFileList == null) {
								continue;
							}

							originNameList = StringUtil.getList(parameterMap.get(fileItemId + "_origin_name"));
							savedNameMap = StringUtil.getHashMap(parameterMap.get(fileItemId + "_saved_name"));
							sizeMap = StringUtil.getHashMap(parameterMap.get(fileItemId + "_size"));
							// Earlier name, size and list values are kept only when a saved-name
							// map already exists. A file with a repeated original name adds a
							// second list entry but replaces the earlier saved name and size.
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
									errorForwarder = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
									errorForwarder.setAttribute("file_error", 1);
									return null;
								}

								if (totalMaxFileSize > 0L && totalFileSize > totalMaxFileSize) {
									errorForwarder = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
									errorForwarder.setAttribute("file_error", 2);
									errorForwarder.setAttribute("file_maximumSize", totalMaxFileSize);
									return null;
								}

								savedFileName = FileUtil.getSavedFileName(originFileName, fileNameIdx++);
								FileUtil.getSavedFile(realPath, savedFileName, multipartFile, false, 0, 0);
								originNameList.add(originFileName);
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

			// The thumbnail width and height come from the first settings and are also applied to
			// the second item set.
			HashMap<String, Object> dataMap = getItemInfoDataMap(preFlag, null, realPath, parameterMap, settingInfo, items, itemOrder, sDWidth, sDHeight);
			// The second item set is merged only when both items2 and itemOrder2 are non-empty.
			if (JSONObjectUtil.isEmpty(items2) || JSONObjectUtil.isEmpty(itemOrder2)) {
				return dataMap;
			}

			if (dataMap == null) {
				dataMap = new HashMap<>();
			}

			HashMap<String, Object> dataMap2 = getItemInfoDataMap(preFlag2, paramPreFlag2, realPath, parameterMap, settingInfo2, items2, itemOrder2, sDWidth, sDHeight);
			// Keys produced for the second set overwrite equal keys from the first.
			dataMap.putAll(dataMap2);
			return dataMap;
		}

		return null;
	}

}
