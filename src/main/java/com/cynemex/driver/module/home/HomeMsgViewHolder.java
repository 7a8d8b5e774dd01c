/*
 * Binds one home message list row according to a type code. Type 1 shows the order layout. Every
 * other code shows the notice layout: code 2 shows an order reminder with addresses, and codes 3
 * to 7 show an icon, a title and a time-plus-content pair. The constructor looks up child views
 * only for item rows and registers the close and gap views for clicks through the base holder.
 * Each branch of setDisplay2 sets visibility before filling in text, because a recycled row keeps
 * whatever the previous message type left visible.
 */
package com.cynemex.driver.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.BaseRecyclerHolder;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.LostInfo;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.data.entity.SysMsgInfo;
import com.cynemex.drivercommon.util.TimeUtil;

import szaz.taxi.driver.R;

/**
 * Description : 消息列表的显示控制类
 */

public class HomeMsgViewHolder extends BaseRecyclerHolder {
    /**
     * Used only to log an unknown message type in setDisplay2.
     */
    private static final String TAG = "HomeAdapterHolder";

    // 1 - 常规信息 2 - 预约信息 3 - 工资信息 4 - 失物招领
    // 5 - 系统信息 6 - 空驶补单成功 7 - 空驶补单失败
    View layNormal;
    TextView tvNoticeTitle;
    TextView tvNoticeTime;
    View imgClose;

    View layNotice;
    TextView tvStartTime;
    TextView tvNoticeRemain;
    TextView tvStartAddr;
    TextView tvEndAddr;

    ImageView imgNoticeType;
    TextView tvNoticeContent;

    View layOrder;
    TextView tvOrderTime;
    TextView tvOrderStart;
    TextView tvOrderEnd;

    View tvGap;
    View divider;

    //构造方法
    public HomeMsgViewHolder(View itemView, boolean isItem) {
        // When isItem is false, no child views are looked up and every field stays null, so
        // setDisplay2 must only be called on item holders.
        super(itemView, isItem);
        //判断是否是item
        if (isItem) {
            layNormal = itemView.findViewById(R.id.layNormal);
            tvNoticeTitle = (TextView) itemView.findViewById(R.id.tvNoticeTitle);
            tvNoticeTime = (TextView) itemView.findViewById(R.id.tvNoticeTime);
            imgClose = itemView.findViewById(R.id.imgClose);
            layNotice = itemView.findViewById(R.id.layNotice);
            tvStartTime = (TextView) itemView.findViewById(R.id.tvStartTime);
            tvNoticeRemain = (TextView) itemView.findViewById(R.id.tvNoticeRemain);
            tvStartAddr = (TextView) itemView.findViewById(R.id.tvStartAddr);
            tvEndAddr = (TextView) itemView.findViewById(R.id.tvEndAddr);
            imgNoticeType = (ImageView) itemView.findViewById(R.id.imgNoticeType);
            tvNoticeContent = (TextView) itemView.findViewById(R.id.tvNoticeContent);
            layOrder = itemView.findViewById(R.id.layOrder);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            tvOrderStart = (TextView) itemView.findViewById(R.id.tvOrderStart);
            tvOrderEnd = (TextView) itemView.findViewById(R.id.tvOrderEnd);
            tvGap = itemView.findViewById(R.id.tvGap);
            divider = itemView.findViewById(R.id.divider);

            // Only these two children are registered for clicks through the base holder.
            addClickViews(imgClose, tvGap);
        }
    }

    //订单提醒 //订单任务
    private void bindOrder(HomeMsgInfo msg) {
        OrderInfo orderInfo = msg.orderInfo;
        // A missing order blanks all four fields so that text from the row's previous message does
        // not remain.
        if (null == orderInfo) {
            tvStartTime.setText("");
            tvNoticeTime.setText("");
            tvStartAddr.setText("");
            tvEndAddr.setText("");
        }else{
            tvStartTime.setText(orderInfo.getStrTime(2));
            tvNoticeTime.setText(orderInfo.getStrPreTime(30));
            tvStartAddr.setText(orderInfo.getStartAddr());
            tvEndAddr.setText(orderInfo.getEndAddr());
        }
    }

    //系统消息
    private void bindSysMsg(HomeMsgInfo msg) {
        SysMsgInfo sysMsgInfo = msg.sysMsgInfo;
        // Expects sysMsgInfo to be set for type 5 messages. Unlike the pay and lost texts, the
        // system message text is passed through without StringUtils.format.
        bindTimeContent(sysMsgInfo.getCreatedOn(), sysMsgInfo.getMessage());
    }

