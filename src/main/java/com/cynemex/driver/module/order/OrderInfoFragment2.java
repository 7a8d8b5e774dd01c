/*
 * Shows a pushed order on an OrderGrabCard inside a sliding panel, with a map of the driving
 * route, and lets the driver grab it. onCreateView reads the order and an optional route result
 * from the arguments, builds the card and binds the order. Binding draws the route, blurs the
 * host's bitmap into the background, and plays a tone or shows the failure state. A grab click
 * sends a POST tagged OndutyGrab, whose reply is handled in onRequestSuccess and onRequestError.
 * The card's tick and result callbacks drive the home screen's progress and the closing of this
 * page.
 */
package com.cynemex.driver.module.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.map.RouteOverlay;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.image.BitmapSource;
import com.cynemex.driver.image.BlurImageTask;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeOrderGrabUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.SoundUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;

import stats.common.agent.AnalyticsAgent;
import szaz.taxi.driver.R;

public class OrderInfoFragment2 extends BaseFragment implements SlidingUpPanelLayout.PanelSlideListener, RouteSearch.OnRouteSearchListener
{
	/**
	 * Page names passed to AnalyticsAgent.onPageStart: delivery on every resume, acceptance on
	 * each grab-button click.
	 */
	public static final String ORDER_DELIVERY_PAGE   = "order_delivery_Android";
	public static final String ORDER_ACCEPTANCE_PAGE = "order_acceptance_Android";

	OrderInfo				orderInfo;
	boolean					configured;
	BlurImageTask			blurTask;
	public OrderGrabCard	orderPanel;
	boolean					orderFinished;
	/**
	 * Comes from the PARAMS2 argument or setRouteResult and is drawn by bindOrder; nothing is
	 * drawn while it is null.
	 */
	private DriveRouteResult routeResult;

	/**
	 * Static, so every instance shares it; set to true just before each grab request.
	 */
	public static boolean	grabRequested;

	OrderGrabCard.OrderGrabListener panelListener = new OrderGrabCard.OrderGrabListener()
	{

		@Override
		public void onTick()
		{
			// Each card tick passes the order id to the home screen's progress, but only when a
			// HomeAty hosts this fragment.
			if (baseAty != null && baseAty instanceof HomeAty)
			{
				((HomeAty)baseAty).startOrderProgress(orderInfo.getId());
			}
		}

		@Override
		public void onResult(boolean within)
		{
			// within true always closes; false closes only while orderFinished is still false, as
			// bindOrder leaves it.
			if (within || !orderFinished)
			{
				closeInfoPage();
			}
		}
	};

	private void notifyHomeOrder()
	{
		// With a HomeAty host the message goes straight to its handler and the method ends here.
		if (baseAty != null && orderInfo != null && baseAty instanceof HomeAty)
		{
			HomeMsgInfo msgInfo = HomeOrderGrabUtils.successMsgFromOrder(orderInfo);
			Handler homeHandler = ((HomeAty)baseAty).messageHandler2;
			homeHandler.sendMessage(homeHandler.obtainMessage(42, msgInfo));
			return;
		}

		if (baseAty != null)
		{
			// Otherwise the home screen is started and message 42 is posted to each HomeAty
			// already in BaseApplication's activity list; the exact class comparison skips
			// subclasses.
			HomeAty.start(baseAty);
		}
		AndroidApplication application = baseAty == null ? null : (AndroidApplication)baseAty.getApplication();
		for (Activity activity : BaseApplication.getActivities())
		{
			if (activity.getClass().equals(HomeAty.class))
			{
				HomeMsgInfo msgInfo = HomeOrderGrabUtils.successMsgFromOrder(orderInfo);
				Handler homeHandler = ((HomeAty)activity).messageHandler2;
				homeHandler.sendMessage(homeHandler.obtainMessage(42, msgInfo));
			}
		}
	}

	private void requestGrab()
	{
		if (orderInfo == null)
		{
			showToast("未获取到订单信息");
			return;
		}

		requestWithLoadingOption("OndutyGrab", ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean.class,
			new RequestParams.ParamsBuilder().put("orderId", orderInfo.getId()).build(), true);
	}

