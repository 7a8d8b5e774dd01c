/*
 * Drives one screen that serves several phone-verification and password flows, picked by the
 * SHOW_TYPE extra on the host activity's intent. onCreateView shows or hides the phone, code and
 * password sections for that mode. After that, the visibility of pwdLayout decides the rest: which
 * rules canSubmit applies, which endpoint the submit and get-code buttons call, and so which
 * request tag onRequestSuccess receives. Every edit field reports to afterTextChanged, which
 * recomputes whether both buttons are enabled. A sent code starts a one-second countdown that
 * reposts itself on codeButton and locks that button until it reaches zero.
 */
package com.cynemex.driver.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.EncryptUtils;
import com.cynemex.base.utils.KeyboardUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.SystemUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.bean.VerBean;
import com.cynemex.drivercommon.data.bean.VerCodeBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.util.SignUtil;
import com.cynemex.drivercommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import szaz.taxi.driver.R;

/**
 * Acts as its own TextWatcher so one listener serves all four edit fields. Calling
 * setOnClickListener(this) works because the base fragment already handles clicks.
 */
public class ChangePasswordFragment extends BaseFragment implements TextWatcher {


    /**
     * 密码验证的正则表达式
     */
    public static final String PASSWORD_REGEX = "([0-9]+[a-zA-Z]+|[a-zA-Z]+[0-9]+)[0-9a-zA-Z]*";

    HeaderView header;

    TextView tipView;

    View phoneLayout;

    View codeLayout;

    EditText phoneEdit;

    TextView codeButton;

    EditText codeEdit;

    View codeLine;

    View phoneLine;

    EditText newPwdEdit;

    EditText confirmPwdEdit;

    TextView submitButton;

    View pwdLayout;

    View confirmPwdLayout;

    View clearLine;

    TextView pwdLabel;

    /**
     * Seconds left before another code may be requested; zero or below means the get-code button
     * may be enabled. It is a fragment field, so it outlives the view, which is why onCreateView
     * resumes ticking when it is still positive.
     */
    private int countdown = 0;

    /**
     * Each run removes one second and calls updateCountdown, which posts this same Runnable again
     * while time remains; together they form the countdown loop.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            updateCountdown();
        }
    };

    boolean sendAllowed = true;


    /**
     * 是否可以提交
     */

