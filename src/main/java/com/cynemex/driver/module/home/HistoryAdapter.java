/*
 * Feeds HistoryInfo entries into a recycler list built on BaseRecyclerAdapter. Each row is
 * inflated from item_search and wrapped in a HistoryViewHolder, and the holder's bind fills it
 * from its HistoryInfo.
 */
package com.cynemex.driver.module.home;

import android.content.Context;
import android.view.View;

import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.drivercommon.data.entity.HistoryInfo;

import szaz.taxi.driver.R;

public class HistoryAdapter extends BaseRecyclerAdapter<HistoryInfo,HistoryViewHolder>{




    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(int i, HistoryInfo info, HistoryViewHolder holder) {
        holder.bind(info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search;
    }

    @Override
    protected HistoryViewHolder createViewHolder(View itemView, boolean headerView) {
        // Passes the header flag straight through; the holder looks up its text view only when
        // this flag is true.
        return new HistoryViewHolder(itemView,headerView);
    }

    @Override
    public void onChildClick(int position,HistoryInfo info, HistoryViewHolder holder, View view) {

    int id = view.getId();

    }
}
