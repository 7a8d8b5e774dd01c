/*
 * Runs a phone-verified password reset: the phone number and new password are collected, an SMS
 * code is requested, and the reset is submitted. The launching activity's intent picks one of
 * three modes, which set the title, hints and whether the phone field can be edited. The fragment
 * watches all four inputs, so every edit re-evaluates the submit and verify buttons. A 60-second
 * countdown keeps the verify button locked; its value lives on the fragment, so it survives view
 * recreation. A successful reset stores the returned driver in DriverManager and then opens the
 * success screen.
 */
package com.cynemex.driver.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.net.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.net.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.KeyboardUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.DriverBean;
import com.cynemex.taxicommon.utils.SignUtils;
import com.cynemex.taxicommon.view.HeaderView;

/**
 * Each of the four inputs registers this instance as its TextWatcher, so any edit reaches
 * updateButtonState through afterTextChanged.
 */
public class ChangePasswordFrg extends BaseFrg implements TextWatcher {

    HeaderView headerView;
    TextView hintText;
    EditText phoneEdit;
    TextView verifyButton;
    EditText verifyCodeEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView changeButton;

    /**
     * Seconds left before the verify button can be pressed again; 0 or below means idle. It is a
     * fragment field, not a view field, so its value outlives onDestroyView and is picked up again
     * in onCreateView.
     */
    private int countdown = 0;

    /**
     * One tick of the countdown: it decrements the value and re-renders. tickCountdown posts this
     * again only while the value is still positive, so the chain stops by itself at 0.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            tickCountdown();
        }
    };

    public ChangePasswordFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_change_password, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        hintText = (TextView) rootView.findViewById(R.id.tx_hint);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        verifyButton = (TextView) rootView.findViewById(R.id.tx_verify_btn);
        verifyCodeEdit = (EditText) rootView.findViewById(R.id.et_verify);
        newPasswordEdit = (EditText) rootView.findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_confirm_password);
        changeButton = (TextView) rootView.findViewById(R.id.btn_change);
        rootView.findViewById(R.id.tx_verify_btn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_change).setOnClickListener(this);
        rootView.findViewById(R.id.lay_root).setOnClickListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        Intent intent = getActivity().getIntent();
        // If SHOW_TYPE is absent or unknown, no branch matches and the layout's default title,
        // hints and editable phone field stay as they are.
        ChangePasswordAty.ShowType type = (ChangePasswordAty.ShowType) intent.getSerializableExtra("SHOW_TYPE");
        String phoneNum = intent.getStringExtra("PHONE_NUM");
        headerView.bindFragment(this);
        // First login keeps the layout's hint text and locks the phone field to the number the
        // caller passed in.
        if (type == ChangePasswordAty.ShowType.FIRST_LOGIN) {
            headerView.setTitle("修改密码");
            phoneEdit.setText(phoneNum);
            phoneEdit.setEnabled(false);
        } else if (type == ChangePasswordAty.ShowType.FORGOT_PASSWORD) {
            headerView.setTitle("忘记密码");
            phoneEdit.setText(phoneNum);
            phoneEdit.setEnabled(true);
            hintText.setText("请验证您的手机号并重置密码！");
            newPasswordEdit.setHint("设置新密码（6-16位数字、字母）");
            confirmPasswordEdit.setHint("确认新密码");
        } else if (type == ChangePasswordAty.ShowType.CHANGE_PASSWORD) {
            headerView.setTitle("修改密码");
            phoneEdit.setText(phoneNum);
            phoneEdit.setEnabled(false);
            hintText.setText("");
            newPasswordEdit.setHint("设置新密码（6-16位数字、字母）");
            confirmPasswordEdit.setHint("确认新密码");
        }
        // A countdown still running from an earlier view is resumed on the new button. Without
        // this call it would freeze at the value it had when onDestroyView removed the pending
        // tick.
        if (countdown > 0) {
            tickCountdown();
        }
        return rootView;
    }

    /**
     * For example, 42 shows "42s" and disables the button, while 0 shows the resend label and
     * enables it. This method does not check the phone number; updateButtonState adds that check
     * on the next edit.
     */
    private void updateVerifyButton(int countdown) {
        if (countdown > 0) {
            verifyButton.setText(countdown + "s");
            verifyButton.setEnabled(false);
        } else {
            verifyButton.setText("重发");
            verifyButton.setEnabled(true);
        }
    }

    private void startCountdown() {
        countdown = 60;
        tickCountdown();
    }

