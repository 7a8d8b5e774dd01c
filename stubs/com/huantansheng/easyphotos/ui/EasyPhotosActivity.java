// Stand-in for EasyPhotos: the picker screen. The photos "picked" are the files named by the
// system property stub.photos (paths separated by File.pathSeparator), those that exist, at most
// the requested count; it answers RESULT_OK with them under EasyPhotos.RESULT_PHOTOS, or
// RESULT_CANCELED when there is none, and finishes.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "keyOfEasyPhotosCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<Photo> photos = new ArrayList<>();
        for (String path : System.getProperty("stub.photos", "").split(File.pathSeparator)) {
            File file = new File(path.trim());
            if (photos.size() < count && !path.trim().isEmpty() && file.isFile()) {
                photos.add(new Photo(Uri.fromFile(file), file.getAbsolutePath()));
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }
}
