// Stand-in for PhotoView: an ImageView whose scale can be set (and animated through the "scale"
// property) within its minimum scale (1 unless set), and that reports single taps to an
// OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener photoTapListener;
    private float minimumScale = 1f;
    private final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                // Fractions of the view here; PhotoView gives fractions of the shown image and
                // skips taps outside it.
                photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
            }
            return false;
        }
    });

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public float getScale() {
        return getScaleX();
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    /**
     * Only the lower bound is checked here; PhotoView also rejects scales above its maximum.
     */
    public void setScale(float scale) {
        if (scale < minimumScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        taps.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
