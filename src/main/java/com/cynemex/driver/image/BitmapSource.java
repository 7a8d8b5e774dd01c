/*
 * Supplies a Bitmap on demand through its single method.
 */
package com.cynemex.driver.image;

import android.graphics.Bitmap;

public interface BitmapSource {
    Bitmap getBitmap();
}
