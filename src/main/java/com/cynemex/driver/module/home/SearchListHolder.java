/*
 * Holder for one search-history row that shows the entry's input text.
 */
package com.cynemex.driver.module.home;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.MySimpleHolder;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.data.entity.HistoryInfo;

public class SearchListHolder extends MySimpleHolder {

    TextView searchText;

    public SearchListHolder(View view, boolean isNormalItem) {
        super(view, isNormalItem,true);
        if(isNormalItem){

            // The text view is found only for normal items, so bind must not be called on other
            // holders.
            searchText = (TextView) view.findViewById(R.id.searchItem);

        }
    }
    public void bind(HistoryInfo info) {
        searchText.setText(info.getInputInfo());
    }
}
