/*
 * Checks string helpers in Util: splitting with a limit, placeholder substitution from a map,
 * full-width trimming, padding, insertion, digit checks and an MD5 digest.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilTest {

	@Test
	public void splitWithAndWithoutCount() {
		// The count caps the pieces and leaves the rest unsplit; empty pieces survive, and a
		// multi-character separator is matched whole.
		assertArrayEquals(new String[] {"a", "b,c"}, Util.split("a,b,c", ",", 2));
		assertArrayEquals(new String[] {"a", "", "b"}, Util.split("a,,b", ","));
		assertArrayEquals(new String[] {"abc"}, Util.split("abc", "::"));
	}

	@Test
	public void replaceKeysIndexesAndLists() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "v");
		params.put("list", Arrays.asList("x", "y"));
		params.put("array", new String[] {"p", "q"});
		// The trailing 1 fills [n] and [i], so list[n] gives y and array[i] gives q, while plain
		// ${list} still gives the first element, x.
		assertEquals("v-x-y-q", Util.replace("${key}-${list}-${list[n]}-${array[i]}", params, 1));
		// Without an index argument, [n] uses 0.
		assertEquals("x", Util.replace("${list[n]}", params));
		// Unknown keys are left in place.
		assertEquals("a ${none} b", Util.replace("a ${none} b", params));
		// Custom open and close marks replace ${ and }.
		assertEquals("<v>", Util.replace("<[[key]]>", params, 0, "[[", "]]"));
		assertEquals("no marks", Util.replace("no marks", params));
	}

	@Test
	public void trimPadInsertAndFill() {
		// trimW strips ASCII and full-width U+3000 spaces from both ends but keeps inner ones.
		assertEquals("a b", Util.trimW("\u3000 a b\u3000 "));
		assertEquals("", Util.trimW("\u3000"));
		assertNull(Util.trimW(null));
		assertEquals("00123", Util.zeroPad(123, 5));
		// zeroPad never truncates a number longer than the width.
		assertEquals("2123456", Util.zeroPad(2123456, 5));
		assertEquals("axbc", Util.insert("abc", 1, "x"));
		assertEquals("abcx", Util.insert("abc", 3, "x"));
		// The end offset itself appends, but an offset past the end leaves the text unchanged.
		assertEquals("abc", Util.insert("abc", 5, "x"));
		assertEquals("ab**", Util.fill("ab", 4, '*'));
		assertEquals("abcde", Util.fill("abcde", 4, '*'));
		assertEquals("ab  ", Util.fill((Object) "ab", 4));
		// The Object overload pads text with spaces but leaves a number as it is.
		assertEquals("12", Util.fill((Object) 12, 4));
	}

	@Test
	public void numbersAndDigest() {
		assertTrue(Util.isNumber("0123"));
		assertFalse(Util.isNumber("12a"));
		assertFalse(Util.isNumber("-1"));
		// Only digits count, so a minus sign fails and the empty string passes.
		assertTrue(Util.isNumber(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.toMD5("abc"));
	}
}
