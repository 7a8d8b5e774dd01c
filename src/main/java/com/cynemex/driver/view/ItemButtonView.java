/*
 * A TextView that is always measured square: after normal measurement its measured width is reused
 * as its height. A width of 120 px therefore gives a 120 by 120 view, whatever the text or the
 * height spec asks for.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ItemButtonView extends TextView {


    public ItemButtonView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public ItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
