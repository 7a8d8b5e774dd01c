/*
 * Shows one order's details to the driver. start passes the order as a Serializable extra, and
 * initViews reads it into orderInfo and wires the header, call and fare buttons. showOrderDetail
 * then fills the views from that order and from the driver session. initViews must run before
 * showOrderDetail because the latter reads orderInfo. The fare button forwards the same order to
 * PayDetailFragment inside CommonAty, and the call button dials a fixed number through a dialog
 * callback.
 */
package com.cynemex.drivercommon.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import com.cynemex.base.BaseAty
import com.cynemex.base.ActionListener
import com.cynemex.base.utils.PhoneUtils
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.base.utils.StringUtils
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.data.entity.OrderInfo
import com.cynemex.drivercommon.util.DialogUtils
import com.cynemex.drivercommon.util.TimeUtil
import com.cynemex.drivercommon.view.CommonAty
import com.cynemex.drivercommon.view.HeaderView

import szaz.taxi.driver.R

class TripDetailActivity : BaseAty() {

    /**
     * Null until initViews copies the "orderInfo" extra into it; the click handlers and
     * showOrderDetail all read the order from here.
     */
    var orderInfo: OrderInfo? = null

    /**
     * Overridden to do nothing, so BaseAty's implementation is not run for this screen.
     */
    override fun applyFontScale() = Unit

    companion object {
        @JvmStatic
        fun start(context: Context, bean: OrderInfo) {
            val intent = Intent(context, TripDetailActivity::class.java)
            intent.putExtra("orderInfo", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_order_detail_layout)

        // Order matters: initViews sets orderInfo, which showOrderDetail and setStatusBackground
        // read.
        initViews()
        showOrderDetail()
    }

    private fun initViews() {
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitle("行程详情")
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))

        orderInfo = intent.getSerializableExtra("orderInfo") as OrderInfo
        findViewById<ImageView>(R.id.call_phone).setOnClickListener { onCallPhoneClick(this, it) }
        findViewById<TextView>(R.id.tvFareDetail).setOnClickListener { openFareDetail(this, it) }

        // The left header button closes the screen, and the right one does nothing.
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                this@TripDetailActivity.finish()
            }

            override fun onRightClick() {

            }
        })
    }

    private fun onCallPhoneClick(searchOrderListActivity: TripDetailActivity, it: View) {
        // The number is dialed only when DialogUtils invokes onAction; the action string and data
        // it passes are not looked at.
        DialogUtils.showPhoneCallDialog(searchOrderListActivity, object : ActionListener {
            override fun onAction(action: String?, data: Any?) {
                PhoneUtils.callPhone(searchOrderListActivity, "95128")
            }
        })
    }

    private fun openFareDetail(searchOrderListActivity: TripDetailActivity, it: View) {
        val args = Bundle()
        // The whole order goes under "PARAMS" so that PayDetailFragment, created inside CommonAty,
        // receives the same order data.
        args.putSerializable("PARAMS", orderInfo)
        CommonAty.startWithArgs(searchOrderListActivity, PayDetailFragment::class.java, args)
    }

    private fun showOrderDetail() {
        // Types "0" and "1" differ only in the label. Type "2" hides the status badge and line
        // (INVISIBLE keeps their space), swaps both row icons, shows the end address in the start
        // row and the fare in the end row. Any other type, or a null orderInfo, leaves these views
        // as inflated.
        when (orderInfo?.type) {
            "0" -> {
                findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvIsLater).text = "实时订单"
                findViewById<TextView>(R.id.time).text = TimeUtil.formatDate(orderInfo?.createdOn, "yyyy-MM-dd HH:mm")
                findViewById<TextView>(R.id.tvStart).text = orderInfo?.startAddr
                findViewById<TextView>(R.id.tvEnd).text = orderInfo?.endAddr
            }
            "1" -> {
                findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvIsLater).text = "预约订单"
                findViewById<TextView>(R.id.time).text = TimeUtil.formatDate(orderInfo?.createdOn, "yyyy-MM-dd HH:mm")
                findViewById<TextView>(R.id.tvStart).text = orderInfo?.startAddr
                findViewById<TextView>(R.id.tvEnd).text = orderInfo?.endAddr
            }
            "2" -> {
                findViewById<TextView>(R.id.tvStatus).visibility = View.INVISIBLE
                findViewById<View>(R.id.line).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvIsLater).text = "扫码付"
                findViewById<TextView>(R.id.tvStart).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_end, 0, 0, 0)
                findViewById<TextView>(R.id.tvEnd).setCompoundDrawablesWithIntrinsicBounds(R.drawable.trip_icon_cash, 0, 0, 0)
                findViewById<TextView>(R.id.time).text = TimeUtil.formatDate(orderInfo?.createdOn, "yyyy-MM-dd HH:mm")
                findViewById<TextView>(R.id.tvStart).text = orderInfo?.endAddr
                findViewById<TextView>(R.id.tvEnd).text = "收款金额:" + orderInfo?.fare + "元"
            }
        }

        // The avatar comes from the logged-in session, not from the order. Both branches load
        // userPic with img_def_driver as placeholder and Glide's RESULT strategy caching the
        // transformed image. With no session driver, headpic keeps its layout image.
        val driverInfo = DriverSession.getInstance().driverInfo
        if (driverInfo != null) {
            val sex = driverInfo.sex
            if (sex == "0") {
                Glide.with(this).load(driverInfo.userPic).placeholder(R.drawable.img_def_driver).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(findViewById<ImageView>(R.id.headpic))
            } else {
                Glide.with(this).load(driverInfo.userPic).placeholder(R.drawable.img_def_driver).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(findViewById<ImageView>(R.id.headpic))
            }
        }
        // 手机号中间四位以 * 隐藏
        val phone = orderInfo?.driver?.mobile?.substring(0, 3) +
                "****" +
                orderInfo?.driver?.mobile?.substring(7, orderInfo?.driver?.mobile!!.length)
        findViewById<TextView>(R.id.name).text = orderInfo?.driver?.name
        // phone keeps characters 0–2 and 7 onward, so 13812345678 becomes 138****5678.
        findViewById<TextView>(R.id.phone).text = phone
        // toString on a nullable value yields the text "null" when fare is null.
        findViewById<TextView>(R.id.tvFare).text = orderInfo?.fare.toString()
        setStatusBackground(orderInfo, true)
    }

    /**
     * Maps the parsed status to a badge drawable: 1 to waiting, 4 to driving, 5 to pay, 10 or 11
     * to finish, and 22 or 25 to cancel. Any other value leaves backgroundId at 0, and
     * setBackgroundResource(0) removes the badge background.
     */
    fun setStatusBackground(orderData: OrderInfo?, used: Boolean) {
        var backgroundId = 0
        val status = StringUtils.parseStatus(orderData?.status)
        if (1 == status) {
            backgroundId = R.drawable.trip_state_waiting
        } else if (4 == status) {
            backgroundId = R.drawable.trip_state_driving
        } else if (5 == status) {
            backgroundId = R.drawable.trip_state_pay
        } else if (10 == status || 11 == status) {
            backgroundId = R.drawable.trip_state_finish
        } else if (22 == status || 25 == status) {
            backgroundId = R.drawable.trip_state_cancel
        }
        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(backgroundId)
    }

}
