// Stand-in for EasyPhotos: the photo picker. createAlbum(...).start(requestCode) starts the picker
// activity for a result; it answers RESULT_OK with the picked Photo list under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * isShowCamera and the engine dress the album screen, which the stand-in picker does not show.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private int count = 1;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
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
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
