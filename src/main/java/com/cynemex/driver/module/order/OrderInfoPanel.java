/*
 * Holds the views of the order offer screen and runs its one-second countdown. showOrder fills in
 * the order, expands the sliding panel and starts the grab countdown. showGrabFailed swaps in the
 * failure text and starts a short continue countdown. Both countdowns share elapsedSeconds and the
 * single ticker posted on handler, so stopCountdown halts either one. The end of each countdown is
 * reported through OrderPanelListener.onGrabFinished, and while notifyOnTick is set the grab phase
 * also calls onOrderExpired every second.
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import szaz.taxi.driver.R;

/**
 * All views are looked up once in the constructor from the fragment's inflated layout, so the
 * constructor must run before any other method.
 */
public class OrderInfoPanel extends BaseViewHolder {

    private static final int METERS_PER_KM = 1000;
    /**
     * Lead-in seconds while the grab button is disabled, showing 3, 2, 1 before a grab can be
     * sent.
     */
    private static final int COUNTDOWN_SECONDS = 3;
    /**
     * Length of the enabled grab window, so the window ends at second 3 + 15 = 18
     * (GRAB_WINDOW_END).
     */
    private static final int NOTICE_SECONDS = 15;
    private static final int GRAB_WINDOW_END = COUNTDOWN_SECONDS + NOTICE_SECONDS;
    /**
     * Length of the continue countdown: startContinueCountdown sets elapsedSeconds to 22 - 3 = 19,
     * and it ends three ticks later at 22.
     */
    private static final int PRE_COUNTDOWN_END = 3;
    private static final int CONTINUE_WINDOW_END = 22;

    /**
     * When true, every tick of the lead-in and grab window calls onOrderExpired.
     */
    public boolean notifyOnTick = false;

    TextView titleText;
    TextView bookLabel;
    TextView distanceText;
    TextView tipText;
    View tipLayout;

    MapView mapView;
    TextView headerToText;
    TextView headerFromText;

    ImageView lineImage;

    TextView grabButton;
    View closeButton;

    ViewGroup mapLayout;

    SlidingUpPanelLayout slidingPanel;

    TextView draggerText;

    TextView toText;
    TextView fromText;

    TextView noticeText;

    TextView failText;

    /**
     * initMap runs last because it sizes slidingPanel, failText and draggerText, which must
     * already be found.
     */
    public OrderInfoPanel(View baseView, Bundle savedInstanceState) {
        super(baseView);

        closeButton = baseView.findViewById(R.id.imgClose);
        titleText = (TextView) baseView.findViewById(R.id.tvTitle);
        grabButton = (TextView) baseView.findViewById(R.id.tvGap);
        tipLayout = baseView.findViewById(R.id.layTip);
        tipText = (TextView) baseView.findViewById(R.id.tvTip);

        slidingPanel = (SlidingUpPanelLayout) baseView.findViewById(R.id.laySliding);

        draggerText = (TextView) baseView.findViewById(R.id.tvDragger);

        headerFromText = (TextView) baseView.findViewById(R.id.tvHeadFrom);
        fromText = (TextView) baseView.findViewById(R.id.tvFrom);
        toText = (TextView) baseView.findViewById(R.id.tvTo);
        distanceText = (TextView) baseView.findViewById(R.id.distance);

        headerToText = (TextView) baseView.findViewById(R.id.tvHeadTo);

        noticeText = (TextView) baseView.findViewById(R.id.tvNotice);

        mapLayout = (ViewGroup) baseView.findViewById(R.id.layMap);
        failText = (TextView) baseView.findViewById(R.id.tvFail);

        lineImage = (ImageView) baseView.findViewById(R.id.img_line);
        bookLabel = (TextView) baseView.findViewById(R.id.book_label);

        enableViews(closeButton, grabButton);

        initMap(savedInstanceState);

    }

