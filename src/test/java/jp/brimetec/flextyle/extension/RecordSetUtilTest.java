/*
 * Checks each RecordSetUtil Itr by running it with iterate over a one-column RecordSet, which
 * replaces each value with the result. Several cases also pass values of other types, such as
 * integers or null, to show that those values are left as they are.
 */
package jp.brimetec.flextyle.extension;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import jp.brimetec.flextyle.core.RecordSet;
import jp.brimetec.flextyle.util.DateTime;

public class RecordSetUtilTest {

	private static List<?> apply(RecordSet.Itr itr, Object... values) {
		RecordSet rs = new RecordSet();
		rs.set("c", new ArrayList<Object>(Arrays.asList(values)));
		rs.iterate("c", itr);
		return rs.getListValues("c");
	}

	@Test
	public void blankAndNull() {
		assertEquals(Arrays.asList("", "a"), apply(RecordSetUtil.itrNullToBlank(), null, "a"));
		assertEquals(Arrays.asList(null, "a"), apply(RecordSetUtil.itrBlankToNull(), "", "a"));
	}

	@Test
	public void stringEdits() {
		// itrFill(5) pads "ab" with spaces to length 5; the integer 5 is left unchanged.
		assertEquals(Arrays.asList("ab   ", 5), apply(RecordSetUtil.itrFill(5), "ab", 5));
		assertEquals(Arrays.asList("a#b#", 12), apply(RecordSetUtil.itrReplace("[0-9]", "#"), "a1b2", 12));
		assertEquals(Arrays.asList("031234"), apply(RecordSetUtil.itrRemove("-"), "03-1234"));
		assertEquals(Arrays.asList("山田様", null), apply(RecordSetUtil.itrStrAppend("様"), "山田", null));
		assertEquals(Arrays.asList("No.1", "No.x"), apply(RecordSetUtil.itrStrPrepend("No."), 1, "x"));
		// itrInsert(2, "/") inserts at offset 2, so "0315" becomes "03/15"; the too-short "1" and
		// the integer 315 are left unchanged.
		assertEquals(Arrays.asList("03/15", "1", 315), apply(RecordSetUtil.itrInsert(2, "/"), "0315", "1", 315));
	}

	@Test
	public void conversions() {
		// Commas are removed before parsing, so "1,234" becomes 1234; the empty string becomes
		// null and the integer 5 passes through.
		assertEquals(Arrays.asList(1234, null, 5), apply(RecordSetUtil.itrToInt(), "1,234", "", 5));
		assertEquals(Arrays.asList("12", null, "s"), apply(RecordSetUtil.itrToString(), 12, null, "s"));
		assertEquals(Arrays.asList("2024/03/05", "x"),
				apply(RecordSetUtil.itrFmtDate(), Timestamp.valueOf("2024-03-05 10:00:00"), "x"));
		// Only the slash form is zero-padded ("2024/3/5" becomes "2024/03/05"); the hyphen form
		// and null stay as they are.
		assertEquals(Arrays.asList("2024/03/05", "2024-3-5", null),
				apply(RecordSetUtil.itrDigitAddMMDD(), "2024/3/5", "2024-3-5", null));
		// The parsed value is a DateTime at midnight of that day; the empty string gives null.
		List<?> dates = apply(RecordSetUtil.itrParseDate("yyyyMMdd"), "20240305", "");
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00").getTime(), ((DateTime) dates.get(0)).getTime());
		assertNull(dates.get(1));
	}
}
