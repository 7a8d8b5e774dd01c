package com.cynemex.drivercommon.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scaled copies of bitmaps (map markers).
 */
public class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * A copy scaled by sx horizontally and sy vertically, filtered; (bitmap, 2f, 2f) doubles
     * both sides. Null gives null.
     */
    public static Bitmap scale(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
