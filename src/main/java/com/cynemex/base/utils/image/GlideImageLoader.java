package com.cynemex.base.utils.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import c.e.a.l;

import cn.finalteam.galleryfinal.f_2;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.cynemex.base.R;

/**
 * Draws each image from the file path given, through the request chain below, into a GFImageView.
 */
public class GlideImageLoader implements f_2 {

    @Override
    public void a(Activity activity, String imagePath, final GFImageView imageView, final Drawable
            defaultDrawable, int width, int height) {
        // Loads the local file uncached; the request is kept in the view's tag
        l.a(activity)
                .a("file://" + imagePath)
                .c(defaultDrawable)
                .a(defaultDrawable)
                .d(width, height)
                .a(c.e.a.u.i.c_2.NONE)
                .a(true)
                .b(new c.e.a.x.j.f_2<c.e.a.u.k.h.b_2>(imageView) {
                    @Override
                    protected void a(c.e.a.u.k.h.b_2 resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void a(c.e.a.x.c_2 request) {
                        // The request is kept under a keyed tag so the view's plain tag stays free
                        // for other uses. The getter below must read the same key.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public c.e.a.x.c_2 a() {
                        // Anything else stored under this key must also be a request, or this cast
                        // throws.
                        return (c.e.a.x.c_2) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }


    @Override
    public void m() {
    }
}
