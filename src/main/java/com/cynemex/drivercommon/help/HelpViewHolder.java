/*
 * Holds a help row's title and divider views, shows the divider only on the row at position 0, and
 * registers the title as the row's clickable child for the adapter.
 */
package com.cynemex.drivercommon.help;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.R;
import com.cynemex.base.widget.Recycler.BaseViewHolder;

public class HelpViewHolder extends BaseViewHolder {
    TextView titleView;
    View divider;

    private int firstIndex = 0;
    private int secondIndex = 1;

    public HelpViewHolder(View itemView, boolean isItem) {
        super(itemView, isItem);
        // Holders built with isItem false look up no views, so bindTitle may only be called on
        // item holders.
        if (isItem) {
            titleView = (TextView) itemView.findViewById(R.id.tvItem);
            divider = itemView.findViewById(szaz.taxi.driver.R.id.divider);
            setClickViews(titleView);
        }
    }

    public void bindTitle(String title, int position) {
        // only the first item shows the divider
        int dividerFlag = (position == 0) ? View.VISIBLE : View.GONE;

        divider.setVisibility(dividerFlag);
        titleView.setText(title);
    }
}
