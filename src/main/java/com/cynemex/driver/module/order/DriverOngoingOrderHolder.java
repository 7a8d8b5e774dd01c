/*
 * Shows an ongoing ride order on a card view. The constructor looks up the card's text, image, map
 * and slide-button views and passes the main status text and four icon views to addClickViews.
 * bindOrder turns the order status into an int, then updateStatusView sets the status texts,
 * slide-button labels and visibility for statuses 2 to 5, and updateDepartureInfo picks between an
 * appointment countdown header and the plain ongoing header. The countdown length goes out as a
 * message to the handler field, so that field must be set before bindOrder or no countdown message
 * is sent.
 */
package com.cynemex.driver.module.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.SlideButton;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.TimeUtil;

import szaz.taxi.driver.R;

public class DriverOngoingOrderHolder extends BaseViewHolder {
    private static final String TAG = "DriverOngingHolder";
    /**
     * Package-private and set from outside this class; updateDepartureInfo sends it message 115
     * carrying the countdown length in milliseconds, and skips sending while it is null.
     */
    Handler handler;
    public SlideButton slideButton;
    TextView departTime;
    TextView mainStatusText;
    TextView subStatusText;
    TextView secondButton;
    TextView tertiaryText;
    TextView header;
    TextView secondaryText;
    public TextView phoneEndNumber;
    TextView policeButton;
    //地图容器
    ViewGroup mapContainer;
    TextView topRightText;
    public TextView headerLeftButton;
    public ImageView topImage, bottomImage;
    //左上角图标，重新定位，方向，打电话
    View topLeftImage, relocateButton, directionButton, phoneButton;


    public DriverOngoingOrderHolder(View itemView) {
        super(itemView);

        header = (TextView) itemView.findViewById(R.id.tvHeader);
        departTime = (TextView) itemView.findViewById(R.id.tvDepartTime);
        topLeftImage = itemView.findViewById(R.id.imgTopLeft);
        secondaryText = (TextView) itemView.findViewById(R.id.tvTextSecondary);
        tertiaryText = (TextView) itemView.findViewById(R.id.tvTextTertiary);

        mapContainer = (ViewGroup) itemView.findViewById(R.id.layMap);

        mainStatusText = (TextView) itemView.findViewById(R.id.tvStatusMain);
        relocateButton = itemView.findViewById(R.id.imgRelocation);
        directionButton = itemView.findViewById(R.id.imgDirection);
        phoneButton = itemView.findViewById(R.id.imgPhone);
        subStatusText = (TextView) itemView.findViewById(R.id.tvStatusSub);
        secondButton = (TextView) itemView.findViewById(R.id.tvBtn2);
        topRightText = (TextView) itemView.findViewById(R.id.tvTopRight);
        topImage = (ImageView) itemView.findViewById(R.id.img_top);
        bottomImage = (ImageView) itemView.findViewById(R.id.img_bottom);
        phoneEndNumber = (TextView) itemView.findViewById(R.id.phone_end_number);
        headerLeftButton = (TextView) itemView.findViewById(R.id.header_left_btn);
        policeButton = (TextView) itemView.findViewById(R.id.pilice_btn);
        slideButton = (SlideButton) itemView.findViewById(R.id.slidebutton);

        // Only these five views are passed to addClickViews; the slide button, second button and
        // police button are not registered here.
        addClickViews(topLeftImage, mainStatusText, relocateButton, directionButton, phoneButton);

    }

