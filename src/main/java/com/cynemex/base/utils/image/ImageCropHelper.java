package com.cynemex.base.utils.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves cropped photos.
 */
public class ImageCropHelper {
    private static final String TAG = "ImageCropHelper";

    private ImageCropHelper() {
    }

    /**
     * Writes the bitmap to path as JPEG at quality 90, creating the folder. False when the
     * bitmap is null or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + path + ": " + e.getMessage());
            return false;
        }
    }
}
