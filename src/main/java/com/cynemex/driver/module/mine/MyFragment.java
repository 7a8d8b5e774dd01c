/*
 * Drives the driver's "mine" tab, which shows profile, rating, income, today's drive statistics
 * and an in-page payment QR panel. On resume it fires silent requests tagged "INFO", "lottery" and
 * "getProperty", and requestDriverInfo fires "selectById"; onResponse routes each reply by its tag
 * into DriverSession, SpUtil and the EventBus. The QR panel is a small state machine shared
 * through qrVisible, the two lazily created QrCodeFragment pages and the host HomeAty overlay.
 * Opening it sets qrVisible, generateQr or resetQrCode push one amount to both pages, and
 * showMainView returns everything to the closed state. Click handling for the tab's navigation
 * rows is one id dispatch in onClick.
 */
package com.cynemex.driver.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.ClickEvents;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.MoneyInputFilter;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.driver.kotlin.BookTickectListActivity;
import com.cynemex.driver.module.checked.CarCheckActivity;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.ranking2.RankingMainActivity;
import com.cynemex.driver.module.setting.SettingFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.view.WrapViewPager;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CanScanPayBean;
import com.cynemex.drivercommon.data.bean.CommonReqBean;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.bean.PropertyInfo;
import com.cynemex.drivercommon.data.entity.CheckDriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.data.entity.TodayDriveRecord;
import com.cynemex.drivercommon.ui.about.AboutAty;
import com.cynemex.drivercommon.feedback.FeedbackFragment;
import com.cynemex.drivercommon.help.HelpFragment;
import com.cynemex.drivercommon.ui.personal.PersonalInfoAty;
import com.cynemex.drivercommon.ui.points.PointsFragment;
import com.cynemex.drivercommon.util.FaceTokenUtil;
import com.cynemex.drivercommon.module.fare.OpenScanCameraActivity;
import com.cynemex.drivercommon.order.list.OrderListFragment2;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.driver.module.myincome.WalletFragment;
import com.cynemex.driver.module.message.MessageFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import szaz.taxi.driver.R;

public class MyFragment extends BaseFragment {

    /**
     * Public so the host can run playEntryAnimation on it or reach it directly.
     */
    public LinearLayout animatedLayout;
    /**
     * Kept as a field, unlike the other clickable rows, because it is exposed publicly.
     */
    public View qrcodeIcon;

    public ScrollView scrollView;
    CircleImageView headImage;
    TextView nameText;
    RatingBar ratingBar;
    TextView starsText;
    TextView evaluateText;
    TextView myIncomeText;
    TextView emptyText;
    ImageView qrCodeImage;
    RelativeLayout qrCodeLayout;
    EditText qrAmountInput;
    TextView wechatTab;
    TextView alipayTab;
    TextView resetQrButton;
    LinearLayout qrLayout;
    WrapViewPager qrPager;
    View spaceView;
    TextView priceSuText;
    LinearLayout successLayout;
    private LinearLayout buttonLayout;
    private TextView orderCountText;//订单数
    private TextView incomeText;//营业额(元)
    private TextView carNumText;
    private TextView durationText;//营业时长（时）
    private TextView durationMinText;

    private TextView hourText;//时

    /**
     * Last record passed to updateTodayRecord, kept after its numbers are written into the
     * statistics views.
     */
    private TodayDriveRecord todayRecord;

    /**
     * Returns the amount field to an editable state after a rejected amount: it re-enables both
     * pay tabs that generateQr disabled and clears the text.
     */
    private void resetQrInput(){
        setPayTabsEnabled(true);
        qrAmountInput.setText("");
    }

    /**
     * Requires the host activity to be HomeAty; the cast fails otherwise. It is paired with
     * hideQrOverlay, which hides the same overlay.
     */
    private void refreshHomeOverlay() {
        ((HomeAty) getActivity()).overlayViews.showOverlay();
    }

