/*
 * Lists cancel reasons as single-choice rows. selectedIndex holds the picked row, or -1 for none;
 * a row click sets it and clearSelection resets it, and each is followed by refresh so every row
 * rebinds its check mark. getSelectedReason returns the text at that index, or an empty string
 * when nothing is picked.
 */
package com.cynemex.driver.module.order;

import android.content.Context;
import android.view.View;

import com.cynemex.base.widget.Recycler.MySimpleAdapter;
import com.cynemex.driver.R;

/**
 * 取消原因适配器
 */
public class ReasonAdapter extends MySimpleAdapter<String, ReasonHolder>
{
    private int selectedIndex = -1;

    public ReasonAdapter(Context context)
    {
        super(context);
    }

    public void clearSelection()
    {
        selectedIndex = -1;
        refresh();
    }

    public String getSelectedReason()
    {
        return (selectedIndex == -1) ? "" : dataList.get(selectedIndex);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_cancel_reason;
    }

    @Override
    protected ReasonHolder createHolder(View itemView, boolean isContentView)
    {
        return new ReasonHolder(itemView, isContentView);
    }

    @Override
    protected void bindHolder(int position, String data, ReasonHolder holder)
    {
        holder.checkView.setSelected(position == selectedIndex);
        holder.itemText.setText(data);

        // Rows 1 and 2 show their own note text; every other row hides the note, so a bind never
        // keeps a note left over from an earlier bind.
        if (position == 1) {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(R.string.str_reason_cancel_reason1_note);
        } else if (position == 2) {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(R.string.str_reason_cancel_reason2_note);
        } else {
            holder.noteText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, String data, ReasonHolder holder, View clickedView)
    {
        // Clicking any row, even the one already picked, makes it the selection; a click never
        // clears it.
        selectedIndex = position;
        refresh();
    }
}
