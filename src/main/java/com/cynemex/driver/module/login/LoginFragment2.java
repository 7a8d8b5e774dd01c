/*
 * Drives a login screen where a driver enters a phone number and a 4-character SMS code, accepts a
 * privacy agreement, and is then routed by account state. The text watchers and the agreement
 * checkbox feed updateLoginButtonState, which decides whether the login button is enabled. The
 * verify button requests a code and, on success, runs a 60-second countdown on that button. The
 * login button first fetches a public key, and the login request itself is sent only from the
 * success callback for that key. Success and failure callbacks switch on the request tag or error
 * code. A login success saves the session and opens the home or registration screen, while error
 * code 100 locks the login button for a number of seconds the server gives, using codeEnabled and
 * a delayed runnable.
 */
package com.cynemex.driver.module.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.loading.LoadingView;
import com.cynemex.base.utils.AppInfoUtils;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.KeyboardUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.PwdTransformationMethod;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.MyCheckBox;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.module.account.PhoneVerticalActivity;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.register.RegisterActivity;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.bean.PublicKeyBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import szaz.taxi.driver.R;

/**
 * Serves as its own click listener for the buttons and icons wired in onCreateView, as the
 * agreement checkbox listener and as the header listener; request results come back through the
 * onRequestSuccess and onRequestFailed overrides.
 */
public class LoginFragment2 extends BaseFragment implements MyCheckBox.OnCheckedChangedListener, HeaderView.HeaderClickListener {

    TextView loginButton;
    EditText phoneInput;
    EditText pwdInput;
    ImageView clearPhoneIcon;
    public ImageView clearPwdIcon;
    HeaderView headerView;
    LoadingView loadingView;
    TextView titleText;
    MyCheckBox agreeCheckBox;
    TextView forgetPwdView;
    public TextView versionText;
    View phoneLine;
    View pwdLine;

    public TextView verifyButton;