    private void setDraggerHeight(int panelHeight) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                panelHeight);
        draggerText.setLayoutParams(linearParams);
    }

    /**
     * Screen height less 92 dp; for a 1920 px screen at density 3 this is 1920 - 276 = 1644.
     */
    private int computePanelHeight() {
        int windowHeight = DisplayUtils.getScreenHeight(slidingPanel.getContext());
        return windowHeight - DisplayUtils.dp2px(92, slidingPanel.getContext());
    }

    /**
     * Seconds counted by ticker: 1-2 lead-in, 3-17 grab window, 18 grab closed, 19-21 continue
     * countdown, 22 continue closed.
     */
    int elapsedSeconds;
    Handler handler = new Handler();

    public interface OrderPanelListener {

        void onOrderExpired();

        void onGrabFinished(boolean grabSuccess);
    }

    OrderPanelListener listener;

    private void fireTick() {
        if (listener != null) {
            listener.onOrderExpired();
        }
    }

    /**
     * Each run adds one second and re-posts itself one second later. The exceptions are the two
     * end points, seconds 18 and 22 or more, which report onGrabFinished and return without
     * re-posting.
     */
    Runnable ticker = new Runnable() {
        public void run() {
            elapsedSeconds++;

            if (elapsedSeconds < COUNTDOWN_SECONDS) {

                grabButton.setEnabled(false);
                // Shows 2 and then 1 on the first two ticks, after startGrabCountdown has already
                // shown 3.
                showGrabLabel(String.valueOf(COUNTDOWN_SECONDS - elapsedSeconds));
                if (notifyOnTick) {
                    fireTick();
                }
            } else if (elapsedSeconds < GRAB_WINDOW_END) {
                grabButton.setEnabled(true);
                // Second 3 shows 15 and second 17 shows 1.
                int remaining = GRAB_WINDOW_END - elapsedSeconds;
                showCountdownLabel("\u62a2\u5355\n" + remaining + "\u2033");
                if (notifyOnTick) {
                    fireTick();
                }

            } else if (elapsedSeconds == GRAB_WINDOW_END) {
                grabButton.setEnabled(false);
                showCountdownLabel("\u62a2\u5355\n0");
                notifyContinue(false);
                return;
            } else if (elapsedSeconds >= CONTINUE_WINDOW_END) {
                grabButton.setEnabled(false);
                showCountdownLabel("\u7ee7\u7eed\n0\u2033");
                notifyContinue(true);
                return;
            } else {
                grabButton.setEnabled(true);
                int remaining = CONTINUE_WINDOW_END - elapsedSeconds;
                showCountdownLabel("\u7ee7\u7eed\n" + remaining + "\u2033");
            }

            handler.postDelayed(ticker, 1000);
        }
    };

    /**
     * The first label is set as plain text without spans; later ticks format it through
     * showCountdownLabel.
     */
    private void startContinueCountdown() {
        int continueSeconds = PRE_COUNTDOWN_END;
        elapsedSeconds = CONTINUE_WINDOW_END - continueSeconds;
        grabButton.setEnabled(true);
        grabButton.setText("\u7ee7\u7eed" + "\n" + continueSeconds);
        handler.postDelayed(ticker, 1000);
    }

    private void startGrabCountdown() {
        // Restarting from zero means a second call after stopCountdown begins a fresh lead-in.
        elapsedSeconds = 0;
        showGrabLabel(String.valueOf(COUNTDOWN_SECONDS));
        handler.postDelayed(ticker, 1000);
    }

    /**
     * True only from second 19 on, that is, in the continue countdown. stopCountdown does not
     * reset elapsedSeconds, so the last value still counts after a stop.
     */
    public boolean isPastGrabWindow() {
        return elapsedSeconds > GRAB_WINDOW_END;
    }

    /**
     * True exactly at the two points where ticker stops itself: the end of the grab window or of
     * the continue countdown.
     */
    public boolean isGrabClosed() {
        return elapsedSeconds == GRAB_WINDOW_END || elapsedSeconds >= CONTINUE_WINDOW_END;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Removes any queued tick, so a countdown can be restarted without two tickers running at
     * once.
     */
    public void stopCountdown() {
        handler.removeCallbacks(ticker);

        grabButton.setEnabled(false);
        grabButton.setText("");
    }

    public void showCollapsedState() {
        lineImage.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);

        draggerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.driver_qiangdan_arrow_down);
        draggerText.setText(R.string.str_order_slide_down);

    }

    public void showExpandedState() {
        lineImage.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        draggerText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_qiangdan_arrow_up, 0, 0);
        draggerText.setText(R.string.str_order_slide_up);
    }

    /**
     * The same LinearLayout parameters are given to the sliding panel and the failure text, so
     * both take the computed height; the failure text is also padded 30 dp from the top.
     */
    private void applyPanelHeight(int panelHeight) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                panelHeight);
        slidingPanel.setLayoutParams(linearParams);

        failText.setLayoutParams(linearParams);
        failText.setPadding(0, DisplayUtils.dp2px(30, failText.getContext()), 0, 0);
    }

    public void destroyMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * The collapsed panel height is a fifth of the computed height, by integer division: 1644
     * gives 328, which is also used as the dragger height. The map view is created inside
     * mapLayout and given the saved state; destroyMap ends it.
     */
    private void initMap(Bundle savedInstanceState) {
        int displayHeight = computePanelHeight();
        applyPanelHeight(displayHeight);

        int panelHeight = displayHeight / 5;
        slidingPanel.setPanelHeight(panelHeight);
        setDraggerHeight(panelHeight);

        mapView = MapUtils.createMapView(mapLayout, R.drawable.public_icon_location_a);
        mapView.onCreate(savedInstanceState);
    }

    /**
     * White text sized 44 dp over its whole length, used for the lead-in digits.
     */
    private void showGrabLabel(String text) {
        grabButton.setTextColor(BaseApplication.getInstance().getResources().getColor(com.cynemex.base.R.color.white));
        SpannableString spanString = new SpannableString(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(44, true);
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        grabButton.setText(spanString);

    }

    /**
     * Expects a two-character word, a newline at index 2, the number and then one trailing
     * character. The word gets 18 dp, the number 34 dp and the last character 24 dp as
     * superscript. For a six-character label with a two-digit number, the spans cover 0-2, 3-5 and
     * 5-6. The second-18 label has no trailing mark, so its number span is empty and the 0 itself
     * is drawn small and raised.
     */
    private void showCountdownLabel(String text) {
        int length = text.length();
        grabButton.setTextColor(BaseApplication.getInstance().getResources().getColor(com.cynemex.base.R.color.black));
        SpannableString spanString = new SpannableString(text);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(34, true);
        spanString.setSpan(span, 3, spanString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new AbsoluteSizeSpan(18, true);
        spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new AbsoluteSizeSpan(24, true);
        spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SuperscriptSpan superspan = new SuperscriptSpan();
        spanString
                .setSpan(superspan, spanString.length() - 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        grabButton.setText(spanString);

    }

    /**
     * Places the origin marker, halts any running countdown and fills both the header and the body
     * address fields.
     */
    public void showOrder(OrderInfo order) {
        MapUtils.showMarker(this.mapView.getMap(), order.getOriginLL());

        stopCountdown();

        headerFromText.setText(order.getStartAddr());
        headerToText.setText(order.getEndAddr());
        fromText.setText(order.getStartAddr());
        toText.setText(order.getEndAddr());
        distanceText.setText(order.getDistanceInfo());

        headerToText.setVisibility(View.VISIBLE);

        boolean appoint = order.isAppoint();


        failText.setVisibility(View.GONE);

        slidingPanel.setVisibility(View.VISIBLE);

        slidingPanel.setPanelState(PanelState.EXPANDED);
        showExpandedState();
        titleText.setBackgroundResource(R.drawable.det_title_bg);

        titleText.setSelected(appoint);

        // The surcharge is always written but shown only above zero; INVISIBLE keeps its space in
        // the layout.
        int surcharge = order.getIntSurcharge();
        tipText.setText("+" + surcharge);
        int tipVisible = surcharge > 0 ? View.VISIBLE : View.INVISIBLE;
        tipLayout.setVisibility(tipVisible);
        // Appointment orders show their time in the title along with the booking label; other
        // orders show an empty title.
        if (appoint) {
            titleText.setText(order.getStrTime(0));
            bookLabel.setVisibility(View.VISIBLE);
            titleText.setBackgroundResource(R.drawable.tirp_reser_card);
        } else {
            titleText.setText("");
            bookLabel.setVisibility(View.GONE);
            titleText.setBackgroundResource(R.drawable.trip_now_card);
        }
        // Ends by restarting the grab countdown from zero.
        startGrabCountdown();
    }


    /**
     * Hides the sliding panel and tip in favour of the failure text, with its icon chosen by
     * cancelled. It then runs the three-second continue countdown, which ends with
     * onGrabFinished(true).
     */
    public void showGrabFailed(String reason, boolean cancelled) {
        stopCountdown();

        showViews(failText);
        hideViews(slidingPanel, tipLayout);
        titleText.setBackgroundResource(R.drawable.det_title_bg);

        titleText.setText(R.string.str_order_gap_fail);

        int hintIconResid = (cancelled ? R.drawable.driver_qiangdan_fail1 : R.drawable.driver_qiangdan_fail2);
        failText.setCompoundDrawablesWithIntrinsicBounds(0, hintIconResid, 0, 0);

        failText.setText(reason);

        startContinueCountdown();
    }

    public void setPanelListener(PanelSlideListener listener) {
        slidingPanel.addPanelSlideListener(listener);
    }

    /**
     * From 1000 m up it shows whole kilometres by integer division, so 2500 gives 2; below that it
     * shows the metre count.
     */
    public void showNoticeDistance(int distance) {
        String format = "";
        if (distance >= METERS_PER_KM) {
            format = noticeText.getResources().getString(R.string.str_order_notice_distance_km, (distance / METERS_PER_KM));
        } else {
            format = noticeText.getResources().getString(R.string.str_order_notice_distance_m, distance);
        }
        noticeText.setText(format);
    }

    public void setListener(OrderPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Called by ticker with false at the end of the grab window and with true at the end of the
     * continue countdown.
     */
    private void notifyContinue(boolean grabSuccess) {
        if (listener != null) {
            listener.onGrabFinished(grabSuccess);
        }
    }

    public void clearTitle(String text) {
        this.titleText.setText("");
    }

}
