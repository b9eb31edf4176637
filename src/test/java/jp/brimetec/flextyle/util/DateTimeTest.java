/*
 * Checks the DateTime wrapper around a Timestamp: its formatters, calendar arithmetic across month
 * and year ends, the April-to-March year cycle, and parsing.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;

import org.junit.Test;

public class DateTimeTest {

	private static DateTime dt(String s) {
		return new DateTime(Timestamp.valueOf(s));
	}

	@Test
	public void formatting() {
		DateTime d = dt("2024-03-05 09:07:00");
		assertEquals("2024/03/05", d.toYYYYMMDDf());
		assertEquals("20240305", d.toYYYYMMDD());
		assertEquals("2024-03", d.toYYYYMMf("-"));
		assertEquals("09:07", d.toHHMMf());
		assertEquals("0907", d.toHHMMf(""));
		assertEquals(2024, d.getYear());
		// getMonth counts from zero, so March gives 2, while toDD drops the leading zero of day
		// 05.
		assertEquals(2, d.getMonth());
		assertEquals("5", d.toDD());
	}

	@Test
	public void arithmeticAcrossMonthEnds() {
		// January 31 plus one month clamps to the last day of February in a leap year and keeps
		// the time of day.
		assertEquals(dt("2024-02-29 10:00:00"), dt("2024-01-31 10:00:00").afterNMonth(1));
		assertEquals(dt("2024-03-01 23:00:00"), dt("2024-02-29 23:00:00").afterNDay(1));
		assertEquals(dt("2025-01-01 01:00:00"), dt("2024-12-31 23:00:00").afterNHour(2));
		// lastOfMonth keeps the time, unlike the year cycle bounds below, which come back at
		// midnight.
		assertEquals(dt("2024-02-29 06:00:00"), dt("2024-02-10 06:00:00").lastOfMonth());
		// The cycle starts on April 1, so February 2024 belongs to the one that began 2023-04-01.
		assertEquals(dt("2023-04-01 00:00:00"), dt("2024-02-10 06:00:00").firstOfYearCycle());
		assertEquals(dt("2025-03-31 00:00:00"), dt("2024-05-01 06:00:00").lastOfYearCycle());
		assertEquals(Integer.valueOf(2023), dt("2024-03-31 23:00:00").yearCycle());
		assertTrue(dt("2024-03-01 10:00:00").isFirstOfMonth());
		assertEquals(dt("2024-03-05 00:00:00"), dt("2024-03-05 09:07:00").clearTime());
	}

	@Test
	public void parse() {
		assertEquals(dt("2024-03-05 00:00:00"), DateTime.parse("2024-03-05", "yyyy-MM-dd"));
		// Day 30 of February rolls over leniently into March 1 instead of failing.
		assertEquals(dt("2024-03-01 00:00:00"), DateTime.parseYYYYMMDD("20240230"));
		try {
			DateTime.parse("x", "yyyyMMdd");
			fail();
		} catch (IllegalArgumentException ex) {
			// The message names both the pattern and the rejected input.
			assertEquals("Date format [yyyyMMdd] is invalid for x.", ex.getMessage());
		}
	}
}
