/*
 * Drives the order-grab card. bindOrder fills in addresses, surcharge and title for an OrderInfo
 * and starts a one-second tick loop on a Handler; showFail swaps in the failure view and starts a
 * shorter continue loop. Both loops share tickCount and one Runnable, and the value of tickCount
 * selects the phase: 0–2 pre-countdown, 3–17 grab window, 18 grab timeout, 19–21 continue window,
 * 22 continue end. The grab timeout reports onResult(false) and the continue end reports
 * onResult(true). onTick fires only during the first two phases and only while tickEnabled is set.
 * The constructor creates the map view, so the owner must forward onDestroy.
 */
package com.cynemex.driver.module.order;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.utils.DisplayUtils;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.MapUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import szaz.taxi.driver.R;

/**
 * 抢单界面
 */

public class OrderGrabCard extends BaseViewHolder {

    /**
     * Ticks 0–2 show a white 3-2-1 pre-countdown with the grab button disabled, and grabbing is
     * allowed from tick 3.
     */
    private static final int INITIAL_WAIT_SECONDS = 3;
    /**
     * Tick at which the grab window closes, so 18 − 3 gives a 15-second grab window counted down
     * as 15″ to 1″.
     */
    private static final int GRAB_WINDOW_END = 18; // 抢单阶段结束
    /**
     * Length of the continue window. startContinueCountdown sets tickCount to 22 − 3 = 19, so
     * ticks 20 and 21 show 2″ and 1″ and tick 22 ends the window.
     */
    private static final int CONTINUE_THRESHOLD = 3;
    private static final int DISPLAY_THRESHOLD = 15;

