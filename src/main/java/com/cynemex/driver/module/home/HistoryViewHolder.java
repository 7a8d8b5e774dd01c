/*
 * Holds the single text view of a search-history row and writes an entry's input text into it.
 */
package com.cynemex.driver.module.home;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.BaseRecyclerHolder;
import com.cynemex.drivercommon.data.entity.HistoryInfo;

import szaz.taxi.driver.R;

public class HistoryViewHolder  extends BaseRecyclerHolder {

    TextView searchItemView;

    public HistoryViewHolder(View itemView, boolean holdView) {
        super(itemView,holdView,true);

        if(holdView) {
            searchItemView = (TextView) itemView.findViewById(R.id.searchItem);
        }

    }


    /**
     * The holder must have been built with holdView true, since only then is searchItemView looked
     * up.
     */
    public void bind(HistoryInfo info) {
        searchItemView.setText(info.getInputInfo());


    }


}
