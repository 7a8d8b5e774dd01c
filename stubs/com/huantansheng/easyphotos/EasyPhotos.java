// Stand-in for EasyPhotos: the photo picker. createAlbum(...).start(requestCode) starts the picker
// activity for a result (of the activity, or of the fragment the album was made for); it answers
// RESULT_OK with the picked Photo list under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * isShowCamera and the engine dress the album screen, which the stand-in picker does not show.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment.getActivity(), fragment);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private final Fragment fragment;
        private int count = 1;

        AlbumBuilder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /**
         * Used by the album to share camera shots; the stand-in takes none.
         */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /**
         * Menu switches of the album screen, which the stand-in picker does not show.
         */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
            return this;
        }

        /**
         * At most this many photos are returned (default 1).
         */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, EasyPhotosActivity.class);
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
