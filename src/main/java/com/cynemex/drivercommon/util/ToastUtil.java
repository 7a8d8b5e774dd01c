package com.cynemex.drivercommon.util;

import android.app.Activity;

import com.cynemex.base.ActionListener;

/**
 * The withdrawal password prompt.
 */
public class ToastUtil {

    /**
     * Receives the password typed when the prompt is confirmed.
     */
    public interface PasswordListener {
        void onPassword(String password, Object data);
    }

    /**
     * DialogUtils' password dialog; confirm passes the text typed and closes it.
     */
    public static void showPasswordDialog(Activity activity, final PasswordListener listener) {
        DialogUtils.showPasswordDialog(activity, new ActionListener() {
            @Override
            public void onAction(String action, Object data) {
                listener.onPassword(action, data);
            }
        });
    }
}
