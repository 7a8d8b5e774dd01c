/*
 * Shows the privacy policy page from layout lay_pa under a header titled "隐私政策". The header's left
 * button closes the page and its right button does nothing. start is the only entry point and
 * passes no extras.
 */
package com.cynemex.driver.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class PassAgreementAty extends BaseAty implements HeaderView.HeaderViewListener {

    private HeaderView headerView;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, PassAgreementAty.class));
    }

    @Override
    public void onLeftClick() {
        this.finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lay_pa);
        this.headerView = this.findViewById(R.id.headerView);
        this.headerView.setTitle("隐私政策");
        this.headerView.setLeftImage(R.drawable.sel_topleft);
        // The activity gets the header's left and right clicks through HeaderViewListener.
        this.headerView.setListener(this);
        StatusBarUtils.initStatusBar(this);
        // The status bar is set up before the header receives its status bar padding.
        StatusBarUtils.applyStatusBarPadding(this.headerView, false);
    }
}
