/*
 * Login screen that hosts LoginFragment2. A logged-in user is sent straight home. Otherwise the
 * login fragment is added once, under the tag "login_fragment". When started after a password
 * reset, the password passed to start is forwarded to the fragment as the "pwd" argument.
 */
package com.cynemex.driver.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.BackPressHelper;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.driver.module.home.HomeAty;

import szaz.taxi.driver.R;

public class LoginAty extends BaseAty {

    private LoginFragment2 loginFragment;
    private boolean resetPwd;
    private String pwd;
    private Bundle fragmentArgs;

    /**
     * The password is put into the intent as well, but onCreate reads it only when resetPwd is
     * true.
     */
    public static void start(Context ctx, boolean resetPwd, String pwd) {
        Intent intent = new Intent(ctx, LoginAty.class);
        intent.putExtra("pwd", pwd);
        intent.putExtra("isResetPwd", resetPwd);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then BackPressHelper gets the same event.
        super.onBackPressed();
        BackPressHelper.handleBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aty_login);
        StatusBarUtils.initStatusBar(this);
        this.resetPwd = this.getIntent().getBooleanExtra("isResetPwd", false);

        if (LoginUtil.isLoggedIn()) {
            //已登录则直接进入首页
            HomeAty.start(this);
        } else {
            // The password is forwarded only for a reset; otherwise fragmentArgs stays null and
            // the fragment gets no arguments.
            if (this.resetPwd) {
                this.pwd = this.getIntent().getStringExtra("pwd");
                this.fragmentArgs = new Bundle();
                this.fragmentArgs.putString("pwd", this.pwd);
            }

            // The tag lookup also covers recreation, where the field is null but the fragment
            // manager already holds a restored login fragment.
            if (this.loginFragment == null && getSupportFragmentManager().findFragmentByTag("login_fragment") == null) {
                this.loginFragment = new LoginFragment2();
                Bundle args = this.fragmentArgs;
                if (args != null) {
                    this.loginFragment.setArguments(args);
                }

                this.addFragment(R.id.frg_container, this.loginFragment, "login_fragment");
            }
        }
    }
}