	/**
	 * 收起订单推送列表，并返回主页面
	 */
	public void closeInfoPage()
	{
		// Stops the card's countdown first so no later tick or result callback reaches a closed
		// page.
		orderPanel.stopCountdown();

		if (baseAty instanceof HomeAty)
		{
			((HomeAty)baseAty).applyFontScale();
			// In a HomeAty host the fragment is not popped, so the panel is put back to expanded
			// instead.
			orderPanel.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
		else
		{
			popFragment();
		}
	}

	public void hideTipView()
	{
		// orderPanel is null until onCreateView runs, so a call before then does nothing.
		if (orderPanel == null)
		{
			return;
		}
		SlidingUpPanelLayout.PanelState panelState = orderPanel.slidingPanel.getPanelState();
		// Any state but COLLAPSED hides the map layout.
		if (panelState != SlidingUpPanelLayout.PanelState.COLLAPSED)
		{
			orderPanel.mapLayout.setVisibility(View.GONE);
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
			closeInfoPage();
		}
		else if (id == R.id.tvGap)
		{
			// tickEnabled is cleared on every click of this button, whichever branch follows;
			// bindOrder sets it again for a waiting order.
			orderPanel.tickEnabled = false;

			AnalyticsAgent.onPageStart(baseAty, ORDER_ACCEPTANCE_PAGE);

			// In the continue phase the button just closes the page instead of grabbing.
			if (orderPanel.isContinuing())
			{
				closeInfoPage();
			}
			else
			{
				grabRequested = true;
				requestGrab();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frg_order_info, null);
		Bundle arguments = getArguments();
		configured = arguments.getBoolean("CONFIG");
		orderInfo = (OrderInfo)arguments.getSerializable("PARAMS");
		// Read before bindOrder because bindOrder draws this route; a missing key leaves it null
		// and no route is drawn.
		routeResult =  arguments.getParcelable("PARAMS2");

		// Must run before bindOrder, which uses orderPanel.
		initPanel(savedInstanceState);
		bindOrder(orderInfo);

		orderPanel.setListener(panelListener);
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
		orderPanel.clearListener();
		orderPanel.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Sent on every resume, not only the first.
		AnalyticsAgent.onPageStart(baseAty, ORDER_DELIVERY_PAGE);
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errCode)
	{
		// Only a success code with at least one path updates the text, and only the first path is
		// used.
		if (errCode == AMapException.CODE_AMAP_SUCCESS)
		{
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0)
			{
				DrivePath drivePath = result.getPaths().get(0);
				float distance = drivePath.getDistance();
				long duration = drivePath.getDuration();
				String routeTime = "";
				// Above 1000 m it shows kilometres with one decimal (1500 gives 1.5); exactly 1000
				// falls to the metre branch and shows 1000.
				if (distance > 1000)
				{
					routeTime = "距离" + new DecimalFormat("0.0").format((float)distance / 1000) + "公里";
				}
				else
				{
					routeTime = "距离" + new DecimalFormat("0").format((float)distance) + "米";
				}
				// Duration is divided by 60 with truncation, so 610 gives 10.
				routeTime += ",约" + (int)(duration / 60L) + "分钟";
				orderPanel.setInfoText(routeTime);
			}
		}

	}

	@Override
	public void onPanelSlide(View panel, float slideOffset)
	{

	}

	private void initPanel(Bundle savedInstanceState)
	{
		orderPanel = new OrderGrabCard(rootView, savedInstanceState);
		orderPanel.closeButton.setOnClickListener(this);
		orderPanel.gapView.setOnClickListener(this);
		// Registers this fragment for panel events, which reach onPanelStateChanged.
		orderPanel.addPanelListener((SlidingUpPanelLayout.PanelSlideListener)this);
	}

	private void bindOrder(OrderInfo info)
	{
		orderFinished = false;
		orderPanel.bindOrder(info);
		if (info.isImme())
		{
			// Only immediate orders get the order's own distance text here; a route search result
			// can replace it through onDriveRouteSearched.
			orderPanel.setInfoText(info.getDistanceInfo());
		}
		// Drawn on every bind, so updateOrder redraws the stored route; drawRoute clears the map
		// first.
		drawRoute(routeResult);

		if (baseAty instanceof BitmapSource)
		{
			Bitmap bitmap = ((BitmapSource)baseAty).getBitmap();
			// Cancelling the old blur task lets only the newest one write into the background
			// image.
			if (blurTask != null)
			{
				blurTask.cancel(true);
			}
			blurTask = new BlurImageTask(orderPanel.backgroundImage);
			blurTask.execute(bitmap);
		}

		if (info.isWaiting())
		{
			int resId = info.isImme() ? R.raw.tone_neworder : R.raw.tone_tap;
			// Ticks are enabled only for a waiting order; any other order goes to the failure
			// state.
			orderPanel.tickEnabled = true;
			SoundUtil.getInstance().playSound(resId);
		}
		else
		{
			boolean isCancel = info.isCancel();
			String msg = isCancel ? "乘客已经取消该订单" : "该订单已被抢";
			orderPanel.showFail(msg, isCancel);
			SoundUtil.getInstance().playSound(R.raw.tone_failure);
			LoadingHelper.showMessage(baseAty, msg);
		}
	}

	@Override
	public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
	{
		// Only the two settled states change the card; all other states are ignored.
		switch (newState)
		{
		case EXPANDED:
			orderPanel.showSlideUp();
			break;
		case COLLAPSED:
			orderPanel.showSlideDown();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(ApiResponse response, HttpResponse httpParams)
	{
		boolean grabWindowEnds = false;
		if ("OndutyGrab".equals(response.getRequestTag()))
		{
			int code = response.getErrCode();
			String msg = response.getMessage();
			// Error 5001 shows the failure state, plays the failure tone and shows the message
			// before super runs; an empty message falls back to a string resource.
			if (code == 5001)
			{
				if (TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.temp_order_fail_reason1);
				}

				// A message containing 取消 counts as a cancel and picks the cancel icon.
				boolean isCancel = msg.contains("取消");
				orderPanel.showFail(msg, isCancel);
				SoundUtil.getInstance().playSound(R.raw.tone_failure);
				LoadingHelper.showMessage(baseAty, msg);
				httpParams.setHandled(false);
			}
			else
			{
				// Any other error closes the page only if the card reports time up, and only after
				// super.onRequestError.
				grabWindowEnds = orderPanel.isTimeUp();
			}
		}
		super.onRequestError(response, httpParams);
		if (grabWindowEnds)
		{
			closeInfoPage();
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response, HttpResponse httpParams)
	{
		super.onRequestSuccess(response, httpParams);
		if ("OndutyGrab".equals(response.getRequestTag()))
		{
			OrderInfo orderInfo = ((OrderBean)response).getData();
			// The server's order replaces the pushed one before notifyHomeOrder builds its message
			// from it.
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

			// Every successful grab closes the page, whichever branch ran.
			closeInfoPage();
		}

	}


	@Override
	public void onRideRouteSearched(RideRouteResult result, int arg1)
	{
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int arg1)
	{
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int arg1)
	{
	}


	private void drawRoute(DriveRouteResult result)
	{
		// A null result, or one with an empty path list, draws nothing.
		if (result != null && result.getPaths().size() > 0)
		{
			AMap aMap = orderPanel.mapView.getMap();
			// Clearing first keeps a rebind from stacking a second car marker and route.
			aMap.clear();
			// The car marker sits at the driver's last known location from DriverLocationUtils.
			aMap.addMarker(new MarkerOptions().position(DriverLocationUtils.getInstance().getLastLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car)));

			DrivePath drivePath = result.getPaths().get(0);
			// Overlay of the first path between the result's start and target positions, with node
			// icons and traffic colouring turned off.
			RouteOverlay drivingRouteOverlay = new RouteOverlay(
					baseAty, aMap, drivePath,
					result.getStartPos(),
					result.getTargetPos(), null);
			drivingRouteOverlay.setNodeIconVisible(false);
			drivingRouteOverlay.setTrafficVisible(false);
			drivingRouteOverlay.addToMap();
			// zoomToSpan runs after addToMap so the camera fits the drawn route.
			drivingRouteOverlay.zoomToSpan();

			drivingRouteOverlay.refreshPoints();
		}
	}

	public void setRouteResult(DriveRouteResult result)
	{
		// Only stores the result; it is drawn on the next bindOrder, for example through
		// updateOrder.
		this.routeResult = result;
	}

	public void updateOrder(OrderInfo orderInfo)
	{
		// Rebinding resets orderFinished, redraws the route and restarts the card for the new
		// order.
		this.orderInfo = orderInfo;
		bindOrder(orderInfo);
	}
}
