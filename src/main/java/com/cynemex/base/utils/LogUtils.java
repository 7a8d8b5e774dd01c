package com.cynemex.base.utils;

/**
 * The logger under its older name; the one-argument calls log under the tag "LogUtils".
 */
public class LogUtils extends LogUtils2 {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void print(String msg) {
        print(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }
}
