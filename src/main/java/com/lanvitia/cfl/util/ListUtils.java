/*
 * Small list helpers: join strings with a separator, drop null or empty strings, and sum floats.
 */
package com.lanvitia.cfl.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	/**
	 * The separator goes only between items, so ["a","b"] with "," gives "a,b", and an empty list
	 * gives "".
	 */
	public static String join(List<String> strs, String sep) {

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String str : strs) {
			if (!first) {
				sb.append(sep);
			} else {
				first = false;
			}
			sb.append(str);
		}

		return sb.toString();
	}

	public static List<String> filter(List<String> strs) {
		List<String> newStrings = new ArrayList<String>();
		for (String str : strs) {
			if (str != null && str.length() > 0) {
				newStrings.add(str);
			}
		}

		return newStrings;
	}
	
	public static float sum(List<Float> values) {
		
	    float total = 0;
	    // Each element is unboxed, so a null entry throws a NullPointerException.
	    for (float v : values) {
	        total += v;
	    }
	    return total;
	}
}
