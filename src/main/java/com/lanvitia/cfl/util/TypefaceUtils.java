/*
 * Loads custom fonts from the app's assets at fonts/<name>.ttf and keeps each one in a static map,
 * so later requests for the same name return the same Typeface. The constants are the font names
 * callers pass in.
 */
package com.lanvitia.cfl.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {
	/**
	 * Keyed by font name and shared by all callers; a failed load is not stored, so a later call
	 * tries again.
	 */
	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	
	public static final String LIMERICK_DEMIBOLD = "Limerick_DemiBold";
    public static final String LIMERICK_DEMIBOLDCOND = "Limerick_DemiBoldCond";
    public static final String LIMERICK_MEDIUM = "Limerick_Medium";
    public static final String LIMERICK_MEDIUMCOND = "Limerick_MediumCond";
	
    /**
     * Get a Typeface with the given name from the assets, cached after the first load.
     * Returns null if it cannot be loaded.
     */
    public static Typeface getTypeface (Context context, String name) {
    	
    	Typeface tf = typefaces.get(name);
    	if (tf == null) {
    		try {
    			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    			typefaces.put(name, tf);
    		} catch (Exception e) {
    			return null;
    		}
    	}
    	
    	return tf;
    }
    
    
}