    /**
     * The null check skips rendering before the view exists. Each call schedules at most one tick,
     * 1000 ms later, on the button's handler.
     */
    private void tickCountdown() {
        if (verifyButton != null) {
            updateVerifyButton(countdown);
            if (countdown > 0) {
                verifyButton.postDelayed(countdownTick, 1000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (verifyButton != null) {
            // Drops the pending tick so it cannot touch a view that is being torn down. The
            // countdown value itself is kept.
            verifyButton.removeCallbacks(countdownTick);
        }
        super.onDestroyView();
    }

    void updateButtonState() {
        changeButton.setEnabled(isFormValid());
        // The verify button needs both a valid mobile number and an idle countdown, so typing
        // during the countdown cannot unlock it early.
        verifyButton.setEnabled(PhoneUtils.isMobile(getPhone()) && countdown <= 0);
    }

    @Override
    public void onClick(View v) {
        // A click that isFastClick flags is dropped before any request is made or the keyboard is
        // hidden.
        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tx_verify_btn:
                // The countdown starts on the click itself, before any reply arrives, so the
                // button stays locked for 60 seconds whatever the request returns.
                startCountdown();
                String phone = getPhone();
                // The nonce is the current epoch milliseconds written as a decimal string. It is
                // signed together with the phone number, and both values are sent so the request
                // carries its signature inputs.
                String noncestr = System.currentTimeMillis() + "";
                String sign = SignUtils.sign(phone, noncestr);
                requestData("IDENTIFY", ApiUrls.getIdentifyUrl(), HttpMethod.GET, BaseResponse.class,
                        new RequestParams.RequestParamsBuilder()
                                .put("mobile", phone)
                                .put("noncestr", noncestr)
                                .put("sign", sign)
                                .build(), true);
                break;
            case R.id.btn_change:
                if (!PhoneUtils.isMobile(getPhone())) {
                    ToastHelper.getInstance().show("请输入正确的11位手机号码");
                    return;
                }
                // Both passwords are compared after trimming, so "abc123 " and "abc123" count as
                // equal.
                if (!getConfirmPassword().equals(getNewPassword())) {
                    showPasswordMismatch();
                    return;
                }
                // The response is parsed as DriverBean, which onRequestSuccess relies on when it
                // casts the RESET_PWD reply.
                requestData("RESET_PWD", ApiUrls.getResetPasswordUrl(), HttpMethod.POST, DriverBean.class,
                        new RequestParams.RequestParamsBuilder()
                                .put("mobile", getPhone())
                                .put("password", getNewPassword())
                                .put("identifyCode", getVerifyCode())
                                .build(), false);
                break;
            case R.id.lay_root:
                break;
        }
        // Only the two early returns in the change branch skip this, so a tap on lay_root does
        // nothing except close the keyboard.
        KeyboardUtils.hideKeyboard(v);
    }

    @Override
    public void onRequestSuccess(BaseResponse response, final RequestError requestError) {
        super.onRequestSuccess(response, requestError);
        switch (response.getRequestTag()) {
            // A code request needs no handling beyond the base class; the countdown was already
            // started when the button was clicked.
            case "IDENTIFY":

                break;
            case "RESET_PWD":
                ToastHelper.getInstance().show("密码修改成功");
                DriverBean driverBean = (DriverBean) response;
                // The driver is saved before the success screen starts, because that screen reads
                // driver info from DriverManager as soon as its view is created.
                DriverManager.getInstance().saveDriver(driverBean.getData(), driverBean);
                ChangePwdSuccessAty.start(getActivity());
                break;
        }
    }

    @Override
    public void onRequestError(BaseResponse response, RequestError error) {
        super.onRequestError(response, error);
        // The server message is shown as a toast for every error. Codes 2001 and 2004 then also
        // open a dialog; for 2004, one of the options dials AppConfig's service number.
        ToastHelper.getInstance().show(response.getMessage());
        if (2001 == response.getErrCode()) {
            DialogUtils.showAlert(getContext(),
                    "您的手机号未经过公司验证", "请检查输入是否正确，或者联系所属公司进行验证。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss();
                        }
                    });
        } else if (response.getErrCode() == 2004) {
            DialogUtils.showOptions(getContext(), "账号已被封", "您的账号已被封，如有疑问请联系客服", "联系客服", "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.call(getContext(), AppConfig.getServicePhone());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss();
                        }
                    }
            );
        }
    }

    //=============================Form Data=================================================


    private boolean isFormValid() {
        // For example, a 3-character code or a 5-character password keeps the submit button
        // disabled. Matching the two passwords is checked only on click.
        return PhoneUtils.isMobile(getPhone())
                && getVerifyCode().length() >= 4
                && getNewPassword().length() >= 6
                && getConfirmPassword().length() >= 6;
    }

    private void showPasswordMismatch() {
        ToastHelper.getInstance().show("密码不一致");
    }

    //Helper Getters=============================================================================

    private String getPhone() {
        // Every getter trims its field, so leading and trailing spaces are never counted toward
        // the length rules or sent to the server.
        return phoneEdit.getText().toString().trim();
    }

    private String getVerifyCode() {
        return verifyCodeEdit.getText().toString().trim();
    }

    private String getNewPassword() {
        return newPasswordEdit.getText().toString().trim();
    }

    private String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }
}
