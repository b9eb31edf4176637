/*
 * Checks that IterableEnumeration lets a for-each loop walk an Enumeration once, after which both
 * a fresh iterator and the enumeration itself report no more elements.
 */
package jp.brimetec.flextyle.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class IterableEnumerationTest {

	@Test
	public void elementsAreWalkedOnlyOnce() {
		IterableEnumeration<String> names = new IterableEnumeration<String>(
				Collections.enumeration(Arrays.asList("a", "b")));
		List<String> first = new ArrayList<String>();
		for (String name : names) {
			first.add(name);
		}
		assertEquals(Arrays.asList("a", "b"), first);
		assertFalse(names.iterator().hasNext());
		assertFalse(names.hasMoreElements());
	}
}
