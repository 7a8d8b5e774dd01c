/*
 * Holds the views of the order grab card and runs its one-second countdown on a Handler.
 * tickRunnable advances tickCount and reposts itself: ticks 1 and 2 keep the button disabled, 3 to
 * 17 allow grabbing, 18 ends the grab window, and 19 to 22 are the continue phase that showFail
 * starts. At either end it reports through the CountdownListener and stops reposting. bindOrder
 * and showFail both reset the countdown before starting their own, so only one chain of ticks is
 * pending.
 */
package com.cynemex.driver.module.order;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import szaz.taxi.driver.R;

public class OrderGrabView extends BaseViewHolder
{
	public static interface CountdownListener
	{

		/**
		 * 倒计时结束时调用
		 * 
		 * @param within 继续倒计时结束时为true，抢单倒计时结束时为false
		 */
		void onCountdownEnd(boolean within);
	}

	private static final int TICK_INTERVAL_MS      = 1000; // 间隔
	private static final int GRAB_WINDOW_END       = 18;                                              // 抢单倒计时结束时的计数
	private static final int CONTINUE_THRESHOLD    = 3;                                               // 此前抢单按钮不可用
	private static final int CONTINUE_END          = 22;                                              // 继续倒计时结束时的计数
	private static final int DISPLAY_THRESHOLD     = 15;
	/**
	 * Text shown before the first tick; it equals CONTINUE_THRESHOLD so the label runs 3, 2, 1
	 * before grabbing opens.
	 */
	private static final int INITIAL_WAIT_SECONDS  = 3;

	ImageView				background;
	View					closeView;

	TextView				titleView;
	TextView				grabButton;
	View					tipLayout;
	TextView				tipView;
	TextView				addressView;
	TextView				noticeView;
	TextView				failView;

	/**
	 * Created without a Looper argument, so posted ticks run on the thread that built the view.
	 */
	Handler					handler= new Handler();
	CountdownListener		listener;

	/**
	 * Ticks since the current countdown began: set to 0 by startGrabCountdown and to 19 by
	 * startContinueCountdown.
	 */
	int						tickCount;

	public OrderGrabView(View parent)
	{
		super(parent);
		background = (ImageView)parent.findViewById(R.id.imgBackground);
		closeView  = parent.findViewById(R.id.imgClose);
		titleView  = (TextView)parent.findViewById(R.id.tvTitle);
		grabButton = (TextView)parent.findViewById(R.id.tvGap);

		tipLayout  = parent.findViewById(R.id.layTip);
		tipView    = (TextView)parent.findViewById(R.id.tvTip);
		addressView= (TextView)parent.findViewById(R.id.tvAddress);
		noticeView = (TextView)parent.findViewById(R.id.tvNotice);
		failView   = (TextView)parent.findViewById(R.id.tvFail);

		bindClicks(closeView, grabButton);
	}

