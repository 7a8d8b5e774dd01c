/*
 * Holds the check mark, reason text and note views of one cancel-reason row for
 * CancelReasonAdapter; the views are looked up only when isItem is true, so a non-item holder
 * leaves all three null.
 */
package com.cynemex.driver.module.order;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.ItemViewHolder;

import szaz.taxi.driver.R;

public class CancelReasonViewHolder extends ItemViewHolder {
    View checkImage;
    TextView itemText;
    TextView noteText;

    public CancelReasonViewHolder(View itemView, boolean isItem) {
        super(itemView, isItem);
        if (isItem) {
            checkImage = itemView.findViewById(R.id.imgCheck);
            itemText = itemView.findViewById(com.cynemex.base.R.id.tvItem);
            noteText = itemView.findViewById(R.id.tvNote);
        }
    }
}
