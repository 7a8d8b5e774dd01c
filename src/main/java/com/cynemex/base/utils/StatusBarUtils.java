package com.cynemex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Status bar colour and the padding that keeps a top bar clear of a transparent status bar.
 */
public class StatusBarUtils {

    /**
     * The status bar's height in pixels, 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void applyToActivity(Activity activity) {
        setTransparent(activity);
    }

    /**
     * Sets the view's top padding to the status bar height. With addHeight a fixed layout height
     * grows by the same amount, so the bar keeps its content height.
     */
    public static void applyStatusBarPadding(View view, boolean addHeight) {
        if (view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (addHeight && params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void fitStatusBar(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void adjustHeader(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void adjustForStatusBar(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void applyPadding(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void adjustStatusBar(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void applyToView(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }

    public static void setStatusBarPadding(View view, boolean addHeight) {
        applyStatusBarPadding(view, addHeight);
    }
}
