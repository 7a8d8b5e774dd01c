/*
 * Waits for a passenger's payment to be confirmed. On creation the page reads orderId, hides the
 * success layout and starts a Timer. The Timer posts an order detail request every two seconds
 * after a one-second delay, on its own Volley queue, with this activity as the listener. A
 * response with status 10 switches to the success layout and cancels the timer. Any other status
 * keeps the waiting message. onDestroy cancels the timer and stops the queue.
 */
package com.cynemex.driver.module.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.BaseAty;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import szaz.taxi.driver.R;

public class PayResultAty extends BaseAty implements HeaderView.HeaderViewListener {
	private HeaderView headerView;

	private TextView resultText;

	private RelativeLayout waitingLayout;
	private LinearLayout successLayout;

	/**
	 * Created in startPolling. It is cancelled when status 10 arrives or when the page is
	 * destroyed.
	 */
	private Timer pollTimer;
	private boolean polling = false;
	/**
	 * A queue owned by this page. Stopping it on destroy halts the dispatch of polls still queued.
	 */
	private RequestQueue requestQueue2;
	private String orderId;

	private void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		if (requestQueue2 != null) {
			requestQueue2.stop();
		}
	}

	private void startPolling() {
		pollTimer = new Timer();
		// run executes on the Timer's thread and only enqueues a request. Volley delivers the
		// response to the listener callbacks.
		pollTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				queryOrder(orderId, PayResultAty.this);
			}
		}, 1000, 2000);
	}

	@Override
	public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
		resultText.setText("");
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_payresult);

		resultText = (TextView) findViewById(R.id.txt_pay_result);
		requestQueue2 = Volley.newRequestQueue(this);

		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setTitle("支付结果确认中");
		headerView.setLeftImage(R.drawable.sel_nav_back);
		headerView.setListener(this);
		orderId = getIntent().getStringExtra("orderId");

		waitingLayout = (RelativeLayout) findViewById(R.id.rel_waiting);
		successLayout = (LinearLayout) findViewById(R.id.lin_su);

		successLayout.setVisibility(View.GONE);

		startPolling();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		polling = false;
		stopPolling();
	}

	/**
	 * 查询订单详情
	 *
	 * @param orderId
	 */
	public void queryOrder(String orderId, RequestListener listener) {
		// With no orderId, every tick returns here and the page stays in its waiting state.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		HttpUtils.request(requestQueue2, "NEWORDER", ApiUrls.getOrderDetailUrl(), HttpMethod.POST,
				OrderBean.class, params, listener);
	}

	@Override
	public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
		super.onRequestSuccess(response, httpResponse);
		OrderBean s = (OrderBean) response;

		// Status 10 is the only case that counts as paid. Every other status rewrites the waiting
		// message and polling continues.
		if (s.getData().getStatus() == 10) {
			waitingLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			resultText.setText("");
			headerView.setTitle("");
			pollTimer.cancel();
			polling = true;

		} else {
			resultText.setText("等待乘客支付!请确认乘客支付成功后再下车");
		}

	}
}
