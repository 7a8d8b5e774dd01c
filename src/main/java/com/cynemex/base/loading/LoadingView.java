/*
 * Wraps a platform ProgressBar, centred at its own size, in a frame, so the spinner can be placed
 * from XML or from code.
 */
package com.cynemex.base.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner placed in a layout; shown and hidden through its visibility.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        // Both constructors end here, so layout inflation and code get the same single child.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
