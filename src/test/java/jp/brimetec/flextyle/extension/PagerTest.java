/*
 * Checks Pager over 25 rows numbered 1 to 25 with 10 rows per page. The tests cover the page
 * chosen by the current page and an action (NEXT, PREV, REFRESH), the first and last rows shown,
 * and the previous and next flags. They also cover reading the current page from a RecordSet and
 * an empty input.
 */
package jp.brimetec.flextyle.extension;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import jp.brimetec.flextyle.core.RecordSet;

public class PagerTest {

	private static RecordSet rows() {
		RecordSet rs = new RecordSet();
		for (int i = 1; i <= 25; i++) {
			rs.add("no", i);
		}
		return rs;
	}

	private static void assertPage(Pager pager, int first, int last, boolean hasPrev, boolean hasNext) {
		RecordSet page = pager.paging(rows());
		assertEquals(first, page.get("no"));
		assertEquals(last - first + 1, page.getCount("no"));
		// Every assertPage case expects 3 pages, so each pager used there must page by 10 rows.
		assertEquals(3, pager.getMaxPageNum());
		assertEquals(25, pager.getMaxRowNum());
		assertEquals(first, pager.getShownStartRow());
		assertEquals(last, pager.getShownEndRow());
		assertEquals(hasPrev, pager.getHasPrev());
		assertEquals(hasNext, pager.getHasNext());
	}

	@Test
	public void pagesOf25RowsByTen() {
		assertPage(new Pager(10), 1, 10, false, true);
		// Page 1 with NEXT moves to page 2, rows 11 to 20.
		assertPage(new Pager(1, Pager.NEXT, 10), 11, 20, true, true);
		// No page size is given, yet 3 pages are expected, so the default size is 10; page 3 with
		// PREV shows page 2.
		assertPage(new Pager(3, Pager.PREV), 11, 20, true, true);
		// REFRESH keeps page 3, the last page, which holds only rows 21 to 25, so there is no next
		// page.
		assertPage(new Pager(3, Pager.REFRESH, 10), 21, 25, true, false);
		assertEquals(Arrays.asList(21, 22, 23, 24, 25),
				new Pager(2, Pager.NEXT).paging(rows()).getListValues("no"));
	}

	@Test
	public void currentPageFromARecordSetAndEmptyResults() {
		RecordSet input = new RecordSet();
		input.set("Pagenator.currentPage", "2");
		// The current page is read from the string "2" under the key "Pagenator.currentPage"; NEXT
		// then gives page 3.
		assertPage(new Pager(input, Pager.NEXT), 21, 25, true, false);

		Pager pager = new Pager(input, Pager.PREV, 5);
		// On empty input, the page count, the last row shown and the next flag are all zero or
		// false.
		assertTrue(pager.paging(new RecordSet()).isEmpty());
		assertEquals(0, pager.getMaxPageNum());
		assertEquals(0, pager.getShownEndRow());
		assertFalse(pager.getHasNext());
	}
}
