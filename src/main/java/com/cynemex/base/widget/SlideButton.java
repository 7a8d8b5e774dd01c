/*
 * A pill-shaped control whose round thumb must be dragged from the left end toward the right to
 * confirm. On release, touch handling either snaps the thumb to the end, marks the control
 * completed and reports completion, or returns it to the start and reports a cancel. While
 * completed it ignores touches until reset is called. Drawing uses the thumb position to clip a
 * second, colored copy of the background and text, so the part behind and left of the thumb
 * changes look.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import szaz.taxi.driver.R;

/**
 * 滑动确认按钮：把左侧滑块拖到最右端即确认。底层显示 bgText，滑过的部分显示 coverText。
 */
public class SlideButton extends View {
    /**
     * Share of the track the thumb must pass for the slide to count.
     */
    private static final float COMPLETE_RATIO = 0.9f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private String bgText = "";
    private String coverText = "";
    private SlideButtonListener listener;
    /**
     * Left edge of the thumb, from 0 to the width minus the thumb.
     */
    private float thumbX;
    private float downX;
    private boolean dragging;
    private boolean completed;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(getResources().getColor(R.color.clr_222222));
        coverPaint.setColor(getResources().getColor(R.color.color_FFFFD940));
        thumbPaint.setColor(getResources().getColor(R.color.white));
        bgTextPaint.setColor(getResources().getColor(R.color.white));
        coverTextPaint.setColor(getResources().getColor(R.color.clr_222222));
        // 16 scaled pixels, so the text follows the user's font size setting.
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        bgTextPaint.setTextSize(textSize);
        bgTextPaint.setTextAlign(Paint.Align.CENTER);
        coverTextPaint.setTextSize(textSize);
        coverTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBgText(String text) {
        bgText = text == null ? "" : text;
        invalidate();
    }

    public void setCoverText(String text) {
        coverText = text == null ? "" : text;
        invalidate();
    }

    public void setOnSlideListner(SlideButtonListener listener) {
        this.listener = listener;
    }

    /**
     * 滑块回到起点，可再次滑动
     */
    public void reset() {
        thumbX = 0;
        dragging = false;
        completed = false;
        invalidate();
    }

    /**
     * The thumb occupies a square as tall as the view.
     */
    private float thumbSize() {
        return getHeight();
    }

    private float maxThumbX() {
        // Clamped at 0 for views no wider than they are tall.
        return Math.max(0, getWidth() - thumbSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || completed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts a slide.
                if (event.getX() > thumbX + thumbSize()) {
                    return false;
                }
                dragging = true;
                // Offset of the finger from the thumb's left edge, so the thumb does not jump to
                // the finger on the first move.
                downX = event.getX() - thumbX;
                // Keeps a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Example: width 600 and height 100 give a range of 0 to 500.
                    thumbX = Math.max(0, Math.min(maxThumbX(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // With that range the threshold is 450: a release at 460 completes, one at 440
                // snaps back. The maxThumbX() > 0 check stops a zero-length track from completing
                // on any release, since 0 is not less than 0.
                if (maxThumbX() > 0 && thumbX >= maxThumbX() * COMPLETE_RATIO) {
                    thumbX = maxThumbX();
                    completed = true;
                    invalidate();
                    if (listener != null) {
                        listener.onSlideComplete();
                    }
                } else {
                    thumbX = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onSlideCancel();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // Baseline that centers the text: ascent is negative, so with ascent -40 and descent 10
        // the baseline sits 15 below the middle.
        float textY = height / 2 - (bgTextPaint.descent() + bgTextPaint.ascent()) / 2;

        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        canvas.drawText(bgText, width / 2, textY, bgTextPaint);

        // The covered part, from the left edge to the thumb, shows coverText.
        float coverRight = thumbX + thumbSize();
        canvas.save();
        // Both texts use the same size and centering, so coverText lies exactly over bgText and
        // the clip decides which one shows at each point.
        canvas.clipRect(0, 0, coverRight, height);
        canvas.drawRoundRect(rect, radius, radius, coverPaint);
        canvas.drawText(coverText, width / 2, textY, coverTextPaint);
        canvas.restore();

        // The thumb is drawn inside its square with a radius of 80% of half the height.
        canvas.drawCircle(thumbX + radius, radius, radius * 0.8f, thumbPaint);
    }
}
