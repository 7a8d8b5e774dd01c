/*
 * Holder whose item rows are clickable as a whole; headers and footers are not.
 */
package com.cynemex.base.widget.Recycler;

import android.view.View;

/**
 * 列表条目 holder，见 {@link BaseViewHolder}
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView, boolean isItem) {
        super(itemView, isItem);
    }
}
