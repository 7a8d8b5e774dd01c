/*
 * Lets GalleryFinal show local image files through Glide. The gallery calls displayImage for each
 * view, and it builds one request with no disk or memory cache. Its custom target sets the
 * drawable itself and keeps Glide's request under a keyed view tag, leaving the view's plain tag
 * free for other uses.
 */
package com.cynemex.base.utils.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.cynemex.base.R;

public class GlideImageLoader implements ImageLoader {

    /**
     * defaultDrawable serves as both placeholder and error image, and width and height go to
     * override so the file is decoded at that size.
     */
    @Override
    public void displayImage(Activity activity, String imagePath, final GFImageView imageView, final Drawable
            defaultDrawable, int width, int height) {
        // Loads the local file uncached; the request is kept in the view's tag
        Glide.with(activity)
                .load("file://" + imagePath)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void setRequest(com.bumptech.glide.request.Request request) {
                        // Storing the request lets Glide find and cancel the view's earlier load
                        // when the view is reused for another path.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public com.bumptech.glide.request.Request getRequest() {
                        // Returns null before the first setRequest, which Glide reads as no
                        // earlier request.
                        return (com.bumptech.glide.request.Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }


    /**
     * Left empty; every load here skips the memory cache, so this loader puts nothing into it.
     */
    @Override
    public void clearMemoryCache() {
    }
}
