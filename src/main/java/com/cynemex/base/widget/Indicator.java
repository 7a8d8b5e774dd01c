/*
 * Row of dots for the guide pages. All dots are drawn grey, then one highlighted dot is drawn at
 * position plus offset, so it slides between dots while a page is dragged. setCount, setOffset and
 * setC only store values and request a redraw.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import szaz.taxi.driver.R;

/**
 * 引导页指示器：一排圆点，当前页的圆点高亮并随翻页滑动
 */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int currentColor;
    private int count;
    private int position;
    private float offset;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getResources().getColor(R.color.clr_FF999999);
        currentColor = getResources().getColor(R.color.color_FFFFD940);
    }

    /**
     * 圆点个数
     */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * 翻页过程中的位置：position 页再向后 offset（0..1）
     */
    public void setOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    /**
     * 设为当前页
     */
    public void setC(int position) {
        setOffset(position, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Each dot sits in the middle of an equal slot across the width.
        float slot = (float) getWidth() / count;
        // The radius is a quarter of the slot, capped at half the height; for example, width 300
        // with 3 dots gives 100-wide slots and radius 25 when the view is at least 50 high.
        float radius = Math.min(slot / 4f, getHeight() / 2f);
        float cy = getHeight() / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(slot * i + slot / 2f, cy, radius, paint);
        }
        paint.setColor(currentColor);
        // The highlighted dot is drawn last so it covers a grey one; for example, position 1 and
        // offset 0.5 with 100-wide slots put its centre at 200.
        canvas.drawCircle(slot * (position + offset) + slot / 2f, cy, radius, paint);
    }
}
