package com.cynemex.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the context's display metrics.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel: 92 dp at density 3 gives 276.
     */
    public static int dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
