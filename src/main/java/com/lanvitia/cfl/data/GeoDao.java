/*
 * Reads country, district and city names from the world table, each query sorted by name. The
 * district and city lookups return an empty list, without querying, when a required parent value
 * is null or empty.
 */
package com.lanvitia.cfl.data;

import java.util.ArrayList;
import java.util.List;

public class GeoDao {
	
	public static List<String> getCountries() {
	    Database db = Database.getInstance();
		List<String> countries = db.getFirstColumnList("select distinct `country` from `world` order by `country`");
        // Moves this name from its alphabetical slot to the front. The code requires the table to
        // hold this exact name, since remove needs a valid index.
        int index = countries.indexOf("United States");
        countries.remove(index);
        countries.add(0, "United States");
		return countries;
	}
	
	public static List<String> getDistricts(String country) {
	    if(country == null || country.length() == 0) return new ArrayList<String>();
	    
	    Database db = Database.getInstance();
	    return db.getFirstColumnList("select distinct `district` from `world` where `country`=? order by `district`", country);
	}
	
	public static List<String> getCities(String country, String district) {
	    if(country == null || country.length() == 0) return new ArrayList<String>();
	    if(district == null || district.length() == 0) return new ArrayList<String>();
	    
	    Database db = Database.getInstance();
	    // Unlike the other two queries this one has no distinct, so repeated city names within a
	    // district are all returned.
	    return db.getFirstColumnList("select `city` from `world` where `country`=? and `district`=? order by `city`", country, district);
	}

}
