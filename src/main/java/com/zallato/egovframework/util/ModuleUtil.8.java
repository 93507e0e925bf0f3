package com.zallato.egovframework.util;

import java.util.ArrayList;
import java.util.List;

public class ModuleUtil {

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
		List<String[]> list = new ArrayList<String[]>();
		
		// formatType is checked first, and objectType, optionType and itemType matter only when it
		// matches none of the listed cases. Each entry is {column name, type, length, default,
		// label}.
		switch(formatType) 
		{
			// Case 1 falls through, so it produces the same three phone-number parts as case 2.
			case 1 :
			case 2 : //전화번호
				list.add(new String[]{columnName+"1", "TEXT", "50", "", itemName+" 식별번호"});
				list.add(new String[]{columnName+"2", "TEXT", "50", "", itemName+" 국번호"});			
				list.add(new String[]{columnName+"3", "TEXT", "50", "", itemName+" 개별번호"});			
			break;
			case 3 :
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
				if(columnLen==0) {
					columnLen = 1000;
				}
				
				list.add(new String[]{columnName, "TEXT", columnLen+"", "", itemName});
			break;
			case 15 : //기간일자(15)
				if(columnLen==0) {
					columnLen = 10;
				}
				list.add(new String[]{columnName+"1", "TEXT", columnLen+"", "", itemName+" 시작일자"});
				list.add(new String[]{columnName+"2", "TEXT", columnLen+"", "", itemName+" 종료일자"});
			break;
			case 16 : //기간일시(16)
				// Two-digit suffixes: the first digit is 1 for start and 2 for end, the second is
				// the part. For example, "D" gives D11 to D14 and D21 to D24.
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
				// INT columns always carry length "0", whatever length was passed.
				columnLen = 0;
				list.add(new String[]{columnName, "INT", columnLen+"", "", itemName});
			break;

			case 29 : //기간년도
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
				// Only the single-column object branches use defaultStr. The multi-part formatType
				// columns always get "" as the default.
				if(StringUtil.isEmpty(defaultValue)==false) {
					defaultStr = defaultValue;
				} else {
					defaultStr = "";
				}

				// A zero length reaches the objectType switch as 255. Branches that set their own
				// length overwrite it.
				if (columnLen == 0) {
					columnLen = 255;
				}
				
				switch(objectType) 
				{
				case 2:
				case 5:
					
					// optionType is consulted only for objectTypes 2 and 5. Every other value
					// there gives TEXT(50).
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
					// LONGTEXT is given an empty length string, not a number.
					columnType = "LONGTEXT";
					list.add(new String[]{columnName,  columnType, "",	defaultStr, itemName});
					// A companion CHAR(1) flag defaults to "1", which its label names text as
					// opposed to html.
					list.add(new String[]{columnName+"2",  "CHAR", "1",	"1", itemName+" 형식(1:text,2:html)"});
				break;
				// Five suffixed columns. Only the download count has a default, "0".
				case 6: //첨부파일
					columnLen = 0;

					list.add(new String[]{columnName+"_SAVED_NAME", "TEXT", "500",	"", itemName+" 저장명"});
					list.add(new String[]{columnName+"_ORIGIN_NAME", "TEXT", "500",	"", itemName+" 원본명"});
					list.add(new String[]{columnName+"_SIZE", "INT", columnLen+"",	"", itemName+" 크기"});
					
					list.add(new String[]{columnName+"_TEXT", "TEXT", "2000",	"", itemName+" 대체텍스트"});
					list.add(new String[]{columnName+"_DCNT", "INT", "0",	"0", itemName+" 다운로드수"});
				break;				

				case 14 :
					columnLen = 50;
					columnType = "TEXT";
					list.add(new String[]{columnName, columnType, columnLen+"",	defaultStr, itemName});
				break;
				
				case 98 : //코드와 코드명을 함께 저장
					if(StringUtil.isEquals(itemType, "1")) { //입력형태가 int일때
						columnLen = 0;
						columnType = "INT";
					} else {
						// Same cap as the general branch, but the code column never gets
						// defaultStr. Its name column is always TEXT(500).
						if(columnLen == 0 || columnLen > 2000) {
							columnLen = 2000;
						}
						columnType = "TEXT";
					}
					list.add(new String[]{columnName, columnType, columnLen+"",	"", itemName+" 코드"});
					list.add(new String[]{columnName+"_NAME", "TEXT", "500",	"", itemName});	
				break;
				
				case 22:
					columnLen = 50;
					columnType = "TEXT";
					list.add(new String[]{columnName, columnType, columnLen+"",	defaultStr, itemName});
				break;	
				
				//길이가 255 미만이면 7배로 늘림
				case 101:
					if(columnLen < 255) {
						columnLen = columnLen * 7;
					}
					list.add(new String[]{columnName, "TEXT", columnLen+"",	defaultStr, itemName});
				break;
								
				// These object types add nothing, so the caller gets an empty list.
				case 3: 
				case 4:
				case 9:
				case 11: // 추가할 컬럼 없음
					break;
				default :
					if(StringUtil.isEquals(itemType, "1")) { //입력형태가 int일때
						columnLen = 0;
						columnType = "INT";
					} else {
						// Lengths above 2000 are capped, so 3000 becomes 2000 while 300 stays 300.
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
