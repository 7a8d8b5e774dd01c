package com.cynemex.driver.image;

import android.content.Context;
import android.view.View;

import com.cynemex.base.ActionListener;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.drivercommon.data.bean.OrderStatusBean;
import com.cynemex.drivercommon.data.entity.ForceDutyInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.util.TimeUtil;

import szaz.taxi.driver.R;

/**
 * The home screen's duty and order notices, shown through DialogUtils (one at a time). Actions go
 * to the listener, which closes the dialog.
 */
public class DriverDialogs {

    /**
     * Another driver has the vehicle on duty (info.message says who). "强制出车" sends
     * "FORCEONDUTY" with info; "取消" closes the dialog.
     */
    public static void showForceOnDutyDialog(Context context, final ActionListener listener, final ForceDutyInfo info) {
        DialogUtils.show(context, "强制出车", info.getMessage(), "取消", "强制出车", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction("FORCEONDUTY", info);
                    }
                });
    }

    /**
     * The driver has been taken off duty (info.message says by whom). "联系公司" sends "CONTACT"
     * with info; "知道了" closes the dialog.
     */
    public static void showForceOffDutyDialog(Context context, final ActionListener listener, final ForceDutyInfo info) {
        String content = info == null ? "您已被强制收车" : info.getMessage();
        DialogUtils.show(context, "强制收车", content, "联系公司", "知道了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction("CONTACT", info);
                    }
                }, null);
    }

    /**
     * The driver still has an order in hand; "查看订单" opens it.
     */
    public static void showOrderStatusDialog(final Context context, OrderStatusBean.HomeOrderStatus status) {
        final OrderInfo order = status == null ? null : status.getOrder();
        if (order == null) {
            return;
        }
        String content = "您有未完成的订单\n起点：" + order.getStartAddr() + "\n终点：" + order.getEndAddr();
        DialogUtils.show(context, "订单提醒", content, "稍后处理", "查看订单", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                        OrderDetailAty.start(context, order);
                    }
                });
    }

    /**
     * A reserved order is about to start.
     */
    public static void showPreorderRemindDialog(Context context, OrderInfo order) {
        if (order == null) {
            return;
        }
        String content = "出发时间：" + TimeUtil.formatRelativeDateTime(order.getDepartTime())
                + "\n起点：" + order.getStartAddr() + "\n终点：" + order.getEndAddr();
        DialogUtils.showAlert(context, context.getString(R.string.str_notice_title_order_remind), content, null);
    }
}
