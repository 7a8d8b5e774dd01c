/*
 * Hosts ChangePasswordFragment for the password flows listed in ShowType. start puts the phone
 * number and the ShowType into the intent extras. The activity itself only adds the fragment and
 * does not read those extras. The fragment is added once, and on recreation the restored instance
 * is picked up through onAttachFragment.
 */
package com.cynemex.driver.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.StatusBarUtils;

import java.io.Serializable;

import szaz.taxi.driver.R;

public class ChangePasswordAty extends BaseAty {

    /**
     * 前一页传过来的手机号
     */
    public static final String EXTRA_PHONE_NUM = "PHONE_NUM";

    /**
     * SHOW_TYPE 前一页传过来的显示类型
     */
    public static final String EXTRA_SHOW_TYPE = "SHOW_TYPE";

    private ChangePasswordFragment contentFragment;

    /**
     * Passed as a Serializable intent extra under EXTRA_SHOW_TYPE.
     */
    public enum ShowType implements Serializable {
        FIRST_LOGIN,          //首次登录
        SETTING_PWD,          //设置密码
        FORGOT_PASSWORD,      //忘记密码
        CHANGE_PASSWORD,      //修改密码
        CHECK_PHONE           //校验手机
    }

    public static void start(Activity ctx, String phoneNum, ChangePasswordAty.ShowType type) {
        Intent it = new Intent(ctx, ChangePasswordAty.class);
        it.putExtra(ChangePasswordAty.EXTRA_SHOW_TYPE, type);
        it.putExtra(ChangePasswordAty.EXTRA_PHONE_NUM, phoneNum);
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_password);
        StatusBarUtils.initStatusBar(this);

        // When the activity is recreated, super.onCreate restores the fragment and
        // onAttachFragment fills this field first, so the check stops a second fragment being
        // added.
        if (contentFragment == null) {
            contentFragment = new ChangePasswordFragment();
            addFragment(R.id.frg_container, contentFragment, "first_login");
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Keeps only the first ChangePasswordFragment attached, so later attaches do not replace
        // the reference.
        if (contentFragment == null && fragment instanceof ChangePasswordFragment) {
            contentFragment = (ChangePasswordFragment) fragment;
        }
    }
}
