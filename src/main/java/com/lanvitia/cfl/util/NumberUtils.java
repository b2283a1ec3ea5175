/*
 * Parses a trimmed int, giving defaultValue for null, " 4.2 " or out-of-range text instead of
 * throwing.
 */
package com.lanvitia.cfl.util;

public class NumberUtils {

	public static int safeParseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
