/*
 * Hosts one order's detail screen and swaps in a fragment that matches the order's status code. It
 * starts either with a full OrderInfo under PARAMS or with only an id under CONFIG; with only an
 * id, a loading view stays up until the first detail request returns. Fragments reach it through
 * OrderActionListener: handleAction maps an action name to a network request tagged with the same
 * name, and onRequestSuccess dispatches on that tag to update orderInfo, reroute, notify
 * currentFragment2 or close the screen. The fragment classes for each role live in static fields
 * that must be registered through the setters before any order is routed.
 */
package com.cynemex.drivercommon.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.cynemex.base.BaseAty;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.manager.AppManager;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.driver.jpush.MyReceiver;
import com.cynemex.driver.module.navi.DrivingFinishedActivity;
import com.cynemex.driver.module.order.PayResultAty;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CanselBean;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.bean.OrderPriceBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.data.entity.OrderPrice;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.SoundRecordUtils;
import com.cynemex.drivercommon.view.CommonAty;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;

import szaz.taxi.driver.R;

public class OrderDetailAty extends BaseAty implements OrderActionListener {

  private static final String TAG7 = "OrderDetailAty";
  /**
   * Fragment classes chosen by routeByStatus and shared by every instance of this screen; a null
   * entry leaves showFragment with nothing to create.
   */
  public static Class<? extends OrderFragment> driverFragmentA, driverFragmentB, passengerFragmentA,
      passengerFragmentB;
  public static Class<? extends BaseFragment> commonFragmentClass;
  public static Class<? extends BaseFragment> payFragmentClass;
  /**
   * Holds the NEEDJPUSH flag from the launching intent and is handed to every fragment that
   * showFragment creates.
   */
  Bundle fragmentArgs = new Bundle();
  /**
   * Class of the fragment last shown, so showFragment can refresh the live instance instead of
   * replacing it when routing yields the same class.
   */
  Class currentFragmentClass;
  boolean statusUnknown;
  /**
   * Fragment that receives forwarded activity results, back presses and request events; set by
   * showFragment or, while still null, by onAttachFragment.
   */
  OrderFragment currentFragment2;
  //以下为订单信息
  OrderInfo orderInfo;
  String orderId;
  /**
   * Read once in onCreate from AppVisibility.isForeground(); it picks driver versus passenger
   * fragments and makes requestPush do nothing.
   */
  boolean isDriverMode;
  /**
   * True while the screen was opened with only an id and no order has loaded yet; refreshOrder
   * then shows a loading indicator, and the first REQUEST success clears the flag.
   */
  boolean isOrderIdOnly;
  private Timer refreshTimer;
  Boolean isSecondary = false;
  /**
   * Set in onStop and cleared in onResume; while it is true, showFragment will not replace the
   * fragment.
   */
  boolean isStopped;
  //申请支付

