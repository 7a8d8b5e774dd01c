/*
 * Shows the pushed ride orders a driver can grab, and handles grabbing them. addOrder stores each
 * order in orderList, which backs the list adapter, and in orderMap keyed by id. The first
 * insertion into an empty list creates the adapter and attaches its listeners. Tapping an item
 * opens a voice popup whose title calls grabOrder. grabOrder sends a request tagged "OndutyGrab",
 * and onRequestSuccess and onRequestFailed route on that tag to mark the item succeeded or failed.
 * Each removal path first flags the item and refreshes its row, then removes it after 1200 ms,
 * cancels the adapter's timer for that order and refreshes the empty view.
 */
package com.cynemex.driver.module.home

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cynemex.base.BaseFragment
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.DialogUtils
import com.cynemex.base.utils.ErrorDialogUtils
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.helper.LoadingHelper
import com.cynemex.driver.dialog.TitleDialog
import com.cynemex.driver.jpush.OrderNotifier
import com.cynemex.driver.module.ranking.GrapOrderAdapter
import com.cynemex.driver.module.ranking2.RankingModel
import com.cynemex.driver.net.ResultCallback
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.CanScanPayBean
import com.cynemex.drivercommon.data.bean.OrderBean
import com.cynemex.drivercommon.data.entity.OrderInfo
import com.cynemex.drivercommon.module.common.WebAty
import com.cynemex.drivercommon.module.order.OrderDetailAty
import com.cynemex.drivercommon.module.pay.QrCodeFragment
import com.cynemex.drivercommon.service.SocketManager
import com.cynemex.drivercommon.util.HttpUtil
import com.cynemex.drivercommon.util.OverlayPermissionUtil
import com.cynemex.drivercommon.util.SoundRecordUtils
import com.cynemex.drivercommon.util.SoundUtil
import com.cynemex.drivercommon.view.CommonAty
import org.greenrobot.eventbus.EventBus
import szaz.taxi.driver.R

