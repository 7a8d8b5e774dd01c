/*
 * An image view used as a checkbox, whose checked state is the view's selected state. A click
 * flips that state through the overridden setSelected, so clicks and calls from code reach the
 * listener alike, and only when the value really changes. Without a layout image, a state list
 * shows one icon while selected and another otherwise.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import szaz.taxi.driver.R;

/**
 * 勾选框：点击切换选中状态，选中即勾选
 */
public class MyCheckBox extends AppCompatImageView {
    private OnCheckedChangedListener listener;

    public MyCheckBox(Context context) {
        this(context, null);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without an image from the layout the round check icons are used.
        if (getDrawable() == null) {
            StateListDrawable icon = new StateListDrawable();
            // The selected entry must be added before the empty state set, because a state list
            // takes the first match and the empty set matches every state.
            icon.addState(new int[]{android.R.attr.state_selected},
                    getResources().getDrawable(R.drawable.checkbox_round_checked_new));
            icon.addState(new int[]{}, getResources().getDrawable(R.drawable.checkbox_round_check_new));
            setImageDrawable(icon);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
            }
        });
    }

    public boolean isChecked() {
        return isSelected();
    }

    /**
     * 状态改变时回调监听器
     */
    @Override
    public void setSelected(boolean selected) {
        // Read before the super call, since afterwards isSelected already returns the new value;
        // setSelected(true) on a checked box thus calls nothing.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && listener != null) {
            listener.onCheckedChanged(selected);
        }
    }

    public void setCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }
}
