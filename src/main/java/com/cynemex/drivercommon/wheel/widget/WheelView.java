/*
 * A NumberPicker used as a scroll wheel. setViewAdapter copies the adapter's texts into the
 * picker's displayed values over the range 0..n-1, getCurrentItem and setCurrentItem read and set
 * the picker's value directly, and every value change the picker reports is forwarded to each
 * registered OnWheelChangedListener.
 */
package com.cynemex.drivercommon.wheel.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.cynemex.drivercommon.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动轮：上下滑动选择一项，显示适配器给出的各项文字
 */
public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        // Keeps the picker's child views, its text field among them, from taking focus, so an item
        // is chosen by scrolling and not by typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The first and last items are hard ends, so scrolling past the last item doesn't come
        // back to the first.
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Loops over a copy, so a listener that adds another listener from inside
                // onChanged doesn't break the iteration.
                for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                    listener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * 换上新数据，选中项回到第一项
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        // Always at least one slot: an adapter with 0 items gives texts [""], so the max value 0
        // still equals the min value 0.
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = i < count ? adapter.getItemText(i) : "";
            // A null text from the adapter is shown as an empty item.
            texts[i] = text == null ? "" : text.toString();
        }
        // 先清掉旧的文字，再改范围，否则范围与旧文字个数不符
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
