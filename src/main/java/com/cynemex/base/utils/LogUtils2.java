/*
 * Offers static logging helpers that all go through android.util.Log under the caller's tag. log,
 * print and info write at info level, d and debug at debug level, w at warning level, and e and
 * error at error level.
 */
package com.cynemex.base.utils;

import android.util.Log;

/**
 * The app's logger: each call writes one line to the Android log under the given tag.
 */
public class LogUtils2 {

    /**
     * Null becomes the text "null" because android.util.Log does not accept a null message.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void print(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }
}
