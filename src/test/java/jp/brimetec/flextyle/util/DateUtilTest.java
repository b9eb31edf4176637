/*
 * Checks the static date helpers in DateUtil: fiscal year bounds that turn on April 1, month ends,
 * strict yyyyMMdd parsing, formatting and stripping of slashed dates, the era year, and the
 * overridable clock behind today and now. Every Timestamp result asserted here is at midnight,
 * even when the input carries a time of day. The clock fields are static, so the test that sets
 * them clears them again in a finally block.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Ten-character text is a bare date, so midnight is appended before Timestamp.valueOf parses
	 * it.
	 */
	private static Timestamp ts(String s) {
		return Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
	}

	@Test
	public void fiscalYearTurnsOnAprilFirst() {
		// March 31 2024 still belongs to the cycle that began April 1 2023, and yearCycle reports
		// that start year, 2023.
		assertEquals(ts("2023-04-01"), DateUtil.firstOfYearCycle(ts("2024-03-31 15:30:00")));
		assertEquals(ts("2024-03-31"), DateUtil.lastOfYearCycle(ts("2024-03-31 15:30:00")));
		assertEquals(ts("2024-04-01"), DateUtil.firstOfYearCycle(ts("2024-04-01")));
		assertEquals(ts("2025-03-31"), DateUtil.lastOfYearCycle(ts("2024-04-01")));
		assertEquals(Integer.valueOf(2023), DateUtil.yearCycle(ts("2024-03-31 23:59:59")));
		assertEquals(Integer.valueOf(2024), DateUtil.yearCycle(ts("2024-04-01")));
		// The int overloads take the cycle's start year: 2024 spans 2024-04-01 to 2025-03-31.
		assertEquals(ts("2024-04-01"), DateUtil.firstOfYearCycle(2024));
		assertEquals(ts("2025-03-31"), DateUtil.lastOfYearCycle(2024));
	}

	@Test
	public void monthEnds() {
		assertEquals(ts("2024-02-29"), DateUtil.lastOfMonth(ts("2024-02-10 12:00:00")));
		assertEquals(ts("2023-02-28"), DateUtil.lastOfMonth(ts("2023-02-10")));
		assertEquals(ts("2024-02-01"), DateUtil.firstOfNextMonth(ts("2024-01-31")));
		assertEquals(ts("2024-02-01"), DateUtil.firstOfPrevMonth(ts("2024-03-15")));
		// One month before March 31 clamps to February 29 and drops the time.
		assertEquals(ts("2024-02-29"), DateUtil.beforeNMonth(ts("2024-03-31 08:00:00"), 1));
		assertEquals(ts("2024-02-29"), DateUtil.prevDay(ts("2024-03-01 15:30:00")));
		assertTrue(DateUtil.isLastOfMonth(ts("2024-02-29")));
		assertFalse(DateUtil.isFirstOfMonth(ts("2024-03-01 10:00:00")));
	}

	@Test
	public void parseFormatAndStrip() {
		assertEquals(ts("2024-03-05"), DateUtil.parseYYYYMMDD("20240305"));
		// Input must be exactly eight digits; seven digits, letters or null give null rather than
		// an exception.
		assertNull(DateUtil.parseYYYYMMDD("2024035"));
		assertNull(DateUtil.parseYYYYMMDD("2024ab05"));
		assertNull(DateUtil.parseYYYYMMDD(null));
		assertEquals(ts("2024-03-01"), DateUtil.parseYYYYMM("202403"));
		assertNull(DateUtil.parseYYYYMM("20243"));
		assertEquals("20240305", DateUtil.toYYYYMMDD(ts("2024-03-05 10:00:00")));
		assertEquals("2024-03-05", DateUtil.toYYYYMMDDf(ts("2024-03-05"), "-"));
		assertEquals("2024/03", DateUtil.toYYYYMMf(ts("2024-03-05")));
		assertEquals("3", DateUtil.toMM(ts("2024-03-05")));

		// format inserts slashes by length: four digits as MM/dd, six as yyyy/MM, eight as
		// yyyy/MM/dd; anything else, such as five digits or text already slashed, comes back
		// unchanged.
		assertEquals("03/15", DateUtil.format("0315"));
		assertEquals("2024/03", DateUtil.format("202403"));
		assertEquals("2024/03/15", DateUtil.format("20240315"));
		assertEquals("2024/3", DateUtil.format("2024/3"));
		assertEquals("12345", DateUtil.format("12345"));
		assertEquals("20240305", DateUtil.strip("2024/03/05"));
		// wareki maps a Western year to an era year number: 1989 gives 1 and 2019 gives 31.
		assertEquals("1", DateUtil.wareki("1989"));
		assertEquals("31", DateUtil.wareki("2019"));
	}

	@Test
	public void fixedClock() {
		Timestamp fixed = ts("2020-01-02 03:04:05");
		try {
			// Setting currentDate_ pins today(), DateTime.today() and the date part of now().
			DateUtil.currentDate_ = fixed;
			assertEquals(fixed, DateUtil.today());
			assertEquals("20200102", DateUtil.toYYYYMMDD(DateUtil.now()));
			assertEquals(fixed, DateTime.today());
			DateUtil.currentDate_ = ts("2020-02-03 00:00:00");
			assertEquals("20200203", DateUtil.toYYYYMMDD(DateUtil.now()));
			// currentTime_ wins over currentDate_ for now() and is returned as the same object.
			DateUtil.currentTime_ = ts("2021-05-06 07:08:09");
			assertSame(DateUtil.currentTime_, DateUtil.now());
		} finally {
			DateUtil.currentDate_ = null;
			DateUtil.currentTime_ = null;
		}
		// With both fields cleared, now() is back within a minute of the system clock.
		assertTrue(System.currentTimeMillis() - DateUtil.now().getTime() < 60000);
	}
}
