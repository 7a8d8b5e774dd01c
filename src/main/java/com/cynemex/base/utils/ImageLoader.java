package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.Collections;
import java.util.Set;

public class ImageLoader implements ImageEngine {
    /**
     * volatile lets the double-checked locking in getInstance never hand out a partly built
     * instance.
     */
    private volatile static ImageLoader instance;
    private static RequestManager glide;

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
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        glide(context).load(uri).into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        glide(context).load(uri).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        glide(context).load(uri).into(imageView);
    }

    /**
     * maxWidth and maxHeight are passed unchanged to into(...). Any failure from get() propagates
     * through the declared Exception.
     */
    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int maxWidth, int maxHeight) throws Exception {
        return (Bitmap) glide(context).load(uri).asBitmap().centerCrop().into(maxWidth, maxHeight).get();
    }

    /**
     * Glide's application-wide request manager (what Glide.with(applicationContext) gives), made
     * directly because the overloads of Glide.with name the support library's Fragment classes,
     * which the build does not carry.
     */
    private static synchronized RequestManager glide(Context context) {
        if (glide == null) {
            glide = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return glide;
    }
}
