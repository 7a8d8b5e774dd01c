/*
 * Recycler adapter that shows income records in the item_my_income layout, with a type label, an
 * amount and a time for each row. The base adapter takes the layout from getLayoutId, creates
 * holders with newViewHolder and fills them with bindData. Taps on items are ignored.
 */
package com.cynemex.driver.module.myincome;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.R;
import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.base.widget.Recycler.BaseViewHolder;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;

public class MyIncomeAdapter extends BaseRecyclerAdapter<MyIncomeInfo.PaymentListEntity, MyIncomeAdapter.ViewHolder> {


    public MyIncomeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(int index, MyIncomeInfo.PaymentListEntity data, ViewHolder viewHolder) {
        viewHolder.titleView.setText(data.getTypeStr());
        viewHolder.moneyView.setText(data.getMoneyStr());
        // getMoneyStr is parsed as a float only to pick a colour, and both branches give black. A
        // string that is not a number makes Float.valueOf throw NumberFormatException.
        viewHolder.moneyView.setTextColor(Float.valueOf(data.getMoneyStr()) < 0 ? context.getResources().getColor(R.color.black)
                : context.getResources().getColor(R.color.black));
        viewHolder.timeView.setText(data.getTimeStr());

    }

    @Override
    protected ViewHolder newViewHolder(View layoutId, boolean viewHolder) {
        // The flag is passed on as it is. Only a holder built with true looks up its text views,
        // so bindData relies on getting such a holder.
        if (viewHolder) {
            return new ViewHolder(layoutId, true);
        } else {
            return new ViewHolder(layoutId, false);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the app's own R class, while the colours in bindData come from the
        // imported base R.
        return szaz.taxi.driver.R.layout.item_my_income;
    }

    @Override
    public void onItemClick(int index, MyIncomeInfo.PaymentListEntity data, ViewHolder viewHolder, View view) {

    }


    public static class ViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView moneyView;
        TextView timeView;

        public ViewHolder(View view, boolean viewType) {
            super(view, viewType);
            // When viewType is false, the three TextViews stay null.
            if (viewType) {
                titleView = (TextView) view.findViewById(szaz.taxi.driver.R.id.item_income_title);
                moneyView = (TextView) view.findViewById(szaz.taxi.driver.R.id.item_income_money);
                timeView = (TextView) view.findViewById(szaz.taxi.driver.R.id.item_income_time);
            }
        }
    }
}
