package com.cynemex.base.utils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Null-safe reads of the boxed and text fields of the beans. Text reads give "" for null, number
 * reads give 0, boolean reads give false, so callers can use the result directly.
 */
public class StringUtils {

    private StringUtils() {
    }

    // ---------------------------------------------------------------- text: null becomes ""

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyIfNull(String s) {
        return nullToEmpty(s);
    }

    public static String valueOrEmpty(String s) {
        return nullToEmpty(s);
    }

    public static String nonNull(String s) {
        return nullToEmpty(s);
    }

    public static String notNull(String s) {
        return nullToEmpty(s);
    }

    public static String valueOrDefault(String s) {
        return nullToEmpty(s);
    }

    public static String safeValue(String s) {
        return nullToEmpty(s);
    }

    public static String toText(String s) {
        return nullToEmpty(s);
    }

    public static String format(String s) {
        return nullToEmpty(s);
    }

    /**
     * Null becomes "", other text is trimmed. For example " 余额不足 " gives "余额不足".
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Returns def when s is null or empty.
     */
    public static String valueOrDefault(String s, String def) {
        return s == null || s.length() == 0 ? def : s;
    }

    /**
     * The text of any value; null gives "".
     */
    public static String valueOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Text is returned as it is (it is already the JSON payload the server sent), null gives "",
     * and any other value is serialised with Gson.
     */
    public static String toJson(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof CharSequence) {
            return o.toString();
        }
        return new Gson().toJson(o);
    }

    // ---------------------------------------------------------------- numbers: null becomes 0

    public static int toInt(Integer i) {
        return i == null ? 0 : i;
    }

    public static long toLong(Long l) {
        return l == null ? 0L : l;
    }

    public static double toDouble(Double d) {
        return d == null ? 0d : d;
    }

    public static int valueOrDefault(Integer i) {
        return toInt(i);
    }

    public static long valueOrDefault(Long l) {
        return toLong(l);
    }

    public static double valueOrDefault(Double d) {
        return toDouble(d);
    }

    public static double valueOrZero(Double d) {
        return toDouble(d);
    }

    public static int safeValue(Integer i) {
        return toInt(i);
    }

    public static long safeValue(Long l) {
        return toLong(l);
    }

    public static double safeValue(Double d) {
        return toDouble(d);
    }

    /**
     * Order status code as an int; a missing status gives 0, which matches no status.
     */
    public static int parseStatus(Integer status) {
        return toInt(status);
    }

    /**
     * Money rounded half up to two decimals; null gives 0.0. For example 2.345 gives 2.35.
     */
    public static Double format(Double d) {
        if (d == null) {
            return 0d;
        }
        if (d.isNaN() || d.isInfinite()) {
            return d;
        }
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- booleans: null is false

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    public static boolean toBoolean(Boolean b) {
        return isTrue(b);
    }
}
