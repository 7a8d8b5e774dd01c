package com.cynemex.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the lost-and-found, message and income records. Times are epoch milliseconds in
 * the device's time zone; a null time gives "".
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats with a SimpleDateFormat pattern.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatDate(Long time) {
        return time == null ? "" : format(time, "yyyy-MM-dd");
    }

    /**
     * Same text as {@link #formatDate}.
     */
    public static String formatDateOnly(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        return format(time, "MM-dd HH:mm");
    }
}
