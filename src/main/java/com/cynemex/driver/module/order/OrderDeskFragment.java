/*
 * Shows one pushed order as a full-screen card where the driver can grab it, and handles the grab
 * request and its outcome. onCreateView reads the order from the arguments, builds an
 * OrderGrabView and binds the order. Binding restarts the view's countdown and plays a tone; a
 * non-waiting order gets the failure state instead. A click on the grab button sends a POST tagged
 * "OndutyGrab", and onRequestSuccess and onRequestError react only to that tag. The countdown
 * listener, an error once time is up, a success and the close button all end in closeDesk.
 */
package com.cynemex.driver.module.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.image.BitmapSource;
import com.cynemex.driver.image.BlurImageTask;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeOrderGrabUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.util.SoundUtil;

import szaz.taxi.driver.R;

public class OrderDeskFragment extends BaseFragment
{
	OrderInfo		orderInfo;
	boolean			configured;
	OrderGrabView	orderView;
	BlurImageTask	blurTask;
	/**
	 * Cleared on each bind; the countdown listener closes the desk at the end of the grab window
	 * only while this is false.
	 */
	boolean			orderFinished;

	/**
	 * Static, so every instance shares it; set to true just before each grab request is sent.
	 */
	public static boolean	grabStarted;

	OrderGrabView.CountdownListener countdownListener = new OrderGrabView.CountdownListener()
	{

		@Override
		public void onCountdownEnd(boolean within)
		{
			// within is true when the continue countdown runs out and false when the grab window
			// runs out; the first always closes, the second only while orderFinished is false.
			if (within || !orderFinished)
			{
				closeDesk();
			}
		}
	};

	private void initView()
	{
		orderView = new OrderGrabView(rootView);
		orderView.closeView.setOnClickListener(this);
		orderView.grabButton.setOnClickListener(this);
	}

	private void notifyHomeOrder()
	{
		// Only a HomeAty host has the handler this message goes to; any other host, or no order,
		// sends nothing.
		if (baseAty == null || orderInfo == null || !(baseAty instanceof HomeAty))
			return;

		HomeMsgInfo msgInfo = HomeOrderGrabUtils.successMsgFromOrder(orderInfo);
		Handler homeHandler = ((HomeAty)baseAty).messageHandler2;
		// Posts message 42, carrying success info built from the current order, to the home
		// screen's handler.
		homeHandler.sendMessage(homeHandler.obtainMessage(42, msgInfo));
	}

	private void requestGrab()
	{
		if (orderInfo == null)
		{
			showToast("未获取到订单信息");
			return;
		}

		// The reply comes back to onRequestSuccess or onRequestError tagged OndutyGrab, which is
		// how those methods tell it from other requests.
		requestWithLoadingOption("OndutyGrab", ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean.class,
			new RequestParams.ParamsBuilder().put("orderId", orderInfo.getId()).build(), true);
	}

	private void bindOrder(OrderInfo orderInfo)
	{
		orderFinished = false;
		orderView.bindOrder(orderInfo);

		if (baseAty instanceof BitmapSource)
		{
			Bitmap bitmap = ((BitmapSource)baseAty).getBitmap();
			// Cancelling the earlier blur task first means only the latest task writes into the
			// background image.
			if (blurTask != null)
			{
				blurTask.cancel(true);
			}
			blurTask = new BlurImageTask(orderView.background);
			blurTask.execute(bitmap);
		}

		// orderView.bindOrder has already started the grab countdown; a non-waiting order replaces
		// it, through showFail, with the failure text and the continue countdown.
		if (orderInfo.isWaiting())
		{
			int resId = orderInfo.isImme() ? R.raw.tone_neworder : R.raw.tone_tap;
			SoundUtil.getInstance().playSound(resId);
		}
		else
		{
			boolean isCancel = orderInfo.isCancel();
			String msg = isCancel ? "乘客已经取消该订单" : "该订单已被抢";
			orderView.showFail(msg, isCancel);
			SoundUtil.getInstance().playSound(R.raw.tone_failure);
			LoadingHelper.showMessage(baseAty, msg);
		}
	}

