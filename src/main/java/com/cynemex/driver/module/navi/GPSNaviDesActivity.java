/*
 * Runs the navigation screen for one order. Once the AMap engine is ready, it loads the order
 * detail and shows the addresses and the tail of the passenger's phone number. It then plans a
 * driving route and starts navigation when the route is computed. The order status picks the leg:
 * statuses 2 and 3 go from the driver's position to the pickup point, and any other status goes
 * from the pickup point to the destination from the launch intent or a later result. The slide
 * button and the action text both advance the status on the server, and each successful change
 * reloads the order, which refreshes the views and may replan. The routePending flag gates
 * planning, and onDestroy releases the engine, helper, order listener and EventBus registration.
 */
package com.cynemex.driver.module.navi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.cynemex.base.ActionListener;
import com.cynemex.base.BaseAty;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.JsonUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.SlideButton;
import com.cynemex.base.widget.SlideButtonListener;
import com.cynemex.driver.dialog.RewardDialog2;
import com.cynemex.driver.image.CommonDialogs;
import com.cynemex.driver.image.NaviEventHelper;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.image.OrderStatusListener;
import com.cynemex.driver.module.order.CancelReasonAdapter;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AdRewordBean;
import com.cynemex.drivercommon.data.bean.CanselBean;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import szaz.taxi.driver.R;

/**
 *  实时导航--目的地导航
 */
