/*
 * Converts a colour string to an Android colour int: six hex digits parse directly, otherwise the
 * string is looked up as a G.COLORS key, and anything else, null included, gives black.
 */
package com.lanvitia.cfl.util;

import android.graphics.Color;

import com.lanvitia.cfl.core.G;

public class ColorUtils {
	
	public static int parseColor(String colorString) {
		return colorString != null && colorString.matches("[0-9A-Fa-f]{6}") ? Color.parseColor("#" + colorString) 
				: (colorString != null && G.COLORS.get(colorString) != null ?  Color.parseColor("#"+ G.COLORS.get(colorString)) 
				: Color.parseColor("#000000"));
	}
	

}
