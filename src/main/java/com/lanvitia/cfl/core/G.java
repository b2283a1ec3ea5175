/*
 * Holds application-wide static constants and a little mutable state: SimpleDateFormat patterns,
 * string arrays that back selection lists, lookup maps filled in static initializers, and
 * accessors for a PIN kept in the default shared preferences. Several arrays pair up by index
 * (carrier names and values, allergen types and icons) or are shifted copies of one another, so
 * their order and lengths are part of their contract. The maps are filled once, when the class is
 * first loaded.
 */
package com.lanvitia.cfl.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, and the class keeps no instance state.
 */
public class G {
	// Whether the application version has been checked
    public static boolean VERSION_CHECKED		= false;

	/**
	 * Patterns for java.text.SimpleDateFormat: HH is the 0-23 hour, while hh together with a gives
	 * a 12-hour clock with an AM/PM marker.
	 */
	public static final String DATE_FORMAT 			= "yyyy-MM-dd";
	public static final String TIME_FORMAT 			= "HH:mm:ss";
	public static final String DATETIME_FORMAT 		= "yyyy-MM-dd HH:mm:ss";
	/**
	 * The z adds a general time zone straight after the seconds with no separator, so parsing must
	 * use exactly this pattern.
	 */
	public static final String JSON_DATE_FORMAT 	= "yyyy-MM-dd HH:mm:ssz";
	/**
	 * The MAIL patterns shrink step by step: a full date with year, then month and day without
	 * year, then the abbreviated weekday only, then the time only.
	 */
	public static final String MAIL_FULL_FORMAT 	= "MMM d, yyyy";
	public static final String MAIL_YEAR_FORMAT 	= "MMM d";
	public static final String MAIL_WEEK_FORMAT 	= "EEE";
	public static final String MAIL_DAY_FORMAT 		= "hh:mm a";
    /**
     * Same pattern as MAIL_DAY_FORMAT, so despite the name it yields only a time of day.
     */
    public static final String JOURNAL_DATE_FORMAT 	= "hh:mm a";
    /**
     * MM and dd always print two digits, so month seven gives 07, whereas the M/d patterns below
     * print 7.
     */
    public static final String SENSITIVITY_FORMAT 	= "MM/dd/yyyy";
    public static final String METER_DATE_FORMAT 	= "M/d/yyyy";
    public static final String METER_DATETIME_FORMAT= "M/d/yyyy h:mm a";
    public static final String CHECKIN_FORMAT       = "MMM d, yyyy h:mm a";  // Check-in date format
    public static final String RIDE_FORMAT          = "EEE, MMM d, yyyy h:mm a";  // Ride date format

	/**
	 * A charset name accepted by Charset.forName and String.getBytes, which match charset names
	 * without regard to case.
	 */
	public static final String DEFAULT_ENCODING 	= "utf-8";
	public static final String AES_KEY 				= "YOUR_AES_KEY";
	public static final String APP_CODE 			= "cfl-droid";

	public static final int FILE_CHUNK_SIZE 		= 1024;
	public static final int FILE_BUFFER_SIZE 		= 32768;

	public static final int HTTP_TIMEOUT 			= 30000;

	public static final String[] SERVERS = new String[]{
			"Connected for Life", "United Health Care"
	};

	/**
	 * Paired by index with CARRIER_NAMES, nine entries each. Index 0 pairs the label None with
	 * null, so code that reads a value must handle null, and an entry added to one array must go
	 * at the same index in the other.
	 */
	public static final String[] CARRIER_VALUES = new String[]{ null, "txt.att.net",
			"vtext.com", "myboostmobile.com", "sms.mycricket.com", "mymetropcs.com",
			"messaging.sprintpcs.com", "tmomail.net", "vmobl.com" };
	public static final String[] CARRIER_NAMES = new String[]{ "None", "AT&T",
			"Verizon", "Boostmobile", "Cricket", "MetroPCS", "Sprint", "T-Mobile", "Virgin Mobile" };
	
	/**
	 * The trailing comma is legal Java and adds no element, so the array holds six entries.
	 */
	public static final String[] PREFIX_VALUES = new String[]{
			"Mr.", "Mrs.", "Miss", "Dr.", "Rabbi", "Rev.",
	};

	public static final String[] SUFFIX_VALUES = new String[]{
			"Jr.", "Sr.", "II", "III", "RPh", "MD",
	};

