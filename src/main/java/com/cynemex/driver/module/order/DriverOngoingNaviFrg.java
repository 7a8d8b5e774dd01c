/*
 * Shows a driver's order in progress on an embedded navigation view, moving the order through
 * numeric statuses 2, 3, 4 and 5 and re-routing at each step. Status changes are handled in
 * onEvent("CHANGE_STATUS"): buttons forward the next status to orderManager, while server codes go
 * through updateStatus, which stores the status and replays the event here. The navigation
 * listener lives from onResume to onPause, and the event and location callbacks live from
 * onCreateView to onDestroyView. At status 5 navigation stops, and the last location is
 * reverse-geocoded, routed and posted to the server with its distance.
 */
package com.cynemex.driver.module.order;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.ActionCallback;
import com.cynemex.base.http.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.GeoHelper;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.base.utils.UserManager;
import com.cynemex.base.voice.MessageUtils;
import com.cynemex.driver.R;
import com.cynemex.driver.common.CancelReportHelper;
import com.cynemex.driver.common.DriverDialogs;
import com.cynemex.driver.common.DriverEventListener;
import com.cynemex.driver.common.DriverEventManager;
import com.cynemex.driver.module.navi.GPSNaviActivity;
import com.cynemex.taxicommon.NaviCallback;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.utils.ComplaintLauncher;
import com.cynemex.taxicommon.utils.LocationHelper;
import com.cynemex.taxicommon.utils.MapNavigator;
import com.cynemex.taxicommon.utils.OrderDialogHelper;
import com.cynemex.taxicommon.utils.SoundPlayer;
import com.cynemex.taxicommon.data.bean.AddressBean;
import com.cynemex.taxicommon.data.bean.CarOffBean;
import com.cynemex.taxicommon.data.entity.AddressInfo;
import com.cynemex.taxicommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.module.order.MyOrderFrg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, dialog, driver-event and navigation callback, so one instance receives
 * all of these and tells them apart by view id, action string or event name.
 */
