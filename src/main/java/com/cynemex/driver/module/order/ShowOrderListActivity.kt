/*
 * Shows incoming ride orders to a driver in a list over the lock screen and lets the driver grab
 * one. onCreate reads the order from the intent extras, registers with EventBus, prepares the
 * RecyclerView and adds the order through addCurrentOrder. Tapping a row makes that row's order
 * currentOrder, and grabOrder sends a request tagged "OndutyGrab". onRequestSuccess and
 * onRequestFailed branch on that tag, submit a status code for the order through
 * HttpUtil.submitStatus and close the page. CanselBean events matching currentOrder also close it,
 * and calculateRoute starts an AMap driving search whose answer arrives in onDriveRouteSearched.
 */
package com.cynemex.driver.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.DriveRouteQuery
import com.amap.api.services.route.RouteSearch.FromAndTo
import com.amap.api.services.route.WalkRouteResult
import com.cynemex.base.AppConfig
import com.cynemex.base.BaseAty
import com.cynemex.base.helper.LoadingHelper
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.http.RequestParams
import com.cynemex.base.utils.LatLngConverter
import com.cynemex.base.utils.LogUtils2
import com.cynemex.base.utils.ToastUtils
import com.cynemex.base.widget.SwipeItemLayout
import com.cynemex.driver.jpush.OrderNotifier
import com.cynemex.driver.module.ranking.OrderListAdapter
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.BgSuccessBean
import com.cynemex.drivercommon.data.bean.CanselBean
import com.cynemex.drivercommon.data.bean.OrderBean
import com.cynemex.drivercommon.data.entity.OrderInfo
import com.cynemex.drivercommon.module.order.OrderDetailAty
import com.cynemex.drivercommon.util.DriverLocationUtils
import com.cynemex.drivercommon.util.HttpUtil
import com.cynemex.drivercommon.util.SoundUtil

import java.io.Serializable
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import szaz.taxi.driver.R

/**
 * Implements the AMap route listener so route results come back to this activity; of the four
 * callbacks only the driving one does any work.
 */
class ShowOrderListActivity : BaseAty(), RouteSearch.OnRouteSearchListener {
    /**
     * The order being acted on: set in onCreate and replaced when a row is tapped. Its id is also
     * the key used to find and cancel timers in adapter.dataMap.
     */
    var currentOrder: OrderInfo? = null
    var adapter: OrderListAdapter? = null
    /**
     * Backing list handed to OrderListAdapter; orderMap indexes the same orders by id, so both
     * must be changed together, as onGrab does.
     */
    val orders: MutableList<OrderInfo> = ArrayList()
    val orderMap = HashMap<String, OrderInfo>()
    var cancelled = false
    var report: String? = null
    val pendingIds = LinkedList<String>()


