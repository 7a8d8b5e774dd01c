/*
 * Driver settings screen. It has switches for going online, sound, immediate and pre-booked order
 * reminders and the floating-button overlay, plus a grab/given mode choice, and entries for
 * profile, password reset, update check, font size, about, the agreement page and logout.
 * onCreateView reads the current values from AppStatusUtils and SpUtil and sets each switch before
 * attaching its listener, so this setup never reaches onCheckedChanged. Reminder and scope changes
 * are posted under the tag "settingsChange" and mode changes under "orderListenModel". Only
 * onRequestSuccess, keyed by those tags, saves the new values locally, while onRequestFailure just
 * toasts the server message. The fields remindImmediately, remindPreorder, scope and grabMode
 * carry the pending values from the request to its response.
 */
package com.cynemex.driver.module.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.tips.Tips;
import com.cynemex.base.utils.ActivityStack;
import com.cynemex.base.utils.AppVersionUtils;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.ErrorDialogUtils;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.update.UpdateManager;
import com.cynemex.driver.dialog.OrderTypeDialog;
import com.cynemex.driver.floatwindows.FloatingButtonService;
import com.cynemex.driver.fontsize.SetingFontSizeAty;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.module.account.VerticalActivity;
import com.cynemex.driver.module.home.WechatMessageIndicationActivity;
import com.cynemex.driver.module.profile.MyInfoFragment;
import com.cynemex.driver.module.ranking2.RankingModel;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.ui.about.AboutAty;
import com.cynemex.drivercommon.util.OverlayPermissionUtil;
import com.cynemex.drivercommon.util.SoundUtil;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;

import szaz.taxi.driver.R;

