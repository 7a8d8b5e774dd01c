/*
 * View holder for home-list rows whose single item layout holds both an order block and a notice
 * block. bindDisplay chooses a block by item type, toggles visibility and sets the title and icon.
 * It then hands off to a binder for that kind, and each binder reads the matching sub-object of
 * HomeMsgInfo. All message kinds finish in setTimeAndContent, which turns null time or content
 * into empty text. Child views are looked up only for normal items, and the close and gap views
 * are registered through setClickViews.
 */
package com.cynemex.driver.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.MySimpleHolder;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.utils.DateUtil;
import com.cynemex.taxicommon.data.entity.HomeMsgInfo;
import com.cynemex.taxicommon.data.entity.LostInfo;
import com.cynemex.taxicommon.data.entity.MyIncomeInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.data.entity.SysMsgInfo;

public class HomeAdapterHolder extends MySimpleHolder {

    View normalLayout;

    TextView noticeTitleView;
    TextView noticeTimeView;
    View closeView;

    View noticeLayout;

    TextView startTimeView;
    TextView remainView;

    TextView startView;
    TextView endView;

    ImageView typeImage;
    TextView contentView;

    View orderLayout;

    TextView orderTimeView;
    TextView orderStartView;
    TextView orderEndView;

    View gapView;

    View dividerView;

    public HomeAdapterHolder(View view, boolean isNormalItem) {
        super(view, isNormalItem);
        // For non-normal items every view field stays null, so bindDisplay may only be called on
        // holders built with isNormalItem true.
        if(isNormalItem){
            normalLayout = view.findViewById(R.id.layNormal);
            noticeTitleView = (TextView) view.findViewById(R.id.tvNoticeTitle);
            noticeTimeView = (TextView) view.findViewById(R.id.tvNoticeTime);
            closeView = view.findViewById(R.id.imgClose);

            noticeLayout = view.findViewById(R.id.layNotice);
            startTimeView = (TextView) view.findViewById(R.id.tvStartTime);
            remainView = (TextView) view.findViewById(R.id.tvNoticeRemain);
            startView = (TextView) view.findViewById(R.id.tvStart);
            endView = (TextView) view.findViewById(R.id.tvEnd);
            typeImage = (ImageView) view.findViewById(R.id.imgNoticeType);
            contentView = (TextView) view.findViewById(R.id.tvNoticeContent);

            orderLayout = view.findViewById(R.id.layOrder);
            orderTimeView = (TextView) view.findViewById(R.id.tvOrderTime);
            orderStartView = (TextView) view.findViewById(R.id.tvOrderStart);
            orderEndView = (TextView) view.findViewById(R.id.tvOrderEnd);
            gapView = view.findViewById(R.id.tvGap);

            dividerView = view.findViewById(R.id.divider);

            setClickViews(closeView, gapView);
        }
    }

    /**
     * Item types: 1 order, 2 reservation reminder, 3 payment, 4 lost item, 5 system message, 6 and
     * 7 gap success and gap fail. Each branch both hides and shows views because holders are
     * recycled, and a row would otherwise keep the layout of its previous item.
     */
    public void bindDisplay(HomeMsgInfo info, int itemType){
        //两种大的样式
        if(itemType == 1){//订单
            hideViews(normalLayout);
            showViews(orderLayout);
            bindOrder(info);
        } else {
            hideViews(orderLayout);
            showViews(normalLayout);

            // Type 2 shows the notice block with start and end addresses and hides the icon and
            // content line used by types 3 to 7.
            if(itemType == 2){//预约单提醒
                hideViews(typeImage, contentView);
                showViews(noticeLayout, startView, endView);
                noticeTitleView.setText(R.string.str_notice_title_order_remind);
                bindOrderRemind(info);
            } else {//消息提醒
                hideViews(noticeLayout, startView, endView);
                showViews(typeImage, contentView);
                switch (itemType){
                    case 3 :
                        typeImage.setImageResource(R.drawable.msg_pay);
                        noticeTitleView.setText(R.string.str_notice_title_pay);
                        bindPayment(info);
                        break;
                    case 4:
                        typeImage.setImageResource(R.drawable.msg_board);
                        noticeTitleView.setText(R.string.str_notice_title_lost);
                        bindLost(info);
                        break;
                    case 5:
                        typeImage.setImageResource(R.drawable.msg_abuse);
                        noticeTitleView.setText(R.string.str_notice_title_system_msg);
                        bindSysMsg(info);
                        break;
                    case 6:
                        typeImage.setImageResource(R.drawable.msg_bell);
                        noticeTitleView.setText(R.string.str_notice_title_gap_success);
                        // Types 6 and 7 read createTime and getData() straight from HomeMsgInfo
                        // instead of a typed sub-object.
                        setTimeAndContent(info.createTime, info.getData());
                        break;
                    case 7:
                        typeImage.setImageResource(R.drawable.msg_bell);
                        noticeTitleView.setText(R.string.str_notice_title_gap_fail);
                        setTimeAndContent(info.createTime, info.getData());
                        break;
                    default:
                        // An unknown type only logs an error; the icon, title and texts keep
                        // whatever the previous binding left in them.
                        LogUtils.e("HomeAdapterHolder --- setDisplay()出现异常！");
                        break;
                }
            }
        }
    }

