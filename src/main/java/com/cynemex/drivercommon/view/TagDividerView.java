/*
 * A divider row with a text label whose first text comes from the standard android:text XML
 * attribute and can be replaced later with either setText.
 */
package com.cynemex.drivercommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynemex.base.R;

public class TagDividerView extends LinearLayout {
    /**
     * ATTRS has a single entry, so index 0 of the TypedArray is android:text; getString returns
     * null when the attribute is absent.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.text};
    TextView textView;

    public TagDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        String text = typedArray.getString(0);
        // The TypedArray is recycled as soon as the text is read, before it is used.
        typedArray.recycle();
        initView(context, text);
    }

    private void initView(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(szaz.taxi.driver.R.layout.lay_tagview_divider, this);
        textView = (TextView) view.findViewById(R.id.tvItem);
        textView.setText(text);
    }

    public void setText(int strRes) {
        textView.setText(strRes);
    }

    public void setText(String title) {
        textView.setText(title);
    }
}
