/*
 * Checks DateUtil's date arithmetic, formatting and period checks. The state methods return 0
 * inside a period, 1 before it and -1 after it. Tests against today build their inputs from the
 * current date, so they hold on any day.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.form.DataMap;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void datesBetweenBounds() {
		// both boundary days are inside
		assertEquals(0, DateUtil.getDateState("2024-03-10", "2024-03-10", "2024-03-10"));
		assertEquals(1, DateUtil.getDateState("2024-03-09", "2024-03-10", "2024-03-20"));
		assertEquals(-1, DateUtil.getDateState("2024-03-21", "2024-03-10", "2024-03-20"));
		// An empty start gives -2 from getDateState, which, unlike getDateState2, does not accept
		// a missing bound.
		assertEquals(-2, DateUtil.getDateState("2024-03-21", "", "2024-03-20"));
		// open ends
		assertEquals(0, DateUtil.getDateState2("2024-03-01", "", "2024-03-20"));
		assertEquals(-1, DateUtil.getDateState2("2024-03-21", null, "2024-03-20"));
		assertEquals(1, DateUtil.getDateState2("2024-03-01", "2024-03-10", ""));
		assertEquals(0, DateUtil.getDateState2("2024-03-01", "", ""));
		// to the second
		assertEquals(0, DateUtil.getDateTimeState("2024-03-10 10:00:00", "2024-03-10 09:00:00", "2024-03-10 10:00:00"));
		assertEquals(-1, DateUtil.getDateTimeState("2024-03-10 10:00:01", "2024-03-10 09:00:00", "2024-03-10 10:00:00"));
		assertEquals(1, DateUtil.getDateTimeState2("2024-03-10 08:59:59", "2024-03-10 09:00:00", null));

		// today against the period
		String today = DateUtil.getThisDate("yyyy-MM-dd");
		assertEquals(0, DateUtil.getCrtDateState(today, today));
		// A period from tomorrow to the day after is still ahead, so 1. A period ending yesterday
		// gives -1.
		assertEquals(1, DateUtil.getCrtDateState(DateUtil.getAddDate(today, 1, 1), DateUtil.getAddDate(today, 1, 2)));
		assertEquals(-1, DateUtil.getCrtDateState("2000-01-01", DateUtil.getAddDate(today, 1, -1)));
		// The one-argument getDateTimeState compares a moment with now: one day ahead gives 1, and
		// the year 2000 gives -1.
		assertEquals(1, DateUtil.getDateTimeState(DateUtil.getAddDateTime(DateUtil.getThisDate("yyyy-MM-dd HH:mm:ss"), 1, 1)));
		assertEquals(-1, DateUtil.getDateTimeState("2000-01-01 00:00:00"));

		DataMap period = new DataMap();
		period.put("START_DATE", "2024-03-10");
		period.put("END_DATE", "2024-03-20");
		List<Object> periods = Arrays.<Object>asList(new DataMap(), period);
		// The empty DataMap first in the list does not stop the match in the second period.
		assertTrue(DateUtil.isBWDate("2024-03-15", periods, "START_DATE", "END_DATE"));
		assertFalse(DateUtil.isBWDate("2024-03-21", periods, "START_DATE", "END_DATE"));
	}

	@Test
	public void addingFormattingAndWeekdays() {
		// Unit 2 adds months, so January 31 plus one month ends on February 29 in 2024 rather than
		// in March. Unit 1 adds days and 3 adds years. Unit 4, or a date not in yyyy-MM-dd, gives
		// null.
		assertEquals("2024-02-29", DateUtil.getAddDate("2024-01-31", 2, 1));
		assertEquals("2024-02-01", DateUtil.getAddDate("2024-01-31", 1, 1));
		assertEquals("2023-01-31", DateUtil.getAddDate("2024-01-31", 3, -1));
		assertNull(DateUtil.getAddDate("2024-01-31", 4, 1));
		assertNull(DateUtil.getAddDate("2024/01/31", 1, 1));
		// Adding a day across the year end carries into 2025 and keeps the time.
		assertEquals("2025-01-01 23:30:00", DateUtil.getAddDateTime("2024-12-31 23:30:00", 1, 1));

		String today = DateUtil.getThisDate("yyyy-MM-dd");
		// Differences count in days from today: three days ahead is 3, two days back is -2.
		assertEquals(3, DateUtil.getDateDiff(DateUtil.getAddDate(today, 1, 3)));
		assertEquals(-2, DateUtil.getDateDiff(DateUtil.getAddDate(today, 1, -2)));
		String twoDaysAgo = DateUtil.getAddDateTime(DateUtil.getThisDate("yyyy-MM-dd HH:mm:ss"), 1, -2);
		// A time two days old counts as new within a 3-day window but not within a 1-day one.
		assertTrue(DateUtil.getNewTime(twoDaysAgo, 3));
		assertFalse(DateUtil.getNewTime(twoDaysAgo, 1));

		// 2024-03-10 is a Sunday, which is 1 as in Calendar.DAY_OF_WEEK. The next day, a Monday,
		// is named 월.
		assertEquals(1, DateUtil.getDayOfWeek("2024-03-10"));
		assertEquals("월", DateUtil.getDayOfWeekName("20240311", "yyyyMMdd"));
		// Unparsable input gives -1 for the weekday and 0 for getTime.
		assertEquals(-1, DateUtil.getDayOfWeek("bad"));
		assertEquals(0, DateUtil.getTime("bad"));

		long noon = DateUtil.getTime("2024-03-10 12:34:56");
		assertEquals("2024-03-10", DateUtil.toDate(noon));
		assertEquals("2024-03-10 12:34:56", DateUtil.toDateTime(noon));
		// A zero time gives null instead of the epoch date.
		assertNull(DateUtil.toDate(0));
		assertEquals("20240310", DateUtil.getTimestampFormat((Object) new Timestamp(noon), "yyyyMMdd"));
		// Only a Timestamp is formatted; a String value gives null.
		assertNull(DateUtil.getTimestampFormat((Object) "2024-03-10", "yyyyMMdd"));
		assertEquals("12:34", DateUtil.getDateFormat((Object) new Timestamp(noon), "HH:mm"));
	}
}
