/*
 * Lets callers set all four compound drawables of a text view by resource id in one call.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可按资源 id 设置四周图标的 TextView
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置左、上、右、下的图标，0 表示不显示
     */
    public void setDrawables(int left, int top, int right, int bottom) {
        // Each drawable takes its own intrinsic width and height, so no setBounds call is needed
        // first.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
