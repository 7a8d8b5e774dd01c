/*
 * Binds ranking rows that show a rank, a masked plate number and the income in yuan, and marks the
 * row that belongs to the logged-in driver.
 */
package com.cynemex.driver.module.ranking;

import android.content.Context;
import android.view.View;

import com.cynemex.base.mvp.adapter.ListAdapterBase;
import com.cynemex.drivercommon.util.MoneyUtils;
import com.cynemex.base.utils.MaskUtils;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;

import java.util.List;

import szaz.taxi.driver.R;

public class RankingAdapter extends ListAdapterBase<WrapperRankingBean> {

    public RankingAdapter(Context context, List<WrapperRankingBean> data, int itemLayoutId, int totalItemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position, WrapperRankingBean item) {
        // Ranks here start at 4, so position 0 shows 4 and position 1 shows 5.
        holder.setText(R.id.mc_tv, String.valueOf(position + 4));
        holder.setText(R.id.driverName_tv, MaskUtils.mask(item.getPlateNumber(), 3, 5));
        holder.setText(R.id.type_tv, MoneyUtils.format(2, item.getIncome()) + "元");

        // Compares the session driver's plate with this row's plate, and sets the marker either
        // way so each row shows it only for its own match.
        if (DriverSession.getInstance().getDriverInfo().getPlateNum().equals(item.getPlateNumber())) {
            holder.getView(R.id.mine_tv).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.mine_tv).setVisibility(View.GONE);
        }
    }
}