public class DriverOngoingNaviFrg extends MyOrderFrg implements
        ActionCallback, DriverEventListener, NaviCallback {
	/**
	 * Cached order, replaced by onOrderReceived; calculateRoute, onEvent and onInitNaviSuccess
	 * read it, while updateStatus and the click handlers read orderManager's copy instead.
	 */
	private OrderInfo orderInfo;

	OrderViewHolder viewHolder;
	/**
	 * Shared by initNavi and calculateRoute; calculateRoute changes the start and end bitmaps and
	 * applies the options to the view again.
	 */
	AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

	/**
	 * Read only for status 3: while false, status 3 routes the driver to the pickup point again.
	 */
	boolean hasArrived;
	/**
	 * Passenger marker, created only when navigation starts in status 2 or 3; refreshOrder moves
	 * it only once it exists.
	 */
	private Marker positionMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent; initViews and initNavi both depend on rootView being set here.
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);
        initViews();

        // These registrations are undone in onDestroyView; leaving either one out would keep
        // callbacks reaching a destroyed view.
        DriverEventManager.getInstance().register(this);
        LocationHelper.getInstance().addLocationCallback(locationListener);
        // Must come after initViews, because the navigation view is placed in
        // viewHolder.naviContainer.
        initNavi(savedInstanceState);

        // orderInfo was loaded in initViews; a missing origin, destination or address shows as
        // empty text rather than failing.
        AddressBean.AddressData origin = orderInfo.getOrigin();
        String originStr = origin == null ? "" : StringUtils.nullToEmpty(origin.getAddress());
        viewHolder.tvOrigin.setText(originStr);
        AddressBean.AddressData dest = orderInfo.getDest();
        String destStr = dest == null ? "" : StringUtils.nullToEmpty(dest.getAddress());
        viewHolder.tvDest.setText(destStr);
        return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on every resume with the application context, so the listener added here
		// matches the one onPause removes.
		naviInstance = AMapNavi.getInstance(getContext().getApplicationContext());
		naviInstance.addAMapNaviListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (naviInstance != null)
			naviInstance.removeAMapNaviListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Teardown errors are logged instead of thrown, so a failed unregister cannot crash the
		// fragment.
		try {
			LocationHelper.getInstance().removeLocationCallback(locationListener);
			DriverEventManager.getInstance().unregister(this);
			viewHolder.listener = null;
		} catch (Exception e) {
			LogUtils.e("DriverOngoingFrg --- onDestroyView出现异常！");
		}
	}

	private void initViews() {
		viewHolder = new OrderViewHolder(rootView);
		viewHolder.imgTopLeft.setOnClickListener(this);
		viewHolder.tvBtn.setOnClickListener(this);
		viewHolder.imgRelocation.setOnClickListener(this);
		viewHolder.imgDirection.setOnClickListener(this);
		viewHolder.imgPhone.setOnClickListener(this);
		viewHolder.tvTopRight.setOnClickListener(this);
		viewHolder.tvBtn2.setOnClickListener(this);

		// The order comes from orderManager, and refreshOrder binds it and stores its addresses
		// before the navigation view exists.
		orderInfo = orderManager.getOrderInfo();
		refreshOrder(orderInfo);
		// The cancel-reason adapter is filled from a string-array resource and reused each time
		// the cancel dialog opens.
		cancelReasonAdapter = new ReasonAdapter(context);
		List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
		cancelReasonAdapter.setData(reasons);
	}

	private void initNavi(Bundle savedInstanceState) {
		naviView = MapNavigator.createNaviView(context, viewHolder.naviContainer);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		naviView.setTrafficLine(true);

		// Hides the SDK's own layout, settings menu, traffic bar and crossing display, keeps the
		// screen on, and uses the app's car and A/B point bitmaps.
		viewOptions.setTilt(0);
		viewOptions.setCameraInfoUpdateEnabled(false);
		viewOptions.setLeaderLineEnabled(-1);
		viewOptions.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_car));
		viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
		viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
		viewOptions.setLayoutVisible(false);
		viewOptions.setScreenAlwaysBright(true);
		viewOptions.setSettingMenuEnabled(false);
		viewOptions.setTrafficBarEnabled(false);
		viewOptions.setTrafficInfoUpdateEnabled(false);
		viewOptions.setCrossDisplayShow(false);
		naviView.setViewOptions(viewOptions);

		aMap = naviView.getMap();

		// Centers the camera on a fixed point until onLocationChange starts following the
		// navigation location.
		LatLng desPoint = convertCoord(new LatLng(22.817810, 108.373451));
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(desPoint));

	}

	private void calculateRoute(LatLng startPoint, LatLng endPoint) {
		// startList and endList are shared fields, so they are cleared first; otherwise points
		// from the previous route would build up.
		startList.clear();
		endList.clear();
		fillPoints(convertCoord(startPoint), startList);
		fillPoints(convertCoord(endPoint), endList);

		ArrayList<NaviLatLng> wayList = new ArrayList<NaviLatLng>();

		viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
		viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
		// In statuses 2 and 3 the route ends at the pickup point, so the start marker is blank and
		// the end shows the A icon; other statuses show A to B.
		if (orderInfo.getStatus() == 2 || orderInfo.getStatus() == 3) {
			viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blank));
			viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.public_icon_location_big_a));
		}

		naviView.setViewOptions(viewOptions);
		// Passes an empty waypoint list and strategy 0; on success onCalculateRouteSuccess starts
		// guidance, so each call restarts navigation.
		naviInstance.calculateDriveRoute(startList, endList, wayList, 0);
	}

	@Override
	public void onOrderReceived(OrderInfo orderInfo) {
		// The field is set before the super call and the refresh, so later route calculations use
		// the new order.
		this.orderInfo = orderInfo;
		super.onOrderReceived(orderInfo);
		refreshOrder(orderInfo);
    }

	@Override
	public void onEvent(String event, Object message) {
		super.onEvent(event, message);
		if ("CHANGE_STATUS".equals(event)) {
			// Example: status 4 routes origin to destination; status 5 stops guidance and
			// reverse-geocodes lastLatLng, whose numbers are copied into the geocoder's LatLng
			// type.
			int status = ((Integer)message).intValue();
			if (status == 2) {
				calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
			} else if (status == 3) {
				if (hasArrived == false) {
					calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
				}
			} else if (status == 4) {
				calculateRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
			} else if (status == 5) {
				naviInstance.stopNavi();
				if (lastLatLng != null) {
					com.baidu.mapapi.model.LatLng location = new com.baidu.mapapi.model.LatLng(
							lastLatLng.latitude, lastLatLng.longitude);
					GeoHelper.getInstance().reverseGeocode(location, addressCallback);
				} else {
					// With no location yet, it only starts location updates; the end-of-trip
					// geocode is then skipped for this event.
					initLocationIfNeeded();
				}
			}
			// The prompt plays before the finish check, so a status that finishes the order is
			// still announced.
			showStatusToast(status);
			if (viewHolder.shouldFinish(status)) {
				finishOrder();
			}
		}
	}

	private void refreshOrder(OrderInfo order) {
		if (viewHolder != null) {
			viewHolder.bind(order);
		}
		// A null order still rebinds the views, but the stored addresses are kept.
		if (order != null) {
			setAddressData(order.getOrigin(), order.getDest());
		}
		if (positionMarker != null) {
			positionMarker.setPosition(convertCoord(order.getPassengerPosition()));
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// At status 5 this button settles payment: order type 2 goes straight to online payment,
		// and other types first ask for a fee. A non-empty fee sends an ENDTRIP request, and
		// onRequestResult then triggers online payment.
		if (id == R.id.tvBtn2) {
			int status = orderManager.getOrderStatus();
			if (status == 5) {
				if (orderManager.getOrderInfo().getOrderType() == 2) {
					orderManager.handleAction("onlinePayOrder", null);
				} else {
					DialogUtils.showInputDialog(getActivity(), R.string.str_fee, new ActionCallback() {
						@Override
						public void onDialogResult(String action, Object result) {
							if (!TextUtils.isEmpty(action)) {
								HashMap<String, String> params = new HashMap<>();
								params.put("token", UserManager.getInstance().getToken());
								params.put("orderId", orderManager.getOrderId());
								params.put("", action);
								requestForm("ENDTRIP", ApiUrls.getEndTripUrl(),
										HttpMethod.POST, CarOffBean.class, params);
							}
						}
					});
				}
			} else {
				handleStatusAction(status);
			}
		} else if (id == R.id.tvBtn) {
			int status = orderManager.getOrderStatus();
			// At status 5 this button asks the driver to confirm the cash was received before
			// calling cashPayOrder.
			if (status == 5) {
				DialogUtils.showConfirmDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderManager.handleAction("cashPayOrder", null);
					}
				});
			} else {
				handleStatusAction(status);
			}
		} else if (id == R.id.imgRelocation) {
			naviView.recoverLockMode();
		} else if (id == R.id.imgDirection) {
			// Hands the trip to the full-screen GPSNaviActivity with the destination coordinates
			// (null without destData). The map is cleared and the navigation instance destroyed
			// first, then the host activity finishes.
			AddressInfo info = null;
			if (destData != null) {
				info = new AddressInfo();
				info.setLat(destData.getLat());
				info.setLng(destData.getLng());
			}
			aMap.clear(true);
			if(naviInstance != null) {
				naviInstance.stopNavi();
				naviInstance.destroy();
			}
			GPSNaviActivity.start(context, orderInfo.getId(), info);
			getActivity().finish();
		} else if (id == R.id.imgPhone) {
			// Shares the empty-phone check with the CONTACT action in actionListener.
			String passPhone = orderManager.getOrderInfo().getPassPhone();
			if (TextUtils.isEmpty(passPhone)) {
				showToast("未获取到乘客电话");
			} else {
				PhoneUtils.call(context, passPhone);
			}
		} else if (id == R.id.imgTopLeft) {
			closePage();
		} else if (id == R.id.tvTopRight) {
			DriverDialogs.showMoreDialog(context, actionListener);
		}
	}

	private void handleStatusAction(int status) {
		// Asks orderManager for the next status: 2 to 3, 3 to 4, 4 to 5. Any other status shows a
		// toast and finishes the order.
		switch (status) {
			case 2:
				orderManager.handleAction("CHANGE_STATUS", Integer.valueOf(3));
				break;
			case 3:
				orderManager.handleAction("CHANGE_STATUS", Integer.valueOf(4));
				break;
			case 4:
				orderManager.handleAction("CHANGE_STATUS", Integer.valueOf(5));
				break;
			default:
				showToast("");
				finishOrder();
				break;
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onDataRefresh() {
	}

	private OnGoingSpecialOrderInfo specialOrderInfo;

	private AddressBean.AddressData originData;

	private AddressBean.AddressData destData;

	private void setAddressData(AddressBean.AddressData originData, AddressBean.AddressData destData) {
		// Addresses are stored only as a pair; if either is null the earlier pair, which may still
		// be null, is kept.
		if (originData == null || destData == null) {
			LogUtils.e("DriverOngoingFrg --- 出发地或目的地地址为空！");
		} else {
			this.originData = originData;
			this.destData = destData;
		}
	}

	@Override
	public void onOrderCanceled(String orderId, String reason) {
		// Cancel and close notices for other orders are ignored; the dialog shown reports back
		// through onDialogResult.
		if (orderManager.getOrderId().equals(orderId)) {
			CancelReportHelper.show(context, this, StringUtils.nullToEmpty(reason));
			MessageUtils.speak(context, R.string.report_order_canceled);
		}
	}

	@Override
	public void onOrderClosed(String orderId, String msg) {
		if (orderManager.getOrderId().equals(orderId)) {
			OrderDialogHelper.show(context, this, msg);
			MessageUtils.speak(context, R.string.report_order_closed);
		}
	}

	@Override
	public void onDialogResult(String action, Object result) {
		DialogUtils.dismiss();
		// COMPLAINT and REPORT start a new screen or call, then close this page 600 ms later on
		// the current thread's looper; IGNORE closes at once.
		if ("COMPLAINT".equals(action)) {// 投诉乘客
			ComplaintLauncher.launch(context, orderManager.getOrderId());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closePage();
				}
			}, 600);
		} else if ("REPORT".equals(action)) {
			PhoneUtils.call(context, (String)result);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closePage();
				}
			}, 600);
		} else if ("IGNORE".equals(action)) {// 忽略,不上报信息
			closePage();
		}
	}

	@Override
	public void onServerCode(String serverCode) {
		// Server codes 103 and 104 set statuses 3 and 4. 105 either calls cashPayOrder when the
		// order source is 2, or sets status 5. 206 and 666 close the page, and other codes are
		// ignored.
		switch (serverCode) {
			case "103":
				updateStatus(3);
				break;
			case "104":
				updateStatus(4);
				break;
			case "105":
				if(orderManager.getOrderInfo().getSource() == 2){
					orderManager.handleAction("cashPayOrder", null);
				}else{
					updateStatus(5);
				}
				break;
			case "206":
			case "666":
				closePage();
				break;
		}
	}

	public void updateStatus(int status) {
		// Writes to orderManager's copy and then calls onEvent, so server-driven changes take the
		// same re-routing path as local ones.
		OrderInfo orderInfo = orderManager.getOrderInfo();
		orderInfo.setStatus(status);
		orderManager.setOrderInfo(orderInfo);
		onEvent("CHANGE_STATUS", Integer.valueOf(status));
	}

	private void showStatusToast(int status) {
		String message;
		// Status 3 plays a sound, status 4 speaks the destination address, and status 5 speaks it
		// followed by a continue-taking-orders line. If the destination is missing, the exception
		// leaves the message empty; other statuses stay silent.
		switch (status) {
			case 3:
				SoundPlayer.getInstance().play(R.raw.arrive_start);
				break;
			case 4:
				message = "";
				try {
					message += orderManager.getOrderInfo().getDest().getAddress();
				} catch (Exception e) {
				}
				MessageUtils.speak(context, message);
				break;
			case 5:
				message = "";
				try {
					message += orderManager.getOrderInfo().getDest().getAddress() + "，您可继续接单了";
				} catch (Exception e) {
				}
				MessageUtils.speak(context, message);
				break;
		}
	}

	@Override
	public void onRequestResult(BaseResponse resp, RequestError error) {
		super.onRequestResult(resp, error);
		// Only non-null responses with error code 0 go on; failed requests are left to the
		// superclass.
		if (resp == null || resp.getErrCode() != 0) return;
		if ("ENDTRIP".equals(resp.getRequestTag())) {
			orderManager.handleAction("onlinePayOrder", null);
		}
	}

	private void initLocationIfNeeded() {
		if (LocationHelper.getInstance().getLastLocation() == null) {
			LocationHelper.getInstance().startLocation();
		}
	}

	@Override
	public void onInitNaviSuccess() {
		super.onInitNaviSuccess();
		// Statuses 2 and 3 route from the driver to the pickup point and add the passenger marker
		// there; any other status routes from origin to destination.
		if (orderInfo.getStatus() == 2 || orderInfo.getStatus() == 3) {
			calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
			positionMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.public_icon_positation_p))));
            LatLng latLng = convertCoord(orderInfo.getPassengerPosition());
            positionMarker.setPosition(latLng);
		} else {
			calculateRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
		}
	}

	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		super.onCalculateRouteSuccess(ids);
		// Guidance starts as soon as any route is calculated.
		naviInstance.startNavi(1);
	}

	/**
	 * Updated by locationListener; end-of-trip handling reads it at status 5 and in
	 * addressCallback.
	 */
	protected LatLng lastLatLng;

	/**
	 * Set by addressCallback and read by routeSearchListener, which posts it only when it is
	 * present.
	 */
	protected AddressInfo destAddress;

	LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
		@Override
		public void onLocationChanged(LatLng location) {
			lastLatLng = location;
		}
	};

	@Override
	public void onLocationChange(AMapNaviLocation location) {
		super.onLocationChange(location);
		// Moves the camera to each navigation fix; a null fix shows a toast instead.
		if (location != null) {
			LatLng gaoDeLatLng = new LatLng(location.getCoord().getLatitude(), location.getCoord()
					.getLongitude());
			if (aMap != null) {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(gaoDeLatLng));
			}
		} else {
			ToastHelper.getInstance().show("定位出现异常");
		}
	}

	private double lastDistance;

	RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onBusRouteSearched(BusRouteResult busResult, int errorCode) {
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
			// Code 1000 is the search SDK's success code. Only the first path is used, and its
			// metres become kilometres, so 12500 m is sent as 12.5.
			if (errorCode == 1000) {
				if (result != null && result.getPaths() != null) {
					if (result.getPaths().size() > 0) {
						float distance = result.getPaths().get(0).getDistance() / 1000.0F;
						// 将此处计算的距离传到服务器
						if(destAddress != null){
							String url = ApiUrls.getUpdateDestUrl();
							String tag = "CALL_TAXI";
							RequestParams params = new RequestParams.RequestParamsBuilder()
									.put("orderId", orderInfo.getId())
									.put("dest", destAddress.getAddress())
									.put("destLng", destAddress.getLng().doubleValue())
									.put("destLat", destAddress.getLat().doubleValue())
									.put("distance", distance)
									.build();
							// The request is tagged CALL_TAXI, which onRequestResult does not
							// handle.
							request(tag, url, HttpMethod.POST, BaseResponse.class, params, true);
						}
					}
				}
			}
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult walkResult, int errorCode) {
		}

		@Override
		public void onRideRouteSearched(RideRouteResult rideResult, int errorCode) {
		}
	};

	GeoHelper.GeocodeCallback addressCallback = new GeoHelper.GeocodeCallback() {

		@Override
		public void onResult(String address, String detail) {
			// addressCallback is only requested while lastLatLng is non-null, and that location
			// becomes the new destination.
			AddressInfo destInfo = new AddressInfo();
			destInfo.setAddress(address);
			destInfo.setDetail(StringUtils.nullToEmpty(detail));
			destInfo.setLat(lastLatLng.latitude);
			destInfo.setLng(lastLatLng.longitude);
			destAddress = destInfo;
			RouteSearch routeSearch = new RouteSearch(getContext());
			routeSearch.setRouteSearchListener(routeSearchListener);

			// Searches a drive route from the order's origin to the driver's recorded position,
			// with mode 0 and no waypoints or avoid areas; the result goes to routeSearchListener.
			LatLng originLatLng = convertCoord(orderInfo.getOriginLL());
			LatLonPoint startPoint = new LatLonPoint(originLatLng.latitude, originLatLng.longitude);
			LatLng driverLatLng = convertCoord(orderInfo.getDriverPosition());
			LatLonPoint endPoint = new LatLonPoint(driverLatLng.latitude, driverLatLng.longitude);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
					0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);
		}
	};

	ActionCallback actionListener = new ActionCallback() {
		@Override
		public void onDialogResult(String action, Object result) {
			// CONTACT calls the passenger, and CANCEL reopens the cancel dialog with its selection
			// cleared. CANCEL_ORDER needs a selected reason, otherwise it toasts and leaves the
			// dialog open. REPORT dials without dismissing, and anything else only dismisses.
			if ("CONTACT".equals(action)) {
				DialogUtils.dismiss();
				String passPhone = orderManager.getOrderInfo().getPassPhone();
				if (TextUtils.isEmpty(passPhone)) {
					showToast("未获取到乘客电话");
				} else {
					PhoneUtils.call(context, passPhone);
				}
			} else if ("CANCEL".equals(action)) {
				DialogUtils.dismiss();
				cancelReasonAdapter.clearSelection();
				DriverDialogs.showCancelDialog(context, actionListener, cancelReasonAdapter);
			} else if ("CANCEL_ORDER".equals(action)) {
				String reason = cancelReasonAdapter.getSelectedReason();
				if (TextUtils.isEmpty(reason)) {
					showToast("");
				} else {
					DialogUtils.dismiss();
					orderManager.handleAction("CANCEL_ORDER", reason);
				}
			} else if("REPORT".equals(action)){
				String phone = (String) result;
				PhoneUtils.call(context, phone);
			}else {
				DialogUtils.dismiss();
			}
		}
	};
    /**
     * Created in initViews, so the cancel actions assume onCreateView has run.
     */
    ReasonAdapter cancelReasonAdapter;

}