    /**
     * Used for status 5, when the main status text shows the online payment label instead of a
     * status line.
     */
    private void applyOnlineBackground() {
        mainStatusText.setBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.tv_online_shape));
    }

    /**
     * For a status 5 order, hides the main status text unless the source is 0 or 2. For example,
     * source 1 hides it and source 2 leaves it as it was. A null order, or any other status,
     * changes nothing, and this method never makes the text visible again.
     */
    public void updateStatusVisibility(OrderInfo orderInfo) {
        if (orderInfo != null) {

            if (orderInfo.getStatus() == 5) {

                // 来源为 0 或 2 时保留按钮
                if (orderInfo.getSource() != 0 && orderInfo.getSource() != 2) {
                    mainStatusText.setVisibility(View.GONE);
                }

            }
        }
    }


    public void bindOrder(OrderInfo orderInfo) {
        // On a null order the views keep whatever the previous bind left in them.
        if (orderInfo == null) {
            LogUtils2.log(TAG, "DriverOngingHolder --- 订单信息为空");
            return;
        }

        int status = StringUtils.toInt(orderInfo.getStatus());
        updateStatusView(status);
        updateDepartureInfo(orderInfo, status);

    }



    /**
     * Each case sets only some views, so anything a case does not touch keeps its state from the
     * last call. Every path returns false.
     */
    public boolean updateStatusView(int status) {

        switch (status) {
            // Unlike statuses 3 and 4, this case does not call slideButton.reset().
            case 2:
                // 前往上车地点
                mainStatusText.setText(R.string.str_order_arrive_start_addr);
                mainStatusText.setVisibility(View.VISIBLE);
                subStatusText.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                slideButton.setBgText("到达上车地点");
                slideButton.setCoverText("到达上车地点");
                break;
            case 3:
                // 等待乘客上车，到达
                mainStatusText.setText(R.string.str_order_arrive_passenger);
                subStatusText.setText(R.string.waiting_get_on);
                mainStatusText.setVisibility(View.VISIBLE);

                subStatusText.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                slideButton.setBgText("乘客已上车");
                slideButton.setCoverText("乘客已上车");
                slideButton.reset();
                break;
            case 4:
                // 乘客已上车，前往目的地
                mainStatusText.setText(R.string.str_order_arrive_end_addr);
                subStatusText.setText(R.string.geted_on);
                mainStatusText.setVisibility(View.VISIBLE);

                subStatusText.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                slideButton.setBgText("到达目的地");
                slideButton.setCoverText("到达目的地");
                // These two views are hidden from status 4 on, and no case here shows them again.
                topRightText.setVisibility(View.GONE);
                headerLeftButton.setVisibility(View.GONE);
                slideButton.reset();

                break;
            case 5:
                // 等待支付，到达
                subStatusText.setText(R.string.arrive_end);
                applyOnlineBackground();
                mainStatusText.setText(R.string.online_pay);
                secondButton.setText(R.string.downline_pay);
                subStatusText.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                break;
            // Any other status only logs, so the views keep their previous state.
            default:
                LogUtils2.log(TAG, "DriverOngingHolder --- 订单状态异常：status = " + status);
                break;
        }
        return false;
    }

    private void updateDepartureInfo(OrderInfo orderInfo, int status) {
        boolean isOrderAppoint = orderInfo.isAppoint();

        boolean isCountDown = false;
        // A countdown is only considered for an appointment order that is still heading to the
        // pickup point.
        if (isOrderAppoint && status == 2) {
            long countDown = StringUtils.toLong(orderInfo.getCountdown());
            LogUtils2.log(TAG, "------ countDown = " + countDown);
            // Subtracts ten minutes (600000 ms). For example, a countdown of 900000 gives 300000,
            // and after the extra second the handler gets 301000. A countdown of 600500 gives 500,
            // which is not above 1000, so the plain header is shown.
            long duration = countDown - 10 * 60 * 1000;
            LogUtils2.log(TAG, "------ duration = " + duration);
            if (duration > 1000) {
                // 多加 1s
                duration = duration + 1000;
                isCountDown = true;

                Handler handler = this.handler;
                if (handler != null) {
                    Message msg = handler.obtainMessage(115, Long.valueOf(duration));
                    this.handler.sendMessage(msg);
                }
            }
        }

        // 倒计时或者其他：到达、等待乘客、开始计费
        if (isCountDown) {
            departTime.setVisibility(View.VISIBLE);
            topLeftImage.setVisibility(View.VISIBLE);
            header.setText(R.string.str_order_ongoing_appoint);

            // This local variable hides the field of the same name, so the view is reached through
            // this.departTime.
            long departTime = StringUtils.toLong(orderInfo.getDepartTime());
            String departTimeInfo = "";
            // A depart time of 0 leaves the label empty instead of formatting a time.
            if (departTime != 0) {
                String timeStr = TimeUtil.formatTime(departTime, 0);
                departTimeInfo = timeStr + " 出发";
            }
            this.departTime.setText(departTimeInfo);
        } else {
            // Clearing the label as well as hiding it means a stale depart time does not come back
            // if the view is shown again.
            departTime.setVisibility(View.GONE);
            topLeftImage.setVisibility(View.GONE);

            header.setText(R.string.str_order_ongoing);
            this.departTime.setText("");

        }
    }

}
