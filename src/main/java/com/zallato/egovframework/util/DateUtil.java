package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DataMap;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every method builds its own SimpleDateFormat, because that class is not thread-safe and must not
 * be shared between calls.
 */
public class DateUtil {
	
	/************************************************************************************************
	 * 현재 년도 리턴
	 * @return
	 ************************************************************************************************/
	public static int getThisYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get ( calendar.YEAR );
	}
	
	/************************************************************************************************
	 * 현재 날짜 리턴
	 * @param pattern
	 * @return
	 ************************************************************************************************/
	public static String getThisDate(String pattern) {
		Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
	}
	
	/************************************************************************************************
	 * Double형 타입의 날짜를 스트링타입으로 리턴
	 * @param time
	 * @return
	 ************************************************************************************************/
	public static String toDate(double time){
		// Epoch zero is treated as no value and returns null rather than a formatted date.
		// Fractional milliseconds are truncated by the cast.
		if(time == 0) return null;
		try{
			Date date = new Date((long)time);
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}
	public static String toDateTime(double time){
		// The same zero rule and truncation as toDate, with the time of day kept.
		if(time == 0) return null;
		try{
			Date date = new Date((long)time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		}catch(Exception e){
			return null;
		}
	}
	
	/************************************************************************************************
	 * 특정날짜가 조건배열의 날짜(start~end)사이에 포함 되는지 여부 체크 (Btw Date)
	 * 		시작일,종료일은 DataMap에서 startName,endName 컬럼으로 조회
	 * @param targetDate : 비교날짜
	 * @param list : 조건(테이블 배열 데이터)
	 * @param startName : 시작일 컬럼명
	 * @param endName : 종료일 컬럼명
	 * @return
	 ************************************************************************************************/
	public static boolean isBWDate(String targetDate, List<Object> list, String startName, String endName) {
		// Returns true on the first row whose inclusive start..end range contains targetDate. A
		// row that is not a DataMap, or is null, throws, and the whole call returns false.
		if(StringUtil.isEmpty(targetDate) || list == null || StringUtil.isEmpty(startName) || StringUtil.isEmpty(endName)) return false;
		boolean result = false;
		int listSize = list.size();
		DataMap dt = null;
		int state = -2;
		try {
			for(int i = 0; i < listSize; i++){
				dt = (DataMap)list.get(i);
				
				// 상태 체크 (대상날짜 기준)
				state = getDateState(targetDate, StringUtil.getString(dt.get(startName)), StringUtil.getString(dt.get(endName)));
				
				// 대상날짜가 기간 사이(0)이면 true 리턴
				if(state == 0){
					result = true;
					break;
				}
				
			}
		}catch(Exception ex){
			result = false;		// 오류 발생시 false 리턴
		}
		return result;
	}
	
	/************************************************************************************************
	 * 현재날짜와 시작일/종료일 비교 반환값(0:사이값,1:시작일이전,-1:종료일이후,-2:파라미터오류)
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getCrtDateState(String startDate, String endDate){
		if(StringUtil.isEmpty(startDate) || StringUtil.isEmpty(endDate)) return -2;
		
		
		long nowTime = new Date().getTime();
		// Date-only inputs: the start is taken from midnight and the end through 23:59:59 of its
		// day, so the whole end day is inclusive.
		long startTime = getTime(startDate+" 00:00:00");
		long endTime = -1;
		
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate+" 23:59:59");
		
		if(nowTime < startTime) return 1;
		// With endDate non-empty, endTime is never -1 here, so only the bounded test can match. A
		// start or end that fails to parse becomes 0, which is then compared as a real instant.
		if((endTime == -1 && nowTime >= startTime) || (endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 현재날짜와 시작일/종료일 비교 반환값(0:사이값,1:시작일이전,-1:종료일이후,-2:파라미터오류) (날짜/시간까지)
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getCrtDateTimeState(String startDate, String endDate){
		if(StringUtil.isEmpty(startDate) || StringUtil.isEmpty(endDate)) return -2;
		
		
		long nowTime = new Date().getTime();
		// Inputs must already carry the time as yyyy-MM-dd HH:mm:ss. A date-only string fails to
		// parse and becomes 0.
		long startTime = getTime(startDate);
		long endTime = -1;
		
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate);
		
		if(nowTime < startTime) return 1;
		if((endTime == -1 && nowTime >= startTime) || (endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 대상날짜와 시작일/종료일 비교 반환값(0:사이값,1:대상날짜이전,-1:대상날짜이후,-2:파라미터오류)
	 * @param targetDate : 대상날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getDateState(String targetDate, String startDate, String endDate){
		if(StringUtil.isEmpty(targetDate) || StringUtil.isEmpty(startDate) || StringUtil.isEmpty(endDate)) return -2;
		
		// Target and start use midnight and the end uses 23:59:59, so both boundary days count as
		// inside.
		long nowTime = getTime(targetDate+" 00:00:00");
		long startTime = getTime(startDate+" 00:00:00");
		long endTime = -1;
		
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate+" 23:59:59");
		
		if(nowTime < startTime) return 1;
		if((endTime == -1 && nowTime >= startTime) || (endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 대상날짜와 시작일/종료일 비교 반환값
	 * 		시작일/종료일 중 하나만 있으면 있는 쪽만 비교, 둘 다 없으면 0 리턴
	 * @param targetDate : 대상날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getDateState2(String targetDate, String startDate, String endDate){
		if(StringUtil.isEmpty(targetDate)) return -2;
		// With no bounds at all, every target counts as inside.
		if(StringUtil.isEmpty(startDate) && StringUtil.isEmpty(endDate)) return 0;
		
		long nowTime = getTime(targetDate+" 00:00:00");
		long startTime = -1;
		if(!StringUtil.isEmpty(startDate)) startTime = getTime(startDate+" 00:00:00");
		long endTime = -1;
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate+" 23:59:59");
		
		// A missing start is -1, so this can only fire when a start date was given.
		if(nowTime < startTime) return 1;
		// Each missing bound is -1 and that side is skipped. A present bound that fails to parse
		// is 0, not -1, so it is still compared as a real instant.
		if((startTime == -1 && nowTime <= endTime)
				|| (endTime == -1 && nowTime >= startTime)
				|| (startTime > -1 && endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 대상날짜와 시작일/종료일 비교 반환값(0:사이값,1:대상날짜이전,-1:대상날짜이후,-2:파라미터오류) (날짜/시간까지)
	 * @param targetDate : 대상날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getDateTimeState(String targetDate, String startDate, String endDate){
		if(StringUtil.isEmpty(targetDate) || StringUtil.isEmpty(startDate) || StringUtil.isEmpty(endDate)) return -2;
		
		// Full yyyy-MM-dd HH:mm:ss strings are compared to the second, with no day padding.
		long nowTime = getTime(targetDate);
		long startTime = getTime(startDate);
		long endTime = -1;
		
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate);
		
		if(nowTime < startTime) return 1;
		if((endTime == -1 && nowTime >= startTime) || (endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 대상날짜와 시작일/종료일 비교 반환값 (날짜/시간까지)
	 * 		시작일/종료일 중 하나만 있으면 있는 쪽만 비교, 둘 다 없으면 0 리턴
	 * @param targetDate : 대상날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 ************************************************************************************************/
	public static int getDateTimeState2(String targetDate, String startDate, String endDate){
		if(StringUtil.isEmpty(targetDate)) return -2;
		// With no bounds at all, every target counts as inside.
		if(StringUtil.isEmpty(startDate) && StringUtil.isEmpty(endDate)) return 0;
		
		long nowTime = getTime(targetDate);
		long startTime = -1;
		if(!StringUtil.isEmpty(startDate)) startTime = getTime(startDate);
		long endTime = -1;
		if(!StringUtil.isEmpty(endDate)) endTime = getTime(endDate);
		
		if(nowTime < startTime) return 1;
		if((startTime == -1 && nowTime <= endTime)
				|| (endTime == -1 && nowTime >= startTime)
				|| (startTime > -1 && endTime > -1 && nowTime >= startTime && nowTime <= endTime)) return 0;
		return -1;
	}
	
	/************************************************************************************************
	 * 현재 날짜와 등록일자 비교(1:현재날짜이전,-1:날짜이후,0:날짜일치, 파라미터 없으면 1)
	 * @param datetime
	 * @return
	 ************************************************************************************************/
	public static int getDateTimeState(String datetime){
		if(StringUtil.isEmpty(datetime)) return 1;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Now is formatted and reparsed so that both sides drop milliseconds. Equality, and so 0,
		// is then possible within the same second. An unparsable datetime becomes 0 and yields -1.
		long nowTime = getTime(sdf.format(new Date()));
		long regiTime = getTime(datetime);
		long time = regiTime-nowTime;
		
		// A positive difference means datetime is still in the future, and that returns 1.
		if(time > 0) return 1;
		else if(time < 0) return -1;
		return 0;
	}
	
	/************************************************************************************************
	 * 현재 날짜부터 특정 날짜까지 날짜 차이 리턴
	 * @param dateStr : 대상날짜
	 * @return
	 ************************************************************************************************/
	public static long getDateDiff(String dateStr){
		if(StringUtil.isEmpty(dateStr)) return 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both sides are pinned to 00:00:01, so the difference is a whole number of days. For a
		// date three days ahead: 259,200,000 / 86,400,000 = 3. A past date gives a negative count,
		// and integer division truncates toward zero.
		long nowTime = getTime(sdf.format(new Date())+" 00:00:01");
		long endTime = getTime(dateStr+" 00:00:01");
		
		long calDate = endTime-nowTime;
		long calDateDays = calDate/(24*60*60*1000);
		
		return calDateDays;
	}
	
	/************************************************************************************************
	 * 입력한 날짜의 몇일 후 날짜 추출 [date:대상날짜,dateType:날짜:1,월:2,년:3, amount:값]
	 * @param dateStr
	 * @param dateType
	 * @param amount
	 * @return
	 ************************************************************************************************/
	public static String getAddDate(String dateStr, int dateType, int amount){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			Date date = sdf.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime ( date );
	
			// Any dateType other than 1, 2 or 3 leaves field at -1. Calendar.add then throws, and
			// the method returns null. A null or unparsable dateStr also returns null.
			int field = -1;
			if(dateType == 1) field = calendar.DATE;
			else if(dateType == 2) field = calendar.MONTH;
			else if(dateType == 3) field = calendar.YEAR;
			
			// Adding months or years clamps the day to the target month's length, so day 31 plus
			// one month lands on the last day of the next month.
			calendar.add(field, amount);
	
			return sdf.format ( calendar.getTime() );
		}catch(Exception e){
			return null;
		}
	}
	/************************************************************************************************
	 * 입력한 날짜시간의 몇일 후 날짜시간 추출 [date:대상날짜(시간포함),dateType:날짜:1,월:2,년:3, amount:값]
	 * 							yyyy-MM-dd HH:mm:ss
	 * @param dateStr
	 * @param dateType
	 * @param amount
	 * @return
	 ************************************************************************************************/
	public static String getAddDateTime(String dateStr, int dateType, int amount){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try{
			Date date = sdf.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime ( date );
	
			// Same field mapping as getAddDate. An unknown dateType or a dateStr without the
			// seconds part ends in null.
			int field = -1;
			if(dateType == 1) field = calendar.DATE;
			else if(dateType == 2) field = calendar.MONTH;
			else if(dateType == 3) field = calendar.YEAR;
			
			calendar.add(field, amount);
	
			return sdf.format ( calendar.getTime() );
		}catch(Exception e){
			return null;
		}
	}

	/************************************************************************************************
	 * 문자열날짜,시간을 기본포맷으로 타입으로 변경
	 * @param datetime : yyyy-MM-dd HH:mm:ss
	 * @return
	 ************************************************************************************************/
	public static long getTime(String datetime){
		return getTime(datetime, "yyyy-MM-dd HH:mm:ss");
	}

	/************************************************************************************************
	 * 문자열날짜,시간을 원하는 포멧타입의 날짜형식으로 변경
	 * @param datetime
	 * @param pattern (예제:yyyyMMddHHmmss)
	 * @return
	 ************************************************************************************************/
	public static long getTime(String datetime, String pattern){
		// Empty or unparsable input returns 0, the same value as the epoch instant. Callers
		// comparing against 0 or -1 cannot tell a failure from a real time. Parsing is lenient and
		// uses the default time zone.
		if(StringUtil.isEmpty(datetime)) return 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date=null;
		try {
			date = sdf.parse(datetime);
			return date.getTime();
			
		} catch (Exception e) {
			return 0;
		}
	}
	
	/************************************************************************************************
	 * Timestamp 형태의 날짜를 입력포맷으로 변형해서 리턴
	 * @param timestamp
	 * @param pattern
	 * @return
	 ************************************************************************************************/
	public static String getTimestampFormat(Timestamp timestamp, String pattern){
		if(timestamp == null || StringUtil.isEmpty(pattern)) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		try{
			return sdf.format(timestamp);
		}catch(Exception e){
			return null;
		}
	}
	/************************************************************************************************
	 * Object형태의 Timestamp형식의 날짜를 입력포맷으로 변형해서 리턴
	 * @param timestampObj
	 * @param pattern
	 * @return
	 ************************************************************************************************/
	public static String getTimestampFormat(Object timestampObj, String pattern){
		if(timestampObj == null || StringUtil.isEmpty(pattern)) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		try{
			// A value that is not a Timestamp throws ClassCastException, and the method returns
			// null.
			return sdf.format((Timestamp)timestampObj);
		}catch(Exception e){
			return null;
		}
	}
	
	/************************************************************************************************
	 * Date 형태의 날짜를 입력포맷으로 변형해서 리턴
	 * 	DataMap에서 getDate() 등의 리턴값은 Date형태로 리턴됨
	 * @param date
	 * @param pattern
	 * @return
	 ************************************************************************************************/
	public static String getDateFormat(Date date, String pattern){
		if(date == null || StringUtil.isEmpty(pattern)) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		try{
			return sdf.format(date);
		}catch(Exception e){
			return null;
		}
	}
	
	/************************************************************************************************
	 * Object형태의 Date 형식의 날짜를 입력포맷으로 변형해서 리턴
	 * 	DataMap에서 getDate() 등의 리턴값은 Date형태로 리턴됨
	 * @param dateObj
	 * @param pattern
	 * @return
	 ************************************************************************************************/
	public static String getDateFormat(Object dateObj, String pattern){
		if(dateObj == null || StringUtil.isEmpty(pattern)) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		try{
			// Any Date subclass, Timestamp included, passes the cast. Other types return null.
			return sdf.format((Date)dateObj);
		}catch(Exception e){
			return null;
		}
	}
	
	/************************************************************************************************
	 * 현재 날짜 타입 리턴
	 * @return
	 ************************************************************************************************/
	public static long getNowTime(){
		Date date = new Date(); 
		return date.getTime();
	}
	
	/************************************************************************************************
	 * NEW 아이콘 체크하기
	 * @param datetime 등록날짜
	 * @param date 신규유지 날짜
	 * @return boolean
	 ************************************************************************************************/
	public static boolean getNewTime(String datetime,int date){

		long nowTime = getNowTime();
		long regiTime = getTime(datetime);
		
		// True while fewer than date days have passed since registration. For date=3, registered 2
		// days ago: -2d + 3d = +1d, so the result is true. An unparsable datetime gives regiTime
		// 0, which stays false unless date spans back to the epoch.
		long time = regiTime-nowTime + (24*60*60*1000L) * date;
		
		if(time >0){
			return true;
		}else{
			return false;
		}
	}
	
	/************************************************************************************************
	 * 날짜로 요일 구하기 [1:일요일, 2:월요일, 3:화요일, 4:수요일, 5:목요일, 6:금요일, 7:토요일]
	 * @param targetDate
	 * @return
	 ************************************************************************************************/
	public static int getDayOfWeek(String targetDate) {
		return getDayOfWeek(targetDate, "yyyy-MM-dd");
	}
	public static int getDayOfWeek(String targetDate, String dateFormat) {
		if(StringUtil.isEmpty(targetDate)) return -1;
		String fullTimeStr = " 00:00:01";
		// The pattern must describe only the date part, since " HH:mm:ss" is appended here to
		// match the added time.
		long nowTime = getTime(targetDate+fullTimeStr, dateFormat+" HH:mm:ss");
		// A parse failure returns 0, and it is rejected here along with any instant at or before
		// the epoch.
		if(nowTime <= 0) return -1;
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(nowTime));
    	
    	return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/************************************************************************************************
	 * 날짜로 요일이름 구하기 yyyy-MM-dd, yyyyMMdd 형식 [ex : 일, 월, 화, 수, 목, 금, 토]
	 * @param targetDate
	 * @return
	 ************************************************************************************************/
	public static String getDayOfWeekName(String targetDate) {
		return getDayOfWeekName(targetDate, "yyyy-MM-dd");
	}
	public static String getDayOfWeekName(String targetDate, String pattern) {
		if(StringUtil.isEmpty(targetDate)) return null;
		String fullTimeStr = " 00:00:01";
		// The same date-only pattern rule and the same rejection of results at or below 0 apply as
		// in getDayOfWeek.
		long nowTime = getTime(targetDate+fullTimeStr, pattern+" HH:mm:ss");
		if(nowTime <= 0) return null;
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(nowTime));
    	
    	String[] val = {"일", "월", "화", "수", "목", "금", "토"};
    	
    	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day-1 indexes val, which starts
    	// at Sunday.
    	int day = calendar.get(Calendar.DAY_OF_WEEK);
    	return val[day-1];
	}
	
}
