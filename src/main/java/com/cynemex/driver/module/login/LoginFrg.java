/*
 * Handles phone-and-password sign-in. The login button is enabled only when both fields are
 * non-empty and the agreement box is selected. A tap on login checks the phone format and then
 * posts the credentials, together with the push registration id, device id, OS version and, when
 * known, the current location. On success the driver is saved, and the driver either confirms the
 * login or, when flagged as first login, is sent to the change-password screen. Error codes are
 * mapped to dialogs and toasts, with a counter that suggests password recovery after repeated
 * wrong passwords.
 */
package com.cynemex.driver.module.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.cynemex.base.BaseFrg;
import com.cynemex.base.net.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.net.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.KeyboardUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SystemUtils;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.base.widget.MyCheckBox;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.DriverBean;
import com.cynemex.taxicommon.data.entity.DriverInfo;
import com.cynemex.taxicommon.module.common.WebAty;
import com.cynemex.taxicommon.utils.LocationHelper;
import com.cynemex.taxicommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class LoginFrg extends BaseFrg implements MyCheckBox.CheckedChangedListener {
    HeaderView headerView;
    EditText phoneEdit;
    EditText passwordEdit;
    TextView loginButton;
    MyCheckBox agreeCheckBox;
    TextView agreementItem;


    /**
     * Set only in onRequestSuccess; requestDutyConfirm reads it.
     */
    private DriverInfo driverInfo;

    public LoginFrg() {
    }

    /**
     * Counts consecutive 2002 errors and resets to 0 each time it reaches 3.
     */
    private int failCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_login, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_login_password);
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        agreeCheckBox = (MyCheckBox) rootView.findViewById(R.id.cb_login_agree);
        agreementItem = (TextView) rootView.findViewById(R.id.tvItem);
        rootView.findViewById(R.id.tx_login_help).setOnClickListener(this);
        rootView.findViewById(R.id.tx_login_forgot_password).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.lay_login_root).setOnClickListener(this);
        rootView.findViewById(R.id.tvItem).setOnClickListener(this);

        headerView.setTitle(R.string.app_name);
        headerView.hideLeft();
        agreeCheckBox.setCheckedChangedListener(this);
        // Both watchers clear any error shown on their field and recompute the login button state.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPhoneChanged();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the password each time the fragment becomes visible, including when the user
        // returns from the change-password screen.
        passwordEdit.setText(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_login_help:
                WebAty.start(getContext(), ApiUrls.getHelpUrl(), "使用帮助");
                break;
            case R.id.tx_login_forgot_password:
                // The phone number typed so far is passed along so the reset screen opens with it
                // filled in.
                ChangePasswordAty.start(getActivity(), getPhone(), ChangePasswordAty.ShowType.FORGOT_PASSWORD);
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.lay_login_root:
                break;
            case R.id.tvItem:
                WebAty.start(context, ApiUrls.getAgreementUrl(), "使用协议");
                break;
        }
        KeyboardUtils.hideKeyboard(v);
    }

    private void doLogin() {
        if (!PhoneUtils.isMobile(getPhone())) {
            showPhoneError();
        } else {
            // os is sent as the fixed string "1". devToken comes from getDeviceId2, which can
            // return an empty string.
            RequestParams params = new RequestParams.RequestParamsBuilder()
                    .put("mobile", getPhone())
                    .put("password", getPassword())
                    .put("registrationId", JPushInterface.getRegistrationID(getContext()))
                    .put("os", "1")
                    .put("devToken", getDeviceId2())
                    .put("osVersion", SystemUtils.getOsVersion())
                    .build();
            // Coordinates are added only when LocationHelper has a position; otherwise the login
            // is sent without lng and lat.
            LatLng latLng = LocationHelper.getInstance().getLatLng();
            if (latLng != null) {
                params.put("lng", latLng.longitude);
                params.put("lat", latLng.latitude);
            }
            requestData("LOGIN", ApiUrls.getLoginUrl(), HttpMethod.POST, DriverBean.class, params, true);
        }

    }

    /**
     * Precondition: driverInfo is set only after a successful login response, so this must not run
     * before one.
     */
    public void requestDutyConfirm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("carPortId", getDeviceId2());
        params.put("driverId", driverInfo.getId());
        requestWithMap("comfirmonduty", ApiUrls.getConfirmOnDutyUrl(), HttpMethod.POST, BaseResponse.class, params);
    }

    @Override
    public void onRequestSuccess(BaseResponse response, final RequestError requestError) {
        super.onRequestSuccess(response, requestError);
        // No tag check is made here; every success is handled as the DriverBean reply to LOGIN.
        DriverBean driverBean = (DriverBean) response;
        driverInfo = driverBean.getData();
        DriverManager.getInstance().saveDriver(driverBean.getData(), driverBean);
        // When isfirst is "0", the driver must set a password first, and confirmLogin is left
        // until that flow completes; any other value confirms the login and closes the login
        // activity.
        if ("0".equals(driverInfo.getIsfirst())) {
            ChangePasswordAty.start(getActivity(), getPhone(), ChangePasswordAty.ShowType.FIRST_LOGIN);
        } else {
            DriverManager.getInstance().confirmLogin();
            getActivity().finish();
        }
        // Event 4 is posted in both branches, after the driver has been saved.
        EventBus.getDefault().post(new com.cynemex.driver.view.DriverEvent(4));
    }

    @Override
    public void onRequestError(BaseResponse response, final RequestError requestError) {
        // The loading indicator is hidden here because the base handler runs only in the final
        // branch.
        hideLoading();
        if (2001 == response.getErrCode()) {
            DialogUtils.showConfirm(getContext(),
                    "您的手机号码与公司登记的信息不符，请检查手机号是否输入正确，或拨打95128进行修改。", R.string.cancel_level, R.string.str_call_phone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.call(context, "95128");
                        }
                    });
            ToastHelper.getInstance().show(response.getMessage());
        } else if (response.getErrCode() == 2002) {
            ToastHelper.getInstance().show(response.getMessage());
            // For example, with failCount at 2, the third wrong password shows the server message,
            // then the recovery hint, and resets the count to 0.
            if (++failCount >= 3) {
                ToastHelper.getInstance().show("如忘记密码，请用忘记密码找回");
                failCount = 0;
            }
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
        } else {
            // Any other error code goes to the base class handling.
            super.onRequestError(response, requestError);
        }

    }

    public void onPhoneChanged() {
        phoneEdit.setError(null);
        updateLoginButton();
    }

    public void onPasswordChanged() {
        passwordEdit.setError(null);
        updateLoginButton();
    }

    private void updateLoginButton() {
        // All three conditions must hold; the phone format itself is checked only when login is
        // tapped.
        if (isPhoneFilled() && isPasswordFilled() && isAgreed()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(getPhone());
    }

    private boolean isPasswordFilled() {
        return !TextUtils.isEmpty(getPassword());
    }


    private void showPhoneError() {
        ToastHelper.getInstance().show("请输入正确的１１位手机号码");
    }
    //Helper Getters=============================================================================


    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEdit.getText().toString().trim();
    }


    private boolean isAgreed() {
        // Agreement is read from the check box's selected state, which onCheckedChanged
        // re-evaluates.
        return agreeCheckBox.isSelected();
    }

    /**
     * Any exception during the lookup is swallowed, and the initial empty string is returned.
     */
    private String getDeviceId2() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) getActivity()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // Toggling the agreement box re-checks the login button just as an edit in either field
        // does.
        updateLoginButton();
    }
}
