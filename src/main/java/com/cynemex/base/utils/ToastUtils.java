package com.cynemex.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts from any thread. init must run once with the application
 * context; a new message replaces the one showing.
 */
public class ToastUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static ToastUtils instance;
    static Toast toast;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    /**
     * Empty or null text shows nothing.
     */
    public void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public void show(int resId) {
        if (appContext != null) {
            show(appContext.getString(resId));
        }
    }

    public void showToast(String msg) {
        show(msg);
    }

    public void showToast(int resId) {
        show(resId);
    }

    public void showSuccess(String msg) {
        show(msg);
    }

    /**
     * durationMs above 2000 shows a long toast; position is a Gravity value placed at the
     * center horizontally (Gravity.NO_GRAVITY keeps the system position).
     */
    public void show(final String msg, final int durationMs, final int position) {
        if (TextUtils.isEmpty(msg) || appContext == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                int length = durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                toast = Toast.makeText(appContext, msg, length);
                if (position != Gravity.NO_GRAVITY) {
                    toast.setGravity(position, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
