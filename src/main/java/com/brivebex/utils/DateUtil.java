/*
 * Formats and parses timestamps for display. UTC strings are parsed with the UTC zone and shown in
 * the device's default zone as a 12-hour time or a short month-day, and local instants are turned
 * into UTC strings. Each formatter is created inside the call that uses it, so no formatter is
 * shared between threads.
 */
package com.brivebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String UTC_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String HH_MM_A_FORMAT = "hh:mm a";
    public static final String MM_D_FORMAT = "MMM d";

    private DateUtil(){

    }

    /**
     * Shifts the given instant, or now when date is null, by minutes, which may be negative. The
     * result is an uppercased 12-hour time in the default zone: 10:50 plus 15 gives "11:05 AM".
     */
    public static String addMinutesInDate(int minutes, Date date) {
        Calendar cal = Calendar.getInstance();
        if (date != null)
            cal.setTime(date);
        cal.add(Calendar.MINUTE, minutes);
        SimpleDateFormat sdf = new SimpleDateFormat(HH_MM_A_FORMAT);
        return sdf.format(cal.getTime()).toUpperCase();
    }

    /**
     * Builds a short duration label. 45 gives "45 mins", 1 gives "1 min", 125 gives "2 hrs 5
     * mins", and 60 gives "1 hr " with a trailing space because the minutes part is empty.
     */
    public static String convertMinutesToHourMinutes(int minutes) {
        int hours = minutes / 60; // since both are ints, you get an int
        int minutesAfterHours = minutes % 60;
        return (hours < 1 ? (minutesAfterHours + (minutesAfterHours > 1 ? " mins" : " min")) :
                (hours + (hours > 1 ? " hrs" : " hr") + " "
                        + (minutesAfterHours > 0 ? (minutesAfterHours + (minutesAfterHours > 1 ? " mins" : " min")) : "")));
    }

    public static String getUtcDateByMinutes(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        return convertDateToUTC(cal.getTime());
    }

    public static String convertDateToUTC(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language, and the quoted 'Z' is a
        // literal, so the zone comes only from setTimeZone.
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /***
     *
     * @param dateFormat in case dateFormat is null it will set default format of UTC
     */
    public static String convertUtcDateToLocalTime(String date, String dateFormat) throws ParseException {

        // A null input yields null instead of a ParseException.
        if (date == null)
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat != null ? dateFormat : UTC_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = sdf.parse(date);
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat destFormat = new SimpleDateFormat(HH_MM_A_FORMAT, Locale.getDefault());
        destFormat.setTimeZone(tz);

        return destFormat.format(parsed).toUpperCase();
    }

    public static String convertDateToMonthDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT2);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = sdf.parse(date);
        // The day follows the local zone, so 23:30 UTC on the 5th shows as the 6th in a zone two
        // hours ahead.
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat destFormat = new SimpleDateFormat(MM_D_FORMAT, Locale.getDefault());
        destFormat.setTimeZone(tz);
        return destFormat.format(parsed);
    }

    public static Date convertStringToDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FORMAT2);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(date);
    }
}
