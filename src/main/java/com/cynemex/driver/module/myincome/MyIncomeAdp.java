/*
 * Binds income records (MyIncomeInfo.PaymentListEntity) into item_my_income rows of a
 * MySimpleAdapter list. onCreateHolder hands the bindViews flag to MyIncomeHold, which looks up
 * its three TextViews only when the flag is true. onBindHolder casts each item and holder, and
 * bindIncome fills the title, the amount with its colour, and the time.
 */
package com.cynemex.driver.module.myincome;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.MySimpleAdapter;
import com.cynemex.base.widget.Recycler.MySimpleHolder;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.data.entity.MyIncomeInfo;

public class MyIncomeAdp extends MySimpleAdapter {
    public MyIncomeAdp(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_income;
    }

    @Override
    protected MySimpleHolder onCreateHolder(View item, boolean bindViews) {
        return createHolder(item, bindViews);
    }

    /**
     * Passes bindViews straight through. It is protected, so a subclass can return its own
     * MyIncomeHold.
     */
    protected MyIncomeHold createHolder(View item, boolean bindViews) {
        return (bindViews) ? new MyIncomeHold(item, true) : new MyIncomeHold(item, false);
    }

    @Override
    protected void onBindHolder(int pos, Object o, MySimpleHolder holder) {
        bindIncome(pos, ((MyIncomeInfo.PaymentListEntity) o),
                ((MyIncomeHold) holder));
    }

    /**
     * Forwards to bindIncomeView, whose body is empty, so the row view gets no extra work unless a
     * subclass overrides that method.
     */
    @Override
    public void onBindView(int pos, Object o, MySimpleHolder holder, View item) {
        bindIncomeView(pos, ((MyIncomeInfo.PaymentListEntity) o),
                ((MyIncomeHold) holder), item);
    }

    public void bindIncomeView(int pos, MyIncomeInfo.PaymentListEntity o,
                               MyIncomeAdp.MyIncomeHold holder, View item) {

    }

    /**
     * Needs a holder built with bindViews true; otherwise its TextViews are null. The amount
     * string is parsed with Float.valueOf to choose the colour, so it must be numeric. For
     * example, "-12.50" parses to -12.5 and is shown in grey, while "30" uses clr_main.
     */
    protected void bindIncome(int pos, MyIncomeInfo.PaymentListEntity o,
                              MyIncomeAdp.MyIncomeHold holder) {
        holder.titleText.setText(o.getTypeStr());
        holder.moneyText.setText(o.getMoneyStr());
        // negative amounts are shown in grey
        holder.moneyText.setTextColor(Float.valueOf(o.getMoneyStr()) < 0 ?
                context.getResources().getColor(R.color.clr_grey_666) :
                context.getResources().getColor(R.color.clr_main));
        holder.timeText.setText(o.getTimeStr());
    }

    /**
     * Holds the row's title, amount and time views. The fields stay null when bindViews is false.
     */
    public static class MyIncomeHold extends MySimpleHolder {
        TextView titleText;
        TextView moneyText;
        TextView timeText;

        public MyIncomeHold(View item, boolean bindViews) {
            super(item, bindViews);
            if (bindViews) {
                titleText = (TextView) item.findViewById(R.id.item_income_title);
                moneyText = (TextView) item.findViewById(R.id.item_income_money);
                timeText = (TextView) item.findViewById(R.id.item_income_time);
            }
        }
    }
}
