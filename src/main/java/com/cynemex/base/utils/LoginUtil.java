/*
 * Keeps app-wide login helpers as static state: the home and login screen classes, plus a context
 * for the no-argument start methods, must be assigned before those screens can open. Login state
 * is read from the token saved by SpUtil, so any non-empty stored token counts as logged in. The
 * in-memory token and login flag are separate from that stored token and last only while the
 * process lives.
 */
package com.cynemex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class LoginUtil {

    private static final String TAG = "LoginUtil";
    /**
     * The caller must assign this before startHomeActivity or startLoginActivity runs with a
     * screen class set, because both build their Intent from it and call startActivity on it.
     */
    public static Context appContext;
    public static Class homeActivity;
    public static Class loginActivity;
    /**
     * Held in memory only; isLoggedIn never reads it.
     */
    private static String loginToken;
    private static boolean loginFlag = false;

    public static void setHomeActivity(Class homeActivity) {
        LoginUtil.homeActivity = homeActivity;
    }

    public static void setLoginActivity(Class loginActivity) {
        LoginUtil.loginActivity = loginActivity;
    }

    /**
     * 已经登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SpUtil.getInstance().getToken());
    }

    /**
     * 没登录
     */
    public static boolean isNotLoggedIn() {
        return TextUtils.isEmpty(SpUtil.getInstance().getToken());
    }

    /**
     * 启动home页面
     */
    public static void startHomeActivity() {
        if (homeActivity != null) {
            Intent intent = new Intent(appContext, homeActivity);
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK on Android, while an Activity context starts it in
            // its own task.
            if (!(appContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appContext.startActivity(intent);
        } else {
            LogUtil.error(TAG, "LoginUtil --- homeAty没有初始化");
        }
    }

    public static void startLoginActivity() {
        if (loginActivity != null) {
            Intent intent = new Intent(appContext, loginActivity);
            if (!(appContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appContext.startActivity(intent);
        } else {
            LogUtil.error(TAG, "LoginUtil --- loginAty没有初始化");
        }
    }

    /**
     * The login screen's result comes back to the given activity's onActivityResult, with
     * requsetCode as the request code.
     */
    public static void startLoginActivityForResult(Activity context, int requsetCode) {
        if (loginActivity != null) {
            Intent intent = new Intent(context, loginActivity);
            context.startActivityForResult(intent, requsetCode);
        } else {
            LogUtil.error(TAG, "LoginUtil --- loginAty没有初始化");
        }
    }

    /**
     * 启动home页面
     */
    public static void startHomeActivityFrom(Activity context) {
        if (homeActivity != null) {
            Intent intent = new Intent(context, homeActivity);
            context.startActivity(intent);
        } else {
            LogUtil.error(TAG, "LoginUtil --- homeAty没有初始化");
        }
    }

    /**
     * 启动login页面
     */
    public static void startLoginActivityFrom(Activity context) {
        if (loginActivity != null) {
            Intent intent = new Intent(context, loginActivity);
            context.startActivity(intent);
        } else {
            LogUtil.error(TAG, "LoginUtil --- loginAty没有初始化");
        }
    }

    public static void setLoginToken(String token) {
        loginToken = token;
    }


    public static String getLoginToken() {
        return loginToken;
    }

    /**
     * @param context 需要登录时，返回false，并跳转登录页面
     * @return 返回是否已经登录
     */
    public static boolean requireLogin(Activity context) {
        // When not logged in, the login screen opens from this activity and any toast still held
        // by ToastUtil is cancelled. The value read before either step is the one returned, so the
        // caller gets false and should stop its action.
        boolean isLoggedIn = LoginUtil.isLoggedIn();
        if (!isLoggedIn) {
            startLoginActivityFrom(context);
            if (ToastUtil.getToast() != null) {
                ToastUtil.getToast().cancel();
            }
        }
        return isLoggedIn;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        LoginUtil.loginFlag = loginFlag;
    }
}
