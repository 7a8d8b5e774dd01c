/*
 * Adapter that lists HistoryInfo entries in item_search rows. It builds a SearchListHolder for
 * each row and lets the holder fill the row's text from the entry.
 */
package com.cynemex.driver.module.home;

import android.content.Context;
import android.view.View;

import com.cynemex.base.widget.Recycler.MySimpleAdapter;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.data.entity.HistoryInfo;

public class SearchAdapter extends MySimpleAdapter<HistoryInfo, SearchListHolder> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search;
    }

    @Override
    protected SearchListHolder createHolder(View view, boolean isNormalItem) {
        return new SearchListHolder(view, isNormalItem);
    }

    @Override
    protected void bindItem(int position, HistoryInfo item, SearchListHolder holder) {
        // Binding is delegated entirely to the holder.
        holder.bind(item);
    }

    @Override
    public void onChildClick(int position, HistoryInfo item, SearchListHolder holder, View view) {
        int id = view.getId();
        if(id == R.id.layItem) {

        }
    }
}