  private void requestCashPay() {
    if (LoginUtil.isNotLoggedIn()) {
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    requestWithLoading("cashPayOrder", ApiUrls.getCashPayOrderUrl(), HttpMethod.POST,
        ApiResponse.class,
        params);
  }
  private void requestOnlinePay() {
    if (LoginUtil.isNotLoggedIn()) {
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    requestWithLoading("onlinePayOrder", ApiUrls.getOnlinePayOrderUrl(), HttpMethod.POST,
        ApiResponse.class,params);
  }
public static void setDriverFragments(Class<? extends OrderFragment> fragmentA,
      Class<? extends OrderFragment> fragmentB) {
    driverFragmentA = fragmentA;
    driverFragmentB = fragmentB;
  }

  public static void setPassengerFragments(Class<? extends OrderFragment> fragmentA,
      Class<? extends OrderFragment> fragmentB) {
    passengerFragmentA = fragmentA;
    passengerFragmentB = fragmentB;
  }

  public static void setCommonFragment(Class<? extends BaseFragment> fragmentClass) {
    commonFragmentClass = fragmentClass;
  }

  public static void setPayFragment(Class<? extends BaseFragment> fragmentClass) {
    payFragmentClass = fragmentClass;
  }

  /**
   * Stores the sent value in the PARAMS extra of the request's HttpResponse so onRequestSuccess
   * can read it back, for example the new status for CHANGE_STATUS.
   */
  private HttpResponse buildParams(String params) {
    Intent intent = new Intent();
    intent.putExtra("PARAMS", params);
    return new HttpResponse().setIntent(intent);
  }

  private void openPayResult(String  orderId) {
    Intent intent = new Intent(this, PayResultAty.class);
    intent.putExtra("orderId", orderId);
    startActivity(intent);
  }

  public void requestAlreadyPay() {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    requestWithLoading("ALREADY_PAY", ApiUrls.getEndOrderUrl(), HttpMethod.POST, OrderBean.class,
        params);
  }

  /**
   * Cancels with type 0 and a fixed message, whereas requestCancelOrder sends type 1 with the
   * caller's reason to a different URL; success closes the screen.
   */
  public void requestCancelWaiting() {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("cancelMsg", "取消叫车");
    params.put("type", "0");
    requestWithLoadingOption("CANCEL_WAITING", ApiUrls.getCancelOrderUrl(), HttpMethod.POST,
        ApiResponse.class, params, true);
  }

  /**
   * On success the returned order replaces orderInfo, and its id replaces orderId.
   */
  public void requestRecall() {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    requestWithLoading("RECALL", ApiUrls.getRefreshOrderUrl(), HttpMethod.POST, OrderBean.class,
        params);
  }

  public void requestCancelOrder(String reason) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("cancelMsg", reason);
    params.put("type", "1");
    requestWithLoadingOption("CANCEL_ORDER", ApiUrls.getDriverCancelUrl(), HttpMethod.POST,
        ApiResponse.class, params, true);
  }

  @Override
  public String getOrderId() {
    return orderId;
  }

  public void requestSavePrice(String price) {//保存价格
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("price", price);
    requestWithLoading("SAVE_PRICE", ApiUrls.getInsFareUrl(), HttpMethod.POST, OrderPriceBean.class,
        params);
  }

  /**
   * Runs on every onResume; both branches use the REQUEST tag, so only the loading indicator
   * differs.
   */
  @Override
  public void refreshOrder() {
    if (LoginUtil.isNotLoggedIn()) {
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    if (isOrderIdOnly) {
      requestWithLoading("REQUEST", ApiUrls.getOrderDetailUrl(), HttpMethod.POST, OrderBean.class,
          params);
    } else {
      requestSilently("REQUEST", ApiUrls.getOrderDetailUrl(), HttpMethod.POST, OrderBean.class,
          params);
    }
  }

  public void requestSetWords(String word) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("content", word);
    HttpResponse response = buildParams(word);
    requestWithParams("SET_WORDS", ApiUrls.getLittleWordsUrl(), HttpMethod.POST,
        ApiResponse.class, params, response);
  }

  /**
   * Results go to the current fragment first; for request code 8, result code 8 closes the screen
   * and any other result reloads the order.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (currentFragment2 != null) {
      currentFragment2.onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == 8) {
      if (resultCode == 8) {
        finish();
      } else {
        refreshOrder();
      }
    }
  }

  /**
   * A fragment that implements ResultCallback and reports isReady gets onReset instead, and the
   * back press ends there.
   */
  @Override
  public void onBackPressed() {
    if (currentFragment2 != null && currentFragment2 instanceof ResultCallback) {
      ResultCallback callback = (ResultCallback) currentFragment2;
      if (callback.isReady()) {
        callback.onReset();
        return;
      }
    }
    super.onBackPressed();
  }

  /**
   * 保持屏幕常量
   */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.aty_order_detail);
    StatusBarUtils.setStatusBar(this);
    //获取模式
    isDriverMode = AppVisibility.isForeground();
    boolean needJpush = getIntent().getBooleanExtra("NEEDJPUSH", false);
    fragmentArgs.putBoolean("NEEDJPUSH", needJpush);
    //获取页面参数
    Serializable serializable = getIntent().getSerializableExtra("PARAMS");
    //    获取订单路由标记
    if (serializable == null) {
      // Id-only entry from startFromConfig: nothing is routed here, so onResume's refreshOrder
      // loads the order and routes it; an empty id closes the screen.
      orderId = getIntent().getStringExtra("CONFIG");
      if (TextUtils.isEmpty(orderId)) {
        showToastText("未获取到订单id");
        finish();
      } else {
        isOrderIdOnly = true;
        findViewById(R.id.layLoading).setVisibility(View.VISIBLE);
      }
      return;
    }
    // Full-order entry from startWithPush: the passed order is routed at once, and onResume still
    // refreshes it silently afterwards.
    orderInfo = (OrderInfo) serializable;
    orderId = orderInfo.getId();
    if (TextUtils.isEmpty(orderId)) {
      showToastText("未获取到订单id");
      finish();
      return;
    }
    if (!orderInfo.getEndAddr().equals(orderInfo.getStartAddr())) {
      orderInfo.getEndAddr().equals("");
    }
    routeByStatus(orderInfo);
  }

  @Override
  protected void onPause() {
    MyReceiver.isAppActive = false;
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Marks the app active for MyReceiver while this screen is resumed; onPause clears the flag.
    MyReceiver.isAppActive = true;
    isStopped = false;
    refreshOrder();
  }

  @Override
  protected void onStop() {
    super.onStop();

    isStopped = true;
  }

  @Override
  public OrderInfo getOrderInfo() {
    return orderInfo;
  }

  @Override
  public int getOrderStatus() {
    return OrderUtils.getStatusCode(orderInfo);
  }

  /**
   * Sends only outside driver mode and only for a waiting order whose countdown is above zero;
   * isfirst=1 is added when needDelay is true, and the request shows no loading indicator or
   * toast.
   */
  public void requestPush(boolean needDelay) {
    if (isDriverMode) {
      return;
    }
    if (!orderInfo.isWaiting() || orderInfo.getCountdown() <= 0) {
      //只推有效的订单
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    if (needDelay) {
      params.put("isfirst", "1");
    }
    HttpResponse response = new HttpResponse().setShowLoading(false).setShowToast(false);
    requestWithParams("PUSH", ApiUrls.getOrderStatusByIdUrl(), HttpMethod.POST, ApiResponse.class,
        params, response);
  }

  public void requestChangeStatus(String status) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("status", status);
    HttpResponse response = buildParams(status);
    //定位信息
    params.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
    params.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
    requestWithParams("CHANGE_STATUS", ApiUrls.getSetStatusUrl(), HttpMethod.POST,
        ApiResponse.class, params, response);
  }

  public static void start(Context context, OrderInfo orderInfo) {
    startWithAnimation(context, orderInfo, false);
  }

  /**
   * When the server message is the order-ended text, the screen closes, first posting
   * OrderStatusEvent(3) if the order type is "1".
   */
  @Override
  public void onRequestFail(ApiResponse response, HttpResponse httpResponse) {
    super.onRequestFail(response, httpResponse);
    if (response.getMessage().equals("该订单已结束")) {
      if (orderInfo != null && "1".equals(orderInfo.getType())) {
        EventBus.getDefault().post(new OrderStatusEvent(3));
      }
      finish();
    }
  }

  public static void startWithAnimation(Context context, OrderInfo orderInfo, boolean needAnim) {
    startWithPush(context, orderInfo, needAnim, false);
  }

  /**
   * Every start helper ends here; needAnim casts the context to Activity, so the context must be
   * an Activity when needAnim is true.
   */
  public static void startWithPush(Context context, OrderInfo orderInfo, boolean needAnim,
      boolean needJpush) {
    Intent intent = new Intent(context, OrderDetailAty.class);
    intent.putExtra("PARAMS", orderInfo);
    intent.putExtra("NEEDJPUSH", needJpush);
    context.startActivity(intent);
    if (needAnim) {
      ((Activity) context).overridePendingTransition(0, 0);
    }
  }

  private void logStatusError(int status) {
    LogUtils2.log(TAG7, "OrderDetailAty --- 订单状态异常：status = " + status);
  }

  public void requestSurcharge(String surcharge) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    params.put("price", surcharge);
    HttpResponse response = buildParams(surcharge);
    requestWithParams("SET_SURCHARGE", ApiUrls.getSurchargeUrl(), HttpMethod.POST,
        ApiResponse.class, params, response);
  }

  /**
   * Maps the numeric status to a screen. Status 1 is passenger-only. Statuses 2 to 4 pick the
   * driver A or B class by isSecondary, or the passenger B class. Status 5 hands off to
   * DrivingFinishedActivity and closes. Statuses 10, 11, 22, 23 and 25 show OrderDetailFragment.
   * Anything else, including 1 in driver mode, shows the error fragment and logs the status.
   * Example: status "3" with isDriverMode true and isSecondary false shows driverFragmentA.
   */
  private void routeByStatus(OrderInfo orderInfo) {
    int status = StringUtils.toInt(orderInfo.getStatus());
    boolean showError = false;
    Class fragmentClass;
    switch (status) {
      case 1:
        if (isDriverMode) {
          showError = true;//若该状态为司机模式，报错
        } else {
          fragmentClass =
              isSecondary ? passengerFragmentA : passengerFragmentA;
          showFragment(fragmentClass);
        }
        break;
      case 2:
      case 3:
      case 4:
        fragmentClass = isDriverMode ? (isSecondary ? driverFragmentB : driverFragmentA)
            : passengerFragmentB;
        showFragment(fragmentClass);
        break;
      case 5:
        DrivingFinishedActivity.start(this, status, orderId,orderInfo.getSource(),orderInfo.getPassenger().getId());
        finish();
        break;
      case 10:
      case 11:
      case 22:
      case 23:
      case 25:
        fragmentClass = OrderDetailFragment.class;
        showFragment(fragmentClass);
        break;

      default:
        statusUnknown = false;
        showError = true;
        break;
    }
    if (showError) {
      showUnknownStatus(status);
    }
  }

  public static void startFromConfig(Context context, String orderId) {
    Intent intent = new Intent(context, OrderDetailAty.class);
    intent.putExtra("CONFIG", orderId);
    context.startActivity(intent);
  }

  private void showUnknownStatus(int status) {
    showFragment(OrderErrorFragment.class);
    logStatusError(status);
  }

  /**
   * Adopts an OrderFragment that was attached without going through showFragment, but only when no
   * current fragment is known.
   */
  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    if (fragment instanceof OrderFragment && currentFragment2 == null) {
      currentFragment2 = (OrderFragment) fragment;
    }
  }

  @Override
  public void setOrderInfo(OrderInfo orderInfo) {
    this.orderInfo = orderInfo;
    //更新类型
    routeByStatus(orderInfo);
  }

  /**
   * param must match each action's cast: Integer for CHANGE_STATUS, Float for SAVE_PRICE and
   * EVALUATE, Boolean for PUSH, and String for surcharge, words and cancel reason. A mismatch
   * throws ClassCastException, and unknown names are ignored. Example: CHANGE_STATUS with 4 sends
   * status "4", and SAVE_PRICE with 12.5f sends "12.5".
   */
  @Override
  public void handleAction(String action, Object param) {
    switch (action) {
      case "REFRESHDATA":
        refreshOrder();
        break;
      case "CANCEL_WAITING":
        requestCancelWaiting();
        break;
      case "SET_SURCHARGE":
        requestSurcharge((String) param);
        break;
      case "SET_WORDS":
        requestSetWords((String) param);
        break;
      case "CANCEL_ORDER":
        requestCancelOrder((String) param);
        break;
      case "CHANGE_STATUS":
        requestChangeStatus(((int) param) + "");
        break;
      case "SAVE_PRICE":
        requestSavePrice(((float) param) + "");
        break;
      case "EVALUATE":
        OrderUtils.openEvaluation(this, orderId, (float) param);
        break;
      case "PUSH":
        requestPush((boolean) param);
        break;
      case "RECALL":
        requestRecall();
        break;
      case "ALREADY_PAY":
        requestAlreadyPay();
        break;
      case "cashPayOrder":
        requestCashPay();
        break;
      case "onlinePayOrder":
        requestOnlinePay();
        break;
          }
  }

  /**
   * When routing yields the class already shown, the live fragment gets onOrderChanged and nothing
   * is replaced. Otherwise a new instance is created by reflection, which needs a public
   * no-argument constructor, given fragmentArgs and placed into layFrg; any exception is only
   * printed. Because currentFragmentClass starts null, a null class on the first call returns
   * through the same-class branch.
   */
  public void showFragment(Class<? extends OrderFragment> fragmentClass) {
    //如果该Frg已经实例化了，就调用该类的实例刷新下数据
    if (currentFragmentClass == fragmentClass) {
      if (orderInfo != null && currentFragment2 != null) {
        if (orderInfo != null) {
          currentFragment2.onOrderChanged(orderInfo);
        } else {
          LogUtils2.log(TAG7, "OrderDetailAty --- 订单信息为空！");
        }
      }
      return;
    }
    //如果停止了，不再执行切换fragment操作
    if (isStopped) {
      return;
    }
    try {
      //反射得到类对象
      if (fragmentClass != null) {
        currentFragmentClass = fragmentClass;
        currentFragment2 = fragmentClass.newInstance();//实例化下一个子View
        currentFragment2.setArguments(fragmentArgs);
        replaceFragment(R.id.layFrg, currentFragment2, "Fragment");
      } else {
        LogUtils2.log(TAG7, "OrderDetailAty --- 传递的参数有误！");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispatches on the tag set by the request; CANCEL_WAITING and CANCEL_ORDER return early,
   * skipping dismissLoading, because they close the screen.
   */
  @Override
  public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
    if ("REQUEST".equals(response.getRequestTag())) {
      // Clearing isOrderIdOnly makes later refreshes silent.
      isOrderIdOnly = false;
      orderInfo = ((OrderBean) response).getData();
      routeByStatus(orderInfo);
    } else if ("CANCEL_WAITING".equals(response.getRequestTag())) {
      showToastText("订单已取消");
      finish();
      overridePendingTransition(0, 0);
      return;
    } else if ("SET_WORDS".equals(response.getRequestTag())) {
      String params = httpResponse.getIntent().getStringExtra("PARAMS");
      currentFragment2.onEventReceived("SET_WORDS", params);
    } else if ("SET_SURCHARGE".equals(response.getRequestTag())) {
      String params = httpResponse.getIntent().getStringExtra("PARAMS");
      currentFragment2.onEventReceived("SET_SURCHARGE", params);
      // A follow-up push is sent only when the surcharge parses to a positive integer: "5" pushes,
      // while "0" or a non-number does not.
      try {
        int surCharge = Integer.valueOf(params);
        if (surCharge <= 0) {
          return;
        }
        requestPush(false);
      } catch (Exception ex) {
      }
    } else if ("CANCEL_ORDER".equals(response.getRequestTag())) {
      showToastText("行程已取消");
      EventBus.getDefault().post(new CanselBean(true, orderInfo.getId()));
      AppManager.reset();
      SoundRecordUtils.toggleRecording(this, false, orderInfo.getId());
      // The screen closes 2000 ms later, after the cancel event is posted, the app manager is
      // reset and recording is stopped for this order.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 2000);

      return;
    } else if ("CHANGE_STATUS".equals(response.getRequestTag())) {
      // The status comes back from the PARAMS extra stored by buildParams; routing runs before the
      // event, so when the status changes the fragment class, CHANGE_STATUS reaches the new
      // fragment.
      int status = Integer.valueOf(httpResponse.getIntent().getStringExtra("PARAMS"));
      orderInfo.setStatus(status);
      routeByStatus(orderInfo);
      currentFragment2.onEventReceived("CHANGE_STATUS", status);
    } else if ("SAVE_PRICE".equals(response.getRequestTag())) {
      // The priced result gets the current orderId attached before the registered pay fragment
      // opens.
      OrderPrice price = ((OrderPriceBean) response).getData();
      price.setOrderId(orderId);
      showPayFragment(price);
    } else if ("RECALL".equals(response.getRequestTag())) {
      orderInfo = ((OrderBean) response).getData();
      orderId = orderInfo.getId();
      routeByStatus(orderInfo);
      currentFragment2.onEventReceived("RECALL", orderInfo);
    } else if ("ALREADY_PAY".equals(response.getRequestTag()))
    {
      orderInfo = ((OrderBean) response).getData();
      routeByStatus(orderInfo);
    }else if ("cashPayOrder".equals(response.getRequestTag()))
    {
      // Type "1" orders also post OrderStatusEvent(3) before closing; online payment additionally
      // opens PayResultAty.
      if (orderInfo.getType().equals("1")) {
        EventBus.getDefault().post(new OrderStatusEvent(3));
      }
      finish();
    }else if ("onlinePayOrder".equals(response.getRequestTag()))
    {
      if (orderInfo.getType().equals("1")) {
        EventBus.getDefault().post(new OrderStatusEvent(3));
      }
      openPayResult(orderInfo.getId());
      finish();
    }
    dismissLoading();
  }

  /**
   * Needs setPayFragment to have been called, otherwise it only logs; the price travels to
   * CommonAty as the PARAMS extra.
   */
  public void showPayFragment(OrderPrice orderPrice) {
    if (payFragmentClass == null) {
      LogUtils2.log(TAG7, "OrderDetailAty --- PayFrg未初始化！");
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putSerializable("PARAMS", orderPrice);
    CommonAty.startWithArgs(this, payFragmentClass, bundle);
  }
}
