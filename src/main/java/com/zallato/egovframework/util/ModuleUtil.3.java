package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DTClassForm;
import com.zallato.egovframework.form.DTDateForm;
import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.prop.RbsProperties;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the list of search conditions for an item list from its JSON search settings and the
 * request parameters. Each DTForm carries a column, a value, an operator, a link word (AND/OR) and
 * optional opening and closing text used to group conditions.
 */
public class ModuleUtil {
    
	
	/**
	 * 검색정보를 만들기 위한 검색 조건 목록
	 */
	public static List<DTForm> getItemInfoSearchList(JSONObject listSearch, DataForm queryString) {
		// No settings means no conditions. Callers get null here, and also when search_order is
		// absent or nothing was filled in, never an empty list.
		if (listSearch == null) {
			return null;
		}
		
		List<DTForm> listSearchIn = null;
		
		// Prefix put before every item parameter name. Item "x" is read from prefix+"x", and its
		// range bounds from prefix+"x1" and prefix+"x2".
		String searchKeyFlag = RbsProperties.getProperty("Globals.item.search.pre.flag");
		
		// Only items listed in search_order are searched, and their conditions are added in this
		// order.
		List<String> searchOrderList = JSONObjectUtil.getList(listSearch, "search_order");
		
		if (searchOrderList != null) {
			
			String keyItemName = "key";
			String keyFieldItemName = "keyField";
			JSONObject keyFieldInfoJson = JSONObjectUtil.getJSONObject(listSearch, keyFieldItemName);
			JSONObject keyJson = JSONObjectUtil.getJSONObject(listSearch, keyItemName);
			JSONObject itemsJson = JSONObjectUtil.getJSONObject(keyJson, "items");

			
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
				// The "keyField" entry is the generic field-plus-keyword search. select_name names
				// the parameter holding the chosen field, query_name the one holding the keyword,
				// and the chosen field picks its settings from keyField.items.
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
								JSONObject itemJson = JSONObjectUtil.getJSONObject(keyFieldItemsJson, keyField);
								
								searchColumn = JSONObjectUtil.getString(itemJson, "column_id"); // 검색할 컬럼 아이디 명
								addFullQuerys = JSONObjectUtil.getJSONArray(itemJson, "add_full_querys"); // 검색시 추가 조건이 있는 항목
								
								usePrivSec = JSONObjectUtil.getInt(itemJson,"use_privsec"); // 개인정보 체크
								useFullValue = JSONObjectUtil.getInt(itemJson, "use_full_value"); // 정확한 데이터로 조회시 체크
								objectType = JSONObjectUtil.getInt(itemJson, "object_type"); // 객체타입
								formatType = JSONObjectUtil.getInt(itemJson, "format_type");

								if (!StringUtil.isEmpty(searchColumn)) {
									// A comma-separated column_id searches every listed column
									// with the same keyword.
									String[] searchColumnName = searchColumn.split(",");
									int searchColumnNameSize = searchColumnName.length;
									
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									
									// Title search uses one form over three columns: column_id
									// with "1", "2" and "3" appended. The keyword loses its
									// spaces, is lower-cased and gets wildcards on both sides,
									// e.g. "Ab C" becomes "%abc%".
									if (formatType == 1 || formatType == 2) { // 제목 검색시 검색 조건이 3개이다.
										if (!StringUtil.isEmpty(key)) {
											key = "%" + key.replaceAll(" ", "").toLowerCase() + "%";
											listSearchIn.add(new DTForm(new String[] { searchColumn + "1", searchColumn + "2", searchColumn + "3" }, key, "LIKE"));
										}
									} else {
										// Personal-data, object type 101 and full-value items are
										// matched with "=" only, and no wildcards are added on
										// this path. For personal data the keyword is encrypted
										// first, so it is compared with the encrypted stored
										// value.
										if (usePrivSec == 1
												|| objectType == 101 || 
												useFullValue == 1) {
											if (usePrivSec == 1 ||objectType == 101) {
												// 개인정보 암호화 데이터 처리
												key = DataSecurityUtil.getPrivEncrypt(key);
											}
											if (!StringUtil.isEmpty(key)) {
												// For two or more columns the forms make one OR
												// group: column_id "A,B,C" gives AND ( A = v OR B =
												// v OR C = v ). The first form opens the bracket,
												// the last closes it.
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
													listSearchIn.add(new DTForm(searchColumn, key, "=", "AND"));
												}
											}
										} else {
											if (!StringUtil.isEmpty(key)) {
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
				
									// Extra fixed conditions from add_full_querys are added only
									// when a keyword was given. Each entry's fields map in order
									// to column, value, flag, value flag, link, opening and
									// closing text.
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
					// Every other search_order entry is an item id looked up in key.items.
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
					// Numeric range. Parameter suffix "2" gives the upper bound (<=) and "1" the
					// lower bound (>=). A missing or unreadable value reads as -1 and is skipped,
					// so 0 is still a valid bound.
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
							listSearchIn.add(new DTForm(searchColumn, Integer.valueOf(StringUtil.getInt(Integer.valueOf(searchIntVal))), ">=", "AND"));
						}
					} else if (formatType == 51) { // 길이로 검색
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
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (usePrivSec == 1) {
								searchVal = DataSecurityUtil.getPrivEncrypt(searchVal);
							}
							if (useOnlyDate == 1) {
								// With use_onlydate the dashes are stripped before comparing, e.g.
								// "12-34" becomes "1234".
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							// date_type 1 uses DTDateForm instead of DTForm for the same bound.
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
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							// Formats 6 to 8 append "1" to the entered value before comparing, for
							// both bounds, e.g. "abc" becomes "abc1".
							listSearchIn.add(new DTForm(searchColumn, searchVal + "1", "<=", "AND"));
						}
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "1");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							listSearchIn.add(new DTForm(searchColumn, searchVal + "1", ">=", "AND"));
						}
					} else if (formatType == 15) { // 날짜로 검색할 대(startDate, endDate)
						// A range over two columns. column_id "A,B" compares A with the upper
						// bound and B with the lower bound. A single name "X" uses X1 and X2
						// instead.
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
						
						int useNullSearch = JSONObjectUtil.getInt(itemJson, "use_null");
						
						searchVal = queryString.getString(searchKeyFlag + itemId + "2");
						if (!StringUtil.isEmpty(searchVal)) {
							if (useOnlyDate == 1) {
								searchVal = searchVal.replaceAll("[-]", "");
							}
							if (listSearchIn == null) {
								listSearchIn = new ArrayList<DTForm>();
							}
							// With use_null the column text becomes "S IS NULL OR S IS NOT NULL
							// AND S", wrapped in brackets: ( S IS NULL OR S IS NOT NULL AND S <= v
							// ). AND binds tighter than OR, so rows where S is null still pass.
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
								// column_id_addquery lists parameter names whose values fill the
								// {0}, {1}, ... placeholders of column_id through MessageFormat. A
								// missing parameter stays null.
								if (!StringUtil.isEmpty(searchColumnAddQName)) {
					        		String[] searchColumnAddQNames = searchColumnAddQName.split(",");
					        		int searchColumnAddQNameLen = searchColumnAddQNames.length;
					        		String[] searchColumnValues = new String[searchColumnAddQNameLen];
					        		for(int cv = 0; cv < searchColumnAddQNameLen; cv++) {
					        			searchColumnValues[cv] = queryString.getString(searchColumnAddQNames[cv]);
					        			if (searchColumnValues[cv] != null) {
					        				// Single quotes in a value are doubled ("O'N" becomes
					        				// "O''N") and double quotes are doubled too.
					        				searchColumnValues[cv] = escapeQueryValue(searchColumnValues[cv]);
					        			}
					        		}
					        		
					        		searchColumn = MessageFormat.format(searchColumn, searchColumnValues);
					        		// MessageFormat treats a single quote in the pattern as
					        		// quoting, so the column text writes literal quotes as double
					        		// quotes. They are turned into single quotes after formatting.
					        		// Substituted values are changed too: a '"' in a value,
					        		// doubled to '""', ends up as "''".
					        		searchColumn = searchColumn.replaceAll("\\\"", "'"); // 크로스사이트 처리
					        	}
								
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								if (useMultiItemId == 1) {
									listSearchIn.add(new DTForm(searchColumn, searchVal, 0, null, null, null, null, objectType, useMultiColumn, itemId));
								}
								else {
									listSearchIn.add(new DTForm(searchColumn, searchVal, 0, null, null, null, null, objectType, useMultiColumn));
								}
							}
						}
					} else if (formatType == 0 && 
							((objectType >= 3 && objectType <= 4) || objectType == 24)) {
						// Several columns, each with its own parameter: suffix (c+1)+"_multi",
						// falling back to suffix (c+1). A value may list several choices separated
						// by commas, matched with IN.
						String[] searchColumns = searchColumn.split(",");
						int searchColumnLen = searchColumns.length;
						if (searchColumnLen > 1) {
							int d = 0;
							for (int c = 0; c < searchColumnLen; c++) {
								searchVal = queryString.getString(searchKeyFlag + itemId + (c+1) + "_multi");
								if (StringUtil.isEmpty(searchVal)) {
									searchVal = queryString.getString(searchKeyFlag + itemId + (c+1));
								}
								if (!StringUtil.isEmpty(searchVal)) {
									String[] searchVals = searchVal.split(",");
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									
									// d counts only the columns that had a value. The first of
									// them opens the bracket with AND and later ones join with OR.
									// Columns without a value add nothing.
									if (d == 0) {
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
							
							// The closing bracket goes on the last form added. Since d > 0, that
							// form is one added by this loop.
							if (d > 0 && listSearchIn != null) {
								DTForm dtForm = listSearchIn.get(listSearchIn.size() - 1);
								dtForm.put("columnPost", ")");
							}
						} else {
							// The "_multi" parameter takes precedence over the plain one.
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
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchVal)) {
							String searchColumns[] = searchColumn.split(",");
							int searchColumnLen = searchColumns.length;
							if (searchColumnLen > 1) {
								String[] multiVals = new String[searchColumnLen];
								for(int c = 0; c < searchColumnLen; c++) {
									multiVals[c] = searchVal;
								}
								if (listSearchIn == null) {
									listSearchIn = new ArrayList<DTForm>();
								}
								listSearchIn.add(new DTForm(searchVal, searchColumns, 7));
							}
							else {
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
								listSearchIn.add(new DTClassForm(searchColumn, masterCode, searchVal));
							}
						}
					} else {
						// This value is used only by the exact-match path below. The LIKE path
						// reads its own parameters.
						searchVal = queryString.getString(searchKeyFlag + itemId);
						if (!StringUtil.isEmpty(searchColumn)) {
							String[] searchColumnName = searchColumn.split(",");
							int searchColumnNameSize = searchColumnName.length;
							
							if (usePrivSec != 1 && useFullValue != 1) {
								int searchValSize;
								// A non-empty "_multi" parameter takes precedence. Each
								// comma-separated value is compared with LIKE against the whole
								// column_id, as given, with no wildcards added. With two or more
								// values they form one OR group.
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
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "AND", "(", ""));
										} else if (s == searchValSize - 1) {
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "OR", "", ")"));
										} else {
											listSearchIn.add(new DTForm(searchColumn, searchValSg, 0, "LIKE", "OR"));
										}
										s++;
									}
								} else { // 개별 검색
									// Single keyword: spaces are removed, it is lower-cased and
									// wrapped in "%", then grouped over all listed columns the
									// same way as the key search.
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
								if (!StringUtil.isEmpty(searchVal)) {
									if (listSearchIn == null) {
										listSearchIn = new ArrayList<DTForm>();
									}
									// Encrypted before comparing, so only an exact "=" match
									// against the stored value is made.
									if (usePrivSec == 1) { // 개인정보 암호화 데이터 처리
										searchVal = DataSecurityUtil.getPrivEncrypt(searchVal);
									}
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
		// Doubles both quote kinds, e.g. a'b"c becomes a''b""c. A null value is not handled here,
		// so callers check for null first.
		return value.replace("'", "''").replace("\"", "\"\"");
	}
   }