    /**
     * 使用路径规划获取司机的位置到上车位置的距离
     */
    private fun calculateRoute(info: OrderInfo?) {
        // A new RouteSearch is built on each call with this activity as listener, so the result is
        // delivered to onDriveRouteSearched.
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(this)
        // Falls back to the position stored on the order when the location helper has no last fix.
        var loc = DriverLocationUtils.getInstance().getLastLocation()
        if (loc == null) {
            loc = info?.driverPosition
        }


        // The order's pickup point is converted before it becomes the route's end point.
        val end: LatLng? = LatLngConverter.convert(info?.originLL, this)
        val fromAndTo = FromAndTo(
            LatLngConverter.toLatLonPoint(loc),
            LatLngConverter.toLatLonPoint(end))
        // Default driving strategy, with no waypoints and no areas to avoid.
        val query = DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "")
        // Asynchronous: returns at once, and the distance is filled in later by the callback.
        routeSearch.calculateDriveRouteAsyn(query)
    }

    /**
     * 关闭页面
     */
    fun closeActivity() {
        finish()
    }

    /**
     * 添加当前订单到list中
     */
    fun addCurrentOrder() {
        //如果该订单已经存在，直接return
        if (orderMap.containsKey(currentOrder?.id)) {
            return
        }
        // From here currentOrder must be non-null; the !! operators throw otherwise.
        orderMap[currentOrder!!.id] = currentOrder!!
        orders.add(currentOrder!!)
        // With no adapter or an empty one, a new adapter is built on orders, attached, and given
        // its listeners again. Otherwise only the appended row is announced: with 2 orders already
        // shown, the third gives notifyItemInserted(2) and scrollToPosition(2).
        if (null == adapter || null == adapter?.items() || adapter!!.items().size == 0) {
            adapter = OrderListAdapter(this, orders, R.layout.show_order_listl_item_ayout).apply {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = this
            }
            setupAdapterListeners()
        } else {
            adapter?.notifyItemInserted(orders.size - 1)
            findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(orders.size - 1)
        }
    }

    /**
     * Delivered on the main thread, so it can show toasts and finish the page directly. Both
     * branches close the page when orderId matches currentOrder, whatever isCansel holds; beans
     * for other orders are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealOrderStatus(bean: CanselBean) {
        if (bean.isCansel) {
            if (currentOrder?.id.equals(bean.orderId)) {
                showToastText("")
                closeActivity()
            }
        }
        if (!bean.isCansel) {
            if (currentOrder?.id.equals(bean.orderId)) {
                showToastText("")

                closeActivity()

            }
        }

    }

    /**
     * On the first call from onCreate the adapter is still null, so nothing is attached;
     * addCurrentOrder calls this again after building the adapter.
     */
    fun setupAdapterListeners() {
        adapter?.grabListener = object : OrderListAdapter.OnItemDeleteListener {
            // Drops the order from both collections, cancels and forgets the timer keyed by
            // currentOrder's id, removes the row, and closes the page once no orders remain.
            override fun onGrab(info: OrderInfo?, position: Int) {
                orders.remove(info)
                orderMap.remove(info?.id)
                //移除该订单对应的计时器
                adapter?.dataMap?.get(currentOrder?.id)?.cancel()
                adapter?.dataMap?.remove(currentOrder?.id)
                adapter?.notifyItemRemoved(position)
                if (orders.size == 0 ) {
                    closeActivity()
                }
            }
        }
        adapter?.clickListener = object : OrderListAdapter.OnItemSelectListener {
            // The tapped order must become currentOrder first, because grabOrder reads only that
            // field.
            override fun onItemClick(info: OrderInfo?, position: Int) {
                currentOrder = info
                grabOrder()

            }
        }

    }

    fun initViews() {
        // The close button is routed to onClick below.
        findViewById<TextView>(R.id.close).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Lets list rows be swiped open.
        findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
    }

    /**
     * 抢当前订单
     */
    fun grabOrder() {
        if (currentOrder == null) {
            showToastText("未获取到订单信息")
            return
        }
        // Status 3 is recorded and submitted before the grab request is sent. The "OndutyGrab" tag
        // is what the two request callbacks match on.
        currentOrder?.setRecondStatus(3)
        HttpUtil.getInstance().submitStatus(this, currentOrder, this)
        requestWithLoadingOption(
            "OndutyGrab",
            ApiUrls.getGrabSingleUrl(),
            HttpMethod.POST,
            OrderBean::class.java,
            RequestParams.ParamsBuilder().put("orderId", currentOrder?.id)
                .build(),
            true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.close -> {
                // Requires a timer entry for currentOrder in adapter.dataMap; the !! on the next
                // line throws if it is missing.
                LogUtils2.log("", "" + adapter?.dataMap?.get(currentOrder?.id)?.elapsed)
                //记录当前订单计时器的时长
                AppConfig.elapsedTime = adapter?.dataMap?.get(currentOrder?.id)?.elapsed!!
                // Status 6 is submitted when the driver closes the list, then loading is stopped
                // before finishing.
                currentOrder?.setRecondStatus(6)
                HttpUtil.getInstance().submitStatus(this, currentOrder, this)
                LoadingHelper.stop(this)
                closeActivity()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_order_list_layout)
        // Lets the page appear over the lock screen, wake the screen and keep it on while orders
        // are shown.
        val flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        window.addFlags(flags);
        //注册事件总线
        EventBus.getDefault().register(this)
        val intent = intent
        val info: Serializable? = intent.getSerializableExtra("PARAMS")
        val bndle = intent.getBundleExtra("PARAMS2")
        // Without both extras the page stays empty: no order, no list setup.
        if (info == null || bndle == null) {
            return
        }
        //位置信息丢失无法处理
        if (null == DriverLocationUtils.getInstance().getLastLocation()) {
            return
        }
        // Assumes the PARAMS extra is an OrderInfo; any other Serializable makes this cast throw.
        currentOrder = info as OrderInfo
        cancelled = false
        report = currentOrder?.localReport
        initViews()
        setupAdapterListeners()
        addCurrentOrder()

    }


    override fun onDestroy() {
        super.onDestroy()
        //移除该订单对应的计时器
        adapter?.dataMap?.get(currentOrder?.id)?.cancel()
        adapter?.dataMap?.remove(currentOrder?.id)
        EventBus.getDefault().unregister(this)
    }

    override fun applyFontScale() {
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // Acts only on a successful search with at least one path, and uses the first path.
            if (null != driveRouteResult && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size > 0) {
                val drivePath = driveRouteResult.getPaths()[0]
                val distance = drivePath.getDistance()
                val duration: Long = drivePath.getDuration()
                var dur: String
                val dis: String

                // Over 1000 m the spoken distance has one decimal in kilometres, and the stored
                // distance is that rounded value in metres: 2345 gives "2.3" and distance
                // "2300.0". At or below 1000 it stays whole metres: 800 gives "800".
                if (distance > 1000) {
                    val format = DecimalFormat("0.0").format(distance / 1000)
                    dur = "$format"
                    dis = "$format"
                    currentOrder?.distance = "${(format.toDouble() * 1000).toString()}"
                } else {
                    val format = DecimalFormat("0").format(distance)
                    dur = "$format"
                    dis = "$format"
                    currentOrder?.distance = "$format"
                }
                // Appends whole minutes from the duration in seconds: 600 s adds "10", so "2.3"
                // becomes "2.310".
                dur += "${(duration / 60).toInt()}"
                currentOrder?.setDistanceInfo(dur)
                // Channel 2 is set before the order info is uploaded, and the spoken announcement
                // includes the start address, end address and distance text.
                currentOrder?.setChannel(2)
                HttpUtil.getInstance().submitInfo(this, currentOrder, this)

                LoadingHelper.speak(this, "实时，收到从" + currentOrder?.startAddr + "出发的订单,目的地为" + currentOrder?.endAddr + dis)
            }
        }
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
    }

    //处理接单逻辑
    override fun onRequestSuccess(baseBean: ApiResponse, config: HttpResponse) {
        super.onRequestSuccess(baseBean, config)
        if ("OndutyGrab" == baseBean.requestTag) {
            val data = (baseBean as OrderBean).data
            // Immediate orders open OrderDetailAty with the server's order data and speak the
            // start address. Other orders only chime and speak a fixed message.
            if (data.isImme()) {
                OrderDetailAty.start(this, data)
                SoundUtil.getInstance().playSound(R.raw.tone_notification)
                val time = this.getString(R.string.sh_grab_success_imme, data.startAddr)
                LoadingHelper.speak(this, time + "")
            } else {
                SoundUtil.getInstance().playSound(R.raw.tone_notification)
                LoadingHelper.speak(this, R.string.sh_grab_success_pre)
            }
            // After either branch, status 4 is submitted, the notification for this order id is
            // cleared, BgSuccessBean tells other subscribers the grab succeeded, and the page
            // closes.
            currentOrder?.setRecondStatus(4)
            HttpUtil.getInstance().submitStatus(this, currentOrder, this)
            OrderNotifier.cancelNotification(this, data.id.toInt())
            EventBus.getDefault().post(BgSuccessBean(true, data.id))
            closeActivity()
        } else if("NEWORDER" == baseBean.requestTag) {
            val data = (baseBean as OrderBean).data
            // A waiting order returns before loading is stopped; a grab already requested by
            // OrderInfoFragment2 returns after it.
            if (data.isWaiting) return
            LoadingHelper.stop(this)
            if (OrderInfoFragment2.grabRequested) return
            // Statuses 21, 22 and 23 select the first toast; any other status selects the second.
            if (data.status == 21 || data.status == 22 || data.status == 23) {
                ToastUtils.getInstance().show("")
            } else {
                ToastUtils.getInstance().show("")
            }
        } else if ("submit_info" == baseBean.requestTag) {
            //上传订单信息
            Log.d("", "requestSuccess: " + "上传订单信息成功")
        }

    }

    //处理抢单失败逻辑
    override fun onRequestFailed(baseBean: ApiResponse, config: HttpResponse) {
        super.onRequestFailed(baseBean, config)
        if ("OndutyGrab" == baseBean.requestTag) {
            // errCode must be present; the !! throws when the response carries none.
            val code = baseBean.errCode!!
            var msg = baseBean.message
            // Code 5001 falls back to a stock reason when the message is empty, plays the failure
            // tone, speaks the reason and turns off the base class's error display. It then posts
            // a cancel event for currentOrder, which dealOrderStatus here also receives.
            if (code == 5001) {
                if (TextUtils.isEmpty(msg)) msg = this.getString(R.string.temp_order_fail_reason1)
                msg!!.contains("")
                SoundUtil.getInstance().playSound(R.raw.tone_failure)
                LoadingHelper.speak(this, msg)
                config.setShowError(false)
                EventBus.getDefault().post(CanselBean(true, currentOrder?.id))
            } else {
                this.showToastText(baseBean.message)
            }
            // Whatever the error code, status 5 is submitted and the page closes.
            currentOrder?.setRecondStatus(5)
            HttpUtil.getInstance().submitStatus(this, currentOrder, this)

            closeActivity()
        } else if ("submit_info" == baseBean.requestTag) {
            //上传订单信息
            Log.d("", "requestSuccess: " + "上传订单信息失败")
        }
        super.onRequestFailed(baseBean, config)
    }

    companion object {
        @JvmStatic fun start(context: Context, bundle: Bundle, info: OrderInfo, result: DriveRouteResult?) {
            val starter = Intent(context, ShowOrderListActivity::class.java)
            // NEW_TASK lets callers start this page from a context that is not an activity.
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // onCreate shows nothing unless both PARAMS and PARAMS2 are present.
            starter.putExtra("PARAMS", info)
            starter.putExtra("PARAMS2", bundle)
            starter.putExtra("PARAMS3", result)
            context.startActivity(starter)
        }
    }

}
