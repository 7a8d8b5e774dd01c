/*
 * Draws a filled bar, one segment wide, that slides across the view to mark a position. The
 * measured width is split into segmentCount equal segments, three unless an attribute sets another
 * number. setScrollPosition stores a segment index and a fractional offset toward the next
 * segment, then redraws. onDraw eases that offset before placing the bar.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import szaz.taxi.driver.R;

public class MyIndicatorLine extends View {

    private int viewWidth;

    private int viewHeight;

    private int segmentCount;//几等分

    private int segmentWidth;//每等分的宽度

    private int color;

    private int position;

    private float offset;

    private float indicatorX;

    private Paint paint;

    private float easedOffset;

    public MyIndicatorLine(Context context) {
        this(context, null);
    }

    public MyIndicatorLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyIndicatorLine);
        segmentCount = array.getInt(1, 3);
        color = array.getColor(0, getResources().getColor(R.color.clr_white));
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Integer division drops the remainder: a width of 1000 with 3 segments gives 333, leaving
        // 1 px after the last segment.
        segmentWidth = viewWidth / segmentCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float easedOffset;
        easedOffset = easeOffset(offset);
        // Position 1 with offset 0.25 eases to 0.0625, so with 333 px segments the bar starts near
        // 354 px.
        indicatorX = (position + easedOffset) * segmentWidth;
        canvas.drawRect(indicatorX, 0, indicatorX + segmentWidth, viewHeight, paint);
    }

    public void setScrollPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    /**
     * A cubic ease-in-out: movement is slow near offsets 0 and 1 and fastest at 0.5, where both
     * halves give 0.5. The result is also written to the easedOffset field, which onDraw shadows
     * with a local variable.
     */
    private float easeOffset(float offset) {
        if (offset < 0.5f) {
            easedOffset = offset * 2.0f;
            easedOffset = easedOffset * easedOffset * easedOffset;
            easedOffset = easedOffset / 2.0f;
        } else {
            easedOffset = (offset - 1.0f) * 2.0f;
            easedOffset = easedOffset * easedOffset * easedOffset;
            easedOffset = easedOffset / 2.0f + 1.0f;
        }
        return easedOffset;
    }
}
