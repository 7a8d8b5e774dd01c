package com.cynemex.driver.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.util.MoneyUtils;

/**
 * The driver's working state. Duty, the order switch, the listen scope and which orders to listen
 * to (immediate, reserved) are kept in SpUtil's preferences; the rest lives in memory. The scope
 * (1 to 5) is also the step the order-type dialog shows; 0 = none chosen.
 */
public class AppStatusUtils {

    private static final String KEY_ON_DUTY = "status_onDuty";
    private static final String KEY_ONLINE = "status_online";
    private static final String KEY_SCOPE = "status_scope";
    private static final String KEY_REMIND_IMME = "status_remindImme";
    private static final String KEY_REMIND_PRE = "status_remindPre";

    private static boolean keepScreenOn = true;
    private static boolean bookTicketOn = false;
    private static String appStatus = "";
    private static String income = "0.00";
    private static String orderCount = "0";

    private static SharedPreferences prefs() {
        return SpUtil.getInstance().getPrefs();
    }

    public static boolean isOnDuty(Context context) {
        return prefs().getBoolean(KEY_ON_DUTY, false);
    }

    public static void setOnDuty(Context context, boolean onDuty) {
        prefs().edit().putBoolean(KEY_ON_DUTY, onDuty).commit();
    }

    /**
     * The order switch of the settings screen.
     */
    public static boolean isOnline(Context context) {
        return prefs().getBoolean(KEY_ONLINE, true);
    }

    public static void setOnline(Context context, boolean online) {
        prefs().edit().putBoolean(KEY_ONLINE, online).commit();
    }

    public static int getScope(Context context) {
        return prefs().getInt(KEY_SCOPE, 0);
    }

    public static void saveScope(Context context, int scope) {
        prefs().edit().putInt(KEY_SCOPE, scope).commit();
    }

    public static void setScope(Context context, int scope) {
        saveScope(context, scope);
    }

    public static int getStatusStep(Context context) {
        return getScope(context);
    }

    public static int getOrderStep(Context context) {
        return getScope(context);
    }

    /**
     * {immediate orders on, reserved orders on}; both are on until set.
     */
    public static Boolean[] getRemindSettings(Context context) {
        return new Boolean[]{prefs().getBoolean(KEY_REMIND_IMME, true), prefs().getBoolean(KEY_REMIND_PRE, true)};
    }

    public static void saveRemindSettings(Context context, boolean immediate, boolean reserved) {
        prefs().edit().putBoolean(KEY_REMIND_IMME, immediate).putBoolean(KEY_REMIND_PRE, reserved).commit();
    }

    public static void setRemindSettings(Context context, boolean immediate, boolean reserved) {
        saveRemindSettings(context, immediate, reserved);
    }

    public static Boolean[] getOrderSettings(Context context) {
        return getRemindSettings(context);
    }

    public static void saveOrderSettings(Context context, boolean immediate, boolean reserved) {
        saveRemindSettings(context, immediate, reserved);
    }

    public static Boolean[] getStatusFlags(Context context) {
        return getRemindSettings(context);
    }

    /**
     * True when the driver listens to orders of this kind (immediate or reserved).
     */
    public static boolean canAcceptOrder(Context context, boolean immediate) {
        Boolean[] flags = getRemindSettings(context);
        return immediate ? flags[0] : flags[1];
    }

    /**
     * True in grab mode (SpUtil isGrab), false when orders are given.
     */
    public static boolean isGrabAllowed(Context context) {
        return SpUtil.getInstance().isGrab();
    }

    public static boolean isKeepScreenOn(Context context) {
        return keepScreenOn;
    }

    public static boolean isBookTicketOn(Context context) {
        return bookTicketOn;
    }

    public static String getAppStatus() {
        return appStatus;
    }

    public static String getIncome() {
        return income;
    }

    public static String getOrderCount() {
        return orderCount;
    }

    /**
     * Two decimals, rounded half up; null gives "0.00".
     */
    public static String formatAmount(Double amount) {
        return MoneyUtils.format(2, amount == null ? 0 : amount);
    }
}
