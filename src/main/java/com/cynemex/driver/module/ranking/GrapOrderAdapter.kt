/*
 * Binds order rows for a grab list, each with colored distance text, addresses, a countdown ring
 * and a status panel. convert starts a GrabCountdown from the seconds elapsed since the order was
 * created and stores it in dataMap by order id; getTimerMap hands that map to callers. A timeout
 * calls the grab listener only while the order is not cancelled, grabbed, succeeded or failed, and
 * tapping the ring calls the click listener. Both listeners are nullable and are read when the
 * event fires, not when the row is bound.
 */
package com.cynemex.driver.module.ranking

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.widget.CompletedView
import com.cynemex.driver.image.GrabCountdown
import com.cynemex.drivercommon.data.entity.OrderInfo
import com.cynemex.drivercommon.util.TimeUtil

import java.util.HashMap

import szaz.taxi.driver.R

class GrapOrderAdapter(context: Activity, datas: MutableList<OrderInfo>, resId: Int) : ListAdapterBase<OrderInfo>(context,datas,resId){



    /**
     * The running countdown of each order id; a later bind of the same order cancels and replaces
     * it.
     */
    val dataMap:HashMap<String,GrabCountdown> by lazy {HashMap<String,GrabCountdown>()}

    fun getTimerMap() = dataMap

    override fun convert(holder: ViewHolder?, position: Int, b: OrderInfo?) {
        val grapedProgress = holder?.getView<CompletedView>(R.id.tasks_view)
        val canceLayout = holder?.getView<CardView>(R.id.cansel_layout)
        val grapLayout = holder?.getView<CardView>(R.id.graplayout)
        val distanceInfo = holder?.getView<TextView>(R.id.distance)
        val grapedTextView = holder?.getView<TextView>(R.id.graped)
        val tvFrom = holder?.getView<TextView>(R.id.tvFrom)
        val tvTo = holder?.getView<TextView>(R.id.tvTo)
        val bookIcon = holder?.getView<ImageView>(R.id.book_icon)
        val bookLabel = holder?.getView<TextView>(R.id.book_label)
        var orderTag = holder?.getView<TextView>(R.id.order_tag)

        // Highlight the pickup distance and the trip distance inside the distance text
        val sb = SpannableStringBuilder(b?.distanceInfo)
        val redSpan = ForegroundColorSpan(context.resources.getColor(R.color.text_FFF55A5A))
        // The offsets assume two leading characters before the pickup distance, so with
        // passengerToDriverDistant "1.2" the red span covers [2,5). A null pickup distance throws
        // here.
        sb.setSpan(redSpan,2,2+b?.passengerToDriverDistant!!.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val blackSpan = ForegroundColorSpan(context.resources.getColor(R.color.text_FFF55A5A))
        // The trip distance starts 6 characters after the pickup distance for MUNI orders and 7
        // characters after it otherwise. With pickup "1.2" and trip "10.5", a MUNI order colors
        // [9,13) and any other order colors [10,14).
        if (b!!.isMUNI) {
            sb.setSpan(blackSpan,6+b!!.passengerToDriverDistant!!.length,b!!.tripDistance!!.length+6+b!!.passengerToDriverDistant!!.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            sb.setSpan(blackSpan,7+b!!.passengerToDriverDistant!!.length,b!!.tripDistance!!.length+7+b!!.passengerToDriverDistant!!.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val orderCallType = "1".toInt()
        // The tag is shown only when orderCallType parses to 1. A null value hides it, and a
        // non-numeric value throws NumberFormatException.
        if (b!!.orderCallType != null && orderCallType == b!!.orderCallType!!.toInt()) {
            orderTag?.visibility = View.VISIBLE
        } else {
            orderTag?.visibility = View.GONE
        }

        distanceInfo?.text = sb

        tvFrom?.text = b?.startAddr
        tvTo?.text = b?.endAddr


        grapedProgress?.setCircleColor(context.resources.getColor(R.color.grey_bg))//内圆的颜色
        grapedProgress?.setRingBgColor(context.resources.getColor(R.color.grey_bg))
        grapedProgress?.setTextColor(context.resources.getColor(R.color.clr_FF222222))
        grapedProgress?.setRingColor(context.resources.getColor(R.color.grey_bg))//外圆的颜色



        val grapCountdown = GrabCountdown(context,grapedProgress,b!!)
        // This is whole seconds since createdOn, read as epoch milliseconds. An order created
        // 30,500 ms ago gives 30, so a rebind resumes the ring from the order's real age.
        val time = (System.currentTimeMillis()-b.createdOn!!.toLong())/1000
        grapCountdown.progressView?.setOnClickListener { clickListener?.onItemClick(b,position) }
        grapCountdown.setTimeoutListener(object : GrabCountdown.TimeoutListener{
            override fun onTimeout(num: Int) {
                if (grabListener!=null&&!b.isCancel&&!b.isGrap&&!b.isSucceess&&!b.isFailed)
                    (grabListener!!).onGrab(b,position)
            }
        })
        // A row bound again keeps only its newest countdown running.
        dataMap[b.id]?.cancel()
        grapCountdown.startWithProgress(time)

        dataMap.put(b.id,grapCountdown)

        if (b.isAppoint) {
            bookIcon?.visibility = View.VISIBLE
            bookLabel?.visibility = View.VISIBLE
            bookLabel?.text = "预约 ${TimeUtil.formatDateTime(b.departTime!!.toLong())}"
        } else {
            bookIcon?.visibility = View.GONE
            bookLabel?.visibility = View.GONE
        }

        // Any final state hides the grab panel and shows the status panel. The text follows the
        // first true flag, checked in the order isCancel, isGrap, isSucceess, isFailed.
        if (b.isCancel||b.isGrap||b.isSucceess||b.isFailed) {
            canceLayout?.visibility = View.VISIBLE
            grapLayout?.visibility = View.GONE
            if (b.isCancel)
                grapedTextView?.text = "订单已取消"
            else if (b.isGrap)
                grapedTextView?.text = "订单已被抢"
            else if (b.isSucceess)
                grapedTextView?.text = "抢单成功"
            else if (b.isFailed)
                grapedTextView?.text = "抢单失败"
        } else {
            canceLayout?.visibility = View.GONE
            grapLayout?.visibility = View.VISIBLE
        }

    }

    /**
     * Every position reports its own view type.
     */
    override fun getItemViewType(position: Int): Int = position

    interface OnItemRemoveListener {
        fun onGrab(b:OrderInfo?,position: Int)
    }

    var grabListener:OnItemRemoveListener? = null

    /**
     * Passing null removes the grab callback, and the timeout handler checks for null before
     * calling it.
     */
    fun setOnItemRemoveListener(listener: OnItemRemoveListener?) { grabListener = listener }

    interface OnItemClickListener {
        fun onItemClick(b:OrderInfo?,position: Int)
    }

    var clickListener:OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) { clickListener = listener }
}
