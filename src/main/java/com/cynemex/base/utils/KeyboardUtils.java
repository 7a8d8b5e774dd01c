package com.cynemex.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard of the window the view is in. Null does nothing.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as {@link #hideKeyboard}.
     */
    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }
}
