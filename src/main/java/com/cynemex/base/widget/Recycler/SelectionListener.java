/*
 * RecyclerAdapter calls it after the item click listener, with the same row data.
 */
package com.cynemex.base.widget.Recycler;

/**
 * 条目点击后（选中状态可能已改变）回调该条目的数据
 */
public interface SelectionListener<T> {
    void onSelectionChanged(T item);
}
