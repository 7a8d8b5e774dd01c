/*
 * Holds the text, note and check views of one cancel-reason row, and looks them up only for
 * content rows, so for any other row the fields stay null.
 */
package com.cynemex.driver.module.order;

import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.MySimpleHolder;
import com.cynemex.driver.R;

/**
 * 取消原因Holder
 */
public class ReasonHolder extends MySimpleHolder
{
    TextView itemText;
    TextView noteText;
    View     checkView;

    public ReasonHolder(View itemView, boolean isContentView)
    {
        super(itemView, isContentView);

        if (isContentView) {
            checkView = itemView.findViewById(R.id.imgCheck);
            itemText = (TextView) itemView.findViewById(R.id.tvItem);
            noteText = (TextView) itemView.findViewById(R.id.tvNote);
        }
    }
}
