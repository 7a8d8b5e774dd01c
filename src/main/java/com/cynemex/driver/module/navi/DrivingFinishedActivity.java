/*
 * Runs the screen shown when a trip ends, where the driver enters the fare and settles it by cash
 * or online pay. onCreate reads the order id, status, source and passenger id from the intent,
 * binds views and listeners, then reports the trip status to the server. When that report
 * succeeds, the order is reloaded, which refreshes status and source. Cash confirmation pays
 * through RankingModel only when status is 5. Online pay runs from an amount dialog through a
 * passenger eligibility check to an OnlinePayFragment and the pay request, with results told apart
 * by tag in onRequestSuccess, and an EventBus string event closes the screen.
 */
package com.cynemex.driver.module.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynemex.base.BaseAty;
import com.cynemex.base.manager.AppManager;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.ErrorDialogUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.driver.dialog.CommitCloseDialog;
import com.cynemex.driver.image.PayDialogUtils;
import com.cynemex.driver.kotlin.OnlinePayFragment;
import com.cynemex.driver.module.ranking2.RankingModel;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.bean.ResultBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.util.MoneyUtils;
import com.cynemex.drivercommon.util.SoundRecordUtils;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import szaz.taxi.driver.R;

public class DrivingFinishedActivity extends BaseAty {
    HeaderView header;
    EditText moneyInput;
    TextView cashPayButton;
    View bottomBar;
    FrameLayout fragmentContainer;

    View clearIcon;
    TextView errorNoteText;

    TextView onlinePayButton;
    /**
     * Result of the last eligibility check; true until the server answers.
     */
    boolean onlinePayValid = true;
    String passengerId;
    View wechatLayout;
    View cashLayout;

    OrderInfo orderInfo;
    /**
     * Trip status, -1 when the intent lacks it, later replaced by the order detail; cash
     * confirmation acts only when it is 5.
     */
    int status;
    /**
     * Order source; the value 2 blocks the online-pay path in onClick.
     */
    int source;
    String orderId;
    /**
     * Amount picked in the online-pay dialog, set before the eligibility check and sent later by
     * requestOnlinePay.
     */
    String payMoney;