    private boolean canSubmit() {
        // 手机号码验证
        if (!PhoneUtils.isMobile(getPhone())) return false;
        // 验证码长度
        if (codeLayout.getVisibility() == View.VISIBLE && getCode().length() < 4) return false;
        // Password rules apply only in modes that show the password section. The regex must match
        // the whole string, needs at least one digit and one letter, and allows only ASCII letters
        // and digits: "abc123" passes, "123456" fails (no letter), "abc12!" fails (symbol).
        if (pwdLayout.getVisibility() == View.VISIBLE) {
            //新密码长度
            if (getNewPassword().length() < 6) return false;
            // 新密码正则表达式验证
            if (!getNewPassword().matches(PASSWORD_REGEX)) return false;
        }

        //确认密码长度(需要展示的情况下)
        if (confirmPwdLayout.getVisibility() == View.VISIBLE) {
            // Only the length is checked here; whether the two passwords are equal is checked on
            // submit, so the user gets a mismatch message instead of a button that stays disabled.
            if (getConfirmPassword().length() < 6) return false;
        }

        // In SETTING_PWD the code section is hidden, so no code length is required, but the phone
        // taken from the intent must still pass isMobile.
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Called after each edit in any watched field, so both buttons always reflect the current
        // input.
        refreshButtons();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onClick(View v) {
        // Ignored clicks return before the keyboard-hiding step at the end.
        if (shouldIgnoreClick()) return;
        switch (v.getId()) {
            case R.id.tx_btn_save: {
                // Checked again on click with a toast that explains the problem; returning early
                // here also leaves the keyboard open.
                if (!PhoneUtils.isMobile(getPhone())) {
                    ToastUtils.getInstance().show("请输入正确的11位手机号码");
                    return;
                }
                // Password section visible means the reset flow; otherwise the click only verifies
                // the phone with its code.
                if (pwdLayout.getVisibility() == View.VISIBLE) {
                    // 判断新密码与确认密码是否一致
                    if (!getConfirmPassword().equals(getNewPassword())) {
                        showPasswordMismatch();
                        return;
                    }
                    // The RSA public key must already be stored in SpUtil; the new password is
                    // encrypted with it before sending.
                    if (TextUtils.isEmpty(SpUtil.getInstance().getPublicKey())) {
                        ToastUtils.getInstance().show("请先获取公钥");
                        return;
                    }
                    // Sends the encrypted new password plus the SMS code as identifyCode; the
                    // response is parsed as DriverBean and handled under the RESET_PWD tag.
                    request("RESET_PWD", ApiUrls.getResetPwdV2Url(),
                            HttpMethod.POST, DriverBean.class,
                            new RequestParams.ParamsBuilder()
                                    .put("mobile", getPhone())
                                    .put("password", EncryptUtils.encryptByPublicKey(getNewPassword().getBytes(), EncryptUtils.loadPublicKey(SpUtil.getInstance().getPublicKey())))
                                    .put("identifyCode", getCode())
                                    .build(), false);
                } else {
                    // Verification-only path: sends the phone, the code and the OS version, and
                    // expects a plain ApiResponse.
                    request("driverCheckMobile", ApiUrls.getDriverCheckMobileUrl(), HttpMethod.POST,
                            ApiResponse.class,
                            new RequestParams.ParamsBuilder()
                                    .put("mobile", getPhone())
                                    .put("code", getCode())
                                    .put("osVersion", SystemUtils.getOsVersion())
                                    .build(),
                            false);
                }

                break;
            }
            case R.id.tv_btn_get_code: {
                String phone = getPhone();
                // The same visibility test as on submit picks the code endpoint, so each flow gets
                // its code from the service that later checks it.
                if (pwdLayout.getVisibility() == View.VISIBLE) {
                    // The same timestamp string is both sent as noncestr and passed into the
                    // signature, so the server can rebuild the signature from the sent fields.
                    String timestamp = System.currentTimeMillis() + "";
                    String sign = SignUtil.buildSignature(phone, timestamp);
                    request("IDENTIFY", ApiUrls.getIdentifyUrl(),
                            HttpMethod.POST, VerBean.class,
                            new RequestParams.ParamsBuilder()
                                    .put("mobile", phone)
                                    .put("noncestr", timestamp)
                                    .put("sign", sign)
                                    .build(), true);
                } else {
                    request("GETDRIVERCHECKMOBILECODE", ApiUrls.getDriverCheckMobileCodeUrl(),
                            HttpMethod.POST,
                            ApiResponse.class,
                            new RequestParams.ParamsBuilder()
                                    .put("mobile", phone)
                                    .build(), true);
                }


                break;
            }

            case R.id.lay_root: {
                break;
            }
        }
        // Reached by every case that breaks, including taps on lay_root, so tapping the background
        // closes the keyboard.
        KeyboardUtils.hideSoftInput(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_change_password, container, false);
        header = (HeaderView) rootView.findViewById(R.id.header);
        tipView = (TextView) rootView.findViewById(R.id.tx_tip);
        phoneLayout = rootView.findViewById(R.id.phone_layout);
        codeLayout = rootView.findViewById(R.id.code_layout);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        codeButton = (TextView) rootView.findViewById(R.id.tv_btn_get_code);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        codeLine = rootView.findViewById(R.id.code_line);
        phoneLine = rootView.findViewById(R.id.phone_line);
        newPwdEdit = (EditText) rootView.findViewById(R.id.et_new_password);
        confirmPwdEdit = (EditText) rootView.findViewById(R.id.et_confirm_password);
        submitButton = (TextView) rootView.findViewById(R.id.tx_btn_save);
        pwdLayout = rootView.findViewById(R.id.pwd_layout);
        confirmPwdLayout = rootView.findViewById(R.id.conf_pwd_layout);
        clearLine = rootView.findViewById(R.id.clr_line);
        pwdLabel = (TextView) rootView.findViewById(R.id.labe_pwd);
        rootView.findViewById(R.id.tv_btn_get_code).setOnClickListener(this);
        rootView.findViewById(R.id.tx_btn_save).setOnClickListener(this);
        rootView.findViewById(R.id.lay_root).setOnClickListener(this);

        // Watchers are attached before the setText calls below, so pre-filling the phone already
        // triggers refreshButtons and the buttons start in the right state.
        confirmPwdEdit.addTextChangedListener(this);
        newPwdEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        StatusBarUtils.fitStatusBar(header, false);
        Intent intent = getActivity().getIntent();
        // If the extra is missing, type is null, no branch below matches, and the layout keeps its
        // inflated defaults.
        ChangePasswordAty.ShowType type = (ChangePasswordAty.ShowType) intent.getSerializableExtra("SHOW_TYPE");
        String phone = intent.getStringExtra("PHONE_NUM");
        header.setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222));
        header.setTitleTextColor(0xffffffff);
        header.setLeftImage(R.drawable.icon_back);
        header.setListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
        // FIRST_LOGIN and CHECK_PHONE hide the password section, which sends submit down the
        // driverCheckMobile path.
        if (type == ChangePasswordAty.ShowType.FIRST_LOGIN) {
            header.setTitle("验证原手机号码");
            phoneEdit.setText(phone);
            confirmPwdLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            clearLine.setVisibility(View.GONE);
        } else if (type == ChangePasswordAty.ShowType.FORGOT_PASSWORD) {
            header.setTitle("忘记密码");
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(true);
            tipView.setText("请验证您的手机号并重置密码！");
            newPwdEdit.setHint("设置新密码（6-16位数字、大小写字母）");
            confirmPwdEdit.setHint("确认新密码");
        } else if (type == ChangePasswordAty.ShowType.CHANGE_PASSWORD) {
            header.setTitle("修改密码");
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
            tipView.setText("");
            newPwdEdit.setHint("设置新密码（6-16位数字、大小写字母）");
            confirmPwdEdit.setHint("确认新密码");
        } else if (type == ChangePasswordAty.ShowType.CHECK_PHONE) {
            header.setTitle("验证手机号");
            submitButton.setText("确定");
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
            confirmPwdLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
            clearLine.setVisibility(View.GONE);
        } else if (type == ChangePasswordAty.ShowType.SETTING_PWD) {
            header.setTitle("设置密码");
            submitButton.setText("确定");
            pwdLabel.setText("登录密码");
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
            phoneLayout.setVisibility(View.GONE);
            confirmPwdLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            clearLine.setVisibility(View.VISIBLE);
        }
        // Restarts the tick chain when the view is recreated while a countdown is still running.
        if (countdown > 0) {
            updateCountdown();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (codeButton != null) {
            // Drops the pending tick along with the view; countdown keeps its value for the next
            // onCreateView.
            codeButton.removeCallbacks(countdownTick);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse responseStr) {
        super.onRequestSuccess(response, responseStr);
        switch (response.getRequestTag()) {
            case "RESET_PWD": {
                ToastUtils.getInstance().show("密码修改成功");
                DriverInfo driverInfo = ((DriverBean) response).getData();
                DriverSession.getInstance().saveDriver(driverInfo, (DriverBean) response);
                DriverSession.getInstance().commit();
                // The new password is handed to the login screen, and this activity closes.
                LoginAty.start(getContext(), true, getNewPassword());
                getActivity().finish();
                break;
            }
            // Both code endpoints share this handler, which locks the button for 60 seconds.
            case "IDENTIFY":
            case "GETDRIVERCHECKMOBILECODE": {
                ToastUtils.getInstance().showSuccess("发送验证码成功");
                startCountdown();
                break;
            }
            case "driverCheckMobile": {
                ToastUtils.getInstance().showSuccess("验证成功");
                // 跳转至首页
                Intent intent = new Intent(getContext(), HomeAty.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeAty and removes the activities
                // above it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
                EventBus.getDefault().post(new OrderStatusEvent(4));
                break;
            }
        }

    }

    @Override
    public void onRequestError(ApiResponse response, HttpResponse responseStr) {
        super.onRequestError(response, responseStr);
        ToastUtils.getInstance().show(response.getMessage());
        // Every error's message is toasted first; the codes below then add a dialog or a
        // server-set lock on the code button.
        if (2001 == response.getErrCode()) {
            DialogUtils.showAlert(getContext(), "您的手机号未经过公司验证",
                    "请检查输入是否正确，或者联系所属公司进行验证。",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss();
                        }
                    });
        } else if (response.getErrCode() == 2004) {
            DialogUtils.showConfirm(getContext(), "账号已被封",
                    "您的账号已被封，如有疑问请联系客服",
                    "联系客服", "我知道了",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.call(getContext(), AppVisibility.getServicePhone());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss();
                        }
                    });
        } else if (response.getErrCode() == 101) {
            // Takes the wait time in seconds from the VerBean payload and runs the normal
            // countdown from that value instead of 60.
            VerCodeBean verCodeBean = ((VerBean) response).getData();
            sendAllowed = false;
            codeButton.setEnabled(false);
            codeButton.setText(verCodeBean.getTime() + "s");
            countdown = verCodeBean.getTime();
            updateCountdown();
            ToastUtils.getInstance().show(response.getMessage());
        }

    }

    private String getConfirmPassword() {
        return confirmPwdEdit.getText().toString().trim();
    }

    private String getNewPassword() {
        return newPwdEdit.getText().toString().trim();
    }

    /**
     * All getters trim, so surrounding spaces count neither toward the length rules nor in what is
     * sent.
     */
    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getCode() {
        return codeEdit.getText().toString().trim();
    }

    private void showPasswordMismatch() {
        ToastUtils.getInstance().show("密码不一致");
    }

    private void startCountdown() {
        countdown = 60;
        updateCountdown();
    }

    // 每秒递减倒计时并刷新获取验证码按钮
    private void updateCountdown() {
        // Null before onCreateView has run, so a tick or a 101 error arriving then does nothing.
        if (codeButton == null) return;
        updateCodeButton(countdown);
        if (countdown > 0) {
            // Example from 3: the button shows "3s", then "2s", then "1s"; at 0 updateCodeButton
            // shows the resend text, enables the button, and no further tick is posted.
            codeButton.postDelayed(countdownTick, 1000);
        }
    }

    private void updateCodeButton(int second) {
        if (second > 0) {
            codeButton.setText(second + "s");
            codeButton.setEnabled(false);
        } else {
            codeButton.setText("重发");
            codeButton.setEnabled(true);
        }
    }

    void refreshButtons() {
        submitButton.setEnabled(this.canSubmit());
        // The get-code button needs a valid phone number and no running countdown.
        codeButton.setEnabled(PhoneUtils.isMobile(getPhone()) && this.countdown <= 0);
    }
}
