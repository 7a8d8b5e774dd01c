/*
 * Opens a one-photo EasyPhotos album and hands back the chosen file path. pick adds a headless
 * PickFragment to the activity, stores the listener on it, and starts the album from that
 * fragment. The result therefore returns to the fragment's onActivityResult under REQUEST_PICK.
 * The fragment removes itself once that result arrives, then reports the first photo's path or a
 * failure. The PickListener overload only renames the two callbacks.
 */
package com.cynemex.base.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cynemex.base.utils.ImageLoader;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 从相册选一张图片：打开 EasyPhotos 相册，选中后把图片路径交给监听器。
 * context 须是 FragmentActivity：结果由挂在它上面的一个无界面 Fragment 接收。取消选择时不回调。
 */
public class PhotoPicker {
    private static final String FRAGMENT_TAG = "PhotoPicker";
    /**
     * Request code of the album; PickFragment ignores results under any other code.
     */
    private static final int REQUEST_PICK = 6001;

    private PhotoPicker() {
    }

    /**
     * @param showCamera 相册里是否提供拍照
     */
    public static void pick(Context context, boolean showCamera, OnPhotoPickListener listener) {
        // Only a FragmentActivity has a fragment manager that can host the result fragment, so the
        // pick fails at once for any other context.
        if (!(context instanceof FragmentActivity)) {
            listener.onPhotoPickFailed("无法打开相册");
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(FRAGMENT_TAG);
        // Drops a fragment left by an earlier pick, so only one fragment carries this tag and only
        // the new listener is reached.
        if (old != null) {
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        // Committed now rather than later, so the fragment is attached before EasyPhotos starts
        // the album from it. Allowing state loss keeps a pick begun after state saving from
        // throwing.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        // setCount(1) limits the album to one photo, and the puzzle and clean menus are turned
        // off.
        EasyPhotos.createAlbum(fragment, showCamera, ImageLoader.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setCount(1)
                .start(REQUEST_PICK);
    }

    /**
     * 选中后以图片路径打开下一页（{@link PickListener#openFragment}），失败时交给 showMessage
     */
    public static void pick(Context context, boolean showCamera, final PickListener listener) {
        pick(context, showCamera, new OnPhotoPickListener() {
            @Override
            public void onPhotoPicked(String path) {
                listener.openFragment(path);
            }

            @Override
            public void onPhotoPickFailed(String message) {
                listener.showMessage(message);
            }
        });
    }

    public interface PickListener {
        void openFragment(String path);

        void showMessage(String message);
    }

    public interface OnPhotoPickListener {
        void onPhotoPicked(String path);

        void onPhotoPickFailed(String message);
    }

    /**
     * 接收相册结果的无界面 Fragment，收到结果后移除自己
     */
    public static class PickFragment extends Fragment {
        OnPhotoPickListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 界面重建后监听器已不存在，结果无处可交
            if (listener == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            // The fragment removes itself before the listener runs, whatever the result, so it
            // does not outlive this pick.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null || resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<Photo> photos = data == null ? null
                    : data.<Photo>getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            // Only the first photo is used; an OK result with no photos, or whose first photo has
            // no path, counts as a failure.
            if (photos == null || photos.isEmpty() || photos.get(0).path == null) {
                listener.onPhotoPickFailed("图片选择失败");
            } else {
                listener.onPhotoPicked(photos.get(0).path);
            }
        }
    }
}
