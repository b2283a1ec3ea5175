/*
 * Date helpers built on SimpleDateFormat and Calendar. They parse and format in the default zone,
 * in GMT or in a given zone, and produce ISO-style output. They also give the device's UTC offset,
 * a time-of-day word, midnight-based date offsets and JavaScript Date.UTC literals. Parsing and
 * formatting create a new formatter on each call and return null on failure instead of throwing.
 */
package com.lanvitia.cfl.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyDateUtils {
	
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the int product fits before it is widened to long.
	 */
	public static final long MILLSECONDS_IN_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * If dateString fails to parse, the date is null, and formatDate turns that into a null
	 * result.
	 */
	public static String formatISO(String dateString, String format) {
		Date date = MyDateUtils.parseDate(dateString, format);
		return formatISO(date);
	}
	
	public static String formatISO(Date date) {
		return MyDateUtils.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'0000'Z");
	}
	
	/**
	 * Returns the default zone's offset from UTC in seconds at the current instant, daylight
	 * saving included; for example, UTC+2 gives 7200.
	 */
	public static int getUTCOffset() {
		TimeZone tz = TimeZone.getDefault();   
		int offsetMillis = tz.getOffset(new Date().getTime());
		return offsetMillis / 1000;
	}
	
	public static Date parseDate(String dateString, String format) {
		
		return parseDate(dateString, format, TimeZone.getDefault());
	}
	
	/**
	 * Parse errors are printed and give null; the zone decides how a string without its own offset
	 * is read.
	 */
	public static Date parseDate(String dateString, String format, TimeZone timeZone) {
		DateFormat df = new SimpleDateFormat(format);
		df.setTimeZone(timeZone);
		
		Date date = null;
		try {
			date = df.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * Any failure, including a null date or a bad pattern, is swallowed and gives null.
	 */
	public static String formatToGMTDate(Date date, String format) {
		
		String s = null;
	
		try {
			DateFormat df = new SimpleDateFormat(format);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			s = df.format(date);
		} catch (Exception e) {
	
		}
	
		return s;
	}
	
	/**
	 * Like formatToGMTDate, but in the device's default zone; a failure gives null.
	 */
	public static String formatDate(Date date, String format) {
		String s = null;
	
		try {
			DateFormat df = new SimpleDateFormat(format);
			df.setTimeZone(TimeZone.getDefault());
			s = df.format(date);
		} catch (Exception e) {
	
		}
	
		return s;
	}
	
	public static String formatDate(Date date, String format, TimeZone timeZone) {
		String s = null;
	
		try {
			DateFormat df = new SimpleDateFormat(format);
			df.setTimeZone(timeZone);
			s = df.format(date);
		} catch (Exception e) {
	
		}
	
		return s;
	}
	
	/**
	 * Hour bands on the default-zone calendar: 0–11 morning, 12–17 afternoon, 18–20 evening, 21–23
	 * night; for example, 17:59 is afternoon and 18:00 is evening.
	 */
	public static String getFriendlyTimeString(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		
		String friendlyTimeString = null;
		if (hours < 12) {
			friendlyTimeString = "morning";
		} else if (hours < 18) {
			friendlyTimeString = "afternoon";
		} else if (hours < 21) {
			friendlyTimeString = "evening";
		} else {
			friendlyTimeString = "night";
		}
		
		return friendlyTimeString;
	}
	
	public static Date getOffsetDate(int type, int offset) {
		return getOffsetDate(new Date(), type, offset);
	}
	
	/**
	 * Sets hour, minute and second to zero in the default zone, then adds offset units of the
	 * Calendar field type; for example, Calendar.DATE with -1 gives the start of the previous day.
	 */
	public static Date getOffsetDate(Date date, int type, int offset) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// reset hour, minute and second to 0
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		cal.add(type, offset);
		return cal.getTime();
	}
	
	/**
	 * Calendar months are zero-based, as they are in JavaScript's Date.UTC, so January comes out
	 * as 0; the fields are read in the device's default zone.
	 */
	public static String jsUTCDateTimeString(Date date) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		return String.format("Date.UTC(%d,%d,%d,%d,%d,%d)", 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	public static int getDateField(Date date, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(field);
	}
	
	public static String jsUTCDateString(Date date) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		return String.format("Date.UTC(%d,%d,%d)", 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Null or empty input gives an empty string; strings of ten characters or fewer come back
	 * unchanged.
	 */
	public static String normalizeDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		} 
		date = date.length() > 10 ? date.substring(0,10) : date; // keep only the leading date part, drop any time
		return date;
	}
}