public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    HeaderView header;
    Switch orderSwitch;
    Switch soundSwitch, nowSwitch, bookSwitch, offBookSwitch, floatSwitch;
    TextView wechatStatusText;
    View floatLayout, wechatLayout;
    /**
     * Pending reminder flags, first loaded from the saved settings, sent by uploadSettings and
     * stored locally only after the server accepts them.
     */
    boolean remindImmediately, remindPreorder;
    /**
     * Listen scope picked in OrderTypeDialog and sent as the "scope" parameter; it starts from the
     * value AppStatusUtils saved.
     */
    public int scope;
    RadioGroup modeGroup;
    RadioButton grabModeButton, givenModeButton;
    public TextView versionText;
    /**
     * True for grab mode, which postListenMode sends as model "0"; it is written to SpUtil only in
     * the "orderListenModel" success branch.
     */
    boolean grabMode;
    /**
     * 隐私政策页：启动页隐私弹窗打开的同一份司机用户协议。
     */
    String url = "https://www.company.example/agreement/driver/UserAgreement.html";

    /**
     * Runs after onCreateView, so wechatLayout is already bound; the status is fetched again each
     * time the host activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wechatLayout.setOnClickListener(v -> {
            WechatMessageIndicationActivity.start(getActivity());
        });
        loadWechatStatus();
    }

    public void loadWechatStatus() {
        // The callback arrives after the request finishes: true shows the enabled text in green,
        // false the disabled text in grey.
        new RankingModel().getWechatStatus(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                wechatStatusText.setText(aBoolean ? "已开启" : "未开启");
                wechatStatusText.setTextColor(aBoolean ? getResources().getColor(com.cynemex.base.R.color.clr_5EC290) : getResources().getColor(com.cynemex.base.R.color.clr_FF666666));
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                ErrorDialogUtils.show(getActivity(), errorCode, msg);
            }
        });
    }

    /**
     * For every tag listed, the server's message is shown as a toast; other tags get only the base
     * class handling.
     */
    @Override
    public void onRequestFailure(ApiResponse response, HttpResponse rawResponse) {
        super.onRequestFailure(response, rawResponse);
        String requestTag = response.getRequestTag();
        switch (requestTag) {
            case "LOGOUT":
                showToast(response.getMessage());
                break;
            case "orderListenModel":
            case "settingsChange":
                showToast(response.getMessage());
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the overlay-permission settings request. The result code is not checked; the
        // real permission state is read again instead.
        switch (requestCode) {
            case 0:
                Intent service = new Intent(getActivity(), FloatingButtonService.class);
                // Without the permission, a running floating service is stopped and marked not
                // running, and the switch turns off; with it, the switch turns on. floatSwitch has
                // no checked listener, so these setChecked calls trigger nothing further.
                if (!Settings.canDrawOverlays(getContext())) {
                    //判断如果悬浮窗已经打开，则关闭
                    if (FloatingButtonService.isRunning) {
                        Toast.makeText(getActivity(), "关闭成功", Toast.LENGTH_SHORT).show();
                        getActivity().stopService(service);
                        FloatingButtonService.isRunning = false;
                    }
                    floatSwitch.setChecked(false);
                } else {
                    Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
                    floatSwitch.setChecked(true);
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Online and sound changes take effect locally at once; the two reminder switches update
        // their flag and then go through checkOrderSwitches, which needs at least one of them on.
        if (buttonView.getId() == R.id.swItem) {
            AppStatusUtils.setOnline(context, isChecked);
        } else if (buttonView.getId() == R.id.swItemSound) {
            SpUtil.getInstance().setOpenSound(isChecked);
        } else if (buttonView.getId() == R.id.swItem_now) {
            remindImmediately = isChecked;
            checkOrderSwitches(buttonView.getId());
        } else if (buttonView.getId() == R.id.swItem_book) {
            remindPreorder = isChecked;
            checkOrderSwitches(buttonView.getId());
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.setting_my_info) {
            CommonAty.start(getContext(), MyInfoFragment.class);
        } else if (vId == R.id.setting_reset_pwd) {
            VerticalActivity.launch(getContext());
        } else if (vId == R.id.setting_update) {
            // Manual mode with toasts on, so the driver also gets feedback when no newer version
            // exists.
            UpdateManager.getInstance().setManual(true);
            UpdateManager.getInstance().setShowToast(true);
            UpdateManager.getInstance().checkUpdate(getContext(), ApiUrls.getVersionUrl(),
                    AppVisibility.getStateFlag(),
                    new RequestParams.ParamsBuilder()
                            .put("platform", "android")
                            .put("isDriver", AppVisibility.getStateFlag())
                            .put("versionNo", AppVersionUtils.getVersionNo(getContext()))
                            .build());
        } else if (vId == R.id.btn_logout) {
            // Logout runs only from the confirm button; both buttons close the dialog.
            DialogUtils.show(getContext(), "提示", "确定退出登录？", "确定", "取消", v1 -> {
                logout();
                DialogUtils.dismiss();
            }, v12 -> DialogUtils.dismiss());
        } else if (vId == R.id.setting_my_font) {
            startActivity(new Intent(getActivity(), SetingFontSizeAty.class));
        } else if (vId == R.id.about) {
            CommonAty.start(getContext(), AboutAty.class);
        } else if (vId == R.id.range_setting) {
            // Range settings apply only to immediate orders. If that reminder is off, confirming
            // turns the flag on and uploads through checkOrderSwitches; the switch itself is
            // updated in the "settingsChange" success branch.
            if (!remindImmediately) {
                DialogUtils.show(getContext(), "", "听单设置仅对实时订单有效,是否切换为实时单模式？", "确定", "取消", v1 -> {
                    remindImmediately = true;
                    checkOrderSwitches(nowSwitch.getId());
                    DialogUtils.dismiss();
                }, v12 -> DialogUtils.dismiss());
            } else {
                SoundUtil.getInstance().playSound(R.raw.listen_settings);
                OrderTypeDialog dialog = new OrderTypeDialog(getActivity(), R.layout.pop_order_setting_layout);
                // The scope chosen in the dialog replaces the field and is uploaded together with
                // the current reminder flags.
                dialog.setListener(scope -> {
                    this.scope = scope;
                    uploadSettings();
                });
                dialog.show(getActivity());
            }
        } else if (vId == R.id.setting_private) {
            WebAty.startWithTitle(getActivity(), url, "");
        }
    }

    /**
     * Local-only logout with no server request. It clears the token, cached driver, saved account
     * and password, ids, logged-in flag and push alias, stops the socket heartbeat, opens login,
     * and finishes every activity on the stack.
     */
    private void logout() {
        SpUtil.getInstance().setToken("");
        DriverSession.getInstance().saveDriverInfo(null, null);
        ToastUtils.getInstance().show("退出成功");
        SpUtil.getInstance().setAccount("");
        SpUtil.getInstance().setPassword("");
        LoginUtil.startLoginActivityFrom(getActivity());
        SpUtil.getInstance().setDriverId("");
        SpUtil.getInstance().setUserId("");
        SpUtil.getInstance().setLoggedIn(false);
        SpUtil.getInstance().setPushAlias(getContext(), "");
        SocketManager.getInstance().stopHeartbeat();
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_setting, container, false);
        header = rootView.findViewById(R.id.header);
        orderSwitch = rootView.findViewById(R.id.swItem);
        soundSwitch = rootView.findViewById(R.id.swItemSound);
        floatLayout = rootView.findViewById(R.id.float_windows_layout);
        //订单类型
        nowSwitch = rootView.findViewById(R.id.swItem_now);
        bookSwitch = rootView.findViewById(R.id.swItem_book);
        wechatStatusText = rootView.findViewById(R.id.swItemWechat);
        offBookSwitch = rootView.findViewById(R.id.swItem_off_book);
        floatSwitch = rootView.findViewById(R.id.swItemFloatWinds);
        versionText = rootView.findViewById(R.id.version_name);
        modeGroup = rootView.findViewById(R.id.grab_layout);
        grabModeButton = rootView.findViewById(R.id.grab_mode);
        givenModeButton = rootView.findViewById(R.id.given_mode);
        wechatLayout = rootView.findViewById(R.id.swItemWechat_layout);
        StatusBarUtils.adjustHeader(header, false);
        rootView.findViewById(R.id.setting_my_info).setOnClickListener(this);
        rootView.findViewById(R.id.setting_reset_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.setting_update).setOnClickListener(this);
        rootView.findViewById(R.id.btn_logout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_my_font).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.range_setting).setOnClickListener(this);
        rootView.findViewById(R.id.setting_private).setOnClickListener(this);
        header.setTitle("设置");
        header.setFragment(this);
        //获取当前听单设置
        boolean isOnline = AppStatusUtils.isOnline(context);
        orderSwitch.setChecked(isOnline);
        orderSwitch.setOnCheckedChangeListener(this);
        scope = AppStatusUtils.getScope(getContext());
        grabMode = SpUtil.getInstance().isGrab();
        boolean isOpenSound = SpUtil.getInstance().isOpenSound();
        soundSwitch.setChecked(isOpenSound);
        soundSwitch.setOnCheckedChangeListener(this);
        // Index 0 holds the immediate-order reminder, index 1 the pre-booked one.
        Boolean[] booleen = AppStatusUtils.getRemindSettings(getContext());
        remindImmediately = booleen[0];
        remindPreorder = booleen[1];
        nowSwitch.setChecked(remindImmediately);
        // The overlay permission exists from API 23; on older systems the whole floating-window
        // row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            floatSwitch.setChecked(OverlayPermissionUtil.canDrawOverlays(getActivity()));
            floatLayout.setVisibility(View.VISIBLE);
            // Tapping opens the system overlay settings for this package with request code 0; the
            // switch is set to the real state in onActivityResult.
            floatSwitch.setOnClickListener(v -> {
                getActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 0);
            });
        } else {
            floatLayout.setVisibility(View.GONE);
        }
        bookSwitch.setChecked(remindPreorder);
        nowSwitch.setOnCheckedChangeListener(this);
        bookSwitch.setOnCheckedChangeListener(this);
        versionText.setText("版本号 v" + AppVersionUtils.getVersionName(getContext()));
        // The selected mode is shown by background colour: orange for the active button, light
        // grey for the other.
        if (grabMode) {
            grabModeButton.setBackgroundResource(R.drawable.dra_orange_round_bg);
            givenModeButton.setBackgroundResource(R.drawable.dra_gray_light_round_bg);
        } else {
            givenModeButton.setBackgroundResource(R.drawable.dra_orange_round_bg);
            grabModeButton.setBackgroundResource(R.drawable.dra_gray_light_round_bg);
        }
        // grabMode is set before postListenMode, so the "orderListenModel" success branch saves
        // the mode the driver picked.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int radioButtonId = group.getCheckedRadioButtonId();
            switch (radioButtonId) {
                case R.id.given_mode:
                    grabMode = false;
                    postListenMode(false);
                    givenModeButton.setBackgroundResource(R.drawable.dra_orange_round_bg);
                    grabModeButton.setBackgroundResource(R.drawable.dra_gray_light_round_bg);
                    break;
                case R.id.grab_mode:
                    grabMode = true;
                    grabModeButton.setBackgroundResource(R.drawable.dra_orange_round_bg);
                    givenModeButton.setBackgroundResource(R.drawable.dra_gray_light_round_bg);
                    postListenMode(true);
                    break;
            }
        });
        return rootView;
    }


    /**
     * Rejects turning off both reminders. Example: pre-booked already off and the driver turns off
     * immediate, so both flags are false. Both switches are reset to the saved values with a
     * notice and no request is sent. If the saved immediate value was on, the reset fires
     * onCheckedChanged, which sets the flag back and posts the saved values. Any other combination
     * uploads as is.
     */
    public void checkOrderSwitches(int id) {
        if (!remindImmediately && !remindPreorder) {
            Boolean[] booleen = AppStatusUtils.getRemindSettings(getContext());
            nowSwitch.setChecked(booleen[0]);
            bookSwitch.setChecked(booleen[1]);
            showToast(getString(R.string.str_order_setting_notice));
        } else {
            //upload settings
            uploadSettings();
        }
    }

    /**
     * Grab mode is sent as "0" and given mode as "1".
     */
    private void postListenMode(boolean grab) {
        HashMap<String, String> params = new HashMap<>();
        params.put("model", grab ? "0" : "1");
        HttpResponse response = new HttpResponse();
        request("orderListenModel", ApiUrls.getOrderListenModelUrl(), HttpMethod.POST, ApiResponse.class, params, response);
    }

    /**
     * Reminder flags go as "1" or "0", and scope as its decimal string.
     */
    private void uploadSettings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("imme", remindImmediately ? "1" : "0");
        params.put("pre", remindPreorder ? "1" : "0");
        params.put("scope", String.valueOf(scope));
        HttpResponse response = new HttpResponse();
        request("settingsChange", ApiUrls.getSetListenModeUrl(), HttpMethod.POST, ApiResponse.class, params, response);
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse rawResponse) {
        super.onRequestSuccess(response, rawResponse);
        String requestTag = response.getRequestTag();
        switch (requestTag) {
            // Clears the same session data as logout() except the logged-in flag and socket
            // heartbeat, and finishes only the host activity.
            case "LOGOUT":
                SpUtil.getInstance().setToken("");
                DriverSession.getInstance().saveDriverInfo(null, null);
                ToastUtils.getInstance().show("退出成功");
                SpUtil.getInstance().setAccount("");
                SpUtil.getInstance().setPassword("");
                LoginUtil.startLoginActivityFrom(getActivity());
                SpUtil.getInstance().setDriverId("");
                SpUtil.getInstance().setUserId("");
                SpUtil.getInstance().setPushAlias(getContext(), "");
                getActivity().finish();
                break;
            case "settingsChange":
                //保存听单模式
                AppStatusUtils.saveRemindSettings(context, remindImmediately, remindPreorder);
                AppStatusUtils.saveScope(context, scope);
                DriverSession.getInstance().getDriverInfo().setScope(scope);
                DriverSession.getInstance().getDriverInfo().setRemindImme(remindImmediately ? 1 : 0);
                DriverSession.getInstance().getDriverInfo().setRemindPre(remindPreorder ? 1 : 0);
                Tips.show(getContext(), "完成设置");
                // Brings the immediate switch in line with the saved flag, for example after the
                // range dialog's confirm set the flag without touching the switch.
                nowSwitch.setChecked(remindImmediately);
                break;
            case "orderListenModel":
                showToast("完成设置");
                SpUtil.getInstance().setGrab(grabMode);
                break;
        }
    }

}
