/*
 * Thin adapter over PhotoPicker's one-photo album pick. Each pick overload wraps the caller's
 * interface in a PhotoPicker.OnPhotoPickListener, so the picked path and any failure message reach
 * the caller through its own method names. PickCallback has no failure method, so with it failures
 * end as a toast.
 */
package com.cynemex.base.utils.image;

import android.content.Context;

import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.photo.PhotoPicker;

/**
 * 失物招领页面选图：经 {@link PhotoPicker} 从相册选一张图片，把路径交给回调。
 */
public class ImagePicker {

    private ImagePicker() {
    }

    /**
     * 选中后以图片路径打开下一页（{@link PickListener#openFragment}），失败时交给 onPickError
     */
    public static void pick(Context context, boolean showCamera, final PickListener listener) {
        // The caller is only reached from PhotoPicker's result handling, and a cancelled pick
        // reaches neither method.
        PhotoPicker.pick(context, showCamera, new PhotoPicker.OnPhotoPickListener() {
            @Override
            public void onPhotoPicked(String path) {
                listener.openFragment(path);
            }

            @Override
            public void onPhotoPickFailed(String message) {
                listener.onPickError(message);
            }
        });
    }

    /**
     * 选中后把图片路径交给 {@link PickCallback#onPhotoPicked}，失败时提示
     */
    public static void pick(Context context, boolean showCamera, final PickCallback callback) {
        PhotoPicker.pick(context, showCamera, new PhotoPicker.OnPhotoPickListener() {
            @Override
            public void onPhotoPicked(String path) {
                callback.onPhotoPicked(path);
            }

            @Override
            public void onPhotoPickFailed(String message) {
                // The failure message goes to the shared toast because PickCallback has no method
                // to take it.
                ToastUtils.getInstance().show(message);
            }
        });
    }

    public interface PickListener {
        void openFragment(String path);

        void onPickError(String message);
    }

    public interface PickCallback {
        void onPhotoPicked(String path);
    }
}
