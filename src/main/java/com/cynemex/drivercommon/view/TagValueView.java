/*
 * A row with a title, a value text and an arrow. The title starts from the XML android:text
 * attribute, and setters change the title, the value text and its color and size, and the arrow's
 * visibility. Every color setter here takes a resource id and resolves it through the context's
 * resources.
 */
package com.cynemex.drivercommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import szaz.taxi.driver.R;

public class TagValueView extends LinearLayout {
    private static final int[] ATTRS = new int[]{android.R.attr.text};
    TextView titleView;
    TextView valueView;
    ImageView arrowView;

    public TagValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is android:text because ATTRS holds only that attribute; without it the title
        // starts as null.
        String text = typedArray.getString(0);
        typedArray.recycle();
        initView(context, text);
    }

    private void initView(Context context, String title) {
        // The whole row is drawn in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        View view = LayoutInflater.from(context).inflate(R.layout.lay_tagview_value, this);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        // tvItem and imgArrow come from the base module's R, tvTitle from the app's R.
        valueView = (TextView) view.findViewById(com.cynemex.base.R.id.tvItem);
        arrowView = (ImageView) view.findViewById(com.cynemex.base.R.id.imgArrow);
    }

    /**
     * The second argument goes to setValueAndColor and is resolved as a color resource; size then
     * goes to TextView.setTextSize(float), which uses scaled pixels.
     */
    public void setValueStyled(String text, int textSizeRes, float size) {
        setValueAndColor(text, textSizeRes);
        valueView.setTextSize(size);
    }

    public void setValueAndColorRes(int strRes, int colorRes) {
        setText(strRes);
        setTextColor(colorRes);
    }

    public void setValueAndColor(String text, int colorRes) {
        setText(text);
        setTextColor(colorRes);
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public void setTitleStyled(String title, int titleRes, float size) {
        titleView.setText(title);
        int color = getContext().getResources().getColor(titleRes);
        titleView.setTextColor(color);
        titleView.setTextSize(size);
    }

    public void setTextColor(int colorRes) {
        int color = getContext().getResources().getColor(colorRes);
        valueView.setTextColor(color);
    }

    public void setArrowDisplay(boolean isVisible) {
        int visibility = isVisible ? VISIBLE : GONE;
        // GONE removes the arrow from layout, not only from view.
        arrowView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(int strRes) {
        valueView.setText(strRes);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

}