	Runnable	tickRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			tickCount++;
			// Trace from startGrabCountdown: tick 1 shows 2, tick 2 shows 1, tick 3 enables the
			// button with 15, tick 17 shows 1, tick 18 disables it and reports false.
			if (tickCount < CONTINUE_THRESHOLD)
			{
				grabButton.setEnabled(false);
				int leftSeconds = CONTINUE_THRESHOLD - tickCount;
				grabButton.setText(String.valueOf(leftSeconds));
			}
			else if (tickCount < GRAB_WINDOW_END)
			{
				grabButton.setEnabled(true);

				int leftSeconds = GRAB_WINDOW_END - tickCount;
				grabButton.setText("抢单\n" + leftSeconds);
			}
			else if (tickCount == GRAB_WINDOW_END)
			{
				grabButton.setEnabled(false);
				grabButton.setText("抢单\n" + 0);

				notifyListener(false);
				return;
			}
			else if (tickCount >= CONTINUE_END)
			{
				// Reached only in a countdown started at 19: ticks 20 and 21 show 2 and 1 in the
				// branch below, and tick 22 lands here and reports true.
				grabButton.setEnabled(false);
				grabButton.setText("继续\n" + 0);

				notifyListener(true);
				return;
			}
			else
			{
				grabButton.setEnabled(true);

				int leftSeconds = CONTINUE_END - tickCount;
				grabButton.setText("继续\n" + leftSeconds);
			}
			// Only the non-final branches get here; both end branches return first, so the chain
			// stops there.
			handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
		}
	};

	private void startContinueCountdown()
	{
		// 开启继续按钮倒计时
		tickCount = GRAB_WINDOW_END + 1;

		// Starting at 19 makes isPastGrabWindow true at once and shows 3 seconds (22 minus 19).
		grabButton.setEnabled(true);
		grabButton.setText("继续\n" + (CONTINUE_END - tickCount));

		handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
	}

	private void startGrabCountdown()
	{
		tickCount = 0;
		// 开启抢单按钮倒计时
		grabButton.setText(String.valueOf(INITIAL_WAIT_SECONDS));

		handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
	}

	public boolean isPastGrabWindow()
	{
		// True during the continue phase, ticks 19 to 22.
		return tickCount > GRAB_WINDOW_END;
	}

	public boolean isGrabFinished()
	{
		// True at the end of either countdown: 18 for the grab window, 22 or more for continue.
		return tickCount == GRAB_WINDOW_END || tickCount >= CONTINUE_END;
	}

	public void clearListener()
	{
		this.listener = null;
	}

	public void release()
	{}

	public void resetCountdown()
	{
		// 先重置倒计时
		handler.removeCallbacks(tickRunnable);
		// Leaves the button blank and disabled; tickCount keeps its value until a countdown
		// restarts.
		grabButton.setEnabled(false);
		grabButton.setText("");
	}

	public void bindOrder(OrderInfo info)
	{
		resetCountdown();

		addressView.setText(info.getStartAddr());

		boolean isUpgrade = info.isAppoint();

		failView.setVisibility(View.GONE);
		titleView.setBackgroundResource(R.drawable.sel_order_title_bg);
		// isAppoint drives the title's selected state and, below, whether the title shows the
		// order time.
		titleView.setSelected(isUpgrade);

		int intSurcharge = info.getIntSurcharge();
		tipView.setText("+" + intSurcharge);

		// INVISIBLE rather than GONE keeps the tip's space in the layout when there is no
		// surcharge.
		int visibility = (intSurcharge > 0) ? View.VISIBLE : View.INVISIBLE;
		tipLayout.setVisibility(visibility);

		if (isUpgrade)
		{
			titleView.setText(info.getStrTime(0));
		}
		else
		{
			String distance = "";
			if (TextUtils.isEmpty(distance))
			{
				distance = "未知";
			}
			titleView.setText("距离" + distance);
			titleView.setText("新的订单");
		}
		startGrabCountdown();
	}

	public void showFail(String msg, boolean isCancel)
	{
		resetCountdown();
		showView(failView);
		titleView.setBackgroundResource(R.drawable.dra_order_title_yellow_bg);
		titleView.setText(R.string.str_order_gap_fail);

		int resId = isCancel ? R.drawable.driver_qiangdan_fail1 : R.drawable.driver_qiangdan_fail2;
		failView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);

		failView.setText(msg);

		startContinueCountdown();
	}

	public void showDistance(int totalDistance)
	{
		Resources resources = noticeView.getResources();
		// Kilometres use integer division, so 2500 shows 2; below 1000 the metres are shown as
		// they are.
		String cs = totalDistance >= 1000
			? resources.getString(R.string.str_order_notice_distance_km, totalDistance / 1000)
			: resources.getString(R.string.str_order_notice_distance_m, totalDistance);
		noticeView.setText(cs);
	}

	public void setListener(CountdownListener listener)
	{
		this.listener = listener;
	}

	private void notifyListener(boolean within)
	{
		if (listener != null)
		{
			listener.onCountdownEnd(within);
		}
	}

}
