/*
 * Drives the driver login screen: it binds the phone and password fields, keeps the login button
 * in step with the input and the agreement box, and submits the login request. A public key is
 * requested when the view is created; its response is stored through SpUtil, and submitLogin later
 * reads it from there to encrypt the password. Server replies come back through onRequestSuccess
 * and onRequestError, matched by request tag or error code. An error with code 100 locks the
 * button for a server-given time, shared through colorUpdateEnabled, the handler and
 * enableLoginRunnable, and the pending unlock is cancelled in onDestroyView.
 */
package com.cynemex.driver.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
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
import com.cynemex.base.utils.AppInfoUtils;
import com.cynemex.base.utils.ClickUtils;
import com.cynemex.base.utils.CryptoUtils;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.PwdTransformationMethod;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.MyCheckBox;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.register.RegisterActivity;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.bean.PublicKeyBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import szaz.taxi.driver.R;

public class LoginFragment extends BaseFragment implements MyCheckBox.OnCheckedChangedListener {
    /**
     * Counts replies with error code 2002. On the third one a hint toast is shown and the count
     * goes back to 0, so failures 4 to 6 show it again.
     */
    private int loginFailCount = 0;
    View rootView;
    EditText phoneEdit;
    EditText pwdEdit;
    TextView loginButton;
    MyCheckBox agreeCheckBox;
    HeaderView header;
    TextView agreeItemView;
    ImageView clearPhoneIcon;
    public ImageView clearPwdIcon;
    TextView forgetPwdView;
    public TextView versionText;
    View phoneUnderline;
    View pwdUnderline;
    boolean colorUpdateEnabled = true;//如果不能登陆，不能更新登陆按钮的文字颜色。
    /**
     * Runs enableLoginRunnable after the lockout delay. onDestroyView removes that callback so it
     * cannot fire after the views are gone.
     */
    final Handler handler = new Handler();
    /**
     * Ends the lockout from error code 100. It restores the login button from the current input
     * through updateLoginButton.
     */
    Runnable enableLoginRunnable = new Runnable() {
        @Override
        public void run() {
            colorUpdateEnabled = true;
            updateLoginButton();
        }
    };

