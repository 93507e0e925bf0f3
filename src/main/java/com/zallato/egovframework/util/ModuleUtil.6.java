package com.zallato.egovframework.util;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Turns submitted form parameters into the column/value lists used to write a record, driven by a
 * JSON item definition and an item order.
 */
public class ModuleUtil {
	/** 글 작성에 대한 데이터를 HashMap 형태로 만들기 */
	public static HashMap<String, Object> getItemInfoDataMap(String preFlag, String paramPreFlag, String realPath,
			ParamForm parameterMap, JSONObject settingInfo, JSONObject items,
			JSONArray itemOrder, int sDWidth, int sDHeight) {
		
		// Callers must handle null. It is returned here when there is nothing to map, when a
		// decryption or encryption step throws, and when a file item has more files than its
		// maximum.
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
		// Needs a request bound to the current thread. Spring's currentRequestAttributes throws
		// IllegalStateException when there is none, so this cannot run outside request handling.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		Object moduleAttrObj = request.getAttribute("moduleAttrVO");
		if ( moduleAttrObj instanceof ModuleAttrVO ) {
			ModuleAttrVO moduleAttrVO = (ModuleAttrVO) moduleAttrObj;
			isAdmMode = moduleAttrVO.isAdmMode();
		}
		
		// Picks which per-item type key is read. With the default "write", the key is
		// "write_type".
		String submitType = StringUtil.getString(parameterMap.get("_itemInputTypeFlag"), "write");
		String[] paramVals = null;
		String paramVal = null;
		JSONObject item = null;
		String blankVal = null;
		int itemOrderSize = itemOrder.size();
		for ( int i = 0; i < itemOrderSize; ++i ) {
			// Reset for every item so that one item's use_setting_id result does not carry into
			// the next.
			useItemSetting = 1;
			itemId = JSONObjectUtil.getString(itemOrder, i);
			item = JSONObjectUtil.getJSONObject(items, itemId);
			if ( !JSONObjectUtil.isEmpty(item) ) {
				inputType = JSONObjectUtil.getInt(item, submitType+"_type");
				useSettingId = JSONObjectUtil.getString(item, "use_setting_id");
				if ( !StringUtil.isEmpty(useSettingId) && !JSONObjectUtil.isEmpty(settingInfo) )
					useItemSetting = JSONObjectUtil.getInt(settingInfo, useSettingId);
				// Items are skipped when their setting is switched off or their input type is 10.
				// Input type 20 is only taken in admin mode.
				if ( useItemSetting == 1 && inputType != 10 && (isAdmMode || inputType != 20) ) {
					formatType = JSONObjectUtil.getInt(item, "format_type");
					objectType = JSONObjectUtil.getInt(item, "object_type");
					dateType = JSONObjectUtil.getInt(item, "date_type");
					usePrivSec = JSONObjectUtil.getInt(item, "use_privsec");
					columnId = JSONObjectUtil.getString(item, "column_id");
					// An item without column_id adds nothing to any list.
					if ( !StringUtil.isEmpty(columnId) ) {
						if ( !StringUtil.isEmpty(paramPreFlag) ) {
							paramItemId = paramPreFlag+itemId;
							paramRelItemId = paramPreFlag + JSONObjectUtil.getString(item, "relative_id");
						} else {
							paramItemId = itemId;
							paramRelItemId = JSONObjectUtil.getString(item, "relative_id");
						}
						blankVal = JSONObjectUtil.getString(item, "blank_val");
						switch(formatType) {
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
						case 9 :
							paramVal = StringUtil.getString(parameterMap.get(paramItemId));
							// An empty value adds no entry, so this column is left out of the data
							// list rather than written as empty.
							if ( !StringUtil.isEmpty(paramVal) ) {
								try {
									if ( JSONObjectUtil.isEmpty(item, "relative_id" ) )
										paramVal = DataSecurityUtil.getPassRSADigest(useRSA, paramVal);
									else {
										String relativeIdVal = StringUtil.getString( parameterMap.get( JSONObjectUtil.getString(item, "relative_id")));
										paramVal = DataSecurityUtil.getPassRSADecEncrypt(useRSA, paramVal, relativeIdVal);
									}
								} catch (Exception e) {
									return null;
								}
								dataList.add(new DTForm(columnId, paramVal));
							}
							break;
						case 12 : 
							paramVal = "";
							paramVals = new String[3];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							if ( usePrivSec == 1 ) {
								try {
									try {
										// When a decryption throws, it is caught here. The parts
										// keep whatever values they hold at that point, and the
										// joining and encryption below still run.
										paramVals[0] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[0]); 
										paramVals[1] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[1]);
										paramVals[2] = DataSecurityUtil.getRSADecrypt(useRSA, paramVals[2]);
									} catch (Exception e) {
									}

									// Non-empty parts are joined with "-". "010","1234","5678"
									// gives "010-1234-5678", "010","","5678" gives "010-5678", and
									// all-empty parts give "".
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
									// The joined value is encrypted as a whole, not part by part.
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
						case 6 : // 입력
							paramVals = new String[4];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							paramVals[3] = StringUtil.getString(parameterMap.get(paramItemId+"4"));
							// Each part goes to its own column: the column id plus suffix 1 to 4,
							// read from the parameter id plus the same suffix.
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							dataList.add(new DTForm(columnId+"3", paramVals[2]));
							dataList.add(new DTForm(columnId+"4", paramVals[3]));
							break;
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
						case 8 :
						case 20 :  // 날짜 따로 입력
						case 21 :
							paramVals = new String[2];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1")); 
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							break;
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
						case 15 : // 도로명 주소
						case 29 :
							paramVals = new String[2];
							paramVals[0] = StringUtil.getString( parameterMap.get(paramItemId+"1") );
							paramVals[1] = StringUtil.getString( parameterMap.get(paramItemId+"2") );
							dataList.add(new DTForm(columnId+"1", paramVals[0]));
							dataList.add(new DTForm(columnId+"2", paramVals[1]));
							break;
						case 22 : // 지번 주소
							dataList.add(new DTForm(columnId+"1", StringUtil.getString( parameterMap.get(paramItemId+"1") )));
							dataList.add(new DTForm(columnId+"2", StringUtil.getString( parameterMap.get(paramItemId+"2") )));
							dataList.add(new DTForm(columnId+"3", StringUtil.getString( parameterMap.get(paramItemId+"3") )));
							break;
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
						case 7 : // 전자메일
							paramVals = new String[3];
							paramVals[0] = StringUtil.getString(parameterMap.get(paramItemId+"1"));
							paramVals[1] = StringUtil.getString(parameterMap.get(paramItemId+"2"));
							paramVals[2] = StringUtil.getString(parameterMap.get(paramItemId+"3"));
							// Any part equal to the item's blank_val is stored as null.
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
							switch(objectType) {
							case 1  :
								// 입력 1줄 TEXT
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								int clob = JSONObjectUtil.getInt(item, "clob");
								dataList.add(new DTForm(columnId, paramVal, clob == 1));
								int editor = JSONObjectUtil.getInt(item, "editor");
								int contentType = JSONObjectUtil.getInt(item, "content_type");
								if ( editor > 0 && contentType != 2 ) {
									paramVal = StringUtil.getString(parameterMap.get(paramItemId+"2"));
									dataList.add(new DTForm(columnId+"2", paramVal));
								}
								break;
							case 3  : // 선택목록 (단일 선택)
							case 4  : // 선택목록 (복수 선택)
							case 11 : // 검색도큐먼트 목록상자
							case 24 : // 체크 목록 상자
								// Accepts either a String[] from a multi-value field or a single
								// String. Each value becomes its own row in multiDataList.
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
									for ( d = 0; d < valLen; ++d )  {
										List multiDataList2 = new ArrayList();
										multiDataList2.add(new DTForm("ITEM_ID", itemId));
										multiDataList2.add(new DTForm("ITEM_KEY", paramVals[d]));
										// option_etc is a comma-separated list of keys. For a
										// selected key in that list, the extra text is read from
										// "<paramItemId>Etc_<key>".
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
								if ( multiDeleteSearchList == null )
									multiDeleteSearchList = new ArrayList();
								// Added whether or not any value was submitted, so this item's
								// ITEM_ID is always in the delete search list.
								multiDeleteSearchList.add(new DTForm("ITEM_ID", itemId, 0, "=", "OR"));
								break;
							case 98 :
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								// Writes a second column, name_column_id, defaulting to the column
								// id plus "_NAME". Its value comes from the parameter id plus
								// "Name". itemId and paramItemId are set again on the next pass,
								// so the suffix does not leak.
								columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_NAME");
								itemId = itemId+"Name";
								paramItemId = paramItemId+"Name";
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								break;
							case 6 : // 파일 첨부
								int image = JSONObjectUtil.getInt(item, "isimage");
								sWidth = JSONObjectUtil.getInt(item, "dset_simg_width", 0, sDWidth);
								sHeight = JSONObjectUtil.getInt(item, "dset_simg_height", 0, sDHeight);
								preSavedItemName = paramItemId+"_saved";
								deleteItemName = paramItemId+"_deleted_idxs";
								preSavedFileValue = StringUtil.getString( parameterMap.get(preSavedItemName) );
								deleteFileValue = StringUtil.getString( parameterMap.get(deleteItemName) );
								String savedFileName = StringUtil.getString(parameterMap.get(paramItemId+"_saved_name"));
								// A thumbnail is only made when the saved name resolves inside
								// realPath.
								if ( !StringUtil.isEmpty(savedFileName) && image == 1 && isInFolder(realPath, savedFileName) ) {
									// 이미지 썸네일 작업 수행
									FileUtil.createImage(realPath, savedFileName, true, sWidth, sHeight);
								}
								dataList.add(new DTForm(columnId+"_TEXT", parameterMap.get(paramItemId+"_text")));
								// The previous file is kept when a saved value exists and no new
								// name was sent. Its columns are only changed when a delete value
								// is also present.
								if ( !StringUtil.isEmpty(preSavedFileValue) && StringUtil.isEmpty(savedFileName) ) {
									// 기존 파일 사용
									if ( !StringUtil.isEmpty(deleteFileValue) ) {
										// 기존 파일이 삭제 되었을 경우
										if ( !StringUtil.isEmpty(preSavedFileValue) && StringUtil.isEmpty(savedFileName) ) {
											dataList.add(new DTForm(columnId+"_ORIGIN_NAME", parameterMap.get(paramItemId+"_origin_name")));
											dataList.add(new DTForm(columnId+"_SAVED_NAME", savedFileName));
											dataList.add(new DTForm(columnId+"_SIZE", parameterMap.get(paramItemId+"_size")));
										}
										if ( !StringUtil.isEmpty(deleteFileValue) && isInFolder(realPath, deleteFileValue) ) {
											if ( deleteFileList == null ) deleteFileList = new ArrayList();
											deleteFileList.add( deleteFileValue );	
										}
									}
								} else {
									// 새로운 파일 사용
									dataList.add(new DTForm(columnId+"_ORIGIN_NAME", parameterMap.get(paramItemId+"_origin_name")));
									dataList.add(new DTForm(columnId+"_SAVED_NAME", savedFileName));
									dataList.add(new DTForm(columnId+"_SIZE", parameterMap.get(paramItemId+"_size")));
									// When a new file replaces a saved one, the old saved name is
									// queued in deleteFileList, but only if it resolves inside
									// realPath.
									if ( !StringUtil.isEmpty(preSavedFileValue) && !StringUtil.isEmpty(savedFileName) && isInFolder(realPath, preSavedFileValue) ) {
										if ( deleteFileList == null ) deleteFileList = new ArrayList();
										deleteFileList.add( preSavedFileValue );
									}
								}
								break;
							case 9 : // 파일 조인 요소 처리 방법(조인 할 파일 그룹 키값 사용)
								image = JSONObjectUtil.getInt(item, "isimage");
								sWidth = JSONObjectUtil.getInt(item, "dset_simg_width", 0, sDWidth);
								sHeight = JSONObjectUtil.getInt(item, "dset_simg_height", 0, sDHeight);
								deleteItemName = paramItemId+"_deleted_idxs";
								deleteIdxs = StringUtil.getString(parameterMap.get(deleteItemName));
								String[] totalUploadFiles = StringUtil.getStringArray(parameterMap.get(paramItemId+"_total"));
								if ( totalUploadFiles != null ) {
									boolean isUseSingleUpload = JSONObjectUtil.getInt(item, "use_single_upload") == 1;
									String tempOriginName = null, tempSavedName = null;
									HashMap savedNameMap = StringUtil.getHashMap(parameterMap.get(paramItemId+"_saved_name"));
									HashMap sizeMap = StringUtil.getHashMap(parameterMap.get(paramItemId+"_size"));
									// Each "_total" entry is split on "||" as index||size||origin
									// name||saved name||text. An example is
									// "0||1024||a.png||x.png||caption". Entries with fewer than 4
									// parts are ignored, and text is only read when there are 5.
									// Java's split drops trailing empty parts, so "0||1||a||b||"
									// has no text.
									int fileModifyInfoLen = 5;
									int fileTextLen = fileModifyInfoLen - 1;
									
									String[] fileValues = null;
									int fileValueLen = 0;
									String fileValue = null, fileText = null;
									int fItemTotalSize = totalUploadFiles.length;
									int mit = 0;
									
									// The per-item "maximum" falls back to the global upload
									// maximum, and 0 means no limit. Going over the limit sets
									// file_error 3 and file_maximumCount on the request and
									// returns null before any file is recorded.
									int maxFileCount =  JSONObjectUtil.getInt(item, "maximum", 0, RbsProperties.getPropertyInt("Globals.upload.file.maximum"));
									if ( maxFileCount != 0 && fItemTotalSize > maxFileCount ) {
										request.setAttribute("file_error", 3);
										request.setAttribute("file_maximumCount", maxFileCount);
										return null;
									}
									for ( ; mit < fItemTotalSize; ++mit ){
										fileValue = totalUploadFiles[mit];
										fileValues = fileValue.split("[|][|]");
										fileValueLen = fileValues.length;
										// 인덱스 + 파일명 + 원본명
										if ( fileValueLen >= fileTextLen ) {
											if ( fileValueLen >= fileModifyInfoLen )
												fileText = fileValues[fileTextLen];
											else
												fileText = null;
											// 파일 설정
											if ( StringUtil.isEquals(fileValues[0], "0") ) {
												// Index "0" marks a new file. Its saved name comes
												// from the entry itself with single upload, or
												// otherwise from the "_saved_name" map keyed by
												// origin name. A file with no saved name is skipped.
												if ( isUseSingleUpload || savedNameMap != null ) {
													tempOriginName = fileValues[2];
													if ( isUseSingleUpload )
														tempSavedName = fileValues[3];
													else
														tempSavedName = StringUtil.getString(savedNameMap.get(tempOriginName));
													if ( tempSavedName != null ) {
														fileDataList2 = new ArrayList(); 
														fileDataList2.add(new DTForm("ITEM_ID", itemId));
														fileDataList2.add(new DTForm("FILE_SAVED_NAME", tempSavedName));
														fileDataList2.add(new DTForm("FILE_ORIGIN_NAME", tempOriginName));
														fileDataList2.add(new DTForm("FILE_SIZE", (isUseSingleUpload ? fileValues[1] : sizeMap.get(tempOriginName))));
														fileDataList2.add(new DTForm("FILE_TEXT", fileText));
														// ORDER_IDX is the 1-based position in the submitted
														// "_total" list, so the list order becomes the
														// stored order.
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
												// Any other index is an existing FLE_IDX. Only its
												// text and order are updated, matched on FLE_IDX and
												// ITEM_ID.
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
									List fileDeleteSearchList2 = new ArrayList();
									fileDeleteSearchList2.add(new DTForm("ITEM_ID", itemId, 0, "=", "AND"));
									// The IN list is spread across several DTForms. "3,7,9" opens
									// with "IN (" on 3, adds ", 7", and closes with ", 9)". A
									// single index gives "IN (3)" in one form.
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
										fileDeleteSearchList2.add(new DTForm("FLE_IDX", deleteIdxsArr[0], 0, "IN (", "AND", null, ")"));
									}
									HashMap<String, Object> dataMap2 = new HashMap();
									dataMap2.put("searchList", fileDeleteSearchList2);
									if ( fileDeleteSearchList == null )
										fileDeleteSearchList = new ArrayList();
									fileDeleteSearchList.add(dataMap2);
								}
								break;
							case 101 :
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								try {
									// Unlike the other cases, this value is always passed through
									// encryption, without checking use_privsec.
									paramVal = DataSecurityUtil.getPrivRSADecEncrypt(useRSA, paramVal);
								} catch (Exception e) {
									return null;
								}
								dataList.add(new DTForm(columnId, paramVal));
								break;
							case 28 : // 전자 분류
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								// The second column defaults to the column id plus "_IDX", and its
								// parameter is the parameter id plus "Idx".
								columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_IDX");
								itemId = itemId+"Idx";
								paramItemId = paramItemId+"Idx";
								paramVal = StringUtil.getString(parameterMap.get(paramItemId));
								dataList.add(new DTForm(columnId, paramVal));
								break;
							
							default : // 0, 12, 13, 15
								// 기본 싱글키 입력
								Object paramValObj = parameterMap.get(paramItemId);
								// A submitted value equal to blank_val counts as not submitted.
								if ( StringUtil.isEquals(paramValObj, blankVal) )
									paramValObj = null;
								// For numeric items with nothing submitted, input_default_value is
								// used, falling back to "0", so the column is not written as null.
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
								if ( objectType == 2 || objectType == 5 ) {
									if ( !JSONObjectUtil.isEmpty(item, "name_column_id") ) {
										columnId = JSONObjectUtil.getString(item, "name_column_id", columnId+"_NAME");
										itemId = itemId+"Name";
										paramItemId = paramItemId+"Name";
										paramVal = StringUtil.getString(parameterMap.get(paramItemId));
										dataList.add(new DTForm(columnId, paramVal));
									}
								}
								
								if ( objectType == 2 || objectType == 5 ) {
									String optionEtc = JSONObjectUtil.getString(item, "option_etc");
									if ( !StringUtil.isEmpty(optionEtc) ) {
										Object etcVal = parameterMap.get(paramItemId+"Etc");
										dataList.add(new DTForm(columnId+"_ETC", etcVal));
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		// A non-null preFlag prefixes every key. "sub" gives "sub_dataList", while null gives
		// plain "dataList".
		if ( preFlag == null )
			preFlag = "";
		else
			preFlag += "_";
		// List entries stay null when nothing was collected for them, so readers must check for
		// null before iterating.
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
		// Empty names are never inside the folder.
		if ( StringUtil.isEmpty(fileName) )
			return false;
		try {
			// A null basePath resolves against the working directory. Both paths are normalized so
			// that ".." segments are applied before comparing.
			Path base = Paths.get(basePath == null ? "" : basePath).toAbsolutePath().normalize();
			Path target = base.resolve(fileName).toAbsolutePath().normalize();
			// The target must lie strictly below the base. With base /data, "a/../../etc" becomes
			// /etc and is rejected. An absolute name outside /data is rejected too, and so is the
			// base itself.
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			// Names the platform cannot parse as a path count as outside.
			return false;
		}
	}
	
}
