/*
 * Binds LostInfo rows into the item_lost_center layout and reports row clicks to a
 * LostItemListener given at construction. Each bind sets the title and the lost date, and shows
 * the gold amount only when it is positive. Rows whose item is finished are disabled and their
 * title is greyed out.
 */
package com.cynemex.drivercommon.lost;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.RecyclerAdapter;
import com.cynemex.base.widget.Recycler.RecyclerViewHolder;
import com.cynemex.drivercommon.data.entity.LostInfo;

import szaz.taxi.driver.R;

public class LostAdapter extends RecyclerAdapter<LostInfo, LostAdapter.LostViewHolder> {
    private LostItemListener listener;

    public LostAdapter(Context context, LostItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onBindItem(int position, LostInfo vo, LostViewHolder holder) {
        holder.titleView.setText(vo.getTitle());
        holder.timeView.setText(vo.getLostDateStr());
        // A gold value of zero or below hides the gold view. Both branches set visibility, so a
        // reused row never keeps the previous item's state.
        if (vo.getGold() > 0) {
            holder.goldView.setVisibility(View.VISIBLE);
            holder.goldView.setText(vo.getGoldStr());
        } else {
            holder.goldView.setVisibility(View.GONE);
        }

        // Finished items get a disabled row and the aaa grey title. Other items are re-enabled
        // with the 333 grey title, again setting the state both ways for reused rows.
        if (vo.isFinish()) {
            holder.itemView.setEnabled(false);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.clr_grey_aaa));

        } else {
            holder.itemView.setEnabled(true);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.clr_grey_333));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_lost_center;
    }

    @Override
    protected LostViewHolder onCreateHolder(View view, boolean isEventActor) {
        return new LostViewHolder(view, isEventActor);
    }

    @Override
    public void onItemClick(int position, LostInfo vo, LostViewHolder holder, View view) {
        // With a null listener, clicks do nothing.
        if (listener != null) {
            listener.onLostClick(vo);
        }
    }

    public interface LostItemListener {
        void onLostClick(LostInfo info);
    }

    public static class LostViewHolder extends RecyclerViewHolder {
        TextView titleView;
        TextView goldView;
        TextView timeView;

        /**
         * Looks up the three text views once per holder, so binding only sets their content.
         */
        public LostViewHolder(View itemView, boolean isEventActor) {
            super(itemView, isEventActor, true);
            titleView = itemView.findViewById(R.id.item_lost_title);
            goldView = itemView.findViewById(R.id.item_lost_gold);
            timeView = itemView.findViewById(R.id.item_lost_time);
        }
    }
}
