/*
 * Runs the driver's home screen: a three-page pager with the order list in the middle, an on-duty
 * overlay, and the hub that turns socket, push and HTTP results into UI actions. Socket and
 * home-message events arrive on messageHandler2 and go through dispatchMessage to one handler per
 * message type. Each HTTP result comes back tagged to onRequestSuccess or handleRequestError.
 * Location fixes arrive from a listener and a broadcast and go through reportLocation. A new order
 * is routed with the map SDK, then shown by showOrderPopup. The isRunning flag and the dutyState
 * field together track whether the driver is on duty, and they are changed only through setOnDuty
 * and setOffDuty.
 */
package com.cynemex.driver.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import analytics.sdk.agent.AnalyticsAgent;
import messaging.sdk.client.core.impl.MessageClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.ActionListener;
import com.cynemex.base.ActivityLifecycleTracker;
import com.cynemex.base.AppConfig;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseAty;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.AMapLocationUtils;
import com.cynemex.base.utils.AppExitUtils;
import com.cynemex.base.utils.AppVersionUtils;
import com.cynemex.base.utils.ClickEvents;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.JsonUtils;
import com.cynemex.base.utils.LatLngConverter;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.net.HttpHelper;
import com.cynemex.base.widget.MPagerSlidingTabStrip;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.dialog.CountdownPopup;
import com.cynemex.driver.dialog.IdentityCheckDialog;
import com.cynemex.driver.dialog.RewardDialog;
import com.cynemex.driver.dialog.RewardDialog2;
import com.cynemex.driver.face.FaceInfoActivity;
import com.cynemex.driver.face.FaceOnlineVerifyActivity;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.image.BitmapSource;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.driver.image.DriverDialogs;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.jpush.JPushMsgParser;
import com.cynemex.driver.jpush.MyReceiver;
import com.cynemex.driver.jpush.OrderNotifier;
import com.cynemex.driver.module.active.AliveJobScheduler;
import com.cynemex.driver.module.message.MessageFragment;
import com.cynemex.driver.module.mine.MyFragment;
import com.cynemex.driver.module.myincome.IncomeFragment;
import com.cynemex.driver.module.navi.PaySuccessActivity;
import com.cynemex.driver.module.site.SiteFragment;
import com.cynemex.driver.module.order.OrderInfoFragment2;
import com.cynemex.driver.module.order.OrderSettingsFragment;
import com.cynemex.driver.service.LocationServices;
import com.cynemex.driver.view.MyIndicatorLine;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AdFinishBean;
import com.cynemex.drivercommon.data.bean.AdRewordBean;
import com.cynemex.drivercommon.data.bean.BgSuccessBean;
import com.cynemex.drivercommon.data.bean.CanselBean;
import com.cynemex.drivercommon.data.bean.CommonReqBean;
import com.cynemex.drivercommon.data.bean.HomeMsgBean;
import com.cynemex.drivercommon.data.bean.JPushMsgBean;
import com.cynemex.drivercommon.data.bean.MsgBaseBean;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.bean.OrderStatusBean;
import com.cynemex.drivercommon.data.bean.PayBean;
import com.cynemex.drivercommon.data.bean.PropertyInfo;
import com.cynemex.drivercommon.data.bean.SuccessBean;
import com.cynemex.drivercommon.data.bean.TurnOutStatusBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.data.entity.EvenBean;
import com.cynemex.drivercommon.data.entity.ForceDutyInfo;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.data.entity.SysMsgInfo;
import com.cynemex.drivercommon.lost.MyLostInfoFragment;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.module.pay.QrPaySuccessedActivity;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.util.AppSdkUtil;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.FloatWindowManager;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.util.OverlayPermissionUtil;
import com.cynemex.drivercommon.util.SoundRecordUtils;
import com.cynemex.drivercommon.util.SoundUtil;
import com.cynemex.drivercommon.util.TimeUtil;
import com.cynemex.drivercommon.util.config.ConfigDownloader;
import com.cynemex.drivercommon.util.config.ConfigManager;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.passenger.module.contacts.ContactActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import szaz.taxi.driver.R;

/**
 * Serves as a screenshot source through getBitmap and as the ActionListener for driver dialogs
 * through onEvent. It also receives the asynchronous driving-route result requested by planRoute.
 */
