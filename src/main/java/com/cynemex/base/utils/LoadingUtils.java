package com.cynemex.base.utils;

import android.view.View;

/**
 * Shows and hides a loading view that is part of a screen's layout.
 */
public class LoadingUtils {

    public static void show(View loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public static void showLoading(View loadingView) {
        show(loadingView);
    }

    public static void dismiss(View loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public static void hideLoading(View loadingView) {
        dismiss(loadingView);
    }
}
