/*
 * Joins a call's message and code into one text and hands it to DialogUtils.showAlert as a
 * one-button alert; showError only forwards to show.
 */
package com.cynemex.base.utils;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Shows a failed call's message (and its code) in a one-button dialog.
 */
public class ErrorDialogUtils {

    public static void show(Activity activity, String code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String content = TextUtils.isEmpty(message) ? "网络异常,请检查网络" : message;
        // A code is appended in full-width brackets: message "超时" with code "500" gives "超时（500）".
        if (!TextUtils.isEmpty(code)) {
            content = content + "（" + code + "）";
        }
        DialogUtils.showAlert(activity, "提示", content, null);
    }

    public static void showError(Activity activity, String code, String message) {
        show(activity, code, message);
    }
}