public class HomeAty extends BaseAty
        implements BitmapSource, ActionListener, RouteSearch.OnRouteSearchListener {
    public static final int ITEM_LIMIT = 10;
    static final int DEFAULT_CODE = 0;
    private static final String LOG_TAG = "HomeAty";
    /**
     * Static so other classes can read whether the driver is on duty; setOnDuty and setOffDuty set
     * isRunning, and onRestoreInstanceState restores it from the saved bundle.
     */
    public static boolean isRunning = false,isFlagEnabled=false;
    public final static String GRAP_ORDER_LIST_TAG = "GrapOrderListFragment";
    ViewPager viewPager;
    TextView myIndicatorText;
    TextView homeIndicatorText;
    TextView moreIndicatorText;
    MyIndicatorLine indicatorLine;
    MPagerSlidingTabStrip tabStrip;
    TextView gpsTipView;
    public int faceStatus;
    public int turnOutStatus;
    /**
     * backBlocked is set by showOrderPopup and cleared by applyFontScale; while it is true,
     * onBackPressed does nothing. popupShowing makes back close the grab popup instead of leaving
     * the app.
     */
    boolean resumed, backBlocked, popupShowing;
    /**
     * offDutyRequested is read when the OFFDUTY response arrives: true means the driver asked to
     * go off duty, so the stop sound plays. shopFacePop clears it so that a forced off-duty stays
     * silent.
     */
    public boolean offDutyRequested, faceRecognizeEnabled;
    private GrapOrderListFragment givenPopup;//指定单弹出框
    private OrderSettingsFragment grabPopup;//可抢单弹出框
    private HomePagerAdapter pagerAdapter;
    private HomeFragment homeFragment;
    /**
     * Cleared in onStop only when the whole app is in the background; setOffDuty plays its sound
     * only while this is true.
     */
    private Boolean visible;
    private OrderInfo currentOrder;
    private RewardDialog2 adPopup;//广告弹出框
    /**
     * Starts as null, so the first call to setOnDuty or setOffDuty always goes through. After
     * that, each of them does nothing while the state already matches.
     */
    private DutyState dutyState;
    /**
     * Sentence appended to spoken order announcements. onDriveRouteSearched fills it with the
     * passenger and trip distances, and it is reset to empty when an order comes without a route.
     */
    private String distanceSuffix = "";
    private String distanceReport;
    View mainLayout;
    public ListeningOverlay overlayViews;
    private LatLng lastLocation;
    /**
     * Filled from OrderStatusEvent type 1 for the trip in progress. reportLocation adds these
     * values to the upload parameters while ongoingOrderId is above 0.
     */
    private double ongoingRemain, ongoingDistance;
    private long ongoingStartTime;
    /**
     * Delay of 60,000 ms between home-message reloads, used when the HOMEMSG response schedules
     * refreshTask again.
     */
    private int refreshInterval = 60 * 1000;
    private int ongoingOrderId;
    /**
     * Starts at construction time, so reportLocation skips every fix during the first 8 seconds
     * after the activity is created.
     */
    private long lastUploadTime = System.currentTimeMillis();
    /**
     * Local list used only to avoid announcing the same pushed order twice in handleOrderPush; it
     * is separate from HomeMsgManager's list.
     */
    private List<HomeMsgInfo> homeMsgList = new ArrayList<>();
    private Handler refreshHandler = new Handler();
    /**
     * One step of the periodic reload chain: this task loads home messages, the HOMEMSG success
     * posts the task again after refreshInterval, and onPause removes it. Exceptions are caught so
     * that a failure cannot crash the handler thread.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                loadHomeMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the platform, the driver flag and the installed version code to the version endpoint.
     * Any update handling happens in HttpHelper.
     */
    private void checkAppVersion() {
        HttpHelper.getInstance().request(this, ApiUrls.getVersionUrl(), AppVisibility.getStateFlag(),
                new RequestParams.ParamsBuilder().put("platform", "android")
                        .put("isDriver", AppVisibility.getStateFlag())
                        .put("versionNo", AppVersionUtils.getVersionCode(this))
                        .build());
    }

    /**
     * Builds the runtime permission list. From API 29 on, background location is a separate
     * permission, so it is added only on those versions.
     */
    private void requestLocationPermissions() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= 29) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
        }

        // The request is posted 2 seconds later on messageHandler, so the home screen is laid out
        // before the permission explanation appears. The results go to HomeAtyCallback under
        // request code 666.
        messageHandler.postDelayed(() -> requestWithLoadingPermissions("开启定位功能", "提供精准的订单推送，以及地图服务",
                permissions, 666, new HomeAtyCallback(this)), 2000);
    }

    /**
     * Central main-thread inbox, registered with HomeMsgManager, SocketManager and MessageClient.
     * msg.what selects the action: 40 refreshes the badge, 3 and 2 report the result of a
     * recording upload, socket frames are dispatched by type, and 42 adds one home message.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(LOG_TAG, "handleMessage: 收到Handler消息");
            switch (msg.what) {
                case 40: {
                    updateMessageBadge();
                    break;
                }
                case 3:
                    ToastUtils.getInstance().show("录音文件上传成功");
                    break;
                case 2:
                    ToastUtils.getInstance().show("录音文件上传失败");
                    break;
                // Socket frames carry a MsgBaseBean in msg.obj; the break sits outside the braces,
                // so this case does not fall through into case 42.
                case SocketManager.MSG_SOCKET: {
                    HomeAty.this.dispatchMessage((MsgBaseBean) msg.obj);
                }
                break;
                case 42:
                    addHomeMessage((HomeMsgInfo) msg.obj);
                    break;
            }
        }
    };

    /**
     * Pushes the manager's current list to the home fragment, then counts only the system messages
     * (type 5) and payment messages (type 3) for the red badge. For example, messages of types 3,
     * 4 and 5 give a badge of "2", and with none of these types the badge is hidden.
     */
    private void updateMessageBadge() {
        List<HomeMsgInfo> orderInfoList = new ArrayList<>();
        // This local shadows the homeMsgList field, so the badge always reflects HomeMsgManager's
        // messages.
        List<HomeMsgInfo> homeMsgList = HomeMsgManager.getInstance().getMessages();
        if (homeFragment != null) {
            homeFragment.showMessages(homeMsgList);
        }
        for (int i = 0; i < homeMsgList.size(); i++) {
            HomeMsgInfo homeMsgInfo = homeMsgList.get(i);
            if (homeMsgInfo.getType() == 5 || homeMsgInfo.getType() == 3) {
                orderInfoList.add(homeMsgInfo);
            } else {
                continue;
            }
        }
        if (orderInfoList.size() != 0) {
            overlayViews.msgCountText.setVisibility(View.VISIBLE);
            overlayViews.msgCountText.setText(String.valueOf(orderInfoList.size()));
        } else {
            overlayViews.msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The request has no parameters. The DriverTurnOutStatus success stores turnOutStatus and then
     * asks the first page for driver info, which is where getDriverInfo reads the value.
     */
    private void requestTurnOutStatus() {
        HashMap<String, String> params = new HashMap<>();
        requestSilently("DriverTurnOutStatus", ApiUrls.getDriverTurnoutStatusUrl(), HttpMethod.POST, TurnOutStatusBean.class, params);
    }

    /**
     * Position 1 must stay GrapOrderListFragment, matching the list built in onCreate; otherwise
     * this cast fails. Every order-list update in this class goes through this lookup.
     */
    private GrapOrderListFragment getOrderFragment() {
        GrapOrderListFragment fragment = (GrapOrderListFragment) (viewPager.getAdapter().instantiateItem(viewPager, 1));
        return fragment;
    }

    /**
     * Marks the driver off duty with sound before showing the server's forced off-duty dialog with
     * its duty info.
     */
    private void showDutyDialog(MsgBaseBean dWMessage) {
        setOffDuty(true);
        DriverDialogs.showForceOffDutyDialog(this, this, dWMessage.dutyInfo);
    }

    private void loadHomeMessages() {
        HomeMsgManager.getInstance().loadMessages(this);
    }

    /**
     * Wraps a lost-item push as home message type 4, stamping the message and its lostInfo with
     * the same creation time.
     */
    private void handleLostInfoMsg(MsgBaseBean dWMessage) {
        HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
        homeMsgInfo.setType(4);
        homeMsgInfo.setData(dWMessage.getData());
        homeMsgInfo.lostInfo = dWMessage.lostInfo;
        homeMsgInfo.createTime = System.currentTimeMillis();
        homeMsgInfo.lostInfo.setCreatedOn(homeMsgInfo.createTime);
        addHomeMessage(homeMsgInfo);
    }

    /**
     * Sends the user to this app's system details page, where the location permission can be
     * granted.
     */
    private void showLocationDeniedDialog() {
        DialogUtils.showConfirm(this, "提示", "未获得定位权限，请先前往设置。",
                v -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + AppConfig.PACKAGE_NAME);
                    intent.setData(uri);
                    startActivity(intent);
                    DialogUtils.dismissDialog();
                });
    }

    /**
     * If the order is not yet listed and the driver may accept it, this keeps it as currentOrder
     * on channel 1 and starts route planning; the popup follows from onDriveRouteSearched. If it
     * is already listed, it is only added as a home message, and only when grabbing is allowed and
     * the manager registers it for the first time.
     */
    private void handleNewOrder(MsgBaseBean dWMessage) {
        if (!getOrderFragment().getOrderMap().containsKey(dWMessage.orderInfo.getId())) {//获取新订单，是否存在
            if (AppStatusUtils.canAcceptOrder(this, dWMessage.orderInfo.isImme())) {//是否可以接单
                distanceReport = dWMessage.getStrReport();
                distanceSuffix = "";
                currentOrder = dWMessage.orderInfo;
                currentOrder.setChannel(1);
                planRoute(currentOrder);
            }
        } else {
            if (AppStatusUtils.isGrabAllowed(this)) {
                if (HomeMsgManager.getInstance().tryRegisterOrder(dWMessage.orderInfo)) {
                    HomeMsgInfo info = HomeMsgManager.createOrderMsg(dWMessage.orderInfo);
                    addHomeMessage(info);
                }
            }
        }
    }
    /**
     * Position 0 is MyFragment, matching the pager list in onCreate.
     */
    private MyFragment getFirstPage() {
        MyFragment fragment = (MyFragment) (viewPager.getAdapter().instantiateItem(viewPager, 0));
        return fragment;
    }
    /**
     * Payment type "2" is posted as a PayBean, which onPaySuccess turns into the QR-pay success
     * screen. Any other type stops loading through a String event and opens PaySuccessActivity
     * with the amount. In both cases a type 3 home message is recorded.
     */
    private void handlePayMessage(MsgBaseBean dWMessage) {
        JSONObject json = JSON.parseObject(dWMessage.getData());
        String orderId = json.getString("orderId");
        String type = json.getString("type");
        if ("2".equals(type)) {
            PayBean payBean = new PayBean(dWMessage.getType(), dWMessage.payInfo.getMoney());
            EventBus.getDefault().post(payBean);
        } else {
            // Also delivered to changeToGrapOrderListFragment, which ignores it because it does
            // not equal GRAP_ORDER_LIST_TAG.
            EventBus.getDefault().post("结束加载");
            PaySuccessActivity.launch(this, String.valueOf(dWMessage.payInfo.getMoney()), orderId);
        }

        HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
        homeMsgInfo.setType(3);
        homeMsgInfo.setData(dWMessage.getData());
        homeMsgInfo.payMsgInfo = dWMessage.payInfo;
        homeMsgInfo.createTime = System.currentTimeMillis();
        homeMsgInfo.payMsgInfo.setCreatedOn(homeMsgInfo.createTime);
        //添加到消息中
        addHomeMessage(homeMsgInfo);

        // The spoken report and the income text are updated only while the driver is on duty.
        if (isRunning) {
            LoadingHelper.show(this, dWMessage.getReport());
            String text = AppStatusUtils.formatAmount(dWMessage.payInfo.getMoney());
            if (homeFragment != null) {
                homeFragment.setIncomeText(text);
            }
        }
    }

    /**
     * Only sent when logged in, with the last position known to SocketManager. The success marks
     * the driver on duty, and onEvent calls this again when a dialog answers with "FORCEONDUTY".
     */
    private void requestForceOnDuty() {
        if (LoginUtil.isLoggedIn()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
            params.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
            requestWithLoading("FORCEONDUTY", ApiUrls.getForceTurnoutVehicleUrl(), HttpMethod.POST, ApiResponse.class, params);
        }
    }

    /**
     * Acts only while the activity is in the foreground. If the order has no destination address,
     * the fallback text "目的地" is spoken.
     */
    private void handleArrivalMsg(MsgBaseBean dWMessage) {
        if (resumed) {

            DriverDialogs.showPreorderRemindDialog(this, dWMessage.orderInfo);
            //短暂提示
            String addr = "目的地";
            try {
                addr = dWMessage.orderInfo.getDest().getAddress();
            } catch (Exception e) {
            }
            LoadingHelper.show(this, "接近预约时间，现在前往" + addr);
        }
    }

    /**
     * Sent silently. The OFFDUTY success applies setOffDuty with offDutyRequested as its sound
     * flag.
     */
    private void requestOffDuty() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
        params.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
        requestSilently("OFFDUTY", ApiUrls.getForceTurninVehicleUrl(), HttpMethod.POST, ApiResponse.class, params);
    }

    /**
     * Adds the pushed order and plays the reminder only if no entry in homeMsgList has the same
     * order id. The loop breaks on the first match and adds only when it reaches the last index
     * without one. For example, if ids A and B are stored and C arrives, C is added at i = 1; if A
     * arrives again, nothing happens.
     */
    private void handleOrderPush(MsgBaseBean message) {
        HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
        homeMsgInfo.setType(2);
        homeMsgInfo.setData(message.getData());
        homeMsgInfo.orderInfo = message.orderInfo;
        homeMsgInfo.createTime = System.currentTimeMillis();
        if (homeMsgList.size() == 0) {
            homeMsgList.add(homeMsgInfo);
            addHomeMessage(homeMsgInfo);
            SoundUtil.getInstance().playSound(R.raw.begin_soon);
        }else{
            for (int i = 0; i <homeMsgList.size() ; i++) {
                if(homeMsgList.get(i).orderInfo.getId().equals(homeMsgInfo.orderInfo.getId())){
                    break;
                }else{
                    if(!homeMsgList.get(i).orderInfo.getId().equals(homeMsgInfo.orderInfo.getId())){
                        if(i==homeMsgList.size()-1){
                            homeMsgList.add(homeMsgInfo);
                            addHomeMessage(homeMsgInfo);
                            SoundUtil.getInstance().playSound(R.raw.begin_soon);
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * The orderstatus success restores currentOrder and shows the status dialog, unless a pay way
     * has already been chosen.
     */
    private void requestOrderStatus() {
        HashMap<String, String> params = new HashMap<>();
        requestSilently("orderstatus", ApiUrls.getStatusByIdUrl(), HttpMethod.POST, OrderStatusBean.class, params);
    }

    /**
     * Builds a type 5 message from the socket's text and link, and uses one timestamp for both the
     * message and its creation time.
     */
    private void handleSysMessage(MsgBaseBean message) {
        HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
        homeMsgInfo.setType(5);
        homeMsgInfo.setData(message.getData());
        long startTime = System.currentTimeMillis();
        SysMsgInfo sysMsgInfo = new SysMsgInfo();
        sysMsgInfo.setMessage(message.message);
        sysMsgInfo.setUrl(message.url);
        sysMsgInfo.setCreatedOn(startTime);
        homeMsgInfo.sysMsgInfo = sysMsgInfo;
        homeMsgInfo.createTime = startTime;
        addHomeMessage(homeMsgInfo);
    }

    /**
     * Registers the push registration id with the server, marking the client as a driver. If the
     * SDK has no id yet, it only logs and tries again on the next onResume.
     */
    private void registerJPush() {
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (!TextUtils.isEmpty(rid)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("registrationId", rid);
            //isDriver 1代表司机
            map.put("isDriver", "1");
            requestSilently("REGISTRATIONID", ApiUrls.getUpdRegistrationIdUrl(), HttpMethod.POST, ApiResponse.class, map);
        } else {
            LogUtils2.info(LOG_TAG, "--rid--=" + rid);
        }
    }

    /**
     * Speaks the reward message, posts the amount as an AdRewordBean so showAdNotice opens the
     * reward popup, and shows the formatted amount as income.
     */
    private void handleRewardMsg(MsgBaseBean dWMessage) {
        JSONObject json = JSON.parseObject(dWMessage.getData());
        Double mouney = json.getDouble("reward_value");
        LoadingHelper.show(this, json.getString("message"));
        EventBus.getDefault().post(new AdRewordBean(mouney));
        String text = AppStatusUtils.formatAmount(mouney);
        if (homeFragment != null) {
            homeFragment.setIncomeText(text);
        }
    }

    /**
     * String events are delivered to every registered String subscriber, so only the exact tag
     * switches to the order list page.
     */
    @Subscribe
    public void changeToGrapOrderListFragment(String name) {
        if (GRAP_ORDER_LIST_TAG.equals(name))
            viewPager.setCurrentItem(1);
    }

    @Subscribe
    public void finishAdDialog(AdFinishBean adFinishBean) {
        if (adPopup != null) {
            adPopup.dismiss();
        }
    }


    /**
     * Each event creates a new popup and replaces the reference, so finishAdDialog can only
     * dismiss the latest one.
     */
    @Subscribe(priority = 0)
    public void showAdNotice(AdRewordBean adRewordBean) {
        adPopup = new RewardDialog2(this, R.layout.ad_pay_success_pop_windows_layout, true);
        adPopup.setAmount(adRewordBean.mouney);
        adPopup.show(this);
    }


    /**
     * Does nothing when the WeChat window flag is set. Otherwise, if overlay permission is missing
     * and the floating window setting is on, it asks and opens the overlay settings with request
     * code 0, whose result onActivityResult reports.
     */
    private void checkOverlayPermission() {
        if (SpUtil.getInstance().isShowWeChatWinds()) return;
        if (!OverlayPermissionUtil.hasPermission(this)) {
            if (SpUtil.getInstance().isShowFloatWinds()) {
                DialogUtils.showConfirm(HomeAty.this, R.string.comfirm_overlayer_permission, view -> {
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent1, 0);
                    DialogUtils.dismissDialog();
                });
            }
        }
    }

    /**
     * Like handleRewardMsg, but opens the QR-pay reward dialog directly instead of going through
     * an event.
     */
    private void handleQrPayReward(MsgBaseBean dWMessage) {
        JSONObject json = JSON.parseObject(dWMessage.getData());
        Double mouney = json.getDouble("reward_value");
        LoadingHelper.show(this, json.getString("message"));

        RewardDialog rewardDialog = new RewardDialog(this, R.layout.qr_pay_success_pop_windows_layout, false);
        rewardDialog.show(this);
        rewardDialog.showReward(mouney);
        String text = AppStatusUtils.formatAmount(mouney);
        if (homeFragment != null) {
            homeFragment.setIncomeText(text);
        }
    }

    /**
     * The GPS hint bar is shown whenever system location is off. The hint is refreshed on resume
     * and on every location report.
     */
    private void updateGpsTipVisibility() {
        gpsTipView.setVisibility(CommonUtils.isLocationEnabled(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops the socket heartbeat that reportLocation starts, once the base logout reset is done.
     */
    @Override
    protected void resetAfterLogout() {
        super.resetAfterLogout();
        SocketManager.getInstance().stopHeartbeat();
    }

    /**
     * Hides the given-order popup and releases the back-button block set by showOrderPopup.
     */
    public void applyFontScale() {
        if (givenPopup != null) {//指定单弹出框
            hideFragment2(givenPopup);
        }
        backBlocked = false;
    }

    /**
     * Also reached from onBackPressed while popupShowing is true; it hides the grabbable-order
     * popup and clears the flag.
     */
    public void showGrabPopup() {
        if (grabPopup != null) {//可抢单弹出框
            hideFragment2(grabPopup);
        }
        popupShowing = false;
    }

    /**
     * Does nothing without a current order. On success, the homeOndutyGrab tag stores the returned
     * order and opens showGivenOrderDialog.
     */
    public void grabOrder() {
        if (currentOrder == null)
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", currentOrder.getId());
        params.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
        params.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
        requestWithLoading("homeOndutyGrab", ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean.class, params);
    }

    /**
     * Requires currentOrder to be set. The popup text and the spoken report differ for immediate
     * and reserved orders, and the reserved text includes the formatted departure time.
     */
    public void showGivenOrderDialog() {
        CountdownPopup giveOrderDialog = new CountdownPopup(this, R.layout.given_pop_layout, false);
        giveOrderDialog.getStartAddrView().setText(currentOrder.getStartAddr());
        giveOrderDialog.getEndAddrView().setText(currentOrder.getEndAddr());
        if (currentOrder.isImme()) {
            giveOrderDialog.getTypeView().setText("实时单");
            LoadingHelper.show(this, "已为您指派实时订单，从" + currentOrder.getStartAddr() + "出发,目的地为" + currentOrder.getEndAddr() + distanceSuffix);
        } else {
            giveOrderDialog.getTypeView().setText("预约单");
            LoadingHelper.show(this, "已为您指派预约订单，预约时间为：" + TimeUtil.formatRelativeDateTime(currentOrder.getDepartTime()) + ",从" + currentOrder.getStartAddr() + "出发,目的地为"
                    + currentOrder.getEndAddr() + distanceSuffix);
        }
        giveOrderDialog.countDown(giveOrderDialog.getConfirmButton());
        giveOrderDialog.show(this);
        // Confirming posts EvenBean "down", which onEven handles by starting the recording and,
        // for immediate orders, opening the order detail.
        giveOrderDialog.getConfirmButton().setOnClickListener(view -> {
            EvenBean evenBean = new EvenBean("down", null);
            EventBus.getDefault().post(evenBean);
            giveOrderDialog.dismiss();
        });


    }

    /**
     * The face-recognition switch comes from PropertyInfo events; null events leave the previous
     * setting unchanged.
     */
    @Subscribe
    public void isneedFaceRecognize(PropertyInfo propertyInfo) {
        if (propertyInfo != null) {
            LogUtils2.info("yy55gg", "----isneedFaceRecognize---" + propertyInfo.isSWITCH_RECOGNIZE_FACE());
            faceRecognizeEnabled = propertyInfo.isSWITCH_RECOGNIZE_FACE();
        }
    }

    /**
     * Relies on turnOutStatus already being set by the turn-out response; before that it is 0 and
     * neither case runs. Status 1 goes off duty silently. Status 2 goes on duty, unless face
     * recognition is on and faceStatus is 0, in which case the face popup is shown first. Any
     * other faceStatus does nothing.
     */
    @Subscribe
    public void getDriverInfo(DriverInfo driverInfo) {
        faceStatus = driverInfo.getFaceRecognizeStatus();
        switch (turnOutStatus) {
            case 1:
                setOffDuty(false);
                break;
            case 2:
                if (faceRecognizeEnabled) {
                    switch (faceStatus) {
                        case 0:
                            shopFacePop(true);
                            break;
                        case 1:
                            setOnDuty(true);
                            break;//人脸验证通过
                    }
                } else {
                    setOnDuty(true);
                }

                break;
        }
    }

    /**
     * Always clears offDutyRequested and requests off duty, so the driver stays off until the
     * check passes. With true, the layout's own texts are kept and confirm opens FaceInfoActivity.
     * With false, the texts ask for a face scan and confirm starts online verification, which
     * needs a stored license id and driver name.
     */
    @Subscribe
    public void shopFacePop(Boolean showFaceInfo) {
        offDutyRequested = false;
        ConfirmDialog dialog = new ConfirmDialog(HomeAty.this, R.layout.warm_layout);
        if (!showFaceInfo) {
            dialog.getTitleView().setText("请刷脸认证后出车!");
            dialog.getTitleView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.face_image, 0, 0);
            dialog.getCancelButton().setText("暂不出车");
            dialog.getCommitButton().setText("刷脸出车");
        }
        requestOffDuty();
        dialog.show(this);
        dialog.setConfirmListener(v -> {
            switch (v.getId()) {
                case R.id.confirm:
                    if (showFaceInfo) {
                        FaceInfoActivity.start(this, showFaceInfo);
                    } else {
                        if (TextUtils.isEmpty(SpUtil.getInstance().getLicenseId())) {
                            showToastText("身份证号不能为空");
                        } else if (TextUtils.isEmpty(SpUtil.getInstance().getDriverName())) {
                            showToastText("司机姓名不能为空");
                        } else {
                            FaceOnlineVerifyActivity.start(this, SpUtil.getInstance().getDriverName(), SpUtil.getInstance().getLicenseId());
                        }

                    }
                    break;
            }
        });
    }

    /**
     * Request code 0 is the overlay-settings request from checkOverlayPermission; the result is
     * re-checked with canDrawOverlays instead of relying on resultCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Location tracking is stopped before exit only when the driver is off duty, so an on-duty
     * driver keeps reporting position.
     */
    @Override
    public void onBackPressed() {
        if (backBlocked) {
            return;
        } else if (popupShowing) {
            showGrabPopup();
        } else {
            if (!isRunning) {
                DriverLocationUtils.getInstance().stopLocation();
            }
            AppExitUtils.exitApp(this);
        }
    }

    /**
     * Repeated clicks are dropped first. The three indicator tabs select pager pages 0, 1 and 2,
     * and the other ids open messages, toggle duty, open location settings or show the safety
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (isRepeatClick())
            return;
        int viewId = v.getId();
        if (viewId == R.id.tb_home_indicator_my) {
            AnalyticsAgent.trackEvent(getApplicationContext(), "test");
            viewPager.setCurrentItem(0, true);
        } else if (viewId == R.id.tb_home_indicator_home) {
            viewPager.setCurrentItem(1, true);
        } else if (viewId == R.id.tb_home_indicator_more) {
            viewPager.setCurrentItem(2, true);
        } else if (viewId == com.cynemex.base.R.id.tvSwitch) {

        } else if (viewId == R.id.tvSettings) {
            if (LoginUtil.requireLogin(HomeAty.this)) {
                CommonAty.start(HomeAty.this, MessageFragment.class);
            }
        } else if (viewId == R.id.tvOffduty) {
            // With face recognition on, going on duty from off duty requires faceStatus 1 and goes
            // through the face popup; an unverified driver always gets the full face-info popup.
            // Going off duty sets offDutyRequested so the stop sound plays.
            if (faceRecognizeEnabled) {
                if (faceStatus == 1) {
                    if (!isRunning) {
                        shopFacePop(false);
                    } else {
                        offDutyRequested = true;
                        requestOffDuty();
                    }
                } else {//没有认证通过
                    shopFacePop(true);
                }
            } else {
                if (!isRunning) {
                    requestForceOnDuty();
                } else {
                    offDutyRequested = true;
                    requestOffDuty();
                }
            }

        } else if (viewId == R.id.tv_gps) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (viewId == R.id.image_safe_icon) {
            // The safety dialog shows status colors for the emergency contact and the face check.
            // The phone row is shown only when the application reports it is ready, and each row
            // closes the dialog after starting its screen.
            IdentityCheckDialog dialog = new IdentityCheckDialog(HomeAty.this, R.layout.security_pop_layout, false);
            dialog.show(HomeAty.this);
            if (((AndroidApplication) getApplication()).isReady()) {
                dialog.getPhoneLayout().setVisibility(View.VISIBLE);
            } else {
                dialog.getPhoneLayout().setVisibility(View.GONE);
            }
            if (SpUtil.getInstance().isHas()) {
                dialog.getContactTv().setText("已设置");
                dialog.getContactTv().setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_39C166));
            } else {
                dialog.getContactTv().setText("去设置");
                dialog.getContactTv().setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_FF999999));
            }
            if (faceRecognizeEnabled) {
                dialog.getFaceLayout().setVisibility(View.VISIBLE);
                if (faceStatus == 1) {
                    dialog.getFaceReconized().setText("已认证");
                    dialog.getFaceReconized().setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_39C166));
                } else {
                    dialog.getFaceReconized().setText("未认证");
                    dialog.getFaceReconized().setTextColor(getResources().getColor(com.cynemex.base.R.color.clr_FF999999));
                    // The face row can be clicked only while unverified; it reopens the face-info
                    // popup.
                    dialog.getFaceLayout().setOnClickListener(v1 -> shopFacePop(true));
                }
            } else {
                dialog.getFaceLayout().setVisibility(View.GONE);
            }
            dialog.getContactLayout().setOnClickListener(v1 -> {
                //通讯录
                if (LoginUtil.isLoggedIn()) {
                    ContactActivity.start(HomeAty.this);
                } else {
                    LoginUtil.requireLogin(HomeAty.this);
                }

                dialog.dismiss();
            });
            dialog.getVoiceLayout().setOnClickListener(v1 -> {
                VoiceActivity.start(HomeAty.this);
                dialog.dismiss();
            });
            dialog.getPhoneLayout().setOnClickListener(v1 -> {
                PhoneActivity.start(HomeAty.this);
                dialog.dismiss();
            });
            dialog.getLocationLayout().setOnClickListener(v1 -> {
                AddressActivity.start(HomeAty.this);
                dialog.dismiss();
            });
            dialog.getPlateNumberView().setOnClickListener(v1 -> {
                PoliceActivity.start(HomeAty.this, null);
                dialog.dismiss();
            });
        }
    }

    /**
     * The order matters: the receiver and EventBus are registered before the views, the adapter
     * must exist before the tab strip is attached, and messageHandler2 must be given to
     * HomeMsgManager and SocketManager before any socket or message traffic can reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_home);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        startService(new Intent(this, LocationServices.class));

        IntentFilter filter = new IntentFilter();
        filter.addAction("location_in_background");
        registerReceiver(locationReceiver, filter);
        EventBus.getDefault().register(this);
        gpsTipView = findViewById(R.id.tv_gps);
        viewPager = findViewById(R.id.home_viewpager);
        myIndicatorText = findViewById(R.id.tb_home_indicator_my);
        homeIndicatorText = findViewById(R.id.tb_home_indicator_home);
        moreIndicatorText = findViewById(R.id.tb_home_indicator_more);
        indicatorLine = findViewById(R.id.my_indicator_line);
        tabStrip = findViewById(R.id.tabs);
        mainLayout = findViewById(R.id.layMain);
        StatusBarUtils.setStatusBarPadding(tabStrip, false);
        gpsTipView.setOnClickListener(this);
        findViewById(R.id.tb_home_indicator_my).setOnClickListener(this);
        findViewById(R.id.tb_home_indicator_home).setOnClickListener(this);
        findViewById(R.id.tb_home_indicator_more).setOnClickListener(this);
        findViewById(R.id.image_safe_icon).setOnClickListener(this);
        mainLayout.setDrawingCacheEnabled(true);


        View layOverlay = findViewById(R.id.layOverlay);
        overlayViews = new ListeningOverlay(layOverlay);
        overlayViews.switchText.setOnClickListener(this);
        overlayViews.offdutyText.setOnClickListener(this);
        overlayViews.settingsView.setOnClickListener(this);
        // Page order here defines what getFirstPage and getOrderFragment cast to: 0 is MyFragment,
        // 1 is GrapOrderListFragment and 2 is SiteFragment.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
                Arrays.asList(new MyFragment(), new GrapOrderListFragment(), new SiteFragment()), null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        // A limit of 3 keeps all three pages alive, so the fragments returned by instantiateItem
        // keep their state.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        tabStrip.invalidate();
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 2)
                    ClickEvents.trackEvent(HomeAty.this, "station_data_click");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        SoundUtil.getInstance().startAndBind(this.getApplicationContext());

        // Passing false to setRunning here and when logged out is the only call shown; a logged-in
        // onResume reloads messages instead.
        HomeMsgManager.getInstance().setRunning(false);
        HomeMsgManager.getInstance().setHandler(messageHandler2);
        SocketManager.getInstance().addListener(messageHandler2);
        DriverLocationUtils.getInstance().addListener(locationListener);
        AppSdkUtil.initSdks(BaseApplication.getInstance());
        // Handles a push that launched the activity; later pushes arrive through onNewIntent.
        handleJPushIntent(getIntent());
        HttpHelper.getInstance().setShowLoading(true);
        logIntentUrl(null);
        ConfigManager.getInstance().load();

        // The keep-alive job is scheduled only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21)
            AliveJobScheduler.INSTANCE.schedule(this);

        requestLocationPermissions();

        visible = true;
    }

    /**
     * Undoes the registrations made in onCreate. The pending grab placeholder is also cleared so
     * that a later instance cannot match against it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        SocketManager.getInstance().removeListener(messageHandler2);
        SocketManager.getInstance().stopHeartbeat();
        HomeMsgManager.getInstance().clearHandler();
        HomeOrderGrabUtils.clearPending();
        DriverLocationUtils.getInstance().removeListener(locationListener);
        unregisterReceiver(locationReceiver);
    }

    /**
     * Used with a null starting value, which lets the first duty change always apply.
     */
    enum DutyState {OnDuty, OffDuty}

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Called by the map SDK after planRoute. On a successful route, it formats two distances: the
     * order's own passenger distance and the first path's trip length. A value above 1000 m
     * becomes kilometres with one decimal, e.g. 1534 → "1.5"; otherwise whole metres, e.g. 800 →
     * "800". In grab mode it shows the popup and brings this screen back to page 1 if it is not in
     * front. Otherwise it grabs at once, but only while resumed.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    DrivePath driveRouteResultPath = (DrivePath) driveRouteResult.getPaths()
                            .get(0);
                    float distanceFloat = driveRouteResultPath.getDistance();
                    driveRouteResultPath.getDuration();
                    String distance;
                    String distanceInfo;
                    // The passenger distance comes from the order, not the route; only
                    // distanceFloat comes from the computed path.
                    double realDistance = currentOrder.getRealDiatance();
                    if (realDistance > 1000) {
                        DecimalFormat sb = new DecimalFormat("0.0");
                        distance = sb.format(realDistance / 1000);
                        currentOrder.setPassengerToDriverDistant(distance);
                        currentOrder.setMUNI(false);
                        distanceInfo = "距您" + distance + "公里,";
                        distanceSuffix = "，您距离乘客" + distance + "公里。";
                    } else {
                        DecimalFormat sb = new DecimalFormat("0");
                        distance = sb.format(realDistance);
                        currentOrder.setPassengerToDriverDistant(distance);
                        currentOrder.setMUNI(true);
                        distanceInfo = "距您" + distance + "米,";
                        distanceSuffix = "，您距离乘客" + distance + "米。";
                    }
                    if (distanceFloat > 1000) {
                        DecimalFormat sb = new DecimalFormat("0.0");
                        distance = sb.format(distanceFloat / 1000);
                        currentOrder.setTripDistance(distance);
                        distanceInfo += "全程" + distance + "公里";
                        distanceSuffix += "，全程" + distance + "公里。";
                    } else {
                        DecimalFormat sb = new DecimalFormat("0");
                        distance = sb.format(distanceFloat);
                        currentOrder.setTripDistance(distance);
                        distanceInfo += "全程" + distance + "米";
                        distanceSuffix += "，全程" + distance + "米。";
                    }
                    // Status 2 is set here and the order is submitted. Status 9 is used in
                    // handleCancelOrder and status 4 in onEven.
                    currentOrder.distance = String.valueOf(currentOrder.getRealDiatance());
                    currentOrder.setDistanceInfo(distanceInfo);
                    currentOrder.setRecondStatus(2);
                    HttpUtil.getInstance().submitStatus(HomeAty.this, currentOrder, HomeAty.this);
                    HttpUtil.getInstance().submitInfo(HomeAty.this, currentOrder, HomeAty.this);

                    if (SpUtil.getInstance().isGrab()) {
                        //展示订单
                        showOrderPopup(currentOrder, distanceReport, driveRouteResult);
                        if (!resumed) {
                            Intent mainStartIntent = new Intent(this, HomeAty.class);
                            // The "index" extra of 1 makes onNewIntent switch to the order list
                            // page.
                            mainStartIntent.putExtra("index", 1);
                            startActivity(mainStartIntent);
                        }
                    } else {
                        if (resumed) {
                            grabOrder();
                        }
                    }
                } else {
                    // Any route failure still shows the order, without route data.
                    showOrderPopup(currentOrder, distanceReport, null);
                }
            } else {
                showOrderPopup(currentOrder, distanceReport, null);
            }
        } else {
            showOrderPopup(currentOrder, distanceReport, null);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Shares the EvenBean type with uploadRecoedFile, so every EvenBean reaches both methods. Only
     * "down" starts recording for currentOrder. An immediate order also opens its detail and
     * cancels its notification, whose id is the parsed numeric order id.
     */
    @Subscribe
    public void onEven(EvenBean evenBean) {
        if ("down".equals(evenBean.key)) {
            SoundRecordUtils.toggleRecording(this, true, currentOrder.getId());
            if (currentOrder.isImme()) {
                OrderDetailAty.start(this, currentOrder);
                SoundUtil.getInstance().playSound(R.raw.tone_notification);
                LoadingHelper.show(this, new StringBuffer().append(getResources().getString(R.string.sh_grab_success_imme, currentOrder.getStartAddr())).append("，请尽快联系乘客。").toString());
                OrderNotifier.cancelNotification(this, Integer.parseInt(currentOrder.getId()));
                currentOrder.setRecondStatus(4);
            } else {
                SoundUtil.getInstance().playSound(R.raw.tone_notification);
                LoadingHelper.show(this, R.string.sh_grab_success_pre);
            }
        }

    }


    /**
     * The new intent replaces getIntent so later logIntentUrl calls see it. If verification is 1,
     * a face check has passed: faceStatus is set and force on-duty is requested. If index is 1,
     * the order page is selected. Anything else is treated as a push.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        logIntentUrl(intent);
        if (intent.getExtras() != null) {
            int condition = intent.getIntExtra("verification", 0);
            int position = intent.getIntExtra("index", 0);
            if (condition == 1) {
                faceStatus=1;
                requestForceOnDuty();// 人脸验证通过，则请求后台验证通过让重回出车中
            } else if (position == 1) {
                viewPager.setCurrentItem(position);
            } else {
                handleJPushIntent(intent);
            }

        }
    }

    /**
     * Stops the periodic message reload. MyReceiver is told the order page is no longer shown,
     * which is the counterpart of onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshTask);
        resumed = false;
        MyReceiver.isOrderPageShown = false;
    }

    @Subscribe
    public void onPaySuccess(PayBean event) {
        QrPaySuccessedActivity.start(this, String.valueOf(event.mouney));

    }

    /**
     * Restores on-duty display state: the overlay timer restarts from the saved start time, so
     * elapsed time continues instead of starting at 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isRunning = savedInstanceState.getBoolean("isRunning", false);
            if (isRunning) {
                if (overlayViews != null) {
                    long startTime = savedInstanceState.getLong("startTime", 0);
                    overlayViews.startListeningAt(startTime);
                }
                if (homeFragment != null) {
                    homeFragment.refreshHeader();
                }
            }
        }
    }

    /**
     * Everything server-side starts only when the driver is logged in: push registration, order
     * status, version, turn-out status, config, the message client and a message reload. If not
     * logged in, the login screen opens instead. Location starts in either case.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateGpsTipVisibility();
        visible = true;
        if (AppStatusUtils.isKeepScreenOn(HomeAty.this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        resumed = true;
        MyReceiver.isOrderPageShown = true;

        if (LoginUtil.isLoggedIn()) {
            registerJPush();//判断用户加入极光
            requestOrderStatus();//请求订单状态
            checkAppVersion();//检查版本更新
            requestTurnOutStatus();//司机出车状态
            ConfigDownloader.getInstance().startDownload(this);
            MessageClient.INSTANCE.init(messageHandler2, null);
            loadHomeMessages();//加载消息
            // The floating window is stopped only when the app is in the foreground.
            if (!ActivityLifecycleTracker.isBackground) {
                FloatWindowManager.getInstance().stopFloatingService(this);
            }
        } else {
            LoginUtil.startLoginActivityForResult(HomeAty.this, 0);
            HomeMsgManager.getInstance().setRunning(false);
        }

        DriverLocationUtils.getInstance().startIfNotStarted();
    }

    /**
     * Saves the pair that onRestoreInstanceState reads: isRunning and the overlay's startTime.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean("isRunning", isRunning);
            if (overlayViews != null) {
                bundle.putLong("startTime", overlayViews.startTime);
            }
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * An OrderInfo event makes that order current and shows it, using its own distance report and
     * no route.
     */
    @Subscribe
    public void onShowOrder(OrderInfo info) {
        if (info != null) {
            //当前的订单
            currentOrder = info;
            distanceReport = info.getDistanceReport();
            showOrderPopup(currentOrder, distanceReport, null);
        }
    }

    /**
     * Only a real move of the whole app to the background clears visible; on API 23 and up, the
     * overlay helper also gets the stop notice.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (ActivityLifecycleTracker.isBackground) {
            visible = false;
            if (Build.VERSION.SDK_INT >= 23)
                OverlayPermissionUtil.onAppStopped(this);
        }

    }

    /**
     * Runs on the main thread. Type 1 sets or clears the ongoing trip used by reportLocation; with
     * null data the start time is kept but the order id is 0, so it is not uploaded. Type 3
     * reloads the home fragment's messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(OrderStatusEvent ev) {
        switch (ev.type) {
            case 1:
                if (ev.data == null) {
                    ongoingOrderId = 0;
                    ongoingDistance = 0;
                    ongoingRemain = 0;
                } else {
                    OnGoingSpecialOrderInfo info = (OnGoingSpecialOrderInfo) ev.data;
                    ongoingOrderId = info.getOrderId();
                    ongoingDistance = info.getDistance();
                    ongoingStartTime = info.getStartTimeStamp();
                    ongoingRemain = info.getRemain();
                }
                break;
            case 3:
                if (homeFragment != null) {
                    homeFragment.reloadMessages();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only cancellations flagged true mark the listed order as canceled with an empty report.
     * handleCancelOrder posts false, so its own events are ignored here.
     */
    @Subscribe
    public void ondriverCanselOrder(CanselBean canselBean) {
        if (canselBean.isCansel) {
            GrapOrderListFragment fragment = getOrderFragment();
            fragment.markOrderCanceled(canselBean.orderId, "");
        }
    }

    /**
     * Both SuccessBean subscribers receive every event. This one removes the order after 1200 ms,
     * leaving time for the success state to be seen; the next one does the same only when from is
     * 1.
     */
    @Subscribe
    public void ondriverRemovedSuccessOrder(SuccessBean successBean) {
        if (successBean.isSuccess) {
            new Handler().postDelayed(() -> {
                        getOrderFragment().removeOrderById(successBean.orderId);
                    }, 1200);
        }
    }

    @Subscribe
    public void ondriverSuccessOrderForWindows(SuccessBean successBean) {
        if (successBean.isSuccess) {
            if (successBean.from == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderFragment().removeOrderById(successBean.orderId);
                    }
                }, 1200);
            }

        }
    }

    /**
     * Marks an order that was grabbed in the background as succeeded in the list, without removing
     * it.
     */
    @Subscribe
    public void ondriverSuccessOrderInbg(BgSuccessBean bgSuccessBean) {
        if (bgSuccessBean.isSuccess) {
            GrapOrderListFragment fragment2 = getOrderFragment();
            fragment2.markOrderSucceeded(bgSuccessBean.orderId);
        }
    }

    /**
     * Uploads the recording only when the event's order id equals currentOrder's id.
     */
    @Subscribe
    public void uploadRecoedFile(EvenBean evenBean) {
        if (evenBean.orderId.equals(currentOrder.getId())) {
            SoundRecordUtils.uploadRecord(evenBean.orderId);
        }
    }

    /**
     * Turning the drawing cache off and on again discards the old cached bitmap, so the capture
     * reflects the current layout. It returns null before onCreate has found the layout.
     */
    @Override
    public Bitmap getBitmap() {
        if (mainLayout == null)
            return null;

        if (mainLayout.isDrawingCacheEnabled())
            mainLayout.setDrawingCacheEnabled(false);

        mainLayout.setDrawingCacheEnabled(true);
        return mainLayout.getDrawingCache();
    }

    /**
     * Status "2" means another driver took the order and status "21" means it was canceled. Both
     * dismiss any loading, speak only when the list has orders, update the list, post a CanselBean
     * with false and cancel the notification. A parse failure or non-numeric id is caught and only
     * logged.
     */
    private void handleCancelOrder(MsgBaseBean msg) {
        try {
            JSONObject json = JSON.parseObject(msg.getData());
            String orderId = json.getString("id");
            String status = json.getString("status");
            String report = msg.getReport();
            switch (status) {
                case "2"://该订单已被抢
                    LoadingHelper.dismiss(HomeAty.this);
                    List<OrderInfo> ordeList = getOrderFragment().getAdapter().getData();
                    if (ordeList != null && ordeList.size() != 0)
                        LoadingHelper.show(HomeAty.this, "订单已被抢");
                    getOrderFragment().removeGrabbedOrder(orderId, report);
                    EventBus.getDefault().post(new CanselBean(false, orderId));
                    OrderNotifier.cancelNotification(HomeAty.this, Integer.parseInt(orderId));
                    break;
                case "21"://该订单已取消
                    LoadingHelper.dismiss(HomeAty.this);
                    List<OrderInfo> ordList = getOrderFragment().getAdapter().getData();
                    if (ordList != null && ordList.size() != 0)
                        LoadingHelper.show(HomeAty.this, "订单已取消");

                    // On cancellation, the current order is reported with status 9, even if the
                    // canceled id is a different order.
                    if (currentOrder != null) {
                        currentOrder.setRecondStatus(9);
                        HttpUtil.getInstance().submitStatus(HomeAty.this, currentOrder, HomeAty.this);
                    }
                    OrderNotifier.cancelNotification(HomeAty.this, Integer.parseInt(orderId));
                    //刷新订单
                    getOrderFragment().markOrderCanceled(orderId, report);
                    EventBus.getDefault().post(new CanselBean(false, orderId));
                    break;
            }
        } catch (Exception e) {
            LogUtils2.error(LOG_TAG, "HomeAty --- dwCancelOrder()出现异常！");
        }

    }

    /**
     * Stops any recording for the order and, if the list has orders, announces the cancellation.
     * It then notifies OrderManager, marks the order canceled with report "8", and posts a
     * CanselBean with true so ondriverCanselOrder marks it again. A missing field or non-numeric
     * id ends in the catch.
     */
    private void handleCustomerCancel(MsgBaseBean msg) {
        try {
            JSONObject json = JSON.parseObject(msg.getData());
            String orderId = json.getString("orderId");
            String cancelMsg = json.getString("cancelMsg");
            // The list the adapter shows; the adapter itself exists only once an order was listed.
            List<OrderInfo> ordeList = getOrderFragment().getOrderList();
            SoundRecordUtils.toggleRecording(this, false, orderId);
            if (ordeList.size() != 0)
                LoadingHelper.show(HomeAty.this, "乘客已取消订单");
            OrderManager.getInstance().notifyOrderUpdated(orderId, cancelMsg);
            //刷新订单
            getOrderFragment().markOrderCanceled(orderId, "8");
            EventBus.getDefault().post(new CanselBean(true, orderId));

            OrderNotifier.cancelNotification(HomeAty.this, Integer.parseInt(orderId));
        } catch (Exception e) {
            LogUtils2.error(LOG_TAG, "HomeAty --- dwCancelOrder()出现异常！");
        }
    }

    /**
     * Forwards the closed order's id with the company phone to OrderManager; a missing closedInfo
     * is caught and logged.
     */
    private void handleCloseOrder(MsgBaseBean msg) {
        try {
            String orderId = msg.closedInfo.getOrderId();
            String report = msg.closedInfo.getCompanyPhone();
            OrderManager.getInstance().notifyOrderChanged(orderId, report);
        } catch (Exception e) {
            LogUtils2.error(LOG_TAG, "HomeAty --- dwCloseOrder()出现异常！");
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HomeAty.class);
        activity.startActivity(intent);
    }

    /**
     * Refreshes the GPS hint, then drops null fixes, logged-out states, and any fix less than 8 s
     * after the last recorded upload. The position is converted with AMapLocationUtils and stored
     * in SocketManager with speed, time and heading, then the heartbeat starts.
     */
    private void reportLocation(LatLng latLng, int speed, long gpsTime, int direction) {
        updateGpsTipVisibility();
        if (latLng == null) {
            LogUtils2.info(LOG_TAG, "latLng is null");
            return;
        }
        if (!LoginUtil.isLoggedIn()) {
            LogUtils2.info(LOG_TAG, "reqDriverLocation not login");
            return;
        }

        if ((System.currentTimeMillis() - lastUploadTime) < 8 * 1000)//8秒上传一次位置
            return;


        LatLng newPosition = AMapLocationUtils.getInstance().convert(latLng.latitude, latLng.longitude);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lng", String.valueOf(newPosition.longitude));
        params.put("lat", String.valueOf(newPosition.latitude));

        SocketManager.getInstance().setLat(newPosition.latitude);
        SocketManager.getInstance().setLng(newPosition.longitude);
        SocketManager.getInstance().setSpeed(speed);
        SocketManager.getInstance().setGpsTime(gpsTime);
        SocketManager.getInstance().setDirection(direction);//定位汽车方向
        SocketManager.getInstance().startHeartbeat();
        if (ongoingOrderId > 0) {
            params.put("orderId", String.valueOf(ongoingOrderId));
            params.put("distance", String.valueOf(ongoingDistance));
            params.put("time", String.valueOf(System.currentTimeMillis() - ongoingStartTime));
            params.put("remaining", "" + ongoingRemain);
        }
        new HttpResponse().setShowLoading(false).setShowError(false);
        // Only a move of more than 10 m from lastLocation (or the first fix) resets lastUploadTime
        // and lastLocation. After a smaller move, the next fix is not throttled. For example, a
        // fix 9 s after the last upload that moved 4 m only logs the distance.
        if (lastLocation == null || (AMapUtils.calculateLineDistance(lastLocation, newPosition) > 10)) {

            LogUtils2.info(LOG_TAG, "driver update position " + params);
            Date date = new Date();
            lastUploadTime = date.getTime();//更新上次上传时间
            lastLocation = newPosition;
        } else {
            if (lastLocation != null)
                LogUtils2.info(LOG_TAG, "本次定位车辆移动了 " + AMapUtils.calculateLineDistance(lastLocation, newPosition) + " 米");
        }

    }

    /**
     * Shows the given text as the home fragment's order count, when that fragment exists.
     */
    public void updateRewardText(String text) {
        if (homeFragment != null) {
            homeFragment.setOrderCountText(text);
        }
    }


    /**
     * Re-shows currentOrder as a pushed order on channel 2 with no spoken distance; without a
     * current order nothing happens.
     */
    public void startOrderProgress(String orderId) {
        if (currentOrder == null)
            return;
        distanceReport = "";
        distanceSuffix = "";
        currentOrder.setProgress(AppConfig.PROGRESS_PUSH);//推送的单子
        currentOrder.setChannel(2);
        showOrderPopup(currentOrder, distanceReport, null);
    }

    /**
     * A latitude or longitude of exactly 0 is taken to mean location was denied, and the settings
     * dialog is shown. Fixes from this listener have no speed, time or heading, so 0 is passed for
     * each.
     */
    DriverLocationUtils.LocationCallback locationListener = new DriverLocationUtils.LocationCallback() {

        @Override
        public void onLocation(LatLng latLng) {
            LogUtils2.info(LOG_TAG, "-----上传位置----" + latLng);
            if (latLng.latitude == 0 || latLng.longitude == 0) {
                showLocationDeniedDialog();
            } else {
                reportLocation(latLng, 0, 0, 0);
            }
        }
    };

    /**
     * Background location arrives as a broadcast whose "PARAMS" bundle holds the position, speed,
     * GPS time, heading and address. The shared location helper is always updated; the upload
     * happens only when logged in.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location_in_background")) {
                Bundle bundle = intent.getBundleExtra("PARAMS");
                LatLng latLng = bundle.getParcelable("LOCLATLNG");
                int speed = bundle.getInt("speed");
                long gpsTime = bundle.getLong("gpsTime");
                int direction = bundle.getInt("direction");
                String address = bundle.getString("address");
                DriverLocationUtils.getInstance().address = address;
                DriverLocationUtils.getInstance().setLastLocation(latLng);
                if (LoginUtil.isLoggedIn()) {
                    reportLocation(latLng, speed, gpsTime, direction);
                }

            }
        }
    };


    /**
     * Starts an asynchronous driving-route search from the order's origin to its destination, both
     * converted with LatLngConverter. If either coordinate is missing, no search runs and
     * therefore no popup appears for that order.
     */
    private void planRoute(OrderInfo orderInfo) {//初始话规划路线
        if (orderInfo != null && orderInfo.getOriginLL() != null && orderInfo.getDestLL() != null) {//判断出发地和目的地是否为空
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);//路线回调
            LatLng startLatLng = LatLngConverter.convert(orderInfo.getOriginLL(), this);//获取出发地位置
            LatLng endLatLng = LatLngConverter.convert(orderInfo.getDestLL(), this);
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    LatLngConverter.toLatLonPoint(startLatLng), LatLngConverter.toLatLonPoint(endLatLng));

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null, "");

            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Used for socket type "101" orders of type "0": opens the detail at once, plays the tone and
     * speaks the pickup address.
     */
    private void showOrderDetail(OrderInfo orderInfo) {
        OrderDetailAty.start(this, orderInfo);
        SoundUtil.getInstance().playSound(R.raw.tone_notification);
        LoadingHelper.show(this, getString(R.string.sh_grab_success_imme, orderInfo.getStartAddr()) + "，请尽快联系乘客。");
    }

    /**
     * Ignored when logged out or when the extras hold no parsable message with a task. Task "1"
     * re-shows the current order; "2", "5", "8" and "12" open the order detail by id; "7" opens
     * messages; "6" opens a lost item if its id is non-zero; "13" opens income.
     */
    private void handleJPushIntent(Intent intent) {
        if (LoginUtil.isNotLoggedIn())
            return;

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        JPushMsgBean message = JPushMsgParser.parseMessage(bundle);
        if (message == null)
            return;

        String task = message.getTask();
        if (TextUtils.isEmpty(task))
            return;

        if ("1".equals(task)) {
            startOrderProgress(message.getOrderId());
        } else if ("5".equals(task) || "8".equals(task) ||
                "2".equals(task) || "12".equals(task)) {
            String orderId = message.getOrderId();
            if (!TextUtils.isEmpty(orderId))
                OrderDetailAty.startFromConfig(this, orderId);
        } else if ("7".equals(task)) {
            CommonAty.start(this, MessageFragment.class);
        } else if ("6".equals(task)) {
            int articleId = message.getIntLostArticleId();
            if (articleId != 0)
                CommonAty.startWithArgs(this, MyLostInfoFragment.class,
                        MyLostInfoFragment.newArguments(articleId));
        } else if ("13".equals(task)) {
            CommonAty.start(this, IncomeFragment.class);
        }
    }

    /**
     * Dialog callback: any event closes the shared dialog first. "FORCEONDUTY" repeats the force
     * on-duty request, and "CONTACT" places a call.
     */
    @Override
    public void onEvent(String callerName, Object params) {
        DialogUtils.dismissDialog();
        if ("FORCEONDUTY".equals(callerName)) {
            requestForceOnDuty();
        } else if ("CONTACT".equals(callerName)) {
            PhoneUtils.callPhone(this, AppVisibility.getAppName());
        }
    }

    /**
     * Runs on the main thread through messageHandler2. Empty types are ignored, unknown types fall
     * through silently, and types "5" and "7" also reload home messages after handling.
     */
    private void dispatchMessage(MsgBaseBean msg) {
        String type = msg.getType();
        if (TextUtils.isEmpty(type))
            return;
        switch (type) {
            case "8":
                handleOrderPush(msg);
                break;
            case "1"://新订单
                handleNewOrder(msg);
                break;
            case "2"://客户端取消订单
                handleCustomerCancel(msg);//乘客取消
                break;
            case "5"://支付金额
                handlePayMessage(msg);
                loadHomeMessages();
                break;
            case "9"://司机被迫下班
                showDutyDialog(msg);
                break;
            case "6": {
                handleLostInfoMsg(msg);
                break;
            }
            case "7": {//系统消息
                handleSysMessage(msg);
                loadHomeMessages();
                break;
            }
            case "10": {
                handleArrivalMsg(msg);
                break;
            }
            case "12": {
                handleCloseOrder(msg);
                break;
            }
            // If a grab was just requested from the order detail, the flag is consumed and this
            // push is skipped once. Type "0" orders go straight to detail. Otherwise a success
            // message is built and merged through handleGrabMessage, unless a grab is in progress,
            // in which case that flag is only cleared.
            case "101": {//指派订单
                if (OrderInfoFragment2.grabRequested) {
                    OrderInfoFragment2.grabRequested = false;
                    break;
                }

                if (msg.orderInfo.getType().equals("0")) {
                    showOrderDetail(msg.orderInfo);
                    break;
                }

                if (!HomeOrderGrabUtils.grabbing) {
                    SoundUtil.getInstance().playSound(R.raw.tone_notification);
                    LoadingHelper.show(this, R.string.sh_grab_success_pre);
                    HomeMsgInfo info = HomeOrderGrabUtils.successMsgFromOrder(msg.orderInfo);
                    HttpResponse response = HomeOrderGrabUtils.createGrabCallback(msg.orderInfo.getId());
                    handleGrabMessage(info, response);
                } else {
                    HomeOrderGrabUtils.grabbing = false;
                }
                break;
            }
            case "102": {
                setOffDuty(true);
                break;
            }
            // After updating the list for a grabbed or canceled order, the current order's status
            // is reported over the socket.
            case "1004": {
                handleCancelOrder(msg);
                if (currentOrder != null) {
                    SocketManager.getInstance().reportOrderStatus(currentOrder.getId());
                }
                break;
            }
            case "666":{
                OrderInfo orderInfo=msg.orderInfo;
                int comType=orderInfo.getSource();
                OrderManager.getInstance().notifyOrderStatus("666");

                break;
            }
            case "1006": {
                handleQrPayReward(msg);//扫码支付的金额
                break;
            }
            case "1007": {
                handleRewardMsg(msg);
                break;
            }
            case "555": {
                if (resumed) {
                    OrderDetailAty.start(this, msg.orderInfo);
                }
                break;
            }
            // Stores the check id from the server; the face-info popup is used unless the driver
            // is already verified, in which case online verification runs.
            case "1103": {
                String chenkID = msg.checkInfo.getCheckId();
                SpUtil.getInstance().setCheckId(chenkID);
                shopFacePop(!(faceStatus == 1));
                break;//人脸识别
            }

            // Stops the heartbeat that reportLocation restarts, so it resumes with the next
            // accepted fix.
            case "2000":
                SocketManager.getInstance().stopHeartbeat();
                break;
            case "21": {
                break;
            }
        }
    }

    /**
     * An ONDUTY error whose message contains "强制" opens the force on-duty dialog and returns false
     * without the base handling. A failed list grab updates its placeholder message, plays the
     * failure tone and marks currentOrder failed. All other tags end in the base handler.
     */
    @Override
    protected boolean handleRequestError(ApiResponse respBean, HttpResponse httpCallback) {
        if ("ONDUTY".equals(respBean.getRequestTag())) {
            String msg = StringUtils.normalize(respBean.getMessage());
            if (msg.contains("强制")) {
                showForceDutyMessage(msg, ((CommonReqBean) respBean).getData());
                dismissLoadingIfNeeded(httpCallback);
                return false;
            }
        } else if ("GRAB_ORDER_FROM_LIST".equals(respBean.getRequestTag())) {
            HomeMsgInfo info = HomeOrderGrabUtils.errorMsgFromResult(respBean);
            if (info != null) {
                handleGrabMessage(info, httpCallback);
                SoundUtil.getInstance().playSound(R.raw.tone_failure);
                LoadingHelper.show(this, "抢单失败，" + StringUtils.normalize(respBean.getMessage()));
            }

            // Runs for every list-grab error, even when no message could be built, and uses
            // currentOrder's id.
            getOrderFragment().markOrderFailed(currentOrder.getId());
        } else if ("submit_info".equals(respBean.getRequestTag())) {
            Log.d(LOG_TAG, "requestSuccess: 上传订单信息失败");
        } else if ("homeOndutyGrab".equals(respBean.getRequestTag())) {
            Log.d(LOG_TAG, "抢单失败:" + JsonUtils.toJson(respBean));
        }
        return super.handleRequestError(respBean, httpCallback);

    }

    /**
     * The event is tracked even when already off duty; the early return only skips the state
     * change. The sound needs both the visible flag and the caller's request.
     */
    private void setOffDuty(Boolean playVoice) {
        ClickEvents.trackEvent(this, "knock_off");
        if (dutyState == DutyState.OffDuty)
            return;
        if (visible && playVoice) {
            SoundUtil.getInstance().playSound(R.raw.stop_listen);
        }

        isRunning = false;
        overlayViews.stopListening();
        dutyState = DutyState.OffDuty;
    }

    /**
     * Runs the base success handling, then branches on the request tag. NEWORDER shows the order
     * unless its status is 21, 22 or 23. HOMEMSG updates the first page, processes the messages
     * and schedules the next reload. The duty tags change the duty state and the empty-list text.
     */
    @Override
    public void onRequestSuccess(ApiResponse respBean, HttpResponse httpCallback) {
        super.onRequestSuccess(respBean, httpCallback);
        if ("NEWORDER".equals(respBean.getRequestTag())) {//请求订单

            OrderInfo order = ((OrderBean) respBean).getData();
            if (order.getStatus() == 21 || order.getStatus() == 22 || order.getStatus() == 23) {//取消
                LoadingHelper.dismiss(HomeAty.this);
                LoadingHelper.show(HomeAty.this, "订单已取消");
            } else {
                distanceReport = "";
                distanceSuffix = "";
                order.setProgress(AppConfig.PROGRESS_PUSH);//推送的单子
                order.setChannel(2);
                currentOrder = order;
                showOrderPopup(currentOrder, distanceReport, null);
            }


        } else if ("HOMEMSG".equals(respBean.getRequestTag())) {
            HomeMsgBean fdsBean = (HomeMsgBean) respBean;
            if (getFirstPage() != null) {
                getFirstPage().updateTodayRecord(fdsBean.getData().getLastDrivingRecord(), fdsBean.getData().getBrief());
            }
            boolean isGrabAllowed = AppStatusUtils.isGrabAllowed(this);
            HomeMsgManager.getInstance().processMessages(fdsBean, isGrabAllowed);
            // Each successful reload schedules the next one, which keeps the 60-second cycle
            // running until onPause removes it.
            refreshHandler.postDelayed(refreshTask, refreshInterval);
        }
        else if ("OFFDUTY".equals(respBean.getRequestTag())) {
            setOffDuty(offDutyRequested);
            GrapOrderListFragment fragment = getOrderFragment();
            fragment.getEmptyText().setText("请您先出车...");
        } else if ("FORCEONDUTY".equals(respBean.getRequestTag())) {
            setOnDuty(true);
            GrapOrderListFragment fragment = getOrderFragment();
            fragment.getEmptyText().setText("正在为您寻找新订单...");
        } else if ("GRAB_ORDER_FROM_LIST".equals(respBean.getRequestTag())) {
            HomeMsgInfo info = HomeOrderGrabUtils.orderMsgFromResult(respBean);
            handleGrabMessage(info, httpCallback);
            SoundUtil.getInstance().playSound(R.raw.tone_notification);
            LoadingHelper.show(this, ((OrderBean) respBean).getData().getSuccessReport(this));
        } else if ("orderstatus".equals(respBean.getRequestTag())) {
            OrderStatusBean bean = (OrderStatusBean) respBean;
            // A pay way of 1 means the order needs no status dialog, so currentOrder is left
            // unchanged.
            if (bean.getData().getPayWayChoosed() == 1) {
                return;
            }
            currentOrder = bean.getData().getOrder();
            DriverDialogs.showOrderStatusDialog(this, bean.getData());
        } else if ("ONDUTY".equals(respBean.getRequestTag())) {//上线请求
            setOnDuty(true);
        } else if ("DriverTurnOutStatus".equals(respBean.getRequestTag())) {//司机出车状态
            turnOutStatus = ((TurnOutStatusBean) respBean).getData().getStatus();
            // Status 1 is off duty and status 2 is on duty; only the empty-list text is set here.
            // getDriverInfo later uses turnOutStatus to change the duty state.
            switch (turnOutStatus) {
                case 1:
                    getOrderFragment().getEmptyText().setText("请您先出车...");
                    break;
                case 2:
                    getOrderFragment().getEmptyText().setText("正在为您寻找新订单...");
                    break;
            }
            getFirstPage().requestDriverInfo();

        } else if ("submit_info".equals(respBean.getRequestTag())) {
            Log.d(LOG_TAG, "requestSuccess: 上传订单信息成功");
        } else if ("homeOndutyGrab".equals(respBean.getRequestTag())) {
            currentOrder = ((OrderBean) respBean).getData();
            LoadingHelper.show(HomeAty.this, "抢单成功，您有一个指派订单");
            showGivenOrderDialog();
        }
    }

    /**
     * A null intent means the launch intent. Only the URI without its query is logged, plus
     * whether a token parameter exists.
     */
    public void logIntentUrl(Intent intent) {
        Uri uri;
        if (intent == null) {
            uri = getIntent().getData();
        } else {
            uri = intent.getData();
        }
        if (uri != null) {
            // the query may carry the token, so it is left out of the log
            Log.e(LOG_TAG, "url: " + uri.buildUpon().clearQuery().build());
            Log.e(LOG_TAG, "网页接收的token: " + (uri.getQueryParameter("token") != null));
        }
    }

    /**
     * Parses the error data into ForceDutyInfo for the dialog; if it does not parse, only the
     * message is shown as a toast.
     */
    private void showForceDutyMessage(String message, String data) {
        try {
            ForceDutyInfo forceDutyInfo = JSON.parseObject(data, ForceDutyInfo.class);
            forceDutyInfo.setMessage(message);
            DriverDialogs.showForceOnDutyDialog(this, this, forceDutyInfo);
        } catch (Exception e) {
            showToastText(message);
        }
    }

    /**
     * Does nothing when already on duty. Otherwise it starts the overlay timer and ripple, shows
     * the home fragment's empty state and records the new state.
     */
    public void setOnDuty(Boolean playVoice) {
        if (dutyState == DutyState.OnDuty) {
            return;
        }
        if (playVoice) {
            SoundUtil.getInstance().playSound(R.raw.start_listen);
        }

        isRunning = true;
        overlayViews.startListening();
        overlayViews.rippleView.startRipple();
        if (homeFragment != null) {
            homeFragment.onNoData();
        }
        dutyState = DutyState.OnDuty;
    }

    /**
     * A pending grab placeholder is replaced only when its order id matches the id in the
     * request's grab parameters, and then the pending entry is cleared. With no pending entry or a
     * different id, the new message is added separately.
     */
    private void handleGrabMessage(HomeMsgInfo newMsg, HttpResponse httpResopnse) {
        HomeMsgInfo oldInfo = HomeOrderGrabUtils.getPending();
        if (oldInfo == null) {
            addHomeMessage(newMsg);
            return;
        }
        String pendingId = HomeOrderGrabUtils.getGrabParams(httpResopnse);
        if (!oldInfo.getOrderId().equals(pendingId)) {
            //new msg not match
            addHomeMessage(newMsg);
            return;
        }
        replaceHomeMessage(oldInfo, newMsg);
        HomeOrderGrabUtils.clearPending();
    }

    /**
     * Null messages and a missing home fragment are ignored.
     */
    public void addHomeMessage(HomeMsgInfo info) {
        if (info == null)
            return;
        if (homeFragment == null)
            return;
        homeFragment.removeItem(info);
    }

    public void replaceHomeMessage(HomeMsgInfo oldInfo, HomeMsgInfo newInfo) {
        if (homeFragment == null)
            return;
        homeFragment.replaceItem(oldInfo, newInfo);
    }

    /**
     * Returns early when the order fragment already holds currentOrder's id, or currentOrder has
     * status 2, 3 or 4. Otherwise the order is added, the back button is blocked, and a spoken
     * report is built. For example, "实时,A,10:05到B" gives the departure time "10:05" from the third
     * part; "实时,10:05到B" takes it from the second part. A "预约" report is spoken unchanged.
     */
    public void showOrderPopup(OrderInfo order, String distanceReport, DriveRouteResult resultDriveResult) {
        givenPopup = getOrderFragment();
        if (givenPopup.getOrderMap().containsKey(currentOrder.getId()) || currentOrder.getStatus() == 2 ||
                currentOrder.getStatus() == 3 || currentOrder.getStatus() == 4) {
            return;
        }
        currentOrder = order;
        givenPopup.addOrder(currentOrder);
        backBlocked = true;

        if (!TextUtils.isEmpty(distanceReport)) {
            String[] info = distanceReport.split(",");
            String type = "";
            if (order.getOrderCallType() == 1) {//爱心送考
                type = "爱心送考";
            }
            if (info[0].equals("实时")) {
                String toast = "";
                if (info.length > 2) {
                    int index = info[2].indexOf("到");
                    String time = index > -1 ? info[2].substring(0, index) : info[2];
                    toast = info[0] + "，收到" + time + "出发的" + type + "订单,目的地为" + order.getEndAddr() + distanceSuffix;
                } else {
                    int index = info[1].indexOf("到");
                    if (index > -1) {
                        String time = info[1].substring(0, index);
                        toast = info[0] + "，收到" + time + "出发的" + type + "订单,目的地为" + order.getEndAddr() + distanceSuffix;
                    } else {
                        toast = info[0] + "，收到" + info[1] + distanceSuffix;
                    }
                }

                LoadingHelper.show(this, toast);
            } else if (info[0].equals("预约")) {
                LoadingHelper.show(this, distanceReport);
            }

        } else if (order.isWaiting()) {
            LoadingHelper.show(this, order.getLocalReport());
        }

    }


}
