/*
 * Withdrawal screen that shows lay_incomenew under a header with a back arrow and a "提现记录" label.
 * onRightClick is empty, so the label does nothing yet. Taps on rel_income open the bank-selection
 * dialog from DialogUtils.
 */
package com.cynemex.driver.module.myincome;

import android.os.Bundle;
import android.view.View;

import com.cynemex.base.BaseAty;
import com.cynemex.driver.image.DialogUtils;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class InComeAty extends BaseAty implements HeaderView.HeaderViewListener {


    HeaderView headerView;

    private void initViews() {
        findViewById(R.id.rel_income).setOnClickListener(this);
        // tv_getincome is also routed to onClick, but no case there matches it, so it only reaches
        // super.onClick.
        findViewById(R.id.tv_getincome).setOnClickListener(this);

        headerView = (HeaderView) findViewById(R.id.base_header);
        headerView.setLeftImage(R.drawable.nav_back);
        headerView.setTitle("提现");
        headerView.setRightText("提现记录");
        headerView.applyTheme();
        // The listener is set last, after the header is fully set up.
        headerView.setListener(this);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_income:
                DialogUtils.showSelectBankDialog(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_incomenew);
        initViews();
    }


}
