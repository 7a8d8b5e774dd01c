/*
 * Wraps a fixed array for the wheel: getItemsCount gives its length, and getItemText turns an
 * index into display text, returning null for any index outside 0..length-1.
 */
package com.cynemex.drivercommon.wheel.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚动轮适配器，每项显示其 toString()（context 只为与调用处的写法一致）
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        // CharSequence items are returned as they are, so styled text survives; anything else goes
        // through String.valueOf, so a null item shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