public class GPSNaviDesActivity extends BaseAty implements AMapNaviListener, AMapNaviViewListener,
    SlideButtonListener ,OrderStatusListener{

  /**
   * Order id from the launch intent; notifyError can replace it before cancelling.
   */
  private String orderId;
  /**
   * Null until the first REQUEST response; the dialog handlers, status actions and planRoute read
   * it without checks.
   */
  private OrderInfo orderInfo;
  /**
   * Destination from the launch intent, used for the leg that starts at the pickup point.
   */
  private AddressInfo addressInfo;


  //底部状态按钮
  private SlideButton slideButton;
  private TextView actionText;

  private HeaderView header;
  //地址
  private TextView startAddrText,endAddrText;
  //显示电话号码
  private TextView phoneEndText;
  //取消原因
  CancelReasonAdapter cancelReasonDialog;
  //起点icon、操作icon
  private ImageView startIcon,actionIcon;

  //导航主页
  protected AMapNavi naviEngine;
  protected AMapNaviView naviView;
  //导航--设置相关属性
  protected AMapNaviViewOptions viewOptions;
  //路线规划起、终点
  protected NaviLatLng startPoint;
  protected NaviLatLng endPoint;
  //起、终点数组
  protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
  protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
  protected final List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();

  //是否需要路线规划
  private boolean routePending = false;
  //消息播放
  protected NaviEventHelper naviHelper;

  //所有弹窗回调
  ActionListener dialogCallback = new ActionListener() {
    // Handles the event names raised by the dialogs this callback is handed to; any other event
    // just closes the current dialog.
    @Override
    public void onEvent(String event, Object params) {
      if ("CONTACT".equals(event)) {
        DialogUtils.dismiss();
        // A call is placed only when the order carries a passenger phone number.
        String passPhone = orderInfo.getPassPhone();
        if (TextUtils.isEmpty(passPhone)) {
          showToastText("未获取到乘客电话");
        } else {
          PhoneUtils.callPhone(GPSNaviDesActivity.this, passPhone);
        }
      } else if ("CANCEL".equals(event)) {
        // Reopening the reason list with a cleared selection makes the driver choose again every
        // time the dialog is shown.
        DialogUtils.dismiss();
        //清除已选的取消原因
        cancelReasonDialog.clearSelection();

        //取消原因弹窗
        CommonDialogs.showCancelReasonDialog(GPSNaviDesActivity.this, dialogCallback, cancelReasonDialog);

      } else if ("CANCEL_ORDER".equals(event)) {
        //取消原因 具体选择的值
        String reason = cancelReasonDialog.getSelectedReason();
        // With no reason selected the dialog stays open and no request is sent.
        if (TextUtils.isEmpty(reason)) {
          showToastText("");
          return;
        }
        DialogUtils.dismiss();
        // Record status 7 is submitted through HttpUtil first; the server's answer to the cancel
        // request arrives in onRequestSuccess under the CANCEL_ORDER tag.
        orderInfo.setRecondStatus(7);
        HttpUtil.getInstance().submitStatus(GPSNaviDesActivity.this, orderInfo, GPSNaviDesActivity.this);

        //取消接口   订单取消type=1
        cancelOrder(reason);
      } else if ("REPORT".equals(event)) {
        // For REPORT, params carries the number to dial as a String, and the dialog is left open.
        String number = (String) params;
        PhoneUtils.callPhone(GPSNaviDesActivity.this, number);
      } else {
        DialogUtils.dismiss();
      }
    }
  };


  /**
   * Asks the server to settle the order in cash for orderInfo's fare; it is skipped when logged
   * out, and on success the cashPayOrder branch returns result 8 and closes.
   */
  private void requestCashPay() {
    if(LoginUtil.isNotLoggedIn())return;

    //现金支付
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("orderId", orderId);
    params.put("money", String.valueOf(orderInfo.getFare()));
    requestWithLoading("cashPayOrder", ApiUrls.getCashPayOrderUrl(), HttpMethod.POST, ApiResponse.class, params);

  }

  /**
   * Acts on the current status: 2 and 3 request the next status (3 and 4), 4 hands over to the
   * trip-finished screen, and 5 confirms cash collection; other values do nothing.
   */
  private void handleStatusAction(int status) {
    switch (status) {
    case 2:
      changeStatus("" + (status+1));
      actionText.setText("");
      break;

    case 3:
      // Only the 3→4 advance rearms route planning, so the reload after it replans from pickup to
      // destination; the 2→3 advance keeps the current route to the pickup point.
      routePending = true;

      changeStatus("" + (status+1));
      actionText.setText("");

      break;

    // The passenger id is read from orderInfo here, so the order must hold a passenger.
    case 4:
        //跳转行程结束页面
      DrivingFinishedActivity.start(this, status, orderId, orderInfo.getSource(),orderInfo.getPassenger().getId());
      finish();

      break;

    // Payment is requested only after the driver confirms in the dialog.
    case 5:
      DialogUtils.showConfirmDialog(this, R.string.comfirm_receive_money, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DialogUtils.dismiss();
          //收款接口调用
          requestCashPay();
        }
      });
      break;
    }
  }
  //更新地址下方按钮显示
  private void updateStatusView(int status) {
    // Sets the action text, header and slide button for statuses 2 to 5; any other status leaves
    // the views as they are.
    switch (status) {
    case 2:
      actionText.setText("到达上车地点");

      header.setTitle("");
      //显示文本
      header.showRightText("", -1);
      header.setLeftText("", -1);

      //滑动button显示文本
      slideButton.setBgText("到达上车地点");
      slideButton.setCoverText("到达上车地点");

      break;

    case 3:
      actionText.setText("");

      header.setTitle("");
      header.showRightText("", -1);
      header.setLeftText("", -1);

      slideButton.setBgText("");
      slideButton.setCoverText("");

      // Statuses 3 and 4 reset the slide button after changing its texts; status 2 does not.
      slideButton.reset();
      break;
    case 4:
      actionText.setText("");

      header.setTitle("");
      // Status 4 hides the header's right text, which opens the cancel notice, and its left side,
      // so the header no longer offers cancelling or going back.
      header.hideRightText();
      header.hideLeft();

      slideButton.setBgText("");
      slideButton.setCoverText("");
      slideButton.reset();

      break;
      //收款状态
    case 5:
      // Status 5 changes only the action text.
      actionText.setText("");

      break;
    }
  }