	/**
	 * 收起订单推送列表，并返回主页面
	 */
	public void closeDesk()
	{
		// Stopping the tick callbacks first keeps a later tick from firing the listener after the
		// desk is closed.
		orderView.resetCountdown();
		if (baseAty instanceof HomeAty)
		{
			((HomeAty)baseAty).applyFontScale();
		}
		else
		{
			popFragment();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (isFastClick())
			return;

		int id = v.getId();
		if (id == R.id.imgClose)
		{
			LoadingHelper.dismissLoading(baseAty);
			closeDesk();
		}
		else if (id == R.id.tvGap)
		{
			// After a failure the button runs the continue countdown (tick above 18), so a click
			// there just closes the desk instead of grabbing.
			if (orderView.isPastGrabWindow())
			{
				closeDesk();
			}
			else
			{
				grabStarted = true;
				requestGrab();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frg_order_desk_info, null);
		Bundle arguments = getArguments();
		configured = arguments.getBoolean("CONFIG");
		orderInfo = (OrderInfo)arguments.getSerializable("PARAMS");

		initView();
		// initView must run first, since bindOrder writes into orderView.
		bindOrder(orderInfo);

		// Set after binding, which is still before the first tick because the countdown posts that
		// tick one second later.
		orderView.setListener(countdownListener);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (blurTask != null)
		{
			blurTask.cancel(true);
			blurTask = null;
		}
		// Dropping the listener keeps a countdown end after destruction from calling closeDesk.
		orderView.clearListener();
		orderView.release();
	}

	@Override
	public void onRequestError(ApiResponse response, HttpResponse httpParams)
	{
		boolean grabWindowEnds = false;
		if ("OndutyGrab".equals(response.getRequestTag()))
		{
			int code = response.getErrCode();
			String msg = response.getMessage();
			// Error code 5001 shows the failure state and starts the continue countdown, so the
			// desk then closes by the button or when that countdown runs out.
			if (code == 5001)
			{
				if (TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.temp_order_fail_reason1);
				}

				// The order counts as cancelled when the message contains 取消, which picks the
				// cancel icon in showFail.
				boolean isCancel = msg.contains("取消");
				orderView.showFail(msg, isCancel);
				SoundUtil.getInstance().playSound(R.raw.tone_failure);
				LoadingHelper.showMessage(baseAty, msg);
				httpParams.setHandled(false);
			}
			else
			{
				// Other errors close the desk only if the countdown already stands at 18 or at 22
				// and above, and only after super.onRequestError has run.
				grabWindowEnds = orderView.isGrabFinished();
			}
		}
		super.onRequestError(response, httpParams);
		if (grabWindowEnds)
		{
			closeDesk();
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response, HttpResponse httpParams)
	{
		super.onRequestSuccess(response, httpParams);
		if ("OndutyGrab".equals(response.getRequestTag()))
		{
			OrderInfo orderInfo = ((OrderBean)response).getData();
			// The server's order replaces the pushed one, so notifyHomeOrder below builds its
			// message from the grabbed order.
			this.orderInfo = orderInfo;
			if (orderInfo.isImme())
			{
				OrderDetailAty.start(baseAty, orderInfo);

				SoundUtil.getInstance().playSound(R.raw.tone_notification);
				String msg = baseAty.getString(R.string.sh_grab_success_imme, orderInfo.getStartAddr()) + "，请尽快联系乘客。";
				LoadingHelper.showMessage(baseAty, msg);
			}
			else
			{
				SoundUtil.getInstance().playSound(R.raw.tone_notification);
				LoadingHelper.showMessage(baseAty, R.string.sh_grab_success_pre);

				notifyHomeOrder();
			}

			String rewardMsg = AppStatusUtils.getAppStatus();
			if (baseAty != null && baseAty instanceof HomeAty) {
				((HomeAty) baseAty).updateRewardText(rewardMsg);
			}

			// Every successful grab closes the desk, whichever branch ran.
			closeDesk();
		}

	}

	public void updateOrder(OrderInfo orderInfo)
	{
		// Rebinding restarts the countdown from zero for the new order.
		this.orderInfo = orderInfo;
		bindOrder(orderInfo);
	}

}
