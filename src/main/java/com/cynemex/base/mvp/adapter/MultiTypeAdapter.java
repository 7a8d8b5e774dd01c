/*
 * Lets each row choose its layout by index: getViewType feeds getItemViewType, and ListAdapterBase
 * passes that index on for inflation only when more than one layout was given.
 */
package com.cynemex.base.mvp.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 多布局列表适配器：getViewType 返回的值是布局数组的下标。
 */
public abstract class MultiTypeAdapter<T> extends ListAdapterBase<T> {

    public MultiTypeAdapter(Context context, List<T> items, int[] layoutIds) {
        super(context, items, layoutIds);
    }

    /**
     * 返回该位置所用布局在布局数组中的下标，默认第一个
     */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public final void convert(ViewHolder holder, int position, T item) {
        // Hands the row's view type to subclasses so they can bind each layout differently.
        convert(holder, position, getItemViewType(position), item);
    }

    public abstract void convert(RecyclerView.ViewHolder holder, int position, int viewType, T item);
}