    /**
     * The context must be an Activity because the intent is started for a result with request code
     * 8 through a cast; any other Context throws ClassCastException.
     */
    public static void start(Context context, int status, String orderId, int source, String passengerId) {
        Intent intent = new Intent(context, DrivingFinishedActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("orderId", orderId);
        intent.putExtra("source", source);
        intent.putExtra("passengerId", passengerId);
        ((Activity) context).startActivityForResult(intent, 8);
    }

    private void payByCash() {
        if (LoginUtil.isNotLoggedIn())
            return;
        // Sends the order id and "0" to payCash; on success the pay-success screen gets whatever
        // text is currently in the money field, not an amount from the server.
        new RankingModel().payCash(orderId, "0", new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                PaySuccessActivity.launch(DrivingFinishedActivity.this, moneyInput.getText().toString(), orderId);
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                ErrorDialogUtils.show(DrivingFinishedActivity.this, code, msg);
            }
        });
    }

    private void updateStatus() {
        // Status 4 is reported as 5 and any other value as it is; in 4 + 1 + "" the addition
        // happens first, giving "5" rather than "41".
        if (status == 4) {
            changeStatus(4 + 1 + "");
        } else {
            changeStatus(status + "");
        }
    }

    private void bindListeners() {
        cashPayButton.setOnClickListener(this);
        onlinePayButton.setOnClickListener(this);
        header.setListener(new HeaderView.HeaderViewListener() {
            @Override
            public void onLeftClick() {
                DrivingFinishedActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isInputValid() returns whether the current input is a valid amount, so every
                // edit re-validates and can show a toast.
                if (isInputValid()) {
                    // Both branches set the same views the same way as setPayButtonsEnabled(true)
                    // and setPayButtonsEnabled(false).
                    cashPayButton.setEnabled(true);
                    cashPayButton.setSelected(true);
                    wechatLayout.setClickable(true);
                    cashLayout.setClickable(true);
                    wechatLayout.setOnClickListener(DrivingFinishedActivity.this);
                    cashLayout.setOnClickListener(DrivingFinishedActivity.this);
                    cashPayButton.setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_222222));
                    bottomBar.setBackgroundColor(getResources().getColor(R.color.color_FFFFD940));
                    wechatLayout.setBackground(getResources().getDrawable(R.drawable.tv_btn_green));
                    cashLayout.setBackground(getResources().getDrawable(R.drawable.sel_btn_dart_yellow_10));
                } else {
                    cashPayButton.setEnabled(false);
                    cashPayButton.setSelected(false);
                    wechatLayout.setClickable(false);
                    cashLayout.setClickable(false);
                    wechatLayout.setOnClickListener(null);
                    cashLayout.setOnClickListener(null);
                    cashPayButton.setTextColor(getResources().getColor(R.color.clr_grey_666));
                    bottomBar.setBackgroundColor(getResources().getColor(com.cynemex.base.R.color.clr_line));
                    wechatLayout.setBackground(getResources().getDrawable(R.drawable.dra_gray_round_10_bg));
                    cashLayout.setBackground(getResources().getDrawable(R.drawable.dra_gray_round_10_bg));
                }
            }
        });
    }

    private void initViews() {
        // Registered here and unregistered in onDestroy, so loadingFinish only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        // Reads the extras written by start; status defaults to -1 and source to 0 when they are
        // absent.
        status = getIntent().getIntExtra("status", -1);
        orderId = getIntent().getStringExtra("orderId");
        passengerId = getIntent().getStringExtra("passengerId");
        source = getIntent().getIntExtra("source", 0);
        header = (HeaderView) findViewById(R.id.header);
        cashPayButton = (TextView) findViewById(R.id.tv_cash_pay);
        onlinePayButton = (TextView) findViewById(R.id.tvBtnOnline);
        moneyInput = (EditText) findViewById(R.id.input_money);
        bottomBar = findViewById(R.id.bottom_bar);
        fragmentContainer = (FrameLayout) findViewById(R.id.layFrg);
        clearIcon = findViewById(R.id.clear_icon);
        errorNoteText = (TextView) findViewById(R.id.error_note);
        wechatLayout = findViewById(R.id.wechat_layout);
        cashLayout = findViewById(R.id.cash_layout);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(com.cynemex.base.R.color.clr_222222));
        header.setTitle("行程结束");
        header.setTitleTextColor(Color.WHITE);
        header.setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222));
        header.setLeftImage(R.drawable.icon_back);
        clearIcon.setOnClickListener(this);
        onlinePayButton.setOnClickListener(this);
        cashPayButton.setOnClickListener(this);
        cashLayout.setOnClickListener(this);


        // Online pay asks its amount in its own dialog, so it starts enabled; the cash controls
        // start disabled until an edit validates the fare.
        setPayButtonsEnabled(true);
        cashPayButton.setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_222222));
        cashLayout.setBackground(getResources().getDrawable(R.drawable.dra_gray_round_10_bg));
        // Turns the cash controls back off after setPayButtonsEnabled(true) turned them on,
        // leaving the online-pay layout clickable.
        cashPayButton.setEnabled(false);
        cashPayButton.setSelected(false);
        cashLayout.setClickable(false);

        SoundRecordUtils.toggleRecording(this, false, orderId);
        AppManager.finishAll();
    }

    private void handlePayStatus(int status) {
        // Only status 5 leads to a cash payment; for any other value the confirm button in
        // showCashPayDialog just closes the dialog.
        if (status == 5) {
            payByCash();
        }
    }

    /**
     * 请求在线支付
     */
    private void requestOnlinePay(String money) {
        if (LoginUtil.isNotLoggedIn())
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("money", money);
        // The reply comes back under the tag onlinePayOrder, which onRequestSuccess only logs.
        requestWithLoading("onlinePayOrder", ApiUrls.getOnlinePayOrderUrl(),
                HttpMethod.POST, ApiResponse.class, params);
    }

    public boolean isInputValid() {
        // Checks run in order. Empty input hides the clear icon and fails without a toast.
        // Otherwise the icon shows, and the text must pass MoneyUtils.isValidMoney and then be
        // neither 0 nor 10000 or more. Example: 9999.99 passes, and 10000 fails on the upper
        // bound.
        if (TextUtils.isEmpty(moneyInput.getText().toString().trim())) {
            clearIcon.setVisibility(View.GONE);
            return false;
        }
        clearIcon.setVisibility(View.VISIBLE);
        if (!MoneyUtils.isValidMoney(moneyInput.getText().toString().trim())) {
            showToastText("请输入正确金额");
            return false;
        }
        float amount = Float.valueOf(moneyInput.getText().toString().trim());
        if (amount == 0) {
            showToastText("金额为0");
            return false;
        } else if (amount >= 10000) {
            showToastText("金额不能超过10000");
            return false;
        }
        return true;
    }

    // 检查是否可以在线支付
    public void checkOnlinePay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("passengerId", passengerId);
        // The answer arrives tagged checkOnlinePayValid, and its boolean data decides whether the
        // online-pay fragment opens.
        requestWithLoading("checkOnlinePayValid", ApiUrls.getCheckOnlinePayValidUrl(),
                HttpMethod.POST, ResultBean.class, params);
    }

    public void showCashPayDialog() {
        CommitCloseDialog dialog = new CommitCloseDialog(this, R.layout.pop_cash_pay_layout, false);
        dialog.show(this);
        dialog.commitButton.setOnClickListener(v -> {
            // Uses status as it is when confirm is tapped, which the order reload may have
            // replaced since the screen opened.
            handlePayStatus(status);
            dialog.dismiss();
        });
    }

    public void chooseOnlinePay() {
        PayDialogUtils.showWechatPayDialog(DrivingFinishedActivity.this,
                v1 -> {
                    // The amount comes from the tag of the view tapped in the dialog; a missing
                    // tag becomes an empty string, which isAmountValid rejects without a toast.
                    String tag = v1.getTag() != null ? (String) v1.getTag() : "";
                    if (isAmountValid(tag)) {
                        payMoney = tag;
                        checkOnlinePay();
                        // The loading indicator is dismissed right after the check request is
                        // sent, not when its answer arrives.
                        DialogUtils.dismissLoading();
                    }
                });
    }

    OnlinePayFragment resultFragment;

    public void showOnlinePayFragment() {
        // The first call adds the fragment to the layFrg container; later calls reuse the same
        // instance, restarting its countdown and showing it again.
        if (resultFragment == null) {
            resultFragment = new OnlinePayFragment();
            addFragment(R.id.layFrg, resultFragment, resultFragment.getClass().getSimpleName());
        } else {
            resultFragment.startCountdown();
            showFragment2(resultFragment);
        }
        // Sends payMoney as chooseOnlinePay last set it.
        requestOnlinePay(payMoney);
    }

    public void setPayButtonsEnabled(boolean enabled) {
        if (enabled) {
            cashPayButton.setEnabled(true);
            cashPayButton.setSelected(true);
            wechatLayout.setClickable(true);
            cashLayout.setClickable(true);
            wechatLayout.setOnClickListener(DrivingFinishedActivity.this);
            cashLayout.setOnClickListener(DrivingFinishedActivity.this);
            cashPayButton.setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_222222));
            bottomBar.setBackgroundColor(getResources().getColor(R.color.color_FFFFD940));
            wechatLayout.setBackground(getResources().getDrawable(R.drawable.tv_btn_green));
            cashLayout.setBackground(getResources().getDrawable(R.drawable.sel_btn_dart_yellow_10));
        } else {
            cashPayButton.setEnabled(false);
            cashPayButton.setSelected(false);
            wechatLayout.setClickable(false);
            cashLayout.setClickable(false);
            wechatLayout.setOnClickListener(null);
            cashLayout.setOnClickListener(null);
            cashPayButton.setTextColor(getResources().getColor(R.color.clr_grey_666));
            bottomBar.setBackgroundColor(getResources().getColor(com.cynemex.base.R.color.clr_line));
            wechatLayout.setBackground(getResources().getDrawable(R.drawable.dra_gray_round_10_bg));
            cashLayout.setBackground(getResources().getDrawable(R.drawable.dra_gray_round_10_bg));
        }
    }

    /**
     * Same rules as isInputValid but applied to the given string, with no clear-icon update.
     */
    public boolean isAmountValid(String amount) {
        // Same order of checks as isInputValid: "abc" fails at the format check, and a zero amount
        // that MoneyUtils accepts fails at the zero check, each with a toast.
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        if (!MoneyUtils.isValidMoney(amount)) {
            showToastText("请输入正确金额");
            return false;
        }
        float amt = Float.valueOf(amount);
        if (amt == 0) {
            showToastText("金额为0");
            return false;
        } else if (amt >= 10000) {
            showToastText("金额不能超过10000");
            return false;
        }
        return true;
    }

    public void changeStatus(String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("status", status);
        // The location sent with the status comes from the lng and lat values SocketManager holds
        // at call time.
        params.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
        params.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
        // The status string travels in the HttpResponse intent under the key PARAMS, built by
        // buildPayCallback.
        HttpResponse response = buildPayCallback(status);
        requestWithParams("CHANGE_STATUS", ApiUrls.getSetStatusUrl(),
                HttpMethod.POST, ApiResponse.class, params, response);
    }

    @Subscribe
    public void loadingFinish(String msg) {
        // Any String posted on the default EventBus reaches this method, but only this exact text
        // hides the online-pay fragment, stops its countdown and closes the screen.
        if ("结束加载".equals(msg)) {
            if (resultFragment != null) {
                hideFragment2(resultFragment);
                resultFragment.stopCountdown();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cash_layout:
            case R.id.tv_cash_pay:
                showCashPayDialog();
                break;
            case R.id.clear_icon:
                moneyInput.setText("");
                break;
            case R.id.wechat_layout:
            case R.id.tvBtnOnline:
                // Orders with source 2 get a toast instead of the online-pay dialog; source can
                // change once loadOrder answers.
                if (source == 2) {
                    showToastText("小程序订单暂不能选择微信支付");
                } else {
                    chooseOnlinePay();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_finished_layout);
        // initViews must run before bindListeners, which uses the views it finds, and updateStatus
        // then reports the status read from the intent.
        initViews();
        bindListeners();
        updateStatus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private HttpResponse buildPayCallback(String params) {
        Intent intent = new Intent();
        intent.putExtra("PARAMS", params);
        return new HttpResponse().withIntent(intent);
    }

    public void loadOrder() {
        if (LoginUtil.isNotLoggedIn())
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Sent silently under the tag REQUEST; the reply replaces orderInfo, status and source.
        requestSilently("REQUEST", ApiUrls.getOrderDetailUrl(), HttpMethod.POST, OrderBean.class, params);
    }

    @Override
    protected boolean handleRequestError(ApiResponse result, HttpResponse response) {
        // Every failed request shows the server message and, if the online-pay fragment was ever
        // created, hides it and stops its countdown.
        super.handleRequestError(result, response);
        showToastText(result.getMessage());
        if (resultFragment != null) {
            hideFragment2(resultFragment);
            resultFragment.stopCountdown();
        }
        return false;
    }

    @Override
    public void onRequestSuccess(ApiResponse result, HttpResponse response) {
        super.onRequestSuccess(result, response);
        if ("REQUEST".equals(result.getRequestTag())) {
            OrderBean bean = (OrderBean) result;
            orderInfo = bean.getData();
            // From here on, cash confirmation and the source check in onClick use the server's
            // values instead of the intent's.
            status = orderInfo.getStatus();
            source = orderInfo.getSource();
        } else if ("CHANGE_STATUS".equals(result.getRequestTag())) {
            loadOrder();
        } else if ("cashPayOrder".equals(result.getRequestTag())) {
            PaySuccessActivity.launch(DrivingFinishedActivity.this, moneyInput.getText().toString(), orderId);
            finish();
        } else if ("onlinePayOrder".equals(result.getRequestTag())) {
            LogUtils2.log("DrivingFinishedActivity", "---在线支付-----");
        } else if ("checkOnlinePayValid".equals(result.getRequestTag())) {//验证可以在线支付成功不成功
            ResultBean bean = (ResultBean) result;
            // onlinePayValid takes the server's answer; false shows the server message instead of
            // opening the fragment.
            onlinePayValid = bean.data;
            if (onlinePayValid) {
                showOnlinePayFragment();
            } else {
                showToastText(result.getMessage());
            }
        }
    }
}
