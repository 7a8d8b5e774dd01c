/*
 * Holder that takes the clickable flag explicitly; false leaves row clicks to views passed to
 * setClickViews.
 */
package com.cynemex.base.widget.Recycler;

import android.view.View;

/**
 * 列表条目 holder，见 {@link BaseViewHolder}
 */
public class RecyclerHolder extends BaseViewHolder {

    public RecyclerHolder(View itemView, boolean isItem, boolean clickable) {
        super(itemView, isItem, clickable);
    }
}
