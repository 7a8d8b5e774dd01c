package com.cynemex.base.tips;

import android.content.Context;

import com.cynemex.base.utils.ToastUtils;

/**
 * A short tip shown as a toast.
 */
public class Tips {

    public static void show(Context context, String text) {
        ToastUtils.getInstance().show(text);
    }
}