    //工资信息
    private void bindPay(HomeMsgInfo msg) {
        MyIncomeInfo.PaymentListEntity payMsgInfo = msg.payMsgInfo;
        bindTimeContent(payMsgInfo.getCreatedOn(), StringUtils.format(payMsgInfo.getMessage()));
    }

    //失物招领
    private void bindLost(HomeMsgInfo msg) {
        LostInfo lostInfo = msg.lostInfo;
        bindTimeContent(lostInfo.getCreatedOn(), StringUtils.format(lostInfo.getMessage()));
    }

    /**
     * Shared by types 3 to 7. A null time or null content becomes an empty string, so both views
     * are overwritten on every bind, and a non-null time is shown through
     * TimeUtil.formatRelativeDate.
     */
    private void bindTimeContent(Long time, String content) {
        String timeNotice = "";
        String contentNotice = "";
        if (time != null) {
            timeNotice = TimeUtil.formatRelativeDate(time, 0);
        }
        tvNoticeTime.setText(timeNotice);
        if (content != null) {
            contentNotice = content;
        }
        tvNoticeContent.setText(contentNotice);
    }

    //按消息类型显示
    public void setDisplay2(HomeMsgInfo msg, int type) {
        //类型是1（常规信息）的时候，隐藏layNormal，显示layOrder
        if (type == 1) {

            // Type 1 swaps the notice layout for the order layout and fills it from msg.orderInfo.
            hide(layNormal);
            show(layOrder);

            bindOrderInfo(msg);
        } else {//否则隐藏layOrder，显示layNormal
            hide(layOrder);
            show(layNormal);
            // Type 2 hides the icon and content, shows the start and end addresses, and returns
            // early so the switch below is not reached.
            if (type == 2) {
                hide(imgNoticeType, tvNoticeContent);
                show(layNotice, tvStartAddr, tvEndAddr);
                tvNoticeTitle.setText(R.string.str_notice_title_order_remind);
                bindOrder(msg);
                return;
            }
            // Types 3 to 7 share this layout: the order-reminder block is hidden and the icon with
            // its text is shown.
            hide(layNotice, tvStartAddr, tvEndAddr);
            show(imgNoticeType, tvNoticeContent);
            switch (type) {
                case 3:
                    imgNoticeType.setImageResource(R.drawable.msg_pay);
                    tvNoticeTitle.setText(R.string.str_notice_title_pay);
                    bindPay(msg);
                    break;
                case 4:
                    imgNoticeType.setImageResource(R.drawable.msg_board);
                    tvNoticeTitle.setText(R.string.str_notice_title_lost);
                    bindLost(msg);
                    break;
                case 5:
                    imgNoticeType.setImageResource(R.drawable.msg_abuse);
                    tvNoticeTitle.setText(R.string.str_notice_title_system_msg);
                    bindSysMsg(msg);
                    break;
                // Types 6 and 7 share the bell icon and differ only in title. Both read the time
                // from msg.createTime and the text from msg.getData().
                case 6:
                    imgNoticeType.setImageResource(R.drawable.msg_bell);
                    tvNoticeTitle.setText(R.string.str_notice_title_gap_success);
                    bindTimeContent(msg.createTime, msg.getData());
                    break;
                case 7:
                    imgNoticeType.setImageResource(R.drawable.msg_bell);
                    tvNoticeTitle.setText(R.string.str_notice_title_gap_fail);
                    bindTimeContent(msg.createTime, msg.getData());
                    break;
                // An unknown code is only logged, so the icon, title and text keep whatever the
                // row last displayed.
                default:
                    LogUtils2.print(TAG, "HomeAdapterHolder --- setDisplay()出现异常！");
            }
        }

    }

    //处理常规信息中的数据
    private void bindOrderInfo(HomeMsgInfo msg) {
        OrderInfo orderInfo = msg.orderInfo;
        // A missing order shows "订单异常" in the time field and blanks both addresses.
        if (null == orderInfo) {
            tvOrderTime.setText("订单异常");
            tvOrderStart.setText("");
            tvOrderEnd.setText("");
        }else{
            tvOrderTime.setText(orderInfo.getStrTime(0));
            tvOrderStart.setText(orderInfo.getStartAddr());
            tvOrderEnd.setText(orderInfo.getEndAddr());
        }
    }
}
