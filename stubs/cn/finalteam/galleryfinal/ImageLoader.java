// Stand-in for GalleryFinal's image loader interface: the picker hands each image to draw to the
// app's loader (path, the view, a default drawable, the size to draw at).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable,
            int width, int height);

    void clearMemoryCache();
}
