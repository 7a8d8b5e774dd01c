/*
 * Hosts one of two login fragments in a single container, picked by a show-type string extra.
 * start and startForResult both build an intent to this activity that carries that extra. onCreate
 * reads it back, placing LoginFragment2 for the code type and LoginFragment for anything else.
 */
package com.cynemex.drivercommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynemex.base.BaseAty;
import com.cynemex.base.BaseFragment;
import com.cynemex.driver.module.login.LoginFragment;
import com.cynemex.driver.module.login.LoginFragment2;

import szaz.taxi.driver.R;

public class NewCommonAty extends BaseAty {

    public static final String EXTRA_SHOW_TYPE = "arg_show_type";
    public static final String SHOW_TYPE_CODE = "code";
    public static final String SHOW_TYPE_PWD = "pwd";


    public static void start(Context context, String showType) {
        Intent intent = new Intent(context, NewCommonAty.class);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_common);

        String showType = getIntent().getStringExtra(EXTRA_SHOW_TYPE);
        // Any value other than "code" falls through to the password login fragment, including
        // "pwd" and null when the extra is missing.
        if (SHOW_TYPE_CODE.equals(showType)) {
            switchFragmentByContainer(R.id.frg_container, new LoginFragment2(), "VerticodeLoginFragment");
        } else {
            switchFragmentByContainer(R.id.frg_container, new LoginFragment(), "NewLoginFragment");
        }

    }

    public static void startForResult(Activity activity, Class<? extends BaseFragment> fragmentClass, Bundle args, int requestCode) {
        Intent i = new Intent(activity, NewCommonAty.class);
        // Only LoginFragment2 maps to the code type; any other class, even null, yields pwd.
        // putExtras runs after this line, so an args entry under arg_show_type would replace the
        // chosen value.
        i.putExtra(EXTRA_SHOW_TYPE, LoginFragment2.class.equals(fragmentClass) ? SHOW_TYPE_CODE : SHOW_TYPE_PWD);
        if (args != null) {
            i.putExtras(args);
        }
        activity.startActivityForResult(i, requestCode);
    }
}
