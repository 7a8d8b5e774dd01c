/*
 * Holds the order-settings card views and keeps their selected states consistent. The realtime,
 * reservation and book-ticket toggles are view selected flags, and none of them can be switched
 * off while it is the only one on. Realtime also governs the range picker: turning it on enables
 * the five scope items and shows the stored scope, and turning it off clears and disables them.
 * setSettings seeds the toggles from stored flags, getSettings reads back only realtime and
 * reservation, and setScope draws the picker for a scope number. OrderSettingsFragment routes the
 * clicks to these methods.
 */
package com.cynemex.driver.module.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.view.TextViewPlus;
import com.cynemex.drivercommon.util.SoundUtil;

import szaz.taxi.driver.R;

public class OrderSettingsCard extends BaseViewHolder {
    ImageView backgroundImage;
    TextView completeView;
    TextView realtimeView;
    TextView reversationView;
    TextView bookTicketView;
    View rangeLayout;
    /**
     * Five range choices drawn as check icons. scopeBgK is selected exactly when choice K+1 is
     * checked.
     */
    TextViewPlus scope1, scope2, scope3, scope4, scope5;
    View scopeBg1, scopeBg2, scopeBg3, scopeBg4;

    public OrderSettingsCard(View itemView) {
        super(itemView);
        backgroundImage = (ImageView) itemView.findViewById(R.id.imgBackground);
        completeView = (TextView) itemView.findViewById(R.id.tvComplete);
        realtimeView = (TextView) itemView.findViewById(R.id.tvRealtime);
        reversationView = (TextView) itemView.findViewById(R.id.tvReversation);
        bookTicketView = (TextView) itemView.findViewById(R.id.tvBookTicket);
        rangeLayout = itemView.findViewById(R.id.layRange);
        scope1 = (TextViewPlus) itemView.findViewById(R.id.tv1);
        scope2 = (TextViewPlus) itemView.findViewById(R.id.tv2);
        scope3 = (TextViewPlus) itemView.findViewById(R.id.tv3);
        scope4 = (TextViewPlus) itemView.findViewById(R.id.tv4);
        scope5 = (TextViewPlus) itemView.findViewById(R.id.tv5);
        scopeBg1 = itemView.findViewById(R.id.bg1);
        scopeBg2 = itemView.findViewById(R.id.bg2);
        scopeBg3 = itemView.findViewById(R.id.bg3);
        scopeBg4 = itemView.findViewById(R.id.bg4);
        initClickViews(completeView, realtimeView, reversationView, bookTicketView, scope1, scope2, scope3, scope4, scope5);
    }

    //数组中第一个为true表示实时订单已经打开，第二个为true表示预约订单已经打开
    public void setSettings(Boolean[] flags) {
        // Unboxing means a null element in flags throws NullPointerException.
        realtimeView.setSelected(flags[0]);
        reversationView.setSelected(flags[1]);
        // The book-ticket state is not in flags; it is read from app storage on each call.
        boolean isBook = AppStatusUtils.isBookTicketOn(bookTicketView.getContext());
        bookTicketView.setSelected(isBook);
        // Here realtime sets only the range container's enabled state, and the scope items and
        // their drawing are left to the caller.
        setRangeLayoutEnabled(flags[0]);
    }

    //保证实时订单、预约订单和订票订单中有一个是打开的
    public void toggleRealtime(Context context) {
        boolean mark = realtimeView.isSelected();
        if (mark) {
            // Switching realtime off is refused while it is the only one of the three on. In that
            // case the notice appears both as a toast and through LoadingHelper, and nothing
            // changes.
            if (!reversationView.isSelected() && !bookTicketView.isSelected()) {
                ToastUtils.getInstance().show(R.string.str_order_setting_notice);
                LoadingHelper.showNotice(context, R.string.str_order_setting_notice);
                return;
            }
        }
        mark = !mark;
        realtimeView.setSelected(mark);
        //选择状态的音频
        int soundres = mark ? R.raw.yes_imme : R.raw.no_imme;
        SoundUtil.getInstance().playSound(soundres);
        // Turning realtime on redraws the picker from the stored scope, and turning it off clears
        // it to 0 and disables the five items.
        setRangeLayoutEnabled(mark);
        applyRangeSwitch(context, mark);
    }

