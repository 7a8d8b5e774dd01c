/*
 * Holder with both BaseViewHolder constructors, so callers may choose whether the whole row reacts
 * to clicks.
 */
package com.cynemex.base.widget.Recycler;

import android.view.View;

/**
 * 列表条目 holder，见 {@link BaseViewHolder}
 */
public class BaseRecyclerHolder extends BaseViewHolder {

    public BaseRecyclerHolder(View itemView, boolean isItem) {
        super(itemView, isItem);
    }

    public BaseRecyclerHolder(View itemView, boolean isItem, boolean clickable) {
        super(itemView, isItem, clickable);
    }
}
