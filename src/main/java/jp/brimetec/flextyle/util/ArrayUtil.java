/*
 * Copies arrays of any element type into new boxed ArrayLists, with one overload per primitive
 * type and a generic one for object arrays. The Object-typed overload is the entry point when the
 * array's static type is unknown: it checks the runtime array class and forwards to the matching
 * typed overload. Each returned list is a separate mutable copy, so later writes to the array
 * don't show in it. A null typed array fails with NullPointerException in the for-each loop.
 */
package jp.brimetec.flextyle.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil
{
	public static List<Boolean> asList(final boolean[] array) {
		List<Boolean> li = new ArrayList<>();

		for(boolean x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Byte> asList(final byte[] array) {
		List<Byte> li = new ArrayList<>();

		for(byte x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Character> asList(final char[] array) {
		List<Character> li = new ArrayList<>();

		for(char x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Double> asList(final double[] array) {
		List<Double> li = new ArrayList<>();

		for(double x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Float> asList(final float[] array) {
		List<Float> li = new ArrayList<>();

		for(float x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Integer> asList(final int[] array) {
		List<Integer> li = new ArrayList<>();

		for(int x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Long> asList(final long[] array) {
		List<Long> li = new ArrayList<>();

		for(long x : array) {
			li.add(x);
		}

		return li;
	}

	public static List<Short> asList(final short[] array) {
		List<Short> li = new ArrayList<>();

		for(short x : array) {
			li.add(x);
		}

		return li;
	}

	public static <T> List<T> asList(final T[] array) {
		List<T> li = new ArrayList<>();

		for(T x : array) {
			li.add(x);
		}

		return li;
	}

	@SuppressWarnings("unchecked")
	public static List<?> asList(final Object array) {
		// Object[] is tested first, so String[] or int[][] go through the generic overload, and
		// the latter yields a list whose elements are the inner int arrays.
		if (array instanceof Object[]) {
			return ArrayUtil.asList((Object[]) array);
		} else if (array instanceof boolean[]) {
			return ArrayUtil.asList((boolean[]) array);
		} else if (array instanceof byte[]) {
			return ArrayUtil.asList((byte[]) array);
		} else if (array instanceof char[]) {
			return ArrayUtil.asList((char[]) array);
		} else if (array instanceof short[]) {
			return ArrayUtil.asList((short[]) array);
		} else if (array instanceof int[]) {
			return ArrayUtil.asList((int[]) array);
		} else if (array instanceof long[]) {
			return ArrayUtil.asList((long[]) array);
		} else if (array instanceof float[]) {
			return ArrayUtil.asList((float[]) array);
		} else if (array instanceof double[]) {
			return ArrayUtil.asList((double[]) array);
		}

		// Reached for null and for any non-array object, since instanceof is false for both.
		return null;
	}
}
