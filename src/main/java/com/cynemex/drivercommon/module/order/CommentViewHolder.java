/*
 * Holds the comment row's text view for CommentAdapter, passing the click flag and true to the
 * base holder and looking up tvItem only when isItemClick is true.
 */
package com.cynemex.drivercommon.module.order;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.R;
import com.cynemex.base.widget.Recycler.BaseViewHolder;

public class CommentViewHolder extends BaseViewHolder {

    TextView commentText;
    public CommentViewHolder(View itemView, boolean isItemClick) {
        super(itemView, isItemClick, true);
        if (isItemClick) {
            commentText = itemView.findViewById(R.id.tvItem);
        }
    }

}
