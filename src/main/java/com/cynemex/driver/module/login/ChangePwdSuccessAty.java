/*
 * Shows ChangePasswordSuccessFragment after a password change. Back always leads to the home
 * screen rather than the previous page. The fragment is added once and is picked up again through
 * onAttachFragment when the activity is recreated.
 */
package com.cynemex.driver.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynemex.base.BaseAty;
import com.cynemex.driver.module.home.HomeAty;

import szaz.taxi.driver.R;

public class ChangePwdSuccessAty extends BaseAty {

    ChangePasswordSuccessFragment successFragment;

    public static void start(Activity ctx) {
        Intent intent = new Intent(ctx, ChangePwdSuccessAty.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it starts HomeAty, so the user cannot return to the password
        // screens this way.
        HomeAty.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_pwd_success);

        // On recreation the restored fragment is assigned in onAttachFragment during
        // super.onCreate, so this check skips a duplicate add.
        if (successFragment == null) {
            successFragment = new ChangePasswordSuccessFragment();
            addFragment(R.id.frg_container, successFragment, "change_success");
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (successFragment == null && fragment instanceof ChangePasswordSuccessFragment) {
            successFragment = (ChangePasswordSuccessFragment) fragment;
        }
    }
}
