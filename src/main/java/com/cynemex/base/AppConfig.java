package com.cynemex.base;

/**
 * App-wide settings. The application fills host, testHost, useTestHost, debug, the SDK keys and
 * packageName at start; appName is the application label.
 */
public class AppConfig {

    public static final String PACKAGE_NAME = "szaz.taxi.driver";

    /**
     * Progress mark of an order that arrived by push.
     */
    public static final int PROGRESS_PUSH = 1;

    public static String host;
    public static String testHost;
    public static boolean useTestHost;
    public static boolean debug;

    public static String appId;
    public static String appKey;
    public static String sdkAppId;

    public static String packageName;
    public static String appName;

    /**
     * Seconds the current order had been waiting when it was taken from the order list.
     */
    public static int elapsedTime;
}
