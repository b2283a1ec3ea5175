/*
 * Converts between Date and JSON text: format always writes PATTERN with a fresh SimpleDateFormat
 * in this format's zone, and parse matches one regular expression from the ParsePosition and
 * builds the Date field by field in a cleared GregorianCalendar.
 */
package com.lanvitia.cfl.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The date format of the JSON that JsonUtils reads and writes, in both directions.
 * <p>
 * Dates are written as PATTERN, <code>yyyy-MM-dd'T'HH:mm:ss.SSSZ</code>, in this format's time
 * zone (the device's by default), e.g. <code>2014-03-05T14:30:00.000+0100</code>.
 * <p>
 * Read are that form and the usual ISO 8601 variants a server sends: a space instead of the T;
 * no seconds; a fraction of a second of any length, taken as a decimal fraction (so the app's own
 * seven-digit text reads to the millisecond only when the milliseconds are 0); a zone written
 * Z, +01, +0100 or +01:00; no zone, read in this format's time zone; or a date alone, read as
 * midnight in that zone.
 */
public class ISODateFormat extends DateFormat {

    public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Groups: 1 to 3 year, month and day; 4 and 5 hour and minute, present together; 6 seconds; 7
     * fraction digits; 8 zone. "2014-03-05 14:30+01:00" fills groups 1 to 5 and 8 only.
     */
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})"
            + "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?"
            + "\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    public ISODateFormat() {
        // DateFormat.clone(), which Jackson calls, needs both fields set.
        calendar = Calendar.getInstance();
        numberFormat = NumberFormat.getIntegerInstance(Locale.US);
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        // A new instance per call, so calls never share a SimpleDateFormat's mutable state.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(getTimeZone());
        return toAppendTo.append(format.format(date));
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        Matcher m = ISO.matcher(source);
        // Starts at pos; lookingAt anchors there but allows trailing text, so "2014-03-05xyz"
        // parses as that date with the index left at 10.
        m.region(pos.getIndex(), source.length());
        if (!m.lookingAt()) {
            // Returning null makes DateFormat.parse(String) throw a ParseException.
            pos.setErrorIndex(pos.getIndex());
            return null;
        }

        TimeZone zone = getTimeZone();
        String z = m.group(8);
        if (z != null) {
            // "+01:00" and "+01" become "GMT+01:00" and "GMT+01"; "+0100" becomes "GMT+0100"
            zone = TimeZone.getTimeZone("Z".equals(z) ? "GMT" : "GMT" + z);
        }
        Calendar c = new GregorianCalendar(zone, Locale.US);
        // Unset fields stay zero, so a date alone gives midnight and no fraction gives 0 ms.
        c.clear();
        // Calendar months are 0-based: "03" becomes 2, March.
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        }
        if (m.group(6) != null) {
            c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        if (m.group(7) != null) {
            // A fraction: ".5" is 500 ms and ".1234567" is 123 ms.
            String fraction = (m.group(7) + "00").substring(0, 3);
            c.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
        }
        // Moves pos past the match so a caller can go on reading after it.
        pos.setIndex(m.end());
        return c.getTime();
    }
}
