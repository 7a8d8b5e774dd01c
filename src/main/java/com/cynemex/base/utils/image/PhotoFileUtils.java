package com.cynemex.base.utils.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.provider.MediaStore;
import android.util.Log;

import com.cynemex.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and intents of the photo flow that CommonAty finishes: request code 1 is the camera shot
 * (written to "camera.jpg" in the photo folder), 2 the gallery pick, and 5003 the system crop,
 * which writes {@link #getCropImagePath()}.
 *
 * The files live in the folder "taxi_driver/photo" of the app's external files folder, which
 * scoped storage leaves writable.
 */
public class PhotoFileUtils {
    private static final String TAG = "PhotoFileUtils";

    private static final int REQUEST_CROP = 5003;

    /**
     * Width and height of the cropped picture, in pixels.
     */
    private static final int CROP_SIZE = 300;

    private PhotoFileUtils() {
    }

    private static File photoDir() {
        File dir = new File(BaseApplication.getContext().getExternalFilesDir(null), "taxi_driver/photo");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
        }
        return dir;
    }

    /**
     * Where the camera writes its shot.
     */
    private static String getCameraImagePath() {
        return new File(photoDir(), "camera.jpg").getAbsolutePath();
    }

    /**
     * Where the system crop writes the cropped picture.
     */
    public static String getCropImagePath() {
        return new File(photoDir(), "crop.jpg").getAbsolutePath();
    }

    /**
     * Where the decoded crop is saved again for upload.
     */
    public static String getCropOutputPath() {
        return new File(photoDir(), "crop_output.jpg").getAbsolutePath();
    }

    /**
     * Starts the system crop on the file, square, writing {@link #getCropImagePath()}; the answer
     * comes back under {@link #REQUEST_CROP}.
     */
    public static void startPhotoCrop(Activity activity, File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCropImagePath())));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException | SecurityException | FileUriExposedException e) {
            Log.e(TAG, "startPhotoCrop: " + e.getMessage());
        }
    }

    /**
     * After a camera shot: crops the picture at {@link #getCameraImagePath()}. Nothing happens
     * when the camera wrote no file.
     */
    public static void handleCameraResult(Activity activity) {
        File file = new File(getCameraImagePath());
        if (!file.exists()) {
            Log.w(TAG, "handleCameraResult: no file " + file);
            return;
        }
        startPhotoCrop(activity, file);
    }

    /**
     * The file path of a picked picture: the path of a file Uri, the data column of a media Uri,
     * or else a copy of the content in the photo folder. Null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToPhotoDir(context, uri);
    }

    /**
     * The path from the media data column, as older systems give it; null when there is none.
     */
    public static String getPathFromUriLegacy(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryDataColumn(activity, uri);
    }

    @SuppressWarnings("deprecation")
    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "query " + uri + ": " + e.getMessage());
        }
        return null;
    }

    private static String copyToPhotoDir(Context context, Uri uri) {
        File out = new File(photoDir(), "picked.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
