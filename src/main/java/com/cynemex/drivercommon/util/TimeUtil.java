package com.cynemex.drivercommon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for orders, messages and records. Every time is epoch milliseconds in the
 * device's time zone.
 *
 * The relative forms name the day as 今天, 明天, 后天 or 昨天 and fall back to the calendar date for
 * other days. Their int type argument picks the form:
 * 0 = day and time ("今天 14:30", "03月05日 09:00"), 1 = day only ("今天", "03月05日"),
 * 2 = calendar date and time without day words ("03月05日 14:30"); other values act as 0.
 */
public class TimeUtil {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private TimeUtil() {
    }

    /**
     * Formats with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". Null time gives "".
     */
    public static String formatDate(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * "03月05日 14:30".
     */
    public static String formatDateTime(long time) {
        return formatDate(time, "MM月dd日 HH:mm");
    }

    /**
     * Same as {@link #formatRelativeDate(long, int)}.
     */
    public static String formatTime(long time, int type) {
        return formatRelativeDate(time, type);
    }

    /**
     * "HH:mm", e.g. "14:30". Null gives "".
     */
    public static String formatTimeOfDay(Long time) {
        return formatDate(time, "HH:mm");
    }

    /**
     * Relative day and time in the form type selects (see the class comment).
     */
    public static String formatRelativeDate(long time, int type) {
        switch (type) {
            case 1:
                return formatRelativeDatePrefix(time, type);
            case 2:
                return formatDateTime(time);
            default:
                return formatRelativeDatePrefix(time, type) + " " + formatDate(time, "HH:mm");
        }
    }

    /**
     * Relative day and time, "明天 09:00"; null gives "".
     */
    public static String formatRelativeDateTime(Long time) {
        if (time == null) {
            return "";
        }
        return formatRelativeDate(time, 0);
    }

    /**
     * The day part only: 今天, 明天, 后天, 昨天, otherwise "MM月dd日" ("yyyy年MM月dd日" in another
     * year). type 2 always gives the calendar date.
     */
    public static String formatRelativeDatePrefix(long time, int type) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        if (type != 2) {
            long diff = dayIndex(day) - dayIndex(today);
            if (diff == 0) {
                return "今天";
            } else if (diff == 1) {
                return "明天";
            } else if (diff == 2) {
                return "后天";
            } else if (diff == -1) {
                return "昨天";
            }
        }
        if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return formatDate(time, "yyyy年MM月dd日");
        }
        return formatDate(time, "MM月dd日");
    }

    /**
     * A length of time in milliseconds as text: "2小时5分钟", "35分钟", or "20秒" below one minute.
     * Negative lengths count as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * The calendar's month and day: "3月5日" when chinese is true, "03-05" otherwise.
     */
    public static String formatMonthDay(Calendar calendar, boolean chinese) {
        String pattern = chinese ? "M月d日" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The calendar's date as "yyyy-MM-dd"; the calendar itself is not changed.
     */
    public static String toMyDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Days from the second date to the first, both in the same pattern ("MM-dd" or "yyyy-MM-dd"):
     * ("03-10", "03-05") gives 5 and ("03-05", "03-10") gives -5. Text that cannot be read gives 0.
     */
    public static int daysBetween(String to, String from) {
        String pattern = to != null && to.length() > 5 ? "yyyy-MM-dd" : "MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date end = format.parse(to);
            Date start = format.parse(from);
            return (int) Math.round((end.getTime() - start.getTime()) / (double) MILLIS_PER_DAY);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Number of days since the epoch in the local time zone, so two times on the same local day
     * give the same index (times after 1970 only).
     */
    private static long dayIndex(Calendar c) {
        Calendar copy = (Calendar) c.clone();
        copy.set(Calendar.HOUR_OF_DAY, 0);
        copy.set(Calendar.MINUTE, 0);
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);
        long offset = copy.getTimeZone().getOffset(copy.getTimeInMillis());
        return (copy.getTimeInMillis() + offset) / MILLIS_PER_DAY;
    }
}