    public void toggleReversation(Context context) {
        boolean b1 = reversationView.isSelected();
        if (b1) {
            // Same last-one-on rule as toggleRealtime, checked against realtime and book-ticket.
            if (!realtimeView.isSelected() && !bookTicketView.isSelected()) {
                ToastUtils.getInstance().show(R.string.str_order_setting_notice);
                LoadingHelper.showNotice(context, R.string.str_order_setting_notice);
                return;
            }
        }
        b1 = !b1;
        reversationView.setSelected(b1);
        int soundres = b1 ? R.raw.yes_appoint : R.raw.no_appoint;
        //选择状态的音频
        SoundUtil.getInstance().playSound(soundres);
    }

    private void setRangeLayoutEnabled(boolean enable) {
        rangeLayout.setEnabled(enable);
    }

    public void applyRangeSwitch(Context context, boolean enabled) {
        if (enabled) {
            setScopeItemsEnabled(true);
            // The scope drawn comes from storage, not from any choice a caller holds that has not
            // been saved yet.
            setScope(AppStatusUtils.getScope(context));
        } else {
            // Only the drawing is cleared; the stored scope stays untouched.
            setScope(0);
            setScopeItemsEnabled(false);
        }
    }

    public Boolean[] getSettings() {
        // Index 0 is realtime and index 1 is reservation, the same order setSettings reads; the
        // book-ticket state is not included.
        return new Boolean[]{realtimeView.isSelected(), reversationView.isSelected()};
    }

    private void setScopeItemsEnabled(boolean enabled) {
        scope1.setEnabled(enabled);
        scope2.setEnabled(enabled);
        scope3.setEnabled(enabled);
        scope4.setEnabled(enabled);
        scope5.setEnabled(enabled);
    }

    public void toggleBookTicket(Context context) {
        boolean b1 = bookTicketView.isSelected();
        // Same last-one-on rule, but this toggle plays no sound and leaves the range picker alone.
        if (b1) {
            if (!realtimeView.isSelected() && !reversationView.isSelected()) {
                ToastUtils.getInstance().show(R.string.str_order_setting_notice);
                LoadingHelper.showNotice(context, R.string.str_order_setting_notice);
                return;
            }
        }
        b1 = !b1;
        bookTicketView.setSelected(b1);
    }

    //scopeNum 为1-5时选中对应范围；为0时全部不选
    public void setScope(int scopeNum) {
        // For n from 1 to 4, items 1..n are drawn checked and bg1..bg(n−1) selected; for example 3
        // checks items 1–3 and selects bg1 and bg2.
        if (scopeNum == 0) {
            scope1.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scopeBg1.setSelected(false);
            scopeBg2.setSelected(false);
            scopeBg3.setSelected(false);
            scopeBg4.setSelected(false);
        } else if (scopeNum == 1) {
            scope1.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scopeBg1.setSelected(false);
            scopeBg2.setSelected(false);
            scopeBg3.setSelected(false);
            scopeBg4.setSelected(false);
        } else if (scopeNum == 2) {
            scope1.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scopeBg1.setSelected(true);
            scopeBg2.setSelected(false);
            scopeBg3.setSelected(false);
            scopeBg4.setSelected(false);
        } else if (scopeNum == 3) {
            scope1.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scopeBg1.setSelected(true);
            scopeBg2.setSelected(true);
            scopeBg3.setSelected(false);
            scopeBg4.setSelected(false);
        } else if (scopeNum == 4) {
            scope1.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_check_new, 0, 0);
            scopeBg1.setSelected(true);
            scopeBg2.setSelected(true);
            scopeBg3.setSelected(true);
            scopeBg4.setSelected(false);
        } else {
            scope1.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope2.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope3.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope4.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scope5.setDrawables(0, R.drawable.checkbox_round_checked_new, 0, 0);
            scopeBg1.setSelected(true);
            scopeBg2.setSelected(true);
            scopeBg3.setSelected(true);
            scopeBg4.setSelected(true);
        }
    }
}