    /**
     * CONTINUE_END − CONTINUE_THRESHOLD (here 19) must stay above GRAB_WINDOW_END (18) so the
     * continue ticks fall into the final else branch and isContinuing reports true.
     */
    private static final int CONTINUE_END = 22; // 继续阶段结束
    private static final int TICK_INTERVAL_MS = 1000;
    ImageView backgroundImage;
    View closeButton;
    TextView titleView;
    TextView gapView;
    View tipLayout;
    TextView tipView;
    SlidingUpPanelLayout slidingPanel;
    TextView draggerView;
    TextView startAddrView;
    TextView endAddrView;
    TextView noticeView;
    ViewGroup mapLayout;
    TextView failView;
    ImageView lineImage;
    MapView mapView;
    /**
     * Gates only onTick in the pre-countdown and grab phases; phase results are reported whatever
     * its value.
     */
    public boolean tickEnabled = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the card, and ticks and listener calls run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Each run advances tickCount by one and reposts itself after one second, unless it reaches 18
     * or 22; those two ticks report a result and stop the loop.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            if (tickCount < INITIAL_WAIT_SECONDS) {
                gapView.setEnabled(false);
                // Shows 2 and then 1, because startGrabCountdown already displayed 3 at tick 0.
                setCountdownText(String.valueOf(INITIAL_WAIT_SECONDS - tickCount));
                //显示开始前倒计时
                if (tickEnabled) {
                    notifyTick();
                }
            } else if (tickCount < GRAB_WINDOW_END) {
                gapView.setEnabled(true);
                // Remaining grab seconds, for example tick 3 shows 15″ and tick 17 shows 1″.
                setContinueText("抢单" + '\n' + (GRAB_WINDOW_END - tickCount) + "″");
                //显示"抢单剩余时间"
                if (tickEnabled) {
                    notifyTick();
                }
            } else if (tickCount == GRAB_WINDOW_END) {
                gapView.setEnabled(false);
                setContinueText("抢单" + '\n' + 0);
                //抢单时间到
                notifyResult(false);
                // Returning without reposting stops the loop; tickCount stays at 18, so isTimeUp
                // is true and isContinuing is false.
                return;
            } else if (tickCount >= CONTINUE_END) {
                gapView.setEnabled(false);
                setContinueText("继续" + '\n' + 0 + "″");
                //继续倒计时结束
                notifyResult(true);
                return;
            } else {
                // Reached only after startContinueCountdown has set tickCount to 19, so ticks 20
                // and 21 land here, and this phase sends no onTick.
                gapView.setEnabled(true);
                setContinueText("继续" + '\n' + (CONTINUE_END - tickCount) + "″");
            }
            handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
        }
    };

    OrderGrabListener listener;

    /**
     * Shared phase counter in seconds. startGrabCountdown and startContinueCountdown reset it, and
     * isContinuing and isTimeUp read it.
     */
    int tickCount;

    public OrderGrabCard(View itemView, Bundle savedInstanceState) {
        super(itemView);
        backgroundImage = (ImageView) itemView.findViewById(R.id.imgBackground);
        closeButton = itemView.findViewById(R.id.imgClose);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        gapView = (TextView) itemView.findViewById(R.id.tvGap);
        tipLayout = itemView.findViewById(R.id.layTip);
        tipView = (TextView) itemView.findViewById(R.id.tvTip);
        slidingPanel = (SlidingUpPanelLayout) itemView.findViewById(R.id.laySliding);
        draggerView = (TextView) itemView.findViewById(R.id.tvDragger);
        startAddrView = (TextView) itemView.findViewById(R.id.tvStartAddr);
        endAddrView = (TextView) itemView.findViewById(R.id.tvEndAddr);
        noticeView = (TextView) itemView.findViewById(R.id.tvNotice);
        mapLayout = (ViewGroup) itemView.findViewById(R.id.layMap);
        failView = (TextView) itemView.findViewById(R.id.tvFail);
        lineImage = (ImageView) itemView.findViewById(R.id.img_line);
        // initMap uses the panel, fail, dragger and map views found above, so it must run after
        // them.
        initClickViews(closeButton, gapView);
        initMap(savedInstanceState);
    }

    private void setDraggerHeight(int paramInt) {
        // -1 is MATCH_PARENT; the height is in pixels.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, paramInt);
        draggerView.setLayoutParams(localLayoutParams);
    }

    private int computePanelHeight() {
        // Screen height minus 92dp in pixels, for example 1920 − 276 = 1644 on a 1920 px screen at
        // density 3.
        return DisplayUtils.getScreenHeight(slidingPanel.getContext()) - DisplayUtils.dp2px(92.0F, slidingPanel.getContext());
    }

    private void notifyTick() {
        if (listener != null) {
            listener.onTick();
        }
    }

    private void startContinueCountdown() {
        // Starting at 19 puts the first tick (20) straight into the continue branch; the text set
        // here follows that format but has no ″ mark.
        tickCount = CONTINUE_END - CONTINUE_THRESHOLD;
        gapView.setEnabled(true);
        gapView.setText("继续" + '\n' + CONTINUE_THRESHOLD);
        // Posting with a delay keeps the initial "3" visible for a full second before the first
        // tick.
        handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
    }

    private void startGrabCountdown() {
        tickCount = 0;
        setCountdownText(String.valueOf(INITIAL_WAIT_SECONDS));
        // The first tick comes after one second and moves tickCount to 1.
        handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
    }

    public boolean isContinuing() {
        // True from 19 upward, which only happens after showFail has started the continue
        // countdown.
        return tickCount > GRAB_WINDOW_END;
    }

    public boolean isTimeUp() {
        // True once either loop has ended and reported its result.
        return tickCount == GRAB_WINDOW_END || tickCount >= CONTINUE_END;
    }

    public void clearListener() {
        listener = null;
    }

    public void stopCountdown() {
        // Removing pending posts keeps an old loop from running beside a new one, which would
        // advance tickCount twice per second.
        handler.removeCallbacks(tickRunnable);
        gapView.setEnabled(false);
        gapView.setText("");
    }

    //设置抢单拖轮图片以及提示文字
    public void showSlideDown() {
        // Shows the map and separator and points the dragger arrow down; showSlideUp does the
        // reverse and is the state bindOrder starts in.
        lineImage.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);
        draggerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.driver_qiangdan_arrow_down);
        draggerView.setText(R.string.str_order_slide_down);
    }

    public void showSlideUp() {
        lineImage.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        draggerView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_qiangdan_arrow_up, 0, 0);
        draggerView.setText(R.string.str_order_slide_up);
    }

    private void setFailLayoutHeight(int height) {
        // The sliding panel and the fail view get this same params object, so both take the full
        // width and the computed height; the fail view also gets a 30dp top inset.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, height);
        slidingPanel.setLayoutParams(localLayoutParams);
        failView.setLayoutParams(localLayoutParams);
        failView.setPadding(0, DisplayUtils.dp2px(30.0f, failView.getContext()), 0, 0);
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initMap(Bundle savedInstanceState) {
        int height = computePanelHeight();
        setFailLayoutHeight(height);
        // The drag handle is one fifth of the panel height, for example 1644 / 5 = 328 px after
        // integer division.
        int dragHeight = height / 5;
        slidingPanel.setPanelHeight(dragHeight);
        setDraggerHeight(dragHeight);
        mapView = MapUtils.createMapView(mapLayout, R.drawable.public_icon_location_a);
        // The saved state passed to the constructor is handed to the map so it can restore itself.
        mapView.onCreate(savedInstanceState);
    }

    private void setCountdownText(String cs) {
        gapView.setTextColor(BaseApplication.getInstance().getResources().getColor(com.cynemex.base.R.color.white));
        SpannableString localObject = new SpannableString(cs);
        ((Spannable) localObject).setSpan(new AbsoluteSizeSpan(44, true), 0, ((Spannable) localObject).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gapView.setText(localObject);
    }

    private void setContinueText(String cs) {
        int size = cs.length();
        gapView.setTextColor(BaseApplication.getInstance().getResources().getColor(com.cynemex.base.R.color.black));
        SpannableString localObject = new SpannableString(cs);
        ((Spannable) localObject).setSpan(new AbsoluteSizeSpan(34, true), 3, ((Spannable) localObject).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((Spannable) localObject).setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((Spannable) localObject).setSpan(new AbsoluteSizeSpan(24, true), ((Spannable) localObject).length() - 1, ((Spannable) localObject).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((Spannable) localObject).setSpan(new SuperscriptSpan(), ((Spannable) localObject).length() - 1, ((Spannable) localObject).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gapView.setText(localObject);
    }

    public void bindOrder(OrderInfo orderInfo) {
        MapUtils.showMarker(mapView.getMap(), orderInfo.getOriginLL());
        // Clears any loop still running from a previous order before a new one starts.
        stopCountdown();
        startAddrView.setText(orderInfo.getStartAddr());
        endAddrView.setText(orderInfo.getEndAddr());
        endAddrView.setVisibility(View.VISIBLE);
        boolean type = orderInfo.isAppoint();
        // 隐藏失败图
        failView.setVisibility(View.GONE);
        slidingPanel.setVisibility(View.VISIBLE);
        // Expanding the panel and calling showSlideUp gives each new order the same layout,
        // whatever the previous order or a failure left behind.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        showSlideUp();
        titleView.setBackgroundResource(R.drawable.det_title_bg);
        titleView.setSelected(type);
        int gap = orderInfo.getIntSurcharge();
        tipView.setText("+" + gap);
        //有附加费时显示
        int visible = gap > 0 ? View.VISIBLE : View.INVISIBLE;
        tipLayout.setVisibility(visible);

        if (type) {
            // Appointment orders show their time in the title. For other orders the title is
            // emptied, and only the selected state differs.
            titleView.setText(orderInfo.getStrTime(0));
        } else {
            titleView.setText("");
        }
        // Every bound order restarts at the 3-second pre-countdown.
        startGrabCountdown();
    }

    public void showFail(String msg, boolean normalFail) {
        stopCountdown();
        showViews(failView);
        hideViews(slidingPanel, tipLayout);
        titleView.setBackgroundResource(R.drawable.det_title_bg);
        titleView.setText(R.string.str_order_gap_fail);
        // normalFail picks which of the two failure images is shown above the message.
        int imgId = normalFail ? R.drawable.driver_qiangdan_fail1 : R.drawable.driver_qiangdan_fail2;
        failView.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
        failView.setText(msg);
        // After a failure a 3-second continue window runs and ends with onResult(true).
        startContinueCountdown();
    }

    public void addPanelListener(SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        slidingPanel.addPanelSlideListener(panelSlideListener);
    }

    public void showDistance(int dis) {
        String notice;
        if (dis >= 1000) {
            // Integer division truncates, so 2500 shows as 2 km, while 999 stays in metres.
            notice = noticeView.getResources().getString(R.string.str_order_notice_distance_km, dis / 1000);
        } else {
            notice = noticeView.getResources().getString(R.string.str_order_notice_distance_m, dis);
        }
        noticeView.setText(notice);
    }

    public void setListener(OrderGrabListener orderGrabListener) {
        listener = orderGrabListener;
    }

    private void notifyResult(boolean canContinue) {
        if (listener != null) {
            listener.onResult(canContinue);
        }
    }

    // 抢单倒计时回调
    public interface OrderGrabListener {
        void onTick();

        /**
         * Receives false when the grab window runs out and true when the continue window after a
         * failure runs out.
         */
        void onResult(boolean continued);
    }

    public void setInfoText(String title) {
        titleView.setText(title);
    }
}
