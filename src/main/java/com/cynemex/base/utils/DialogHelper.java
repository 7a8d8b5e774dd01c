package com.cynemex.base.utils;

/**
 * Closes the dialog DialogUtils is showing.
 */
public class DialogHelper {

    public static void dismiss() {
        DialogUtils.dismiss();
    }
}