class GrapOrderListFragment : BaseFragment() {
    var swipeRefresh: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var adapter: GrapOrderAdapter? = null
    var emptyImage: ImageView? = null
    var emptyView: View? = null
    var emptyText: TextView? = null
    var qrcodeButton: TextView? = null
    var currentOrder: OrderInfo? = null
    /**
     * Passed to the adapter when it is created and again through setDataList; the row positions
     * given to notifyItemInserted, notifyItemChanged and notifyItemRemoved are indexes in this
     * list.
     */
    val orderList: MutableList<OrderInfo> = ArrayList()
    /**
     * Written in addOrder and cleared in every removal path; nothing in this class reads from it.
     */
    val orderMap = HashMap<String, OrderInfo>()
    /**
     * Position of the last tapped row, set by the item click listener together with currentOrder.
     */
    var position: Int = 0
    /**
     * Last value returned by getWechatStatus; it stays false until the first callback arrives, so
     * updateWechatButton shows the button before then.
     */
    var wechatHidden: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.grap_order_list_layout, container, false)

        initViews(view)
        // The empty illustration stays visible until addOrder hides it for the first order.
        showEmptyState()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initClickListeners calls requireView(), so it has to run after onCreateView has returned
        // a view.
        initClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the scan-pay property and the WeChat and overlay button state
        // are re-queried each time the fragment comes back.
        loadProperty()
        checkOverlayStatus()
    }

    fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.listview_grap_order)
        emptyImage = view.findViewById(R.id.empty_image)
        emptyText = view.findViewById(R.id.empty_text)
        emptyView = view.findViewById(R.id.listen_illustration)

        qrcodeButton = view.findViewById(R.id.qrcode_btn)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        // 二维码扫码支付入口按钮
        qrcodeButton?.setOnClickListener {
            CommonAty.start(context, QrCodeFragment::class.java)
        }
        
        view.findViewById<ImageView>(R.id.banner).setOnClickListener {
            WebAty.startWithTitle(activity, "https://cms.example/activity/1yuan/stategy.html", "")
        }
    }

    fun initClickListeners() {
        // The overlay permission has to be requested at runtime only from API 23 on, so the button
        // is offered only there.
        if (Build.VERSION.SDK_INT >= 23) {
            this.requireView().findViewById<LinearLayout>(R.id.float_btn_layout).visibility =
                View.VISIBLE
            this.requireView().findViewById<LinearLayout>(R.id.float_btn_layout).setOnClickListener {
                DialogUtils.showConfirmDialog(activity, R.string.comfirm_overlayer_permission)
                {
                    OverlayPermissionUtil.requestPermission(activity)
                    DialogUtils.dismiss()
                }
            }
        } else
            this.requireView().findViewById<LinearLayout>(R.id.float_btn_layout).visibility =
                View.GONE

        // Saves the flag that updateWechatButton checks, so this click shows the WeChat tip dialog
        // whenever wechatHidden is false.
        this.requireView().findViewById<LinearLayout>(R.id.wechat_btn_layout).setOnClickListener {
            SpUtil.getInstance().setShowWeChatWinds(true)
            updateWechatButton()
        }
    }

    fun showEmptyState() {
        emptyView?.visibility = View.VISIBLE
        emptyText?.visibility = View.VISIBLE
        emptyView?.setBackgroundResource(R.drawable.grap_order_gradient_bg)
        emptyImage?.setImageResource(R.drawable.listen_illustration_none)
    }

    fun setAdapterListeners() {
        adapter?.setOnItemRemoveListener(object : GrapOrderAdapter.OnItemRemoveListener{
            override fun onGrab(info: OrderInfo?, position: Int) {
                // Removes the order from both the map and the list, then hands the whole list back
                // to the adapter instead of notifying a single row.
                orderMap.remove(info?.id)
                orderList.remove(info)
                adapter?.setDataList(orderList)
                updateEmptyState()
            }
        })

        adapter?.setOnItemClickListener(object : GrapOrderAdapter.OnItemClickListener{
            override fun onItemClick(info: OrderInfo?, position: Int) {
                // The qualified this is needed because the callback's position parameter shadows
                // the field.
                this@GrapOrderListFragment.position = position
                currentOrder = info
                showVoicePopup()
            }

        })
    }

    fun loadProperty(){
        // The parameter map is empty; the "getProperty" tag routes the reply to the matching
        // branch in the request callbacks.
        var tempPro = HashMap<String, String>()
        requestSilently("getProperty",ApiUrls.getPropertyUrl(), HttpMethod.GET,
            CanScanPayBean::class.java, tempPro)
    }

    /**
     * 更新空状态显示
     */
    fun updateEmptyState() {
        // isNullOrEmpty is also true while adapter is still null, so the empty view shows until
        // the first order exists.
        if (adapter?.getDataList().isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            emptyText?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
            emptyText?.visibility = View.GONE
        }
    }

    /**
     * 查询状态并刷新标题栏、微信及悬浮窗按钮的显示
     */
    fun checkOverlayStatus() {
        RankingModel().getWechatStatus(object : ResultCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                data?.let {
                    wechatHidden = data
                    // The callback can arrive after the view is destroyed, and requireView() would
                    // throw then, so the method returns early.
                    if (this@GrapOrderListFragment.view == null) return
                    // The title bar is hidden only when WeChat is hidden and the overlay
                    // permission is granted; otherwise each button follows its own flag. Example:
                    // data true with no permission keeps the title bar, hides the WeChat button
                    // and shows the float button.
                    if (wechatHidden && OverlayPermissionUtil.hasPermission(activity)) {
                        this@GrapOrderListFragment.requireView()
                            .findViewById<LinearLayout>(R.id.title_bar).visibility = View.GONE
                    } else {
                        this@GrapOrderListFragment.requireView()
                            .findViewById<LinearLayout>(R.id.title_bar).visibility = View.VISIBLE

                        if (data) {
                            this@GrapOrderListFragment.requireView()
                                .findViewById<LinearLayout>(R.id.wechat_btn_layout).visibility =
                                View.GONE
                        } else {
                            this@GrapOrderListFragment.requireView()
                                .findViewById<LinearLayout>(R.id.wechat_btn_layout).visibility =
                                View.VISIBLE
                        }

                        if (OverlayPermissionUtil.hasPermission(activity)) {
                            this@GrapOrderListFragment.requireView()
                                .findViewById<LinearLayout>(R.id.float_btn_layout).visibility =
                                View.GONE
                        } else {
                            this@GrapOrderListFragment.requireView()
                                .findViewById<LinearLayout>(R.id.float_btn_layout).visibility =
                                View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(errCode: String, errDesc: String) {
                ErrorDialogUtils.showError(activity, errCode, errDesc)
            }
        })
    }


    fun grabOrder() {
        if (currentOrder == null) {
            showToast("未获取到订单信息")
            return
        }
        // Status 3 is submitted for the order before the grab request is sent.
        currentOrder?.setRecondStatus(3)
        HttpUtil.getInstance().submitStatus(activity,currentOrder,this)

        // 发起抢单请求
        var tempShh2 = HashMap<String, String>()
        // currentOrder is a mutable property, so it is read through let; the null check above
        // makes sure orderId is always set.
        currentOrder?.let {
            tempShh2["orderId"] = it.id
        }
        // The driver's position is read from SocketManager at the moment of the request.
        tempShh2["lng"] = SocketManager.getInstance().lng.toString()
        tempShh2["lat"] = SocketManager.getInstance().lat.toString()
        // The "OndutyGrab" tag is what onRequestSuccess and onRequestFailed match to handle the
        // reply.
        requestWithLoadingOption(
            "OndutyGrab",
            ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean::class.java, tempShh2, true)
    }

    fun showVoicePopup() {
        val popField = TitleDialog(activity, R.layout.voice_pop_layout)
        popField.show(activity)

        //监听按钮
        popField.titleText?.setOnClickListener {
            grabOrder()
            popField.close()

        }
    }

    /**
     * 更新微信相关按钮显示状态
     */
    fun updateWechatButton() {
        //隐藏了微信上弹出听单指示
        if (wechatHidden) {
            this.requireView().findViewById<LinearLayout>(R.id.wechat_btn_layout).visibility =
                View.GONE
        } else {
            this.requireView().findViewById<LinearLayout>(R.id.wechat_btn_layout).visibility =
                View.VISIBLE
            // The dialog appears only after the stored flag has been set, which the WeChat button
            // click does.
            if (SpUtil.getInstance().isShowWeChatWinds) {
                DialogUtils.showWechatTipDialog(activity, R.string.comfirm_overlayer_permission)
                {
                    WechatMessageIndicationActivity.start(activity as Activity)
                    DialogUtils.dismiss()
                }
            }
        }
    }

    /**
     * 收到推送的新订单
     */
    fun notifyNewOrder(info:OrderInfo) {
        // A waiting order only rings, with the tone chosen by isImme; any other order plays the
        // failure tone, shows why it is gone and is removed.
        if(info.isWaiting){
            // 响铃提醒抢单
            val id = if (info.isImme) R.raw.tone_neworder else R.raw.tone_tap
            SoundUtil.getInstance().playSound(id)
        } else {
            val res = if (info.isCancel) "乘客已经取消该订单" else "该订单已被抢"
            SoundUtil.getInstance().playSound(R.raw.tone_failure)
            LoadingHelper.showTip(mContext, res)
            // The order time is passed as empty because removeGrabbedOrder does not use it.
            removeGrabbedOrder(info.id, "")
        }
    }

    /**
     * 新增推送订单
     */
    fun addOrder(info:OrderInfo) {
        // A repeated id replaces the map entry but adds a second row to the list.
        orderMap[info.id] = info
        orderList.add(info)

        EventBus.getDefault().post("GrapOrderListFragment")

        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        emptyText?.visibility = View.GONE

        // Status 12 is submitted for every order as soon as it is added.
        info.setRecondStatus(12)
        HttpUtil.getInstance().submitStatus(activity,info,this)

        val adapterDate = adapter?.getDataList()
        // A new adapter, with new listeners, is built whenever the current one is missing or holds
        // no data, such as after the list has been emptied. Otherwise only the new last row is
        // inserted.
        if (adapterDate.isNullOrEmpty()) {
            adapter = GrapOrderAdapter(activity as Activity, orderList,R.layout.grap_order_listl_item_ayout)
            recyclerView?.adapter = adapter
            setAdapterListeners()
        } else {
            // Example: after the add the list size is 3, so row 2 is inserted and scrolled to.
            adapter?.notifyItemInserted(orderList.size - 1) // 通知适配器数据更新
            recyclerView?.scrollToPosition(orderList.size - 1)
        }

        // This runs after the insert, so an order that arrives already taken shows briefly before
        // its delayed removal.
        notifyNewOrder(info)
    }

    /**
     * 移除抢单
     */
    fun removeGrabbedOrder(orderId:String?, orderTime:String?) {
        var tempOrder: OrderInfo? = null
        var tempIndex = 0
        // The loop does not stop at the first match, so with duplicate ids the last match is
        // flagged last and its index is the one used.
        for ((index, orderInfo) in orderList.withIndex()) {
            if (orderInfo.id.equals(orderId)) {
                orderInfo.isGrap = true
                tempOrder = orderInfo
                tempIndex = index
            }
        }

        // Refreshing the row first lets the grabbed flag show during the 1.2 second delay.
        if (tempOrder != null) adapter?.notifyItemChanged(tempIndex)

        // 延迟1.2秒移除item
        Handler().postDelayed(
            {
                orderMap.remove(orderId)
                // The index is looked up again inside the delayed block because the list can
                // change during the delay; -1 means the order is already gone.
                val removeIndex = tempOrder?.let { orderList.indexOf(it) } ?: -1
                if (removeIndex >= 0) orderList.removeAt(removeIndex)
                // Stops and drops the adapter's countdown for this order so it does not keep
                // running after the row is removed.
                adapter?.getTimerMap()?.get(orderId)?.cancel()
                adapter?.getTimerMap()?.remove(orderId)
                if (removeIndex >= 0) adapter?.notifyItemRemoved(removeIndex)
                updateEmptyState()
            }, 1200)
    }

    /**
     * 更新订单状态并延迟移除
     */
    fun markOrderCanceled(orderId:String?, cancelType:String?) {
        var tempOrder: OrderInfo? = null
        var tempIndex = 0
        for ((index, orderInfo) in orderList.withIndex()) {
            if (orderInfo.id.equals(orderId)) {
                // Status 22 is set on the matching order, and its row is refreshed so the change
                // is visible before removal.
                orderInfo.status = 22
                tempOrder = orderInfo
                tempIndex = index
            }
        }

        if (tempOrder != null) adapter?.notifyItemChanged(tempIndex)

        // Only cancel type "8" reports status 8 to the server; every cancel type still removes the
        // row.
        if("8"==cancelType){
            tempOrder?.setRecondStatus(8)
            HttpUtil.getInstance().submitStatus(activity,tempOrder,this)
        }

        // 延迟1.2秒移除item
        Handler().postDelayed(
            {
                orderMap.remove(orderId)
                adapter?.getTimerMap()?.get(orderId)?.cancel()
                adapter?.getTimerMap()?.remove(orderId)
                // This path looks up the index in the adapter's own data and removes the row
                // through adapter.removeItem, unlike the other paths, which edit orderList
                // directly.
                val removeIndex = tempOrder?.let { adapter?.getDataList()?.indexOf(it) } ?: -1
                if (removeIndex >= 0) adapter?.removeItem(removeIndex)
                updateEmptyState()
            }, 1200)
    }

    /**
     * 标记抢单成功
     */
    fun markOrderSucceeded(orderId:String?) {
        // If no id matches, tempIndex stays 0 and row 0 is refreshed anyway.
        var tempIndex = 0
        for ((index, orderInfo) in orderList.withIndex()) {
            if (orderInfo.id.equals(orderId)) {
                orderInfo.isSucceess = true
                tempIndex = index
            }
        }

        adapter?.notifyItemChanged(tempIndex)
    }

    /**
     * 根据订单ID移除订单
     */
    fun removeOrderById(orderId: String?) {
        // Removing through the iterator lets every matching entry be dropped while the loop is
        // still running.
        val iterator = orderList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if(item.id.equals(orderId)) {
                orderMap.remove(orderId)
                iterator.remove()
            }
        }

        adapter?.setDataList(orderList)
        updateEmptyState()
    }

    /**
     * 标记抢单失败
     */
    fun markOrderFailed(orderId:String?) {
        var tempOrder: OrderInfo? = null
        var tempIndex = 0
        for ((index, orderInfo) in orderList.withIndex()) {
            if (orderInfo.id.equals(orderId)) {
                // The failed flag is shown on the row until the delayed removal below.
                orderInfo.isFailed = true
                tempOrder = orderInfo
                tempIndex = index
            }
        }

        if (tempOrder != null) adapter?.notifyItemChanged(tempIndex)

        // 延迟1.2秒移除item
        Handler().postDelayed(
            {
                orderMap.remove(orderId)
                val removeIndex = tempOrder?.let { orderList.indexOf(it) } ?: -1
                if (removeIndex >= 0) orderList.removeAt(removeIndex)
                adapter?.getTimerMap()?.get(orderId)?.cancel()
                adapter?.getTimerMap()?.remove(orderId)
                if (removeIndex >= 0) adapter?.notifyItemRemoved(removeIndex)
                updateEmptyState()
            }, 1200)
    }

    /**
     * 请求失败
     */
    override fun onRequestFailed(baseBean: ApiResponse, config: HttpResponse) {
        // Only grab and property replies are handled here; the base class still receives every
        // failure at the end.
        if ("OndutyGrab" == baseBean.getRequestTag()) {
            val tempResult = baseBean as OrderBean
            val tempOrder = tempResult.getData()
            // 判断下错误码
            val errCode = tempResult.getErrCode()!!
            var errMsg = tempResult.getMessage()
            // Error 5001 uses the server message, or a local string when that is empty, and plays
            // the failure tone; any other code only shows a toast.
            if (errCode == 5001) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.temp_order_fail_reason1)
                }
                errMsg.contains("取消")

                SoundUtil.getInstance().playSound(R.raw.tone_failure)
                LoadingHelper.showTip(mContext, errMsg)
            } else {
                showToast(tempResult.getMessage())
            }
            // When the reply still names the order, status 5 is reported and its row goes through
            // the failed path.
            if (tempOrder != null) {
                tempOrder.setRecondStatus(5)
                HttpUtil.getInstance().submitStatus(activity, tempOrder, this)
                markOrderFailed(tempOrder.id)
            }
        } else if ("getProperty" == baseBean.getRequestTag()) {
            // 可扫码属性查询
            showToast(baseBean.getMessage())
        }
        super.onRequestFailed(baseBean, config)
    }

    /**
     * 请求成功
     */
    override fun onRequestSuccess(baseBean: ApiResponse, config: HttpResponse) {
        // Unlike the failure handler, the base class is called before the tag-specific handling.
        super.onRequestSuccess(baseBean, config)
        if ("OndutyGrab" == baseBean.getRequestTag()) {
            // 抢单完成
            val tempStatusResult = baseBean as OrderBean
            val tempOrder = tempStatusResult.getData()
            // Recording is toggled on for the grabbed order's id.
            SoundRecordUtils.toggleRecording(activity, true, tempOrder.id)

            // For an immediate order the detail screen opens, its notification is cancelled,
            // status 4 is reported and its row is marked succeeded. The notification id is the
            // order id parsed as an Int, and toInt throws if the id is not numeric.
            if (tempOrder.isImme) {
                OrderDetailAty.start(mContext, tempOrder)

                // 执行抢单成功播放声音和弹框操作
                SoundUtil.getInstance().playSound(R.raw.tone_notification)

                val temStr =
                    mContext.getString(R.string.sh_grab_success_imme, tempOrder.getStartAddr())
                LoadingHelper.showTip(mContext,"${temStr}，请尽快联系乘客。")
                OrderNotifier.cancelNotification(activity, tempOrder.id.toInt())
                tempOrder.setRecondStatus(4)
                HttpUtil.getInstance().submitStatus(activity, tempOrder, this)
                markOrderSucceeded(tempOrder?.id)
            } else {
                // 执行抢单成功播放声音和弹框操作
                SoundUtil.getInstance().playSound(R.raw.tone_notification)
                // For an order that is not immediate, only the sound and tip are given; its row is
                // not marked.
                LoadingHelper.showTipRes(mContext, R.string.sh_grab_success_pre)
            }
        } else if ("getProperty" == baseBean.getRequestTag()) {
            // 可扫码属性查询完成
            val tempStatusResult = baseBean as CanScanPayBean
            val temResult = tempStatusResult.getData()
            // The scan-pay result goes out through EventBus for whichever subscriber displays it.
            EventBus.getDefault().post(temResult)
        } else if ("submit_status" == baseBean.getRequestTag()) {
        }
    }
}
