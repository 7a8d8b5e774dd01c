/*
 * Settings screen for the driver app. It opens the profile, password-change and update-check
 * screens from clickable rows, toggles two stored preferences with switches, and logs the driver
 * out. onCreateView reads each preference and shows it on its switch and its yes/no label pair.
 * Only then does it attach this fragment as the change listener, so later toggles flow through
 * onCheckedChanged back to storage. The logout row asks for confirmation and then posts a request
 * tagged LOGOUT. requestSuccess and requestFail both run the same local sign-out, so the driver
 * leaves this screen whichever way the server answers.
 */
package com.cynemex.driver.module.settting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.http.BaseResponse;
import com.cynemex.base.http.RequestError;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.util.LoginChecker;
import com.cynemex.base.util.ToastHelper;
import com.cynemex.base.util.UserManager;
import com.cynemex.base.util.VersionUtils;
import com.cynemex.base.util.update.Updater;
import com.cynemex.driver.R;
import com.cynemex.driver.config.ItemSettings;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.driver.module.login.ChangePasswordAty;
import com.cynemex.driver.module.myInfo.MyInfoFrg;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.entity.DriverInfo;
import com.cynemex.taxicommon.view.CommonAty;
import com.cynemex.taxicommon.view.HeaderView;

/**
 * 设置
 */
public class SettingFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener {
    /**
     * Switch for the ItemSettings preference; the tvYes and tvNo labels mirror its state through
     * showItemState.
     */
    HeaderView headerView;
    Switch itemSwitch;
    View yesItemView;
    View noItemView;
    /**
     * Switch for the sound preference held by UserManager, mirrored by its own yes/no labels
     * through showSoundState.
     */
    Switch soundSwitch;
    View yesSoundView;
    View noSoundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_setting, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        itemSwitch = (Switch) rootView.findViewById(R.id.swItem);
        yesItemView = rootView.findViewById(R.id.tvYes);
        noItemView = rootView.findViewById(R.id.tvNo);

        soundSwitch = (Switch) rootView.findViewById(R.id.swItemSound);
        yesSoundView = rootView.findViewById(R.id.tvYesSound);
        noSoundView = rootView.findViewById(R.id.tvNoSound);

        rootView.findViewById(R.id.setting_my_info).setOnClickListener(this);
        rootView.findViewById(R.id.setting_reset_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.setting_update).setOnClickListener(this);
        rootView.findViewById(R.id.btn_logout).setOnClickListener(this);
        headerView.setTitle("设置");
        headerView.setListener(this);

        // The stored value is applied before the listener is attached below, so this initial
        // setChecked does not reach onCheckedChanged and write the same value back.
        boolean isChecked = ItemSettings.isOpen(context);
        itemSwitch.setChecked(isChecked);
        showItemState(isChecked);
        itemSwitch.setOnCheckedChangeListener(this);

        // Same order as above for the sound switch: read the value, show it, then listen.
        boolean onChecked = UserManager.getInstance().isSoundOn();
        soundSwitch.setChecked(onChecked);
        showSoundState(onChecked);
        soundSwitch.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Routes clicks from the four views registered in onCreateView by their view id; any other id
     * falls through unhandled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_my_info:
                CommonAty.start(getContext(), MyInfoFrg.class);
                break;
            case R.id.setting_reset_pwd:
                // Password change is started for the mobile number of the driver currently held by
                // DriverManager.
                DriverInfo di = DriverManager.getInstance().getDriverInfo();
                ChangePasswordAty.start(getActivity(), di.getMobile(), ChangePasswordAty.Type.CHANGE_PASSWORD);
                break;
            case R.id.setting_update:
                // Both flags are set on the shared Updater instance before check runs, so this
                // check is marked manual and shows progress.
                Updater.getInstance().setManual(true);
                Updater.getInstance().setShowProgress(true);
                // 检测版本更新
                Updater.getInstance().check(
                        getContext(),
                        ApiUrls.getUpdateUrl(),
                        AppConfig.getRole(),
                        new RequestParams.RequestParamsBuilder()
                                .add("platform", "android")
                                .add("isDriver", AppConfig.getRole())
                                .add("versionNo", VersionUtils.getVersionNo(getContext()))
                                .build()
                );
                break;
            // Logout is not sent right away: the confirm button calls logout and then closes the
            // dialog, while the cancel button only closes it.
            case R.id.btn_logout:
                DialogUtils.show(getContext(), "提示", "确定退出登录？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        DialogUtils.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                    }
                });

                break;
        }
    }

    /**
     * Posts to the logout URL with no parameters under the tag LOGOUT, which requestSuccess and
     * requestFail match to finish the sign-out.
     */
    private void logout() {
        request("LOGOUT",
                ApiUrls.getLogoutUrl(),
                HttpMethod.POST,
                BaseResponse.class,
                new RequestParams.RequestParamsBuilder()
                        .build(),
                true);
    }

    /**
     * After the base handling, a LOGOUT response overwrites the stored token and resets the driver
     * data held by DriverManager. It then shows a success toast, opens login and finishes the
     * hosting activity.
     */
    @Override
    public void requestSuccess(BaseResponse t, RequestError requestError) {
        super.requestSuccess(t, requestError);
        switch (t.getRequestTag()) {
            case "LOGOUT":
                UserManager.getInstance().setToken("");
                DriverManager.getInstance().update(null, null);
                ToastHelper.getInstance().show("退出成功");
                LoginChecker.toLogin(getActivity());
                getActivity().finish();
                break;
        }
    }

    /**
     * Runs the same sign-out as requestSuccess, so a failed logout request still ends the local
     * session and shows the same toast.
     */
    @Override
    public void requestFail(BaseResponse t, RequestError requestError) {
        super.requestFail(t, requestError);
        switch (t.getRequestTag()) {
            case "LOGOUT":
                UserManager.getInstance().setToken("");
                DriverManager.getInstance().update(null, null);
                ToastHelper.getInstance().show("退出成功");
                LoginChecker.toLogin(getActivity());
                getActivity().finish();
                break;
        }
    }

    /**
     * Exactly one of the two labels is visible for a given state. INVISIBLE rather than GONE keeps
     * the hidden label's space, so the row layout does not shift.
     */
    public void showItemState(boolean isOpen) {
        if (isOpen) {
            yesItemView.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.INVISIBLE);
        } else {
            yesItemView.setVisibility(View.INVISIBLE);
            noItemView.setVisibility(View.VISIBLE);
        }
    }

    public void showSoundState(boolean isOpen) {
        if (isOpen) {
            yesSoundView.setVisibility(View.VISIBLE);
            noSoundView.setVisibility(View.INVISIBLE);
        } else {
            yesSoundView.setVisibility(View.INVISIBLE);
            noSoundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both switches share this listener, so the view id decides which preference is saved. Each
     * branch stores the new value first and then refreshes its labels. For example, turning the
     * sound switch off calls setSoundOn(false) and shows tvNoSound.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.swItem) {
            ItemSettings.setOpen(context, isChecked);
            showItemState(isChecked);
        } else if (buttonView.getId() == R.id.swItemSound) {
            UserManager.getInstance().setSoundOn(isChecked);
            showSoundState(isChecked);
        }
    }
}
