/*
 * Blurs a bitmap on a background thread and, once done, puts the result into an ImageView. The
 * view's context is captured whenever the target is set, and the blur helper uses it in the
 * background step.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cynemex.base.utils.BlurUtils;

public class BlurImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private ImageView target;
    private Context context;

    public BlurImageTask(ImageView target) {
        setTarget(target);
    }

    public void setTarget(ImageView target) {
        this.target = target;
        context = target.getContext();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // Only the first bitmap is read. A null input or any exception from the blur yields null,
        // which onPostExecute skips, so the view keeps its current image.
        Bitmap bg = params[0];
        if (bg == null) {
            return null;
        }
        try {
            bg = BlurUtils.blur(context, bg, 25, 4);
            return bg;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        }

    }
}
