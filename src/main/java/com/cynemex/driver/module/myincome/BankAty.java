/*
 * Bank card screen that shows lay_bank under a header with a back arrow and an add image. The left
 * tap closes the screen, and the right tap opens BankAddAty to add a card.
 */
package com.cynemex.driver.module.myincome;

import android.content.Intent;
import android.os.Bundle;

import com.cynemex.base.BaseAty;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class BankAty extends BaseAty implements HeaderView.HeaderViewListener {

    private HeaderView headerView;

    private void initViews() {

        headerView = (HeaderView) findViewById(R.id.base_header);
        headerView.setListener(this);
        headerView.setLeftImage(R.drawable.nav_back);
        headerView.setTitle("银行卡");
        headerView.setRightImage(R.drawable.img_add_bank);
        headerView.applyTheme();
    }



    @Override
    public void onRightClick() {
        startActivity(new Intent(this, BankAddAty.class));
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_bank);
        // initViews runs after setContentView so that findViewById can find base_header.
        initViews();
    }
}