    /**
     * Starts with the six SUFFIX_VALUES in the same order, so indices 0 to 5 agree between the two
     * arrays; it has 21 entries in all.
     */
    public static final String[] PHYSICIAN_SUFFIX_VALUES = new String[]{
		"Jr.", "Sr.", "II", "III", "RPh", "MD", "MPH", "ND", "NP", "PA", "PA-C", "PD", "PT", "RN", "LPN", "CNA",
        "CMA", "DDS", "PhD", "PNP", "FP",
    };
	
	public static final String[] LANGUAGE_VALUES = new String[]{
			"English", "Spanish"
	};

	/**
	 * Index 0 is a dash placeholder for no selection, and the eight blood types sit at indices 1
	 * to 8.
	 */
	public static final String[] BLOODTYPE_VALUES = new String[]{
				"----------", "A+", "A-", "AB+", "AB-", "B+", "B-", "O+", "O-"
	};

	/**
	 * Thirty relationships; RELATIONSHIP_VALUES_BLANK holds the same list behind an empty first
	 * entry.
	 */
	public static final String[] RELATIONSHIP_VALUES = new String[]{
			"Friend", "Sister", "Brother", "Mother", "Father", "Daughter",
			"Husband", "Wife", "Son", "Aunt", "Uncle", "Niece", "Nephew",
			"Cousin (female)", "Cousin (male)", "Grandmother", "Grandfather",
			"Granddaughter", "Grandson", "Stepsister", "Stepbrother", "Stepmother",
			"Stepfather", "Stepson", "Sister-in-law", "Brother-in-law", "Mother-in-law",
			"Father-in-law", "Daughter-in-law", "Son-in-law"
	};

    /**
     * The leading empty string shifts every index by one against RELATIONSHIP_VALUES: Friend is 0
     * there and 1 here. Edits to one list must be mirrored in the other, and indices must be
     * converted when moving between them.
     */
    public static final String[] RELATIONSHIP_VALUES_BLANK = new String[]{
			"", "Friend", "Sister", "Brother", "Mother", "Father", "Daughter",
			"Husband", "Wife", "Son", "Aunt", "Uncle", "Niece", "Nephew",
			"Cousin (female)", "Cousin (male)", "Grandmother", "Grandfather",
			"Granddaughter", "Grandson", "Stepsister", "Stepbrother", "Stepmother",
			"Stepfather", "Stepson", "Sister-in-law", "Brother-in-law", "Mother-in-law",
			"Father-in-law", "Daughter-in-law", "Son-in-law"
	};
	
	/**
	 * Region IDs for java.util.TimeZone.getTimeZone, which returns GMT for an ID it does not
	 * recognise, so a misspelled entry fails without any error.
	 */
	public static final String[] TIMEZONE_VALUES = new String[]{
				"Pacific/Kwajalein", "Pacific/Samoa", "Pacific/Honolulu", "America/Juneau",
				"America/Los_Angeles", "America/Denver", "America/Chicago", "America/New_York",
				"America/Caracas", "America/St_Johns", "America/Argentina/Buenos_Aires", "Atlantic/Azores",
				"Europe/London", "Europe/Paris", "Europe/Helsinki", "Europe/Moscow", 
				"Asia/Tehran", "Asia/Baku", "Asia/Kabul", "Asia/Karachi",
				"Asia/Calcutta", "Asia/Colombo", "Asia/Bangkok", "Asia/Singapore",
				"Asia/Tokyo", "Australia/Darwin", "Pacific/Guam", "Asia/Magadan",
				"Asia/Kamchatka"
	};

	/**
	 * Sunday comes first, matching java.util.Calendar, where SUNDAY is 1: the index is DAY_OF_WEEK
	 * - 1, so Calendar.MONDAY (2) maps to index 1.
	 */
	public static final String[] WEEKDAYS = new String[]{
		"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
	};

	/**
	 * Fourteen entries in two blocks of seven, each in WEEKDAYS order, so the index is week * 7 +
	 * day: Second Tuesday is 1 * 7 + 2 = 9.
	 */
	public static final String[] WEEKDAYS2 = new String[]{
		"First Sunday", "First Monday", "First Tuesday", "First Wednesday", "First Thursday", "First Friday", "First Saturday",
		"Second Sunday", "Second Monday", "Second Tuesday", "Second Wednesday", "Second Thursday", "Second Friday", "Second Saturday"
	};

