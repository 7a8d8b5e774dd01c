package com.cynemex.base.utils;

/**
 * Hides part of a text, e.g. of a plate number.
 */
public class MaskUtils {

    private MaskUtils() {
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*':
     * ("粤B12345", 3, 5) gives "粤B1**45". The range is cut to the text; null gives "".
     */
    public static String mask(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        StringBuilder sb = new StringBuilder(text);
        for (int i = from; i < to; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }
}
