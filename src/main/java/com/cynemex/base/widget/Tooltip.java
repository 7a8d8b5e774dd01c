/*
 * Shows a guide tip: a full-screen overlay goes over the activity's content view, and the content
 * view sits at the target's bottom-right corner plus an offset. Builder collects the settings, and
 * build() copies them into final fields. show() attaches the overlay, and the overlay's layout
 * listener calls placeContent() once sizes are known. A tap anywhere on the overlay calls
 * dismiss() and then the callback. The overlay field is the only mutable state.
 */
package com.cynemex.base.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导提示：在界面上盖一层背景，把内容视图显示在目标视图旁边，点击任意处关闭。
 */
public class Tooltip {
    private final Activity activity;
    private final View target;
    private final View content;
    private final Position position;
    private final int backgroundColor;
    private final int offsetX;
    private final int offsetY;
    private final DismissCallback dismissCallback;
    /**
     * Non-null exactly while shown: show() sets it and dismiss() clears it, so a repeated call of
     * either one does nothing.
     */
    private FrameLayout overlay;

    private Tooltip(Builder builder) {
        activity = builder.activity;
        target = builder.target;
        content = builder.content;
        position = builder.position;
        backgroundColor = builder.backgroundColor;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
        dismissCallback = builder.dismissCallback;
    }

    public void show() {
        if (overlay != null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(backgroundColor);
        // Clickable so that taps land on the overlay and do not reach the views underneath it.
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        // WRAP_CONTENT makes content.getWidth()/getHeight() report the content's own size, which
        // placeContent() needs for clamping.
        overlay.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sizes and window positions exist only after layout, so placement runs from here rather
        // than in show(); it runs again on every later overlay layout.
        overlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeContent();
            }
        });
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (overlay != null) {
            // Detaching the content first frees it from its parent, so a later show() can add the
            // same view again without an IllegalStateException.
            overlay.removeAllViews();
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private void placeContent() {
        int[] targetLocation = new int[2];
        int[] overlayLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        overlay.getLocationInWindow(overlayLocation);
        // This is the target's top-left corner relative to the overlay: a target at (100,200) in
        // the window with the overlay at (0,80) gives (100,120).
        float x = targetLocation[0] - overlayLocation[0];
        float y = targetLocation[1] - overlayLocation[1];
        // Continuing the example: a 50x40 target moves the point to (150,160), and an offset of
        // (10,5) then gives (160,165).
        if (position == Position.RIGHT_BOTTOM) {
            x += target.getWidth();
            y += target.getHeight();
        }
        x += offsetX;
        y += offsetY;
        // The content is kept inside the overlay.
        x = Math.max(0, Math.min(x, overlay.getWidth() - content.getWidth()));
        y = Math.max(0, Math.min(y, overlay.getHeight() - content.getHeight()));
        content.setX(x);
        content.setY(y);
    }

    /**
     * 内容相对目标视图的位置
     */
    public enum Position {
        RIGHT_BOTTOM
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private View content;
        /**
         * Defaults: RIGHT_BOTTOM position, backgroundColor 0 (fully transparent) and zero offsets.
         */
        private Position position = Position.RIGHT_BOTTOM;
        private int backgroundColor;
        private int offsetX;
        private int offsetY;
        private DismissCallback dismissCallback;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder position(Position position) {
            this.position = position;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * 内容在位置基础上的偏移（像素）
         */
        public Builder offset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public Builder dismissCallback(DismissCallback callback) {
            this.dismissCallback = callback;
            return this;
        }

        /**
         * build() does not check anything; target and content must be set before show() is called.
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
