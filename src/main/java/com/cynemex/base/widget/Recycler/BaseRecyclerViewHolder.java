/*
 * Holder that always registers the whole row for clicks when it is an item.
 */
package com.cynemex.base.widget.Recycler;

import android.view.View;

/**
 * 列表条目 holder，见 {@link BaseViewHolder}
 */
public class BaseRecyclerViewHolder extends BaseViewHolder {

    public BaseRecyclerViewHolder(View itemView, boolean isItem) {
        super(itemView, isItem);
    }
}
