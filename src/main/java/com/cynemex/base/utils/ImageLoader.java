package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class ImageLoader implements ImageEngine {
    /**
     * volatile lets the double-checked locking in getInstance never hand out a partly built
     * instance.
     */
    private volatile static ImageLoader instance;

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The three display methods run the same load chain, except that loadGifAsBitmap adds
     * asBitmap() so a GIF shows as a still frame; a change to one should be made to all three.
     */
    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).asBitmap().into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * maxWidth and maxHeight are passed unchanged to into(...). Any failure from get() propagates
     * through the declared Exception.
     */
    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int maxWidth, int maxHeight) throws Exception {
        return (Bitmap) Glide.with(context).load(uri).asBitmap().centerCrop().into(maxWidth, maxHeight).get();
    }
}
