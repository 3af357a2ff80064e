/*
 * Turns a millisecond timestamp held as text into a 24-hour clock time or a calendar date in the
 * device's time zone, through one shared helper.
 */
package com.ly.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats of a time given as milliseconds text.
 */
public class TimeUtils {

    public static String getTime(String millis) {
        return format(millis, "HH:mm");
    }

    public static String timedate(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(String millis, String pattern) {
        try {
            // A null or non-numeric input makes parseLong throw NumberFormatException, so both
            // public methods return "" instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
