package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huantansheng.easyphotos.f.a_2;

public class ImageLoader implements a_2 {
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
     * The three display methods run the same load chain, so a change to one should be made to all
     * three.
     */
    @Override
    public void b(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        c.e.a.l.c(context).a(uri).a(imageView);
    }

    @Override
    public void c(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        c.e.a.l.c(context).a(uri).a(imageView);
    }

    @Override
    public void a(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        c.e.a.l.c(context).a(uri).a(imageView);
    }

    /**
     * maxWidth and maxHeight are passed unchanged to c(...). Any failure from get() propagates
     * through the declared Exception.
     */
    @Override
    public Bitmap a(@NonNull Context context, @NonNull Uri uri, int maxWidth, int maxHeight) throws Exception {
        return (Bitmap) c.e.a.l.c(context).a(uri).i().c().c(maxWidth, maxHeight).get();
    }
}