    /**
     * MoneyInputFilter restricts what may be typed as an amount. The hint is wrapped in a span so
     * it renders smaller than the typed text.
     */
    private void initAmountInput() {
        InputFilter[] filters ={new MoneyInputFilter()};
        qrAmountInput.setFilters(filters);
        SpannableString spannableString = new SpannableString("请输入收款金额");
        // The second argument true means the 12 is in dip, not raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        qrAmountInput.setHintTextColor(getActivity().getResources().getColor(R.color.clr_grey_888));
        spannableString.setSpan(ass, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qrAmountInput.setHint(new SpannedString(spannableString)); // 一定要进行转换,否则属性会消失

    }

    /**
     * Fills the profile header from the session's cached DriverInfo and does nothing to the header
     * if there is none or the fragment is detached. It is called at view creation and on a type-1
     * DriverEvent.
     */
    private void refreshDriverInfo() {
        DriverInfo info = DriverSession.getInstance().getDriverInfo();
        if (info != null && getActivity() != null) {

            // The score is shown twice: the text uses "%.1f" (4.76 becomes "4.8") and the rating
            // bar gets MathUtils.round(stars, 1).
            float stars = (float) info.getScore().doubleValue();
            String sex = info.getSex();
            if (sex.equals("0")) {
                Glide.with(getActivity())
                        .load(info.getUserPic())
                        .placeholder(R.drawable.img_def_driver)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .into(headImage);

            } else {

                Glide.with(getActivity())
                        .load(info.getUserPic())
                        .placeholder(R.drawable.img_def_driver)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .into(headImage);
            }

            starsText.setText(String.format("%.1f", stars));
            ratingBar.setRating(MathUtils.round(stars,1));

            myIncomeText.setText(info.getIncomeStr());
            evaluateText.setText(String.format("订单数：%d", info.getSuccessNum()));

            // Replays the lottery result cached by the "lottery" response, so the header reflects
            // it before any new reply arrives.
            String data = SpUtil.getInstance().getData(LOTTERY);
            onLotteryResult(data);
        }

        // Returning true consumes every touch event, so the scroll view cannot be scrolled by
        // touch. This runs even when no driver info is available.
        scrollView.setOnTouchListener((v, event) -> true);
    }

    /**
     * Requires DriverSession to already hold driver info, because its id is read directly. The
     * reply comes back to onResponse under the "selectById" tag.
     */
    public void requestDriverInfo() {
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("driverId", DriverSession.getInstance().getDriverInfo().getId())
                .build();
        requestSilently("selectById", ApiUrls.getSelectByIdUrl(), HttpMethod.GET, DriverBean.class, params);
    }

    /**
     * Serves both as the request tag of the lottery call and as the SpUtil key where its JSON
     * result is cached.
     */
    private static final String LOTTERY = "lottery";
    /**
     * True while the QR amount panel is open. updatePrice ignores payment notifications unless it
     * is set. It is set by the img_QR_code click and cleared by showMainView and hideSuccessView.
     */
    public boolean qrVisible = false;

    /**
     * Pages 0 and 1 of qrPager. They stay null until initPagerAdapter runs on the first
     * generateQr.
     */
    private QrCodeFragment wechatFragment;
    private QrCodeFragment alipayFragment;

    /**
     * Created once by initPagerAdapter; a non-null value marks the pager as initialised.
     */
    private QrPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below must finish before initAmountInput and refreshDriverInfo,
        // because both touch these fields.
        rootView = inflater.inflate(R.layout.lay_my_fragment, container, false);
        scrollView = (ScrollView) rootView.findViewById(com.cynemex.base.R.id.scrollView);
        headImage = (CircleImageView) rootView.findViewById(R.id.img_my_head);
        nameText = (TextView) rootView.findViewById(R.id.tx_my_name);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_my_stars);
        starsText = (TextView) rootView.findViewById(R.id.tv_my_stars);
        carNumText = (TextView) rootView.findViewById(R.id.car_num);
        evaluateText = (TextView) rootView.findViewById(R.id.tx_evaluate_desc);
        myIncomeText = (TextView) rootView.findViewById(R.id.tx_my_income);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.img_QR_code);
        qrCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_qr_code);
        qrAmountInput = (EditText) rootView.findViewById(R.id.edit_qr);
        orderCountText = (TextView) rootView.findViewById(R.id.tvCount);
        incomeText = (TextView) rootView.findViewById(R.id.tvIncome);
        durationText = (TextView) rootView.findViewById(R.id.tvDuration);
        durationMinText = (TextView) rootView.findViewById(R.id.tvDurationMin);
        hourText = (TextView) rootView.findViewById(R.id.tvHour);
        wechatTab = (TextView) rootView.findViewById(R.id.tv_Wei);
        alipayTab = (TextView) rootView.findViewById(R.id.tv_alipay);
        qrLayout = (LinearLayout) rootView.findViewById(R.id.lin_qr);
        qrPager = (WrapViewPager) rootView.findViewById(R.id.qr_ViewPager);
        resetQrButton = (TextView) rootView.findViewById(R.id.tv_resetQR);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.lin_btn);

        animatedLayout = (LinearLayout) rootView.findViewById(R.id.linAnimated);
        spaceView = rootView.findViewById(R.id.view_space);
        priceSuText = (TextView) rootView.findViewById(R.id.tv_price_su);
        successLayout = (LinearLayout) rootView.findViewById(R.id.lin_su);
        initAmountInput();
        headImage.setOnClickListener(this);
        rootView.findViewById(R.id.my_indicator).setOnClickListener(this);
        rootView.findViewById(R.id.cell_my_trip).setOnClickListener(this);
        rootView.findViewById(R.id.cell_my_bell).setOnClickListener(this);
        rootView.findViewById(R.id.cell_my_income).setOnClickListener(this);
        rootView.findViewById(R.id.cell_my_points).setOnClickListener(this);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_resetQR).setOnClickListener(this);
        rootView.findViewById(R.id.img_close_su).setOnClickListener(this);
        rootView.findViewById(R.id.cell_bang).setOnClickListener(this);
        rootView.findViewById(R.id.book_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cup_image).setOnClickListener(this);
        rootView.findViewById(R.id.check_car_icon).setOnClickListener(this);

        rootView.findViewById(R.id.item_more_setting).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_help).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_about).setOnClickListener(this);
        rootView.findViewById(R.id.icon_service).setOnClickListener(this);
        qrcodeIcon = rootView.findViewById(R.id.icon_qrcode);
        qrcodeIcon.setOnClickListener(this);
        wechatTab.setOnClickListener(this);
        alipayTab.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);


        // Registration here is matched by unregister in onDestroyView, so events only arrive while
        // the view exists.
        EventBus.getDefault().register(this);

        refreshDriverInfo();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriverSession.DriverEvent event) {
        // Only type 1 events trigger a header refresh; other types are ignored here.
        if (1 == event.getType()) {
            refreshDriverInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three requests are skipped when not logged in. Their replies arrive in onResponse
        // keyed by the first argument, and the "selectById" request is not sent here.
        if (LoginUtil.isLoggedIn()) {
            //请求司机信息
            RequestParams params = new RequestParams.ParamsBuilder()
                    .put("isDriver", AppVisibility.getStateFlag())
                    .build();
            requestSilently("INFO", ApiUrls.getInfoUrl(), HttpMethod.POST, DriverBean.class, params);

            //请求抽奖信息
            RequestParams lotteryParam = new RequestParams.ParamsBuilder()
                    .put("isDriver", AppVisibility.getStateFlag())
                    .build();
            requestSilently(LOTTERY, ApiUrls.getActivityUrl(), HttpMethod.POST, CommonReqBean.class, lotteryParam);


            // Sent with an empty parameter map; the reply supplies the privacy-number switch and
            // the face-service keys.
            requestSilently("getProperty", ApiUrls.getPropertyUrl(), HttpMethod.GET, CanScanPayBean.class, new HashMap<String, String>());
        }

    }

    @Override
    public void onError(ApiResponse response, HttpResponse origData) {
        super.onError(response, origData);
        // Every failed request, including the silent ones, surfaces its server message as a toast.
        showToastText(response.getMessage());
    }

    public void updatePrice(double price) {
        // A price only counts while the QR panel is open; otherwise the call is dropped.
        if (!qrVisible) {
            return;
        }
        // showMainView clears qrVisible and hides the overlay, so the overlay is shown again next
        // to host the success panel.
        showMainView();
        refreshHomeOverlay();

        successLayout.setVisibility(View.VISIBLE);
        String money = CommonUtils.padTrailingZero(String.valueOf(price));
        priceSuText.setText(money);
    }

    public void hideSuccessView() {
        // Clears the flag first, so a later updatePrice is ignored until the QR panel is reopened.
        qrVisible = false;
        successLayout.setVisibility(View.GONE);
        priceSuText.setText("");
        showMainView();
    }

    public void playEntryAnimation() {
        // Slides in from 300 px to the left over 1000 ms while fading from transparent to opaque
        // over 2000 ms. Passing true to AnimationSet makes both animations share one interpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(-300, 0, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        translateAnimation.setDuration(1000);
        alphaAnimation.setDuration(2000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animatedLayout.startAnimation(animationSet);
    }

    public void showMainView() {
        // Resets every part of the QR flow: the open flag, the tabs, the button and pager
        // visibility, the input and keyboard, the overlay, and both pages' QR content.
        qrVisible = false;
        setPayTabsEnabled(true);
        resetQrButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        qrPager.setVisibility(View.GONE);
            qrAmountInput.setText("");
        CommonUtils.hideKeyboard(getActivity(), qrAmountInput);

        qrCodeLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.GONE);
        hideQrOverlay();

        // The fragments exist only after a first generateQr, so the null checks cover closing the
        // panel before any code was generated.
        if (wechatFragment != null){
            wechatFragment.resetView();
        }
        if (alipayFragment != null){
            alipayFragment.resetView();
        }
    }


    public void updateTodayRecord(String platform, TodayDriveRecord record) {
        // Only the orders and income counts are shown as-is; turnout is hours as a decimal, split
        // into whole hours and minutes below.
        todayRecord = record;
        orderCountText.setText(String.valueOf(record.getOrders()));
        incomeText.setText(String.valueOf(record.getIncome()));

        double turnout = record.getTurnout();
        String iCount = String.valueOf(turnout);
        // With one hour or more, the text before the dot is the hour count and the fraction
        // becomes minutes. For example, 2.5 gives "2.5", so the hours are "2", the fraction "0.5",
        // and the minutes floor(0.5*60)=30.
        if(turnout>=1){
            durationText.setVisibility(View.VISIBLE);
            hourText.setVisibility(View.VISIBLE);

            String substringH = iCount.substring(0, iCount.indexOf("."));
            String substringM = "0" + iCount.substring(iCount.indexOf("."));

            durationText.setText(substringH);
            durationMinText.setText(String.valueOf((int) Math.floor(Double.parseDouble(substringM)*60)));
        }else {
            // Below one hour the hour views are hidden, and the substring from one character
            // before the dot keeps the leading "0". For example, 0.75 gives "0.75", so the minutes
            // are floor(0.75*60)=45.
            String substringM = iCount.substring(iCount.indexOf(".")-1);

            durationText.setVisibility(View.GONE);
            hourText.setVisibility(View.GONE);
            durationMinText.setText(String.valueOf((int) Math.floor(Double.parseDouble(substringM)*60)));
        }
    }

    public void onLotteryResult(String result) {
        if (result.endsWith("1")) {
        } else {
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the branch is chosen by view id. Branches
        // guarded by LoginUtil.requireLogin only navigate when it returns true.
        int id = v.getId();
        if (id == R.id.img_my_head) {
            if (LoginUtil.requireLogin(getActivity())) {
                DriverInfo driverInfo = DriverSession.getInstance().getDriverInfo();
                if (null != driverInfo) {
                    Bundle bundle = PersonalInfoAty.buildArgs(driverInfo.getId());
                    CommonAty.startWithArgs(getContext(), PersonalInfoAty.class, bundle);
                }
            }
        } else if (id == R.id.my_indicator || id == R.id.cell_my_income) {
            // The wallet opens without a login check, unlike the trip, message and points rows.
            CommonAty.start(getContext(), WalletFragment.class);
            ClickEvents.trackEvent(getContext(), "my_wallet_click");

        } else if (id == R.id.cell_my_trip) {
            if (LoginUtil.requireLogin(getActivity())) {
                CommonAty.start(getContext(), OrderListFragment2.class);
                ClickEvents.trackEvent(getContext(), "my_journey_click");
            }
        } else if (id == R.id.cell_my_bell) {
            if (LoginUtil.requireLogin(getActivity())) {
                CommonAty.start(getContext(), MessageFragment.class);
            }
        } else if (id == R.id.cell_my_points) {
            if (LoginUtil.requireLogin(getActivity())) {
                CommonAty.start(getContext(), PointsFragment.class);
                ClickEvents.trackEvent(getContext(),"my_points_click");
            }
        } else if (id == R.id.img_QR_code) { /*主页面二维码*/
            // Opens the amount-entry state: the panel is visible, the pager is still hidden until
            // a pay tab is tapped, and the content sits at the top with a spacer above the
            // keyboard.
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrLayout.setVisibility(View.VISIBLE);
            qrPager.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
            qrLayout.setGravity(Gravity.TOP);
            /**
             * 延迟一点唤气键盘
             * */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showKeyboard(qrAmountInput);
                }
            }, 200);

            refreshHomeOverlay();
            // Set last, after the overlay is shown, so payment notifications are accepted from
            // here on.
            qrVisible = true;
        } else if (id == R.id.img_close) {
            showMainView();
        } else if (id == R.id.tv_Wei) {
            generateQr(1);
        } else if (id == R.id.tv_alipay) {
            generateQr(2);

        } else if (id == R.id.tv_resetQR) {
            // Regenerating is throttled; a rapid second tap only shows a toast.
            if (isRepeatClick()) {
                ToastUtils.getInstance().show("请勿快速点击");
                return;
            }
            resetQrCode();
        } else if (id == R.id.img_close_su) {
            hideSuccessView();
        } else if (id == R.id.item_more_setting) {
            CommonAty.start(getContext(), SettingFragment.class);
            ClickEvents.trackEvent(getContext(),"set_up_click");
        } else if (id == R.id.item_more_feedback) {
            CommonAty.start(getContext(), FeedbackFragment.class);
            ClickEvents.trackEvent(getContext(),"customer_service_click");
        } else if (id == R.id.item_more_help) {
            CommonAty.start(getContext(), HelpFragment.class);
        } else if (id == R.id.item_more_about) {
            CommonAty.start(getContext(), AboutAty.class);
        } else if (id == R.id.cup_image) {
            RankingMainActivity.start(getActivity());
            ClickEvents.trackEvent(getContext(),"ranking_list_click");

        } else if (id == R.id.book_btn) {
            BookTickectListActivity.start(getContext());

        } else if (id == R.id.icon_service) {
            CommonAty.start(getContext(), FeedbackFragment.class);
            ClickEvents.trackEvent(getContext(),"customer_service_click");
        } else if (id == R.id.icon_qrcode) {
            OpenScanCameraActivity.start(getActivity());
        } else if (id == R.id.check_car_icon) {
            CarCheckActivity.start(getActivity());
        }
    }


    /**
     * Same HomeAty cast as refreshHomeOverlay. It also hides the QR panel layout itself.
     */
    private void hideQrOverlay() {
        ((HomeAty) getActivity()).overlayViews.hideOverlay();
        qrCodeLayout.setVisibility(View.GONE);
    }


    private void resetQrCode() {
        // Relies on generateQr having already created both pages; the reset button is only made
        // visible by generateQr, after initPagerAdapter.
        String price = qrAmountInput.getText().toString();
        if (price.length() > 0 && Double.parseDouble(price) > 0) {
            qrLayout.setGravity(Gravity.CENTER);
            spaceView.setVisibility(View.GONE);
            CommonUtils.hideKeyboard(getActivity(), qrAmountInput);
            // Both pages always receive the same amount, so switching between them shows matching
            // codes.
            wechatFragment.showQrCode(price);
            alipayFragment.showQrCode(price);
            refreshHomeOverlay();
            qrAmountInput.setText("");
        } else {
            // Rejects an empty amount or one that is zero or less.
            resetQrInput();

            Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
        }
    }
    private void initPagerAdapter(){
        // Runs once; later calls reuse the adapter and the two page fragments captured below.
        if (pagerAdapter == null){
            pagerAdapter = new QrPagerAdapter(getChildFragmentManager());
            qrPager.setAdapter(pagerAdapter);
            qrPager.setCurrentItem(0);
            // A limit of 2 keeps both pages in memory, so both fragments stay alive to receive
            // showQrCode.
            qrPager.setOffscreenPageLimit(2);

            // instantiateItem returns the fragment the adapter holds for each position: 0 is read
            // as the WeChat page and 1 as the Alipay page.
            wechatFragment = (QrCodeFragment) qrPager.getAdapter().instantiateItem(qrPager, 0);
            alipayFragment = (QrCodeFragment) qrPager.getAdapter().instantiateItem(qrPager, 1);
        }
    }

    /**
     * Applies to both tabs together; they are disabled while a code is being produced and
     * re-enabled by resetQrInput or showMainView.
     */
    private void setPayTabsEnabled(boolean enabled){
        wechatTab.setEnabled(enabled);
        alipayTab.setEnabled(enabled);
    }


    private void generateQr(int id) {
        // The tabs are disabled before validation; the invalid-amount branch re-enables them
        // through resetQrInput.
        setPayTabsEnabled(false);
        initPagerAdapter();
        String price = qrAmountInput.getText().toString();
        // An amount counts as valid only if it is non-empty and parses to more than zero. "12.5"
        // passes, while "" or "0" fall to the else branch.
        if (price.length() > 0 && Double.parseDouble(price) > 0) {
            // Tab id 1 selects page 0 and id 2 selects page 1; any other id leaves the current
            // page unchanged.
            if (id == 1) {
                qrPager.setCurrentItem(0);
            }
            if (id == 2) {
                qrPager.setCurrentItem(1);
            }

            qrLayout.setGravity(Gravity.CENTER);
            spaceView.setVisibility(View.GONE);
            qrPager.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            resetQrButton.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(getActivity(), qrAmountInput);
            // Both pages are refreshed whichever tab was tapped, and the input is then cleared so
            // the next amount starts empty.
            wechatFragment.showQrCode(price);
            alipayFragment.showQrCode(price);
            refreshHomeOverlay();
            qrAmountInput.setText("");
        } else {
            // Same rejection path as resetQrCode: re-enables the tabs, clears the field and
            // toasts.
            resetQrInput();
            Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResponse(ApiResponse response, HttpResponse origData) {
        super.onResponse(response, origData);
        // The tag is the first argument given to requestSilently, so each case must match a tag
        // used there.
        String requestTag = response.getRequestTag();
        switch (requestTag) {
            case "INFO":
                DriverBean driverBean = (DriverBean) response;
                // The response is stored in the session before the token is persisted and before
                // the reminder and scope settings read from it.
                DriverSession.getInstance().saveDriverInfo(driverBean.getData(), driverBean);
                DriverSession.getInstance().persistToken();
                // The server flags are integers, and only the value 1 turns each reminder on.
                AppStatusUtils.setRemindSettings(getActivity(), driverBean.getData().getRemindImme() == 1, driverBean.getData().getRemindPre() == 1);
                AppStatusUtils.setScope(getActivity(), driverBean.getData().getScope());
                CheckDriverBean spotCheckDriver = driverBean.getData().getSpotCheckDriver();
                // The spot-check id is stored only when the server includes a spot-check record;
                // otherwise the previous value is left in place.
                if (spotCheckDriver != null) {
                    SpUtil.getInstance().setCheckId(String.valueOf(spotCheckDriver.getCheckId()));
                }

                break;
            case "selectById": {
                DriverBean mDriverBean = (DriverBean) response;

                // The license id and name are cached in SpUtil before the name is displayed, so
                // the fallback below can use the name just received.
                SpUtil.getInstance().setLicenseId( mDriverBean.getData().getLicenseId());
                SpUtil.getInstance().setDriverName(mDriverBean.getData().getName());

                DriverInfo info = DriverSession.getInstance().getDriverInfo();
                carNumText.setText("车牌号: "+info.getPlateNum());
                // The displayed name falls back in order: the session's name, then the name cached
                // in SpUtil, then the literal "xxx".
                if (TextUtils.isEmpty(info.getName())){
                    if (!TextUtils.isEmpty(SpUtil.getInstance().getDriverName())){
                        nameText.setText(SpUtil.getInstance().getDriverName());
                    }else {
                        nameText.setText("xxx");
                    }
                }else {
                    nameText.setText(info.getName());
                }

                // A listen model of 0 is stored as grab mode on; any other value stores it off.
                SpUtil.getInstance().setGrab(mDriverBean.getData().getListenModel() == 0);

                // Broadcasts the fresh driver data to other EventBus subscribers.
                EventBus.getDefault().post(mDriverBean.getData());
            }
            break;
            case LOTTERY: {
                CommonReqBean reqBean = (CommonReqBean) response;
                // Stored as JSON under the LOTTERY key, so refreshDriverInfo can replay it later.
                String data = StringUtils.toJson(reqBean.getData());
                SpUtil.getInstance().putData(LOTTERY, data);
                onLotteryResult(data);
            }
            break;
            case "getProperty": {
                // The returned properties set the application's ready flag from the privacy-number
                // switch and supply the key and secret used to fetch the face-service access
                // token.
                CanScanPayBean bean = (CanScanPayBean) response;
                PropertyInfo info = bean.getData();

                ((AndroidApplication)getActivity().getApplication()).setReady(info.isSWITCH_PRIVACY_NUMBER());

                FaceTokenUtil.fetchAccessToken(getActivity(),info.getBaidu_face_apiKey(),info.getBaidu_face_secretKey());

            }
            break;
        }
    }

}
