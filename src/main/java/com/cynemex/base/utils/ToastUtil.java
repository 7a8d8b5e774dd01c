package com.cynemex.base.utils;

import android.widget.Toast;

/**
 * Access to the toast ToastUtils is showing.
 */
public class ToastUtil {

    /**
     * The last toast shown, or null when none has been shown yet.
     */
    public static Toast getToast() {
        return ToastUtils.toast;
    }
}