    /**
     * Trimmed, so a password of only spaces counts as empty for the button, and outer spaces are
     * never encrypted or sent.
     */
    private String getPwd() {
        return pwdEdit.getText().toString().trim();
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private DriverInfo driverInfo;

    /**
     * Only the phone format is checked here. The button state has already required a non-empty
     * password and the agreement box. The password is encrypted with the public key saved from the
     * "publicKey" reply.
     */
    private void submitLogin() {
        if (!PhoneUtils.isValidPhone(getPhone())) {
            showPhoneError();
            return;
        }

        RequestParams params = new RequestParams.ParamsBuilder()
                .put("mobile", getPhone())
                .put("password", CryptoUtils.encrypt(getPwd().getBytes(),CryptoUtils.decodePublicKey(SpUtil.getInstance().getPublicKey())))
                .put("registrationId", JPushInterface.getRegistrationID(getContext()))
                .put("os", "1")
                .put("devToken", getDeviceId2())
                .put("osVersion", AppInfoUtils.getOsVersion())
                .put("appVer", AppInfoUtils.getVersionName(getContext()))
                .build();
        // Coordinates are optional and are added only when a last location is known.
        LatLng latLng = DriverLocationUtils.getInstance().getLastLocation();
        if (latLng != null) {
            params.put("lng", latLng.longitude);
            params.put("lat", latLng.latitude);
        }
        // The "LOGIN" tag is what onRequestSuccess matches to handle this reply.
        requestWithLoadingOption("LOGIN", ApiUrls.getDriverLoginV3Url(), HttpMethod.POST, DriverBean.class, params, true);
    }


    /**
     * TelephonyManager.getDeviceId throws SecurityException when the phone-state permission is not
     * granted. That case sends an empty devToken instead of failing the login.
     */
    private String getDeviceId2() {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); //实例化TelephonyManager对象
            deviceId = telephonyManager.getDeviceId();//获取设备id
        } catch (SecurityException e) {
            deviceId = "";
        }
        return deviceId;
    }


    private void showPhoneError() {
        ToastUtils.getInstance().show("手机号不正确");
    }

    /**
     * Every input path calls this: both text watchers, the agreement box and the lockout's end. An
     * enabled button is also selected and uses the dark text colour. Otherwise it is disabled,
     * unselected and grey.
     */
    public void updateLoginButton() {
        // The button needs no active lockout, a non-empty phone, a non-empty password and the agreement box selected.
        if (colorUpdateEnabled && !TextUtils.isEmpty(getPhone()) && !TextUtils.isEmpty(getPwd()) && agreeCheckBox.isSelected()) {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF222222));

        } else {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF666666));

        }

    }

    /**
     * Clears any error shown on the field before the button state is recomputed.
     */
    public void onPhoneTextChanged() {
        phoneEdit.setError(null);
        updateLoginButton();
    }

    public void onPwdTextChanged() {
        pwdEdit.setError(null);
        updateLoginButton();
    }

    /**
     * Loading is dismissed before anything else, so every branch leaves the screen usable. The
     * error code chooses the reaction, and only unmatched codes reach showToast and the base class
     * handler.
     */
    @Override
    public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
        dismissLoading();
        if (2001 == response.getErrCode()) {
            DialogUtils.showDialog(getContext(), "您的手机号码与公司登记的信息不符，请检查手机号是否输入正确，或拨打95128进行修改。", R.string.cancel_level, R.string.str_call_phone, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneUtils.callPhone(mContext, "95128");
                }
            });
            // This toast runs even though a dialog is also shown.
            ToastUtils.getInstance().show(response.getMessage());
        } else if (response.getErrCode() == 2002) {
            ToastUtils.getInstance().show(response.getMessage());
            loginFailCount++;
            if (loginFailCount >= 3) {
                ToastUtils.getInstance().show("如忘记密码，请用忘记密码找回");
                loginFailCount = 0;
            }
        } else if (response.getErrCode() == 2004) {
            DialogUtils.showDoubleDialog(getContext(), "账号已被封", "您的账号已被封，如有疑问请联系客服", "联系客服", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneUtils.callPhone(getContext(), AppVisibility.getAppName());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissDialog();
                }
            });
        } else if (response.getErrCode() == 100) {
            // Code 100 carries a DriverBean whose time is in seconds and is turned into
            // milliseconds for postDelayed. For example, a time of 30 keeps the button off for
            // 30000 ms.
            DriverInfo driverInfo = ((DriverBean) response).getData();
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
            loginButton.setTextColor(getActivity().getResources().getColor(R.color.color_FF666666));
            ToastUtils.getInstance().show(response.getMessage());
            // While false, updateLoginButton keeps the button disabled and the phone watcher skips
            // its work. Edits during the lockout cannot re-enable login until enableLoginRunnable
            // sets it back.
            colorUpdateEnabled = false;
            handler.postDelayed(enableLoginRunnable, driverInfo.getTime() * 1000);
        } else {
            showToast(response.getMessage());
            super.onRequestError(response, httpResponse);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks return here, so they are also not tracked.
        if (isFastClick()) {
            return;
        }
        // lay_login_root is registered as a click target but has no case here, so its clicks only
        // reach trackClick.
        switch (v.getId()) {
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.tvItem:
                startActivity(new Intent(getActivity(), PassAgreementAty.class));
                break;
            case R.id.clear_icon:
                phoneEdit.setText("");
                break;
            case R.id.forget_pwd:
                // The forgot-password flow replaces this screen: LoginFragment2 opens in CommonAty
                // and the current activity is finished.
                CommonAty.start(getActivity(), LoginFragment2.class);
                getActivity().finish();
                break;
            case R.id.pwd_clear_icon:
                pwdEdit.setText("");
                break;
        }
        ClickUtils.trackClick(v);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fragment_login, container, false);
        phoneEdit = rootView.findViewById(R.id.et_login_phone);
        pwdEdit = rootView.findViewById(R.id.et_login_pwd);
        loginButton = rootView.findViewById(R.id.btn_login);
        agreeCheckBox = rootView.findViewById(R.id.cb_login_agree);
        header = rootView.findViewById(R.id.header);
        agreeItemView = rootView.findViewById(R.id.tvItem);
        clearPhoneIcon = rootView.findViewById(R.id.clear_icon);
        clearPwdIcon = rootView.findViewById(R.id.pwd_clear_icon);
        forgetPwdView = rootView.findViewById(R.id.forget_pwd);
        versionText = rootView.findViewById(R.id.version_name);
        phoneUnderline = rootView.findViewById(R.id.line);
        pwdUnderline = rootView.findViewById(R.id.line1);


        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.lay_login_root).setOnClickListener(this);
        rootView.findViewById(R.id.tvItem).setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);

        // Masks the password with a custom transformation instead of the default one.
        pwdEdit.setTransformationMethod(new PwdTransformationMethod());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only during no lockout do the clear icon, underline colour and button state
                // follow the phone text.
                if (colorUpdateEnabled) {
                    if (TextUtils.isEmpty(s.toString())) {
                        clearPhoneIcon.setVisibility(View.GONE);
                        phoneUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                    } else {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                        phoneUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));

                    }
                    onPhoneTextChanged();
                }
            }


        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password hides its clear icon and greys its underline before the button
                // is recomputed, which then disables it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearPwdIcon.setVisibility(View.GONE);
                    pwdUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                    onPwdTextChanged();

                } else {
                    clearPwdIcon.setVisibility(View.VISIBLE);
                    // A length outside 6 to 16 greys both underlines and returns before
                    // onPwdTextChanged. For example, going from 6 characters to 5 leaves the
                    // button in whatever state it already had.
                    if (s.toString().length() < 6 || s.toString().length() > 16) {
                        phoneUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                        pwdUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_line));
                        return;
                    }
                    // A length of 6 to 16 highlights both underlines, including the phone one,
                    // whatever the phone text holds.
                    phoneUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));
                    pwdUnderline.setBackgroundColor(getActivity().getResources().getColor(R.color.color_FFFFD940));
                    onPwdTextChanged();
                }
            }
        });


        header.setTitle(R.string.app_name);

        StatusBarUtils.applyStatusBarPadding(header, false);
        header.setFragment(this);
        agreeCheckBox.setCheckedChangedListener(this);

        versionText.setText(AppInfoUtils.getVersionName(getContext()));

        // Fetches the public key in the background with this fragment as the callback. Its reply
        // arrives in onRequestSuccess under the "publicKey" tag.
        HttpUtil.getInstance().getPublicKey(getActivity(),this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(enableLoginRunnable);
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse mResult) {
        // The base class handles the reply before the tag is checked.
        super.onRequestSuccess(response, mResult);
        if ("LOGIN".equals(response.getRequestTag())) {
            DriverBean driverBean = (DriverBean) response;
            driverInfo = driverBean.getData();
            // The token and session are saved before routing, so the next screen can rely on them.
            // The mobile-check flag is also saved for later use.
            SpUtil.getInstance().setToken(driverInfo.getUserToken());
            DriverSession.getInstance().saveDriverInfo(driverBean.getData(),driverBean);
            HttpUtil.getInstance().uploadDriverVersion(getContext(),null);
            boolean isNeedCheckMobile = driverInfo.isNeedCheckMobile();
            SpUtil.getInstance().setNeedChecked(isNeedCheckMobile);
            // Routes on the validated value. -1 opens registration in mode 1, and 1 to 4 open it
            // in mode 2; both finish this activity. 0 is a usable account. Any other value only
            // keeps the saved session and stays on this screen.
            switch (driverInfo.getValidated()) {
                case -1:
                    RegisterActivity.start(getActivity(), 1);
                    getActivity().finish();
                    break;

                case 0:
                    // Both password screens are started without finishing this activity, so it
                    // stays in the back stack. They receive the phone as typed at the time of the
                    // reply.
                    if ("0".equals(driverInfo.getIsfirst())) {//是否第一次登陆
                        ChangePasswordAty.start(getActivity(), getPhone(), ChangePasswordAty.ShowType.FIRST_LOGIN);
                    } else {
                        if (isNeedCheckMobile) {
                            ChangePasswordAty.start(getActivity(), getPhone(), ChangePasswordAty.ShowType.CHECK_PHONE);
                        } else {
                            // Only this path goes to the home screen, and it posts
                            // OrderStatusEvent(4) to the default EventBus after HomeAty is
                            // started.
                            getActivity().finish();
                            HomeAty.start(getActivity());
                            EventBus.getDefault().post(new OrderStatusEvent(4));
                        }
                    }

                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    RegisterActivity.start(getActivity(), 2);
                    getActivity().finish();
                    break;
            }




        }else if ("publicKey".equals(response.getRequestTag())){//获取公钥成功的返回
            PublicKeyBean publicKeyBean = (PublicKeyBean) response;
            LogUtils2.log("yy55gg","---获取公钥成功返回---="+publicKeyBean.getData());
            // Overwrites any stored key, so later logins encrypt with the latest one fetched.
            SpUtil.getInstance().setPublicKey(publicKeyBean.getData());
        }
    }


    @Override
    public void onCheckedChanged(boolean isChecked) {
        updateLoginButton();
    }

}
