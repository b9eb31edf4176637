/*
 * Checks that ArrayUtil.asList turns primitive and object arrays into lists, and gives null for a
 * non-array value and for null.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ArrayUtilTest {

	@Test
	public void asListCopiesPrimitiveAndObjectArrays() {
		int[] ints = {1, 2};
		List<?> list = ArrayUtil.asList((Object) ints);
		// Changing the source after the call must not show in the list, so the list holds copied
		// values.
		ints[0] = 9;
		assertEquals(Arrays.asList(1, 2), list);
		assertEquals(Arrays.asList('a', 'b'), ArrayUtil.asList((Object) new char[] {'a', 'b'}));
		assertEquals(Arrays.asList("x", "y"), ArrayUtil.asList((Object) new String[] {"x", "y"}));
		assertNull(ArrayUtil.asList((Object) "x"));
		assertNull(ArrayUtil.asList((Object) null));
	}
}
