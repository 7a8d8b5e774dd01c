/*
 * Binds help entries to rows of a recycler list: each row shows an entry's title, and tapping the
 * title opens the entry's URL in an in-app web screen titled with that entry. The base adapter
 * inflates item_help, creates a HelpViewHolder for each row and routes child clicks here.
 */
package com.cynemex.drivercommon.help;

import android.content.Context;
import android.view.View;

import com.cynemex.base.R;
import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.drivercommon.data.entity.HelpInfo;
import com.cynemex.drivercommon.module.common.WebAty;

public class HelpAdapter extends BaseRecyclerAdapter<HelpInfo, HelpViewHolder> {
    public HelpAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return szaz.taxi.driver.R.layout.item_help;
    }

    @Override
    protected HelpViewHolder createViewHolder(View view, boolean isItem) {
        return new HelpViewHolder(view, isItem);
    }

    @Override
    protected void bindItem(int position, HelpInfo data, HelpViewHolder holder) {
        // The position is passed on so the holder can decide whether to show its divider.
        holder.bindTitle(data.getTitle(), position);
    }

    @Override
    public void onItemChildClick(int position, HelpInfo data, HelpViewHolder holder, View child) {
        // HelpViewHolder registers only the title view as a clickable child, so this id check is
        // what matches it.
        if (child.getId() == R.id.tvItem) {
            WebAty.startWithTitle(context, data.getUrl(), data.getTitle());
        }
    }
}
