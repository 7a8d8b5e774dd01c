/*
 * Backs a single-choice list of cancellation reasons. Each row shows a reason string, a check mark
 * on the chosen row and, for rows 1 and 2, an extra note. A click stores the row position and
 * redraws the list, and callers read the chosen text through getSelectedReason or reset it with
 * clearSelection.
 */
package com.cynemex.driver.module.order;

import android.content.Context;
import android.view.View;

import com.cynemex.base.widget.Recycler.RecyclerAdapter;

import szaz.taxi.driver.R;

public class CancelReasonAdapter extends RecyclerAdapter<String, CancelReasonViewHolder> {

    /**
     * Position of the chosen row, or -1 when no row is chosen; both the check mark in bindItem and
     * getSelectedReason read it.
     */
    private int selectedIndex = -1;

    public CancelReasonAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_cancel_reason;
    }

    @Override
    protected void bindItem(int position, String item, CancelReasonViewHolder holder) {
        holder.checkImage.setSelected(position == selectedIndex);
        holder.itemText.setText(item);
        // The note is set visible or GONE on every bind, so a recycled holder never keeps the note
        // of another row.
        if (position == 1) {
            holder.noteText.setText(R.string.str_reason_cancel_reason1_note);
            holder.noteText.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.noteText.setText(R.string.str_reason_cancel_reason2_note);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setVisibility(View.GONE);
        }
    }

    @Override
    protected CancelReasonViewHolder createHolder(View view, boolean isItem) {
        return new CancelReasonViewHolder(view, isItem);
    }

    @Override
    public void onItemClick(int position, String data, CancelReasonViewHolder holder, View view) {
        selectedIndex = position;
        notifyDataChanged();
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataChanged();
    }

    public String getSelectedReason() {
        return selectedIndex == -1 ? "" : dataList.get(selectedIndex);
    }
}
