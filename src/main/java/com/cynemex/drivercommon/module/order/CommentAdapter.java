/*
 * Shows order comment strings in a list, one per item_ordercomment row, each held by a
 * CommentViewHolder and filled by bindItem; tapping a row does nothing.
 */
package com.cynemex.drivercommon.module.order;

import android.content.Context;
import android.view.View;

import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;

import szaz.taxi.driver.R;

public class CommentAdapter extends BaseRecyclerAdapter<String, CommentViewHolder> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ordercomment;
    }

    @Override
    protected CommentViewHolder newViewHolder(View view, boolean isItemClick) {
        return new CommentViewHolder(view, isItemClick);
    }

    @Override
    protected void bindItem(int position, String item, CommentViewHolder holder) {
        // StringUtils.toText converts the item before it is shown, and commentText is only set
        // when the holder was built with isItemClick true.
        holder.commentText.setText(StringUtils.toText(item));
    }

    @Override
    public void onItemClick(int position, String item, CommentViewHolder holder, View v) {

    }

}
