/*
 * Opens the ShareSDK one-key share panel with a title, text, link and an optional local image, and
 * shows a toast with the outcome. Both entry points first turn an image into a file in the
 * ShareSDK cache directory. shareWithImageUrl downloads a remote image on a background thread and
 * shares from onPostExecute, while shareWithDrawable writes a drawable resource on the calling
 * thread. If the image cannot be stored, share2 still runs with a null image path.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.tools.utils.R;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class ShareUtil {
    private static final String TAG = "ShareUtil";

    /**
     * 下载网络图片到缓存后分享
     */
    public static void shareWithImageUrl(final Context context, final String title, final String content, final String url, String imageUrl) {
        // The image URL travels as the task's single parameter, params[0]; title, content and link
        // are captured from the enclosing call.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // get() blocks this worker thread until Glide has fetched and decoded the
                    // image, which is why the download runs in doInBackground.
                    Bitmap bitmap = Glide.with(context).load(params[0]).asBitmap().into(-1, -1).get();
                    // Every call writes to the same file name, so a later share overwrites the
                    // previous icon.
                    return saveBitmapToFile(bitmap, R.getCachePath(context, null), "shareIcon.png");
                } catch (ExecutionException e) {
                    LogUtils2.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    LogUtils2.e(TAG, e.getMessage());
                }
                // Reached only after a logged failure; onPostExecute still shares, just without a
                // local image.
                return null;
            }

            @Override
            protected void onPostExecute(String imagePath) {
                // Runs on the main thread, where the share panel can be shown.
                share2(context, title, content, url, imagePath);
            }
        }.execute(imageUrl);
    }

    public static void share2(Context context, String title, String content, String url, String imagePath) {
        LogUtils2.d(TAG, "sam--> ShareUtil#share(): ");
        // The SDK is initialized on every share, before the panel is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);

        // 分享文字
        oks.setText(content);
        // 本地图片路径
        oks.setImagePath(imagePath);
        // 网络图片地址
        oks.setImageUrl(url);
        // 分享链接
        oks.setUrl(url);

        // 站点名称
        oks.setSite(context.getString(com.cynemex.base.R.string.app_name));

        // 站点地址
        oks.setSiteUrl(url);

        // The callback only shows a toast for success, failure or cancel; nothing is reported back
        // to the caller.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.getInstance().show("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.getInstance().show("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.getInstance().show("分享取消");
            }
        });

        // 启动分享
        oks.show(context);
    }

    /**
     * The file name is appended to path without a separator, so path is expected to end with one.
     * Returns null when writing fails.
     */
    private static String saveBitmapToFile(Bitmap bitmap, String path, String fileName) {
        String previewUrl = path + fileName;
        try {
            InputStream in;
            int byteread;
            File dir = new File(path);
            if (!dir.exists())//判断文件是否存在
            {
                LogUtils2.d(TAG, "kai copyImage2Data----->dir not exist");
                // 如果不存在则创建
                boolean result = dir.mkdirs();
                LogUtils2.d(TAG, "dir.mkdirs()----->result = " + result);

            }
            in = bitmapToStream(bitmap);
            LogUtils2.d(TAG, "copyImage2Data----->InputStream open");
            // The bytes written here come from bitmapToStream, so the file holds JPEG data
            // whatever its extension.
            FileOutputStream fs = new FileOutputStream(previewUrl);
            byte[] buffer = new byte[8192];
            System.out.println("3");
            // Copies in chunks of up to 8192 bytes until read reports no more data.
            while ((byteread = in.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
                System.out.println("4");
            }
            fs.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return previewUrl;
    }

    private static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; the whole encoded image is held in memory
        // before it is copied to the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public static void shareWithDrawable(Context context, String title, String content, String url, @DrawableRes int iconResId) {
        // Runs on the calling thread; a null path from a failed write still leads to a share
        // without an image.
        String path = saveDrawableToCache(context, iconResId);
        share2(context, title, content, url, path);
    }

    private static String saveDrawableToCache(Context context, @DrawableRes int iconResId) {
        String path = null;
        try {
            String cacheDir = R.getCachePath(context, null);
            // The resource id forms the file name, so each drawable is encoded once and later
            // calls reuse the existing file.
            String imagePath = cacheDir + String.valueOf(iconResId) + ".png";
            File imageCache = new File(imagePath);
            // An existing file is returned as it is, without encoding again.
            if (!imageCache.exists()) {
                imageCache.createNewFile();
                FileOutputStream fileOutputStream = null;
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
                    fileOutputStream = new FileOutputStream(imageCache);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Throwable e) {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    // Removes the half-written file so the existence check above does not reuse it
                    // next time, then rethrows to the outer catch, which leaves path null.
                    imageCache.delete();
                    throw e;
                }
            }
            path = imagePath;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return path;
    }
}
