/*
 * Holds one static search over String arrays.
 */
package com.lanvitia.cfl.util;

public class ArrayUtils {

	/**
	 * Index of the first element equal to value, or -1. Null elements and a null value are
	 * compared as equal to each other.
	 */
	public static int indexOf(String[] array, String value) {
		if (array == null)
			return -1;
		for (int i = 0; i < array.length; i++) {
			// For example {"a", null, "a"} gives 0 for "a" and 1 for null.
			if (value == null ? array[i] == null : value.equals(array[i]))
				return i;
		}
		return -1;
	}

}