//取消
  @Override
  public void notifyError(String oid,String cm){
    // Reached through OrderStatusListener; it replaces this screen's order id with oid and cancels
    // that order with cm as the message.
    orderId = oid;
    cancelOrder(cm);

  }

  /**
   * Driver-side cancel (type 1); on success the CANCEL_ORDER branch posts a CanselBean and closes
   * the screen after two seconds.
   */
  public void cancelOrder(String msg) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("orderId", orderId);
    params.put("cancelMsg", msg);
    //司机端取消订单
    params.put("type", "1");
    requestWithLoadingOption("CANCEL_ORDER", ApiUrls.getDriverCancelUrl(), HttpMethod.POST, ApiResponse.class, params,true);
  }

  /**
   * Sends the target status with the driver's current coordinates from SocketManager; the
   * requested status also travels in the HttpResponse from buildRequestParams, and success reloads
   * the order.
   */
  public void changeStatus(String status) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("orderId", orderId);
    params.put("status", status);
    params.put("lng",String.valueOf(SocketManager.getInstance().getLng()));
    params.put("lat",String.valueOf(SocketManager.getInstance().getLat()));
    LogUtils2.log("", "----开启导航--更改订单传的参数---=" + JsonUtils.toJson(params));
    HttpResponse httpResponse = buildRequestParams(status);
    requestWithParams("CHANGE_STATUS", ApiUrls.getSetStatusUrl(), HttpMethod.POST, ApiResponse.class, params,
        httpResponse);
  }
  //返回新的目的地后重新规划路线
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results without data, or without an AddressInfo under PARAMS, are ignored.
    if (data == null) {
      return;
    }

    AddressInfo addressInfo1 = (AddressInfo) data.getSerializableExtra("PARAMS");
    if (addressInfo1 == null) {
      return;
    }

    LatLng endLatlng = new LatLng(addressInfo1.getLat(), addressInfo1.getLng());
    // planRoute converts the points itself, and plans only while a route is pending.
    routePending = true;
    // The new leg always starts at the pickup point, whatever the current status.
    planRoute(orderInfo.getOriginLL(), endLatlng);
  }


  @Override
  public void onCalculateRouteFailure(int arg0) {
    ToastUtils.getInstance().show("");
  }
  @Override
  public void onCalculateRouteSuccess(int[] ids) {
    // Runs once calculateDriveRoute has produced a route, and starts navigation on it with type 1.
    naviEngine.startNavi(1);
  }

  @Override
  public void onClick(View v) {

    super.onClick(v);

    // The action text and a completed slide run the same status action.
    int id = v.getId();
    //底部button
    if(id==R.id.action_text){
      int status = getOrderStatus();
      handleStatusAction(status);
    }
    if (id == R.id.drivier_action) {
      // Places a call for the order through HttpUtil with no result callback.
      HttpUtil.getInstance().makeCall(this, orderInfo, (ResultCallback) null);
    }
    if (id == R.id.close_nav) {
      // Shows a loading indicator, then after 1000 ms opens the order detail and closes this
      // screen.
      LoadingHelper.show(GPSNaviDesActivity.this, "");
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          OrderDetailAty.start(GPSNaviDesActivity.this, orderInfo);
          finish();
        }
      }, 1000);
    }

  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // 注册EventBus，在onDestroy中注销
    EventBus.getDefault().register(this);

    // 消息播放
    naviHelper = NaviEventHelper.getInstance(getApplicationContext());
    //.导航--初始化
    naviHelper.init();
    naviEngine = AMapNavi.getInstance(getApplicationContext());
    naviEngine.addAMapNaviListener(this);
    // The helper is added as a second listener, so it receives the same navigation callbacks as
    // this activity.
    naviEngine.addAMapNaviListener(naviHelper);

    // The layout must be set before any of the findViewById calls below.
    setContentView(R.layout.driver_nav_layout);
    // Registers this activity with OrderManager; onDestroy removes it again.
    OrderManager.getInstance().start( this);
    // 实例化导航界面
    naviView = (AMapNaviView) findViewById(R.id.navi_view);
    //导航界面生命周期调用
    naviView.onCreate(bundle);
    naviView.setAMapNaviViewListener(this);
    //实时交通
    naviView.setTrafficLine(true);

    //.导航--设置相关属性
    viewOptions = naviView.getViewOptions();

    //自定义标题栏
    header = (HeaderView) findViewById(R.id.header_view);
    StatusBarUtils.setStatusBarColor(GPSNaviDesActivity.this, getResources().getColor(com.cynemex.base.R.color.clr_222222));
    header.setTitleTextColor(Color.WHITE);

    header.setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222));
    header.showRightText("", -1);

    //地址底部显示
    startIcon = (ImageView) findViewById(R.id.start_flag);
    actionIcon = (ImageView) findViewById(R.id.drivier_action);
    phoneEndText = (TextView) findViewById(R.id.phone_end_number);
    startAddrText = (TextView) findViewById(R.id.start_addr);
    endAddrText = (TextView) findViewById(R.id.end_addr);

    actionIcon.setOnClickListener(this);
    findViewById(R.id.close_nav).setOnClickListener(this);

    actionText = (TextView) findViewById(R.id.action_text);
    slideButton = (SlideButton) findViewById(R.id.slidebutton);
    slideButton.setOnSlideListner(this);
    actionText.setOnClickListener(this);


    // These keys match the extras written by launch.
    orderId = getIntent().getStringExtra("OrderId");
    addressInfo = (AddressInfo) getIntent().getSerializableExtra("PARAMS");
    //标识--路线规划  true
    routePending = true;


    // The reason list is filled once from the reason_cancel array; the CANCEL event later clears
    // only the selection.
    cancelReasonDialog = new CancelReasonAdapter(this);
    String[] reasonCancel = getResources().getStringArray(R.array.reason_cancel);
    List<String> reasonList = Arrays.asList(reasonCancel);
    cancelReasonDialog.setData(reasonList);

    header.setListener(new HeaderView.HeaderViewListener() {
      @Override
      public void onLeftClick() {
        finish();
      }

      @Override
      public void onRightClick() {
        // The cancel notice's CANCEL event leads on to the reason dialog.
        CommonDialogs.showCancelNoticeDialog(GPSNaviDesActivity.this, dialogCallback);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the order listener, map view, navigation and engine instance, then the helper and
    // the EventBus registration.
    OrderManager.getInstance().removeListener(this);
    // 导航界面销毁
    naviView.onDestroy();
    // 导航stop
    naviEngine.stopNavi();
    // 导航destroy
    AMapNavi.destroy();

    naviHelper.destroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onInitNaviFailure() {
    ToastUtils.getInstance().show("");
  }

  /**
   * The order detail is loaded only after the engine is ready, so the route planned from the
   * response can be calculated.
   */
  @Override
  public void onInitNaviSuccess() {

    //获取最新订单详情
    loadOrder();
  }

  @Override
  public void onNaviCancel() {
    // Stops and destroys the engine here as well; onDestroy then calls stopNavi and destroy again
    // on the stored reference.
    if (naviEngine != null) {
      naviEngine.stopNavi();
      AMapNavi.destroy();
    }
    OrderDetailAty.start(GPSNaviDesActivity.this, orderInfo);
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();

    //导航界面pause
    naviView.onPause();
    naviHelper.pause();
  }

  @Override
  protected void onResume() {
    // Only the map view resumes; the helper paused in onPause is not resumed here.
    super.onResume();
    // 导航界面resume
    naviView.onResume();
  }

  @Override
  public void onSlideComplete() {
    //滑动 结束
    int status = getOrderStatus();
    handleStatusAction(status);
  }

  @Override
  public void onSlideCancel() {
    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
  }

  /**
   *广告赏金 领取提示框
   */
  @Subscribe
  public void showAdNotice(final AdRewordBean core) {
    // Received from EventBus; the amount string mouney is parsed with Double.valueOf, which throws
    // on null or non-numeric text.
    RewardDialog2 rd= new RewardDialog2(this,R.layout.ad_pay_success_pop_windows_layout ,true);
    rd.setAmount(Double.valueOf(core.mouney));
    rd.show(this);

  }
  public int getOrderStatus() {
    // Status code worked out by OrderUtils from orderInfo; it selects the action in
    // handleStatusAction.
    return OrderUtils.getStatusCode(orderInfo);
  }

  /**
   * Starts the screen with the order id and the destination AddressInfo, which is used whenever
   * the loaded status is not 2 or 3.
   */
  public static void launch(Activity activity,String orderId, AddressInfo addressInfo) {
    Intent intent = new Intent(activity, GPSNaviDesActivity.class);
    intent.putExtra("PARAMS", addressInfo);
    intent.putExtra("OrderId", orderId);
    activity.startActivity(intent);
  }

  @Override
  public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
    super.onRequestSuccess(response, httpResponse);

    // Dispatches on the tag each request was sent with.
    if ("REQUEST".equals(response.getRequestTag())) {
      //处理--orderInfo信息显示在下方底部
      OrderBean orderBean = (OrderBean) response;
      //订单详情
      orderInfo = orderBean.getData();

      orderInfo = orderBean.getData();
      //起点、终点地址显示
      startAddrText.setText(orderInfo.getStartAddr());
      endAddrText.setText(orderInfo.getEndAddr());

      if (!TextUtils.isEmpty(orderInfo.getPassPhone())) {
        // Shows the number from index 7 onward, so an 11-digit number shows its last four digits;
        // a number shorter than 7 characters throws.
        phoneEndText.setText(orderInfo.getPassPhone().substring(7) + "");
      }

      //底部button-status
      updateStatusView(orderInfo.getStatus());

      // Statuses 2 and 3 route from the driver's position to the pickup point, and any other
      // status routes from pickup to the intent's destination; planRoute ignores both unless
      // routePending is set.
      if(orderInfo.getStatus()==2||orderInfo.getStatus()==3){
        planRoute(orderInfo.getDriverPosition(),  orderInfo.getOriginLL());
      }else{
        LatLng endLatlng = new LatLng(addressInfo.getLat(), addressInfo.getLng());

        planRoute(orderInfo.getOriginLL(), endLatlng);
      }
    } else if ("CHANGE_STATUS".equals(response.getRequestTag())) {
      //更新订单状态后重新获取订单详情
      loadOrder();
    } else if ("cashPayOrder".equals(response.getRequestTag())) {
      // Result code 8 is returned to the caller before closing.
      setResult(8,new Intent());
      finish();
    } else if ("CANCEL_ORDER".equals(response.getRequestTag())) {
      //取消成功 两秒后返回
      showToastText("");
      // Posts the cancelled order's id for other EventBus subscribers, then closes after 2000 ms.
      EventBus.getDefault().post(new CanselBean(true, orderInfo.getId()));
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 2000);
    }
  }

  //更改状态请求携带的数据
  private HttpResponse buildRequestParams(final String status) {
    // Puts the requested status in an Intent extra under PARAMS and attaches it to the
    // HttpResponse sent with the status request.
    HttpResponse httpResponse = new HttpResponse();
    Intent data = new Intent();
    data.putExtra("PARAMS", status);
    return httpResponse.setData(data);
  }

  //获取最新订单详情
  public void loadOrder() {
    // Skipped when logged out; the response is handled under the REQUEST tag.
    if(LoginUtil.isNotLoggedIn())return;
    //获取最新订单详情
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("orderId", orderId);
    requestSilently("REQUEST", ApiUrls.getOrderDetailUrl(), HttpMethod.POST, OrderBean.class, params);
  }

  /**
   * 路线规划
   */
  private void planRoute(LatLng startPoint1, LatLng endPoint1) {

    // Consumes the pending flag, so repeated order reloads do not replan; onCreate, the 3→4 status
    // action and a new destination set it again.
    if (routePending == false) return;
    routePending = false;

    // Clearing first keeps exactly one start and one end point per calculation.
    startPoints.clear();
    endPoints.clear();

    addPoint(convertCoord(startPoint1), startPoints);
    addPoint(convertCoord(endPoint1), endPoints);

    //传递途经点参数
    ArrayList<NaviLatLng> points = new ArrayList<NaviLatLng>();
    //起、终点显示自定义气泡
    viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.public_icon_location_big_a));
    viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.public_icon_location_big_b));

    // On the leg to the pickup point the start marker is blank and the end uses the A icon, which
    // the later leg uses for its start.
    if(orderInfo.getStatus()==2||orderInfo.getStatus()==3){
      viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.blank));
      viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.public_icon_location_big_a));
    }
    viewOptions.setLayoutVisible(true);
    viewOptions.setTrafficBarEnabled(true);
    // The options must be set back on the view for the marker and layout changes to show.
    naviView.setViewOptions(viewOptions);

    //路径规划--起始点、结束点、途经点、策略 0
    naviEngine.calculateDriveRoute(startPoints, endPoints, points, 0);
    //计算结果回调 onCalculateRouteSuccess

  }

  //百度坐标到高德坐标
  private LatLng convertCoord(LatLng sourceLatLng) {

    // Inputs are treated as Baidu coordinates and converted to AMap's system; a new converter is
    // created on each call.
    CoordinateConverter converter = new CoordinateConverter(this);
    // 待转换坐标类型
    converter.from(CoordinateConverter.CoordType.BAIDU);
    // sourceLatLng待转换坐标
    converter.coord(sourceLatLng);
    LatLng desLatLng = converter.convert();
    return desLatLng;
  }

  private void addPoint(LatLng latLng, List<NaviLatLng> pointlist) {

    // NaviLatLng takes latitude first, the same order as LatLng.
    NaviLatLng naviLatLng = new NaviLatLng(latLng.latitude, latLng.longitude);
    pointlist.add(naviLatLng);

  }

  /**
   * The remaining callbacks are empty; navigation events still reach naviHelper, which was added
   * as its own listener.
   */
  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {


  }
  @Override
  public void hideCross() {

  }

  @Override
  public void hideLaneInfo() {

  }

  @Override
  public void hideModeCross() {

  }

  @Override
  public void notifyParallelRoad(int arg0) {

  }

  @Override
  public void notifyStatus(String oid) {

  }
  @Override
  public void notifyStatusWithDetail(String arg0,String arg1) {

  }
  @Override
  public void onArriveDestination() {

  }

  @Override
  public void onArrivedWayPoint(int arg0) {

  }

  @Override
  public void onCalculateRouteFailure(AMapCalcRouteResult arg0) {

  }

  /**
   * Only the int[] overload starts navigation; this overload does nothing.
   */
  @Override
  public void onCalculateRouteSuccess(AMapCalcRouteResult arg0) {

  }

  @Override
  public void onEndEmulatorNavi() {

  }

  @Override
  public void onGetNavigationText(int arg0, String arg1) {

  }

  @Override
  public void onGetNavigationText(String arg0) {

  }

  @Override
  public void onGpsOpenStatus(boolean arg0) {

  }

  @Override
  public void onGpsSignalWeak(boolean arg0) {

  }

  @Override
  public void onLocationChange(AMapNaviLocation arg0) {

  }

  @Override
  public void onLockMap(boolean arg0) {

  }
  @Override
  public void onMapTypeChanged(int arg0) {

  }

  @Override
  public boolean onNaviBackClick() {
    return false;
  }
  @Override
  public void onNaviInfoUpdate(NaviInfo arg0) {

  }

  @Override
  public void onNaviMapMode(int arg0) {

  }
  @Override
  public void onNaviRouteNotify(AMapNaviRouteNotifyData arg0) {

  }

  @Override
  public void onNaviSetting() {

  }

  @Override
  public void onNaviTurnClick() {

  }

  @Override
  public void onNaviViewLoaded() {

  }

  @Override
  public void onNaviViewShowMode(int arg0) {

  }

  @Override
  public void onNextRoadClick() {

  }

  @Override
  public void onPlayRing(int arg0) {

  }

  @Override
  public void onReCalculateRouteForTrafficJam() {

  }

  @Override
  public void onReCalculateRouteForYaw() {

  }

  @Override
  public void onScanViewButtonClick() {

  }

  @Override
  public void onServiceAreaUpdate(AMapServiceAreaInfo[] arg0) {

  }

  @Override
  public void onStartNavi(int arg0) {

  }
  @Override
  public void onTrafficStatusUpdate() {

  }

  @Override
  public void showCross(AMapNaviCross arg0) {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo arg0) {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

  }

  @Override
  public void showModeCross(AMapModelCross arg0) {

  }

  @Override
  public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

  }

  @Override
  public void updateAimlessModeStatistics(AimLessModeStat arg0) {

  }

  @Override
  public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

  }

  @Override
  public void updateIntervalCameraInfo(AMapNaviCameraInfo arg0, AMapNaviCameraInfo arg1, int arg2) {

  }
}