    /*
       START CONSTANTS - PHI
      === PHI_ALLERGIES ===
     */
    public static final String[] ALLERGEN_TYPES = new String [] {
        "Animal products", "Drugs", "Foods", "Insect stings", "Plant"
    } ;
    /**
     * Drawable ids paired by index with ALLERGEN_TYPES, five of each, so Drugs at index 1 uses
     * phi_allergy_drug; reordering one array means reordering the other.
     */
    public static final int[] ALLERGEN_TYPE_ICONS = new int [] {
        R.drawable.phi_allergy_animal, R.drawable.phi_allergy_drug, R.drawable.phi_allergy_food, R.drawable.phi_allergy_insect, R.drawable.phi_allergy_plant
    };
    public static final String[] PHYSICIAN_TYPES = new String[] {
        "Internist", "Family", "Dentist", "Eye", "Dermatologist", "Dietician", "Gerontologist", "OGBYN", "Cardiac", "Orthopedic", "Physical Therapist",
        "Psychiatrist", "Nurse", "Pharmacist", "Urologist", "Home Care", "Physician Assistant", "Psychologist", "Behavioral Health Specialist", "Nutritionist"
    };
    public static final String[] SCHEDULE_INTERVALS = new String[] {
        "Every Day", "Every Week", "Every 2 Weeks", "Every Month", "Every Year"
    };
    /**
     * This is SCHEDULE_INTERVALS with As Needed in front, so each shared label sits one index
     * later here: Every Week is 1 there and 2 here.
     */
    public static final String[] MEDICATION_INTERVALS = new String[] {
        "As Needed", "Every Day", "Every Week", "Every 2 Weeks", "Every Month", "Every Year"
    };
    /**
     * Index i stands for i + 1 times per day, so index 2 is 3x Day.
     */
    public static final String[] TIMES_PER_DAY = new String[] {
        "1x Day", "2x Day", "3x Day", "4x Day"
    };
    public static final String[] CONDITIONS = new String[] {
        "Above", "Below", "Between", "Increase", "Decrease"
    };
    /**
     * Its two entries equal CONDITIONS[0] and CONDITIONS[1], so those indices mean the same in
     * both arrays.
     */
    public static final String[] OVERALL_CONDITIONS = new String[] {
        "Above", "Below"
    };
    /**
     * Eleven labels whose index equals the pain level from 0 to 10; embedded newlines split each
     * label over two or three lines.
     */
    public static final String[] PAIN_LEVELS = new String[] {
        "0\nNo pain", "1\nVery Mild", "2\nDiscomforting", "3\nTolerable", "4\nDistressing", "5\nVery\nDistressing", "6\nIntense", "7\nVery\nIntense", "8\nUtterly\nHorrible", "9\nExcruciating\nUnbearable", "10\nUnimaginable\nUnspeakable"
    };

    /**
     * Keyed by the ALLERGEN_TYPES strings themselves, not by index, so a lookup needs the exact
     * type text, and renaming a type also renames its key.
     */
    public static final Map<String, String[]> ALLERGENS = new HashMap<String, String[]>();
    static {
        // Keys are taken by position, so the order of ALLERGEN_TYPES decides which list goes with
        // which type: index 0, Animal products, gets this first list.
        ALLERGENS.put( ALLERGEN_TYPES[0], new String[] { "Cat allergy", "Dur and Dander", "Cockroach calyx", "Wool", "Dust mite excretion", "Sulfonamides" });
        ALLERGENS.put( ALLERGEN_TYPES[1], new String[] { "Penicillin", "Salicylates", "local anesthetics" });
        ALLERGENS.put( ALLERGEN_TYPES[2], new String[] { "celery and celeriac", "corn or maize", "eggs", "fruit", "pumpkin", "legumes", "beans", "peas", "peanuts", "soybeans", "milk", "seafood", "sesame", "soy", "tree nuts", "pecans", "almonds", "wheat" });
        ALLERGENS.put( ALLERGEN_TYPES[3], new String[] { "bee sting venom", "wasp sting venom", "mosquito stings", "bee sting venom", "wasp sting venom", "mosquito stings" });
        ALLERGENS.put( ALLERGEN_TYPES[4], new String[] { "grass", "weeds", "trees"  });
    }