    /**
     * 绑定订单显示
     */
    private void bindOrder(HomeMsgInfo info){
        OrderInfo orderInfo = info.orderInfo;
        // With no order the time view shows a fixed placeholder and both addresses are cleared, so
        // a recycled row shows no stale addresses.
        if(orderInfo == null){
            orderTimeView.setText("订单异常");
            orderStartView.setText("");
            orderEndView.setText("");
        } else {
            orderTimeView.setText(orderInfo.getStrTime(0));
            orderStartView.setText(orderInfo.getStartAddr());
            orderEndView.setText(orderInfo.getEndAddr());
        }
    }

    /**
     * 绑定预约单提醒显示
     */
    private void bindOrderRemind(HomeMsgInfo info){
        OrderInfo orderInfo = info.orderInfo;
        // All four texts are cleared so a recycled row keeps no earlier reminder data.
        if(orderInfo == null){
            startTimeView.setText("");
            noticeTimeView.setText("");
            startView.setText("");
            endView.setText("");
        } else {
            // The start time uses format argument 2, while the order row uses 0.
            startTimeView.setText(orderInfo.getStrTime(2));
            noticeTimeView.setText(orderInfo.getStrPreTime(30));
            startView.setText(orderInfo.getStartAddr());
            endView.setText(orderInfo.getEndAddr());
        }
    }

    /**
     * 绑定支付消息显示
     */
    private void bindPayment(HomeMsgInfo info){
        MyIncomeInfo.PaymentListEntity msg = info.payMsgInfo;
        // Only the message text is null-safe here; payMsgInfo itself is dereferenced, so a type 3
        // item must carry it.
        setTimeAndContent(msg.getCreatedOn(), StringUtils.nullToEmpty(msg.getMessage()));
    }

    /**
     * 绑定遗失物品显示
     */
    private void bindLost(HomeMsgInfo info){
        LostInfo msg = info.lostInfo;
        // Same rule as payments: lostInfo must be set for a type 4 item, and only a null message
        // is tolerated.
        setTimeAndContent(msg.getCreatedOn(), StringUtils.nullToEmpty(msg.getMessage()));
    }

    /**
     * 绑定系统消息显示
     */
    private void bindSysMsg(HomeMsgInfo info){
        SysMsgInfo msg = info.sysMsgInfo;
        // A null message needs no wrapping here because setTimeAndContent already maps null
        // content to empty text.
        setTimeAndContent(msg.getCreatedOn(), msg.getMessage());
    }

    /**
     * 给时间和内容显示赋值
     * @param time 创建时间
     * @param content 内容
     */
    private void setTimeAndContent(Long time, String content){
        // A null time gives an empty string; otherwise it is formatted with DateUtil.formatTime
        // using style argument 0.
        String timeStr = time == null ? "" : DateUtil.formatTime(time, 0);
        noticeTimeView.setText(timeStr);
        String contentStr = content == null ? "" : content;
        contentView.setText(contentStr);
    }
}
