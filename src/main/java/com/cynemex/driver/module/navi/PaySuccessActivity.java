/*
 * Shows a payment-success page with the amount text passed in the input extra. Tapping the action
 * text returns result 8, posts a SuccessBean carrying the order id and a string event on EventBus,
 * and closes the page. The header's back arrow closes it with no result and no events. launch
 * opens the page for a result with request code 8.
 */
package com.cynemex.driver.module.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.data.bean.SuccessBean;
import com.cynemex.drivercommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import szaz.taxi.driver.R;

/**
 *  支付成功页
 */

public class PaySuccessActivity extends BaseAty {

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.action_text) {
      setResult(8,new Intent());
      EventBus.getDefault().post(new SuccessBean(true,orderId));
      EventBus.getDefault().post("");
      finish();
    }
  }

  String inputText;
  String orderId;
  HeaderView header;
  TextView payCashText, actionText;

  private void showPayCash() {
    // A missing or empty amount leaves the layout's own text in place.
    if (!TextUtils.isEmpty(inputText)) {
      payCashText.setText(inputText);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_success);
    initViews();
    bindListeners();
    showPayCash();
  }

  private void bindListeners() {
    actionText.setOnClickListener(this);
    header.setListener(new HeaderView.HeaderViewListener() {
      @Override
      public void onLeftClick() {
          finish();
      }
      @Override
      public void onRightClick() {
      }
    });
  }

  private void initViews() {
    // The extras are read here, and onCreate calls showPayCash only after initViews, so the amount
    // is ready when it is shown.
    inputText = getIntent().getStringExtra("input");
    orderId = getIntent().getStringExtra("orderId");
    header = (HeaderView) findViewById(R.id.header_view);
    payCashText = (TextView) findViewById(R.id.pay_cash);
    actionText = (TextView) findViewById(R.id.action_text);
    header = (HeaderView) findViewById(R.id.header_view);
    header.setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222));
    header.setTitle("");
    header.setTitleTextColor(getResources().getColor(com.cynemex.base.R.color.white));
    header.setLeftImage(R.drawable.icon_back);
    StatusBarUtils.setStatusBarColor(PaySuccessActivity.this, getResources().getColor(com.cynemex.base.R.color.clr_222222));
  }

  /**
   * The Context must be an Activity; any other Context fails the cast.
   */
  public static void launch(Context activity, String input, String orderId) {
    Intent launchIntent = new Intent(activity, PaySuccessActivity.class);
    launchIntent.putExtra("input", input);
    launchIntent.putExtra("orderId", orderId);
    ((Activity) activity).startActivityForResult(launchIntent, 8);
  }
}