    /**
     * Maps a colour name to six hex RGB digits with no leading # and no alpha, so Color.parseColor
     * needs a # added first; red gives #FF0000. Lookups are exact and case-sensitive, so Red
     * returns null.
     */
    public static final Map<String, String> COLORS = new HashMap<String, String>();
    static {
        COLORS.put( "aliceblue", "F0F8FF" );
        COLORS.put( "antiquewhite", "FAEBD7" );
        // aqua and cyan share 00FFFF, as do fuchsia and magenta below, so a value does not lead
        // back to a single name.
        COLORS.put( "aqua", "00FFFF" );
        COLORS.put( "aquamarine", "7FFFD4" );
        COLORS.put( "azure", "F0FFFF" );
        COLORS.put( "beige", "F5F5DC" );
        COLORS.put( "bisque", "FFE4C4" );
        COLORS.put( "black", "000000" );
        COLORS.put( "blanchedalmond", "FFEBCD" );
        COLORS.put( "blue", "0000FF" );
        COLORS.put( "blueviolet", "8A2BE2" );
        COLORS.put( "brown", "A52A2A" );
        COLORS.put( "burlywood", "DEB887" );
        COLORS.put( "cadetblue", "5F9EA0" );
        COLORS.put( "chartreuse", "7FFF00" );
        COLORS.put( "chocolate", "D2691E" );
        COLORS.put( "coral", "FF7F50" );
        COLORS.put( "cornflowerblue", "6495ED" );
        COLORS.put( "cornsilk", "FFF8DC" );
        COLORS.put( "crimson", "DC143C" );
        COLORS.put( "cyan", "00FFFF" );
        COLORS.put( "darkblue", "00008B" );
        COLORS.put( "darkcyan", "008B8B" );
        COLORS.put( "darkgoldenrod", "B8860B" );
        COLORS.put( "darkgray", "A9A9A9" );
        COLORS.put( "darkgreen", "006400" );
        COLORS.put( "darkkhaki", "BDB76B" );
        COLORS.put( "darkmagenta", "8B008B" );
        COLORS.put( "darkolivegreen", "556B2F" );
        COLORS.put( "darkorange", "FF8C00" );
        COLORS.put( "darkorchid", "9932CC" );
        COLORS.put( "darkred", "8B0000" );
        COLORS.put( "darksalmon", "E9967A" );
        COLORS.put( "darkseagreen", "8FBC8F" );
        COLORS.put( "darkslateblue", "483D8B" );
        COLORS.put( "darkslategray", "2F4F4F" );
        COLORS.put( "darkturquoise", "00CED1" );
        COLORS.put( "darkviolet", "9400D3" );
        COLORS.put( "deeppink", "FF1493" );
        COLORS.put( "deepskyblue", "00BFFF" );
        COLORS.put( "dimgray", "696969" );
        COLORS.put( "dodgerblue", "1E90FF" );
        COLORS.put( "firebrick", "B22222" );
        COLORS.put( "floralwhite", "FFFAF0" );
        COLORS.put( "forestgreen", "228B22" );
        COLORS.put( "fuchsia", "FF00FF" );
        COLORS.put( "gainsboro", "DCDCDC" );
        COLORS.put( "ghostwhite", "F8F8FF" );
        COLORS.put( "gold", "FFD700" );
        COLORS.put( "goldenrod", "DAA520" );
        COLORS.put( "gray", "808080" );
        COLORS.put( "green", "008000" );
        COLORS.put( "greenyellow", "ADFF2F" );
        COLORS.put( "honeydew", "F0FFF0" );
        COLORS.put( "hotpink", "FF69B4" );
        COLORS.put( "indianred ", "CD5C5C" );
        COLORS.put( "indigo  ", "4B0082" );
        COLORS.put( "ivory", "FFFFF0" );
        COLORS.put( "khaki", "F0E68C" );
        COLORS.put( "lavender", "E6E6FA" );
        COLORS.put( "lavenderblush", "FFF0F5" );
        COLORS.put( "lawngreen", "7CFC00" );
        COLORS.put( "lemonchiffon", "FFFACD" );
        COLORS.put( "lightblue", "ADD8E6" );
        COLORS.put( "lightcoral", "F08080" );
        COLORS.put( "lightcyan", "E0FFFF" );
        COLORS.put( "lightgoldenrodyellow", "FAFAD2" );
        COLORS.put( "lightgray", "D3D3D3" );
        COLORS.put( "lightgreen", "90EE90" );
        COLORS.put( "lightpink", "FFB6C1" );
        COLORS.put( "lightsalmon", "FFA07A" );
        COLORS.put( "lightseagreen", "20B2AA" );
        COLORS.put( "lightskyblue", "87CEFA" );
        COLORS.put( "lightslategray", "778899" );
        COLORS.put( "lightsteelblue", "B0C4DE" );
        COLORS.put( "lightyellow", "FFFFE0" );
        COLORS.put( "lime", "00FF00" );
        COLORS.put( "limegreen", "32CD32" );
        COLORS.put( "linen", "FAF0E6" );
        COLORS.put( "magenta", "FF00FF" );
        COLORS.put( "maroon", "800000" );
        COLORS.put( "mediumaquamarine", "66CDAA" );
        COLORS.put( "mediumblue", "0000CD" );
        COLORS.put( "mediumorchid", "BA55D3" );
        COLORS.put( "mediumpurple", "9370DB" );
        COLORS.put( "mediumseagreen", "3CB371" );
        COLORS.put( "mediumslateblue", "7B68EE" );
        COLORS.put( "mediumspringgreen", "00FA9A" );
        COLORS.put( "mediumturquoise", "48D1CC" );
        COLORS.put( "mediumvioletred", "C71585" );
        COLORS.put( "midnightblue", "191970" );
        COLORS.put( "mintcream", "F5FFFA" );
        COLORS.put( "mistyrose", "FFE4E1" );
        COLORS.put( "moccasin", "FFE4B5" );
        COLORS.put( "navajowhite", "FFDEAD" );
        COLORS.put( "navy", "000080" );
        COLORS.put( "oldlace", "FDF5E6" );
        COLORS.put( "olive", "808000" );
        COLORS.put( "olivedrab", "6B8E23" );
        COLORS.put( "orange", "FFA500" );
        COLORS.put( "orangered", "FF4500" );
        COLORS.put( "orchid", "DA70D6" );
        COLORS.put( "palegoldenrod", "EEE8AA" );
        COLORS.put( "palegreen", "98FB98" );
        COLORS.put( "paleturquoise", "AFEEEE" );
        COLORS.put( "palevioletred", "DB7093" );
        COLORS.put( "papayawhip", "FFEFD5" );
        COLORS.put( "peachpuff", "FFDAB9" );
        COLORS.put( "peru", "CD853F" );
        COLORS.put( "pink", "FFC0CB" );
        COLORS.put( "plum", "DDA0DD" );
        COLORS.put( "powderblue", "B0E0E6" );
        COLORS.put( "purple", "800080" );
        COLORS.put( "red", "FF0000" );
        COLORS.put( "rosybrown", "BC8F8F" );
        COLORS.put( "royalblue", "4169E1" );
        COLORS.put( "saddlebrown", "8B4513" );
        COLORS.put( "salmon", "FA8072" );
        COLORS.put( "sandybrown", "F4A460" );
        COLORS.put( "seagreen", "2E8B57" );
        COLORS.put( "seashell", "FFF5EE" );
        COLORS.put( "sienna", "A0522D" );
        COLORS.put( "silver", "C0C0C0" );
        COLORS.put( "skyblue", "87CEEB" );
        COLORS.put( "slateblue", "6A5ACD" );
        COLORS.put( "slategray", "708090" );
        COLORS.put( "snow", "FFFAFA" );
        COLORS.put( "springgreen", "00FF7F" );
        COLORS.put( "steelblue", "4682B4" );
        COLORS.put( "tan", "D2B48C" );
        COLORS.put( "teal", "008080" );
        COLORS.put( "thistle", "D8BFD8" );
        COLORS.put( "tomato", "FF6347" );
        COLORS.put( "turquoise", "40E0D0" );
        COLORS.put( "violet", "EE82EE" );
        COLORS.put( "wheat", "F5DEB3" );
        COLORS.put( "white", "FFFFFF" );
        COLORS.put( "whitesmoke", "F5F5F5" );
        COLORS.put( "yellow", "FFFF00" );
        COLORS.put( "yellowgreen", "9ACD32" );
    }
    /*
      === END PHI_ALLERGIES ===
    */
    public static Date lastFocusDate;
    /**
     * Starts as null; being static, it lasts as long as the process and every caller sees the same
     * value.
     */
    public static String widgetMessage = null;

    /*
     *  SHARED PREFERENCES
     */
    public static String getPin(){
    	// Reads the PIN key from the default preferences, the same store that checkPrefOnce in
    	// CoreTabActivity uses, so flag keys must not be named PIN. Returns null when no PIN has
    	// been stored.
    	return PreferenceManager.getDefaultSharedPreferences( CFLApp.getApplication() ).getString("PIN", null );
        
    }
    public static void setPin(String value){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CFLApp.getApplication());
    	SharedPreferences.Editor editor = prefs.edit();
    	// Storing null is the same as removing the key, after which getPin returns null again.
    	editor.putString("PIN", value);
    	// commit writes synchronously, so a getPin call right after sees the new value.
    	editor.commit();
    }
    /*
	 * END SHARED PREFERENCES
	 */
}