    View rootView;
    // 隐私政策地址 (the agreement the launch screen's consent dialog opens)
    private final String privacyUrl = "https://www.company.example/agreement/driver/UserAgreement.html";
    private DriverInfo driverInfo;
    private int wrongPwdCount = 0;//登录密码错误次数，次数达到3次提示用忘记密码找回
    /**
     * False only during the error-100 lockout; while false the phone watcher does nothing at all,
     * and the code watcher still restyles its icon and lines but leaves the login button alone.
     */
    boolean codeEnabled = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it only carries enableLoginRunnable.
     */
    final android.os.Handler handler = new android.os.Handler();
    /**
     * Ends the lockout that onRequestFailed started for error code 100. It restores the login
     * button from the current input and lets the phone watcher update the button again.
     */
    Runnable enableLoginRunnable = new Runnable() {
        @Override
        public void run() {
            codeEnabled = true;
            updateLoginButtonState();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending lockout end so enableLoginRunnable never runs updateLoginButtonState
        // after the view is destroyed.
        handler.removeCallbacks(enableLoginRunnable);
    }

    /**
     * Shows the current second on the verify button and, while it is above zero, posts one tick a
     * second later that decrements and recurses. From 60 this shows 60s, 59s and so on down to 1s;
     * at 0 it shows the resend text, re-enables the button and stops posting.
     */
    private void tickCountdown() {
        if (verifyButton == null) return;
        updateResendButton(countdownSeconds);
        if (countdownSeconds > 0) {
            // The latest tick is kept in countdownTick so startCountdown can cancel it before
            // restarting.
            countdownTick = new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    tickCountdown();
                }
            };
            verifyButton.postDelayed(countdownTick, 1000);
        }
    }

    /**
     * Returns the device id from TelephonyManager, or the empty string when reading it throws a
     * SecurityException; login sends the result as devToken.
     */
    private String getDeviceImei() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException ex) {
            // 无权限读取设备标识时返回空串
        }
        return imei;
    }

    /**
     * Trimmed, so a code typed with surrounding spaces still counts as 4 characters for the button
     * check and is sent as identifyCode without them.
     */
    private String getPwd() {
        return pwdInput.getText().toString().trim();
    }

    private String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.code_fragment_login, container, false);
        phoneInput = (EditText) rootView.findViewById(R.id.et_login_phone);
        pwdInput = (EditText) rootView.findViewById(R.id.et_login_pwd);
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        agreeCheckBox = (MyCheckBox) rootView.findViewById(R.id.cb_login_agree);
        headerView = (HeaderView) rootView.findViewById(R.id.layoutTitle);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        titleText = (TextView) rootView.findViewById(R.id.tvItem);
        clearPhoneIcon = (ImageView) rootView.findViewById(R.id.clear_icon);
        clearPwdIcon = (ImageView) rootView.findViewById(R.id.pwd_clear_icon);
        forgetPwdView = (TextView) rootView.findViewById(R.id.forget_pwd);
        verifyButton  = rootView.findViewById(R.id.tx_login_verify_btn);
        versionText = rootView.findViewById(R.id.version_name);
        phoneLine = rootView.findViewById(R.id.line);
        pwdLine = rootView.findViewById(R.id.line1);
        // Same view as loginButton. The root layout listener has no branch in onClick, so a tap on
        // the background only hides the keyboard.
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.lay_login_root).setOnClickListener(this);
        rootView.findViewById(R.id.tvItem).setOnClickListener(this);
        rootView.findViewById(R.id.tx_login_verify_btn).setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);
        pwdInput.setTransformationMethod(new PwdTransformationMethod());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // During the lockout the whole watcher is skipped, so the clear icon and underline
                // keep their old state until the next edit after the lockout ends.
                if (codeEnabled) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        clearPhoneIcon.setVisibility(View.GONE);
                        phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                    } else {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                        phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));
                    }
                    onPhoneChanged();
                }
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the phone watcher, this icon and underline styling runs even during the
                // lockout.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearPwdIcon.setVisibility(View.GONE);
                    pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                } else {
                    clearPwdIcon.setVisibility(View.VISIBLE);
                    // Only a value of exactly 4 characters highlights both lines.
                    if (4 != editable.toString().length()) {
                        phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                        pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                    } else {
                        phoneLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));
                        pwdLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));
                    }
                }
                // Skipped during the lockout, like the phone watcher.
                if (codeEnabled) {
                    onPwdChanged();
                }
            }
        });

        headerView.setTitle(R.string.app_name);
        StatusBarUtils.adjustStatusBar(headerView, false);
        headerView.setOnHeaderClickListener(this);
        agreeCheckBox.setCheckedChangedListener(this);
        // Prefixes the app's version name with v.
        versionText.setText("v" + AppInfoUtils.getVersionName(getContext()));
        return rootView;
    }

    /**
     * 根据输入内容与协议勾选状态更新登录按钮
     */
    public void updateLoginButtonState() {
        // Enabled only for a non-empty phone, a trimmed code of exactly 4 characters and a
        // selected checkbox. It reads the checkbox through isSelected, which showPrivacyDialog
        // sets directly. Example: a typed phone with code 12345 stays disabled because the code
        // has 5 characters.
        if (!TextUtils.isEmpty(getPhone()) && getPwd().length() == 4 && agreeCheckBox.isSelected()) {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF222222));
        } else {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF666666));
        }
    }

    public void onPhoneChanged() {
        // Clears any error shown on the field before recomputing the button state.
        phoneInput.setError(null);
        updateLoginButtonState();
    }

    public void onPwdChanged() {
        pwdInput.setError(null);
        updateLoginButtonState();
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick rejects are dropped before any request or navigation starts.
        if (isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_login) {//登录
            // Login does not start here: this fetches the public key, and login() runs from the
            // publicKey branch of onRequestSuccess once the key is stored.
            HttpUtil.getInstance().getPublicKey(getActivity(), this);
        } else if (id == R.id.tvItem) {//隐私政策
            WebAty.start(getActivity(), privacyUrl, "");
        } else if (id == R.id.clear_icon) {
            phoneInput.setText("");
        } else if (id == R.id.forget_pwd) {
            PhoneVerticalActivity.launch(getActivity(), 2);
        } else if (id == R.id.pwd_clear_icon) {
            pwdInput.setText("");
        } else if (id == R.id.tx_login_verify_btn) {
            // If the checkbox is unchecked, the code request waits for the privacy dialog's agree
            // button.
            if (agreeCheckBox.isChecked()) {
                requestIdentifyCode();
            } else {
                showPrivacyDialog();
            }
        }

        // Runs for every click that passes the fast-click check, including the background tap.
        KeyboardUtils.hideKeyboard(v);
    }

    private void requestIdentifyCode() {
        // Checked locally so no request is sent for a malformed number; the toast says the phone
        // number is wrong.
        if (!PhoneUtils.isValidPhone(getPhone())) {
            ToastUtils.getInstance().show("手机号码不正确");
            return;
        }

        RequestParams params = new RequestParams.ParamsBuilder()
                .add("mobile", getPhone())
                .build();
        // Tagged IDENTIFY so onRequestSuccess starts the countdown only after the server accepts
        // the request.
        request("IDENTIFY", ApiUrls.getVerifyCodeUrl(), HttpMethod.GET, ApiResponse.class, params, true);
    }

    /**
     * Seconds left on the resend countdown; zero means the verify button is enabled.
     */
    private int countdownSeconds = 0;
    private Runnable countdownTick;


    /**
     * 登录
     */
    private void login() {
        //本地对手机号校验
        if (!PhoneUtils.isValidPhone(getPhone())) {
            showPhoneError();
            return;
        }
        // The push registration id and device id are read only once the agreement has been stored
        // as accepted; otherwise both go out as empty strings.
        String registrationId = "";
        String devToken = "";
        if (SpUtil.getInstance().isAgreement()) {
            registrationId = JPushInterface.getRegistrationID(getContext());
            devToken = getDeviceImei();
        }

        // The code typed into pwdInput is sent as identifyCode, and os is fixed to 1.
        RequestParams requestParams = new RequestParams.ParamsBuilder()
                .add("mobile", getPhone())
                .add("identifyCode", getPwd())
                .add("registrationId", registrationId)
                .add("os", "1")
                .add("devToken", devToken)
                .add("osVersion", AppInfoUtils.getOsVersion())
                .add("appVer", AppInfoUtils.getVersionName(getContext()))
                .build();

        LatLng lastLocation = DriverLocationUtils.getInstance().getLastLocation();
        // Coordinates are added only when a last location is known, so the request can go out
        // without lng and lat.
        if (null != lastLocation) {
            requestParams.put("lng", lastLocation.longitude);
            requestParams.put("lat", lastLocation.latitude);
        }

        // Parsed as DriverBean, the type that onRequestSuccess and the error-100 branch of
        // onRequestFailed cast to.
        request("LOGIN", ApiUrls.getDriverLoginV5Url(), HttpMethod.POST, DriverBean.class, requestParams, true);
    }

    /**
     * 隐私政策
     */
    private void showPrivacyDialog() {

        // The dialog is shown first, and its texts and listeners are set afterwards.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.layout.warm_layout);
        confirmDialog.showDialog(getActivity());
        confirmDialog.getConfirmView().setText("同意");
        confirmDialog.getCancelView().setText("不同意");
        confirmDialog.getMessageView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        confirmDialog.getMessageView().setText(Html.fromHtml("为保障您的个人信息安全，使用登录需要您先阅读并同意<font  color='#ffd940' >《隐私政策》</font>才能继续使用我们的产品和服务"));
        //不同意
        confirmDialog.getCancelView().setOnClickListener(v -> {
                    confirmDialog.close();
        });
        //同意
        confirmDialog.getConfirmView().setOnClickListener(v -> {
            requestIdentifyCode();
            agreeCheckBox.setSelected(true);
            SpUtil.getInstance().setAgreement(true);
            confirmDialog.close();
        });
        //隐私政策
        confirmDialog.getMessageView().setOnClickListener(v -> WebAty.start(getActivity(), privacyUrl, ""));

    }

    /**
     * 手机号不正确
     */
    private void showPhoneError() {
        ToastUtils.getInstance().show("手机号不正确");
    }

    private void startCountdown() {
        // Cancels a tick still pending from an earlier countdown, so two chains cannot decrement
        // the same counter.
        if (verifyButton != null) verifyButton.removeCallbacks(countdownTick);
        countdownSeconds = 60;
        tickCountdown();
    }

    private void updateResendButton(final int second) {
        if (verifyButton == null) return;

        // Disabled while any seconds remain, so a new code cannot be requested mid-countdown.
        verifyButton.setEnabled(second <= 0);

        if (second > 0) {
            verifyButton.setText(second + "s");
        } else {
            verifyButton.setText(R.string.str_login_resend);
        }
    }


    @Override
    public void onRequestFailed(ApiResponse apiResponse, HttpResponse response) {
        // Loading is hidden before any branch, so every failure path leaves the screen usable.
        hideLoading();
        // Error 2001 shows a confirm dialog whose second button places a call to a service line,
        // plus a toast with the server message.
        if (2001 == apiResponse.getErrCode()) {

            DialogUtils.showConfirmDialog(getContext(), "您的手机号码与公司登记的信息不符，请检查手机号是否输入正确，或拨打95128进行修改。",
                    R.string.cancel_level, R.string.str_call_phone, v -> PhoneUtils.callPhone(context, "95128"));

            ToastUtils.getInstance().show(apiResponse.getMessage());
        } else if (apiResponse.getErrCode() == 2002) {
            ToastUtils.getInstance().show(apiResponse.getMessage());
            //密码错误计数
            wrongPwdCount++;
            // Example: the third 2002 reply brings the count to 3, shows the forgotten-password
            // hint and resets the count to zero, so the hint repeats on the sixth, ninth and later
            // replies.
            if (wrongPwdCount >= 3) {
                ToastUtils.getInstance().show("如忘记密码，请用忘记密码找回");
                wrongPwdCount = 0;
            }
        } else if (apiResponse.getErrCode() == 2004) {
            // Shows an account-banned dialog; its first button calls the service phone from
            // AppVisibility and its second dismisses the dialog.
            DialogUtils.showTwoButtonDialog(getContext(), "账号已被封", "您的账号已被封，如有疑问请联系客服",
                    "联系客服", "我知道了", v -> PhoneUtils.callPhone(getContext(), AppVisibility.getServicePhone()),
                    v -> DialogUtils.dismiss());
        } else if (apiResponse.getErrCode() == 100) {
            // Reads the lockout length from the response data, which this branch expects to be a
            // DriverBean as returned for LOGIN.
            DriverInfo data = ((DriverBean) apiResponse).getData();
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF666666));
            ToastUtils.getInstance().show(apiResponse.getMessage());
            codeEnabled = false;
            // getTime is taken as seconds: a time of 30 posts the unlock after 30000 ms. Until
            // then, typing cannot re-enable the button because both watchers skip
            // updateLoginButtonState.
            handler.postDelayed(enableLoginRunnable, data.getTime() * 1000);
        } else {
            // Any other code shows the server message and falls back to the base class handling.
            showToast(apiResponse.getMessage());
            super.onRequestFailed(apiResponse, response);
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse apiResponse, HttpResponse response) {
        // The base handling runs first, for every tag.
        super.onRequestSuccess(apiResponse, response);
        if ("LOGIN".equals(apiResponse.getRequestTag())) {
            DriverBean bean = (DriverBean) apiResponse;
            driverInfo = bean.getData();
            // The session is saved and its token persisted before any navigation or finish.
            DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
            DriverSession.getInstance().persistToken();

            HttpUtil.getInstance().uploadDriverVersion(getContext(), null);

            //是否需要提示校验手机
            boolean needChecked = driverInfo.isNeedCheckMobile();
            // Stores the server's isNeedCheckMobile flag.
            SpUtil.getInstance().setNeedChecked(needChecked);
            int validated = driverInfo.getValidated();
            // Routes by validated: -1 opens registration with mode 1, 0 opens home and posts
            // OrderStatusEvent(4), and 1 to 4 open registration with mode 2. Each of these
            // finishes this activity, while any other value leaves the user on this screen.
            switch (validated) {
                case -1:
                    RegisterActivity.start(getActivity(), 1);
                    getActivity().finish();
                    break;
                case 0:
                    HomeAty.start(getActivity());
                    EventBus.getDefault().post(new OrderStatusEvent(4));
                    getActivity().finish();

                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    RegisterActivity.start(getActivity(), 2);
                    getActivity().finish();
                    break;
            }

        } else if ("publicKey".equals(apiResponse.getRequestTag())) {
            PublicKeyBean publicKeyBean = (PublicKeyBean) apiResponse;
            // The key is stored before login() is called.
            SpUtil.getInstance().setPublicKey(publicKeyBean.getData());
            login();
        } else if ("IDENTIFY".equals(apiResponse.getRequestTag())) {
            showToast("验证码发送成功");
                // The countdown begins only on a successful send; a failed IDENTIFY request leaves
                // the verify button enabled.
                startCountdown();
        }
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // Every toggle is persisted, so unchecking also clears the stored agreement that login()
        // checks before reading device ids.
        SpUtil.getInstance().setAgreement(isChecked);
        updateLoginButtonState();
    }

    // The login screen's title bar has no actions: header taps do nothing.
    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
    }

}
