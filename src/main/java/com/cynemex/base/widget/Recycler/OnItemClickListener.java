/*
 * Receives the data of a clicked row from notifyItemClick.
 */
package com.cynemex.base.widget.Recycler;

/**
 * 条目点击监听，回调被点击条目的数据
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
