package com.cynemex.drivercommon;

// Keeps track of whether the app is in the background
public class AppVisibility {
    /**
     * This is a process-wide static flag. It starts as foreground until setBackground is called.
     */
    private static boolean background = false;

    /**
     * Returns "1" while in the foreground and "0" while in the background.
     */
    public static String getStateFlag() {
        return isBackground() ? "0" : "1";
    }

    /**
     * The number the contact buttons dial: the service line.
     */
    public static String getAppName() {
        return getServicePhone();
    }

    /**
     * 客服电话
     */
    public static String getServicePhone() {
        return "95128";
    }

    public static void setForeground() {
        background = false;
    }

    public static boolean isForeground() {
        return !background;
    }

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground() {
        background = true;
    }
}
