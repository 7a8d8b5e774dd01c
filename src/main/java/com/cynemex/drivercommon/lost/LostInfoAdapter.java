/*
 * Binds LostInfo items to rows of the lost-and-found list and hands a clicked item to the
 * LostSelectListener given in the constructor. Each row shows the title and lost date, plus the
 * reward text only when the gold amount is positive.
 */
package com.cynemex.drivercommon.lost;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.base.widget.Recycler.BaseViewHolder;
import com.cynemex.drivercommon.data.entity.LostInfo;

import szaz.taxi.driver.R;

public class LostInfoAdapter extends BaseRecyclerAdapter<LostInfo, LostInfoAdapter.ViewHolder> {
    private LostSelectListener listener;

    public LostInfoAdapter(Context mContext, LostSelectListener listener) {
        super(mContext);
        this.listener = listener;
    }

    @Override
    protected void bindItem(int position, LostInfo item, ViewHolder holder) {
        holder.titleText.setText(item.getTitle());
        holder.timeText.setText(item.getLostDateStr());
        // Visibility is set in both branches because holders are reused; otherwise a row with gold
        // would leave the label visible on a later row without it.
        if (item.getGold() <= 0) {
            holder.goldText.setVisibility(View.GONE);
        } else {
            holder.goldText.setVisibility(View.VISIBLE);
            holder.goldText.setText("感谢金 " + item.getGoldStr());
        }
    }

    @Override
    protected ViewHolder createViewHolder(View convertView, boolean ishfver) {
        if (ishfver) {
            return new ViewHolder(convertView, ishfver);
        }
        return new ViewHolder(convertView, false);
    }

    @Override
    public void onItemClick(int position, LostInfo item, ViewHolder holder, View view) {
        // With a null listener, clicks do nothing.
        if (listener != null) {
            listener.onLostSelected(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lost_center;
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView goldText;
        TextView timeText;

        public ViewHolder(View v, boolean isHeaderView) {
            super(v, true, true);
            titleText = (TextView) v.findViewById(R.id.item_lost_title);
            goldText = (TextView) v.findViewById(R.id.item_lost_gold);
            timeText = (TextView) v.findViewById(R.id.item_lost_time);
        }

    }
}
