/*
 * Binds order rows with colored distance text, addresses, a countdown ring started from the
 * order's age, and a booking label for appointment orders. Each countdown is kept in dataMap by
 * order id, so a rebind cancels the previous one. A timeout calls grabListener unless the order is
 * cancelled, grabbed, succeeded or failed, and a tap on the ring calls clickListener. Both
 * listeners are public nullable fields that callers assign directly.
 */
package com.cynemex.driver.module.ranking

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.widget.CompletedView
import com.cynemex.driver.image.GrabCountdown
import com.cynemex.drivercommon.data.entity.OrderInfo
import com.cynemex.drivercommon.util.TimeUtil

import java.util.HashMap

import szaz.taxi.driver.R

class OrderListAdapter(context: Activity, datas: MutableList<OrderInfo>, resId: Int) : ListAdapterBase<OrderInfo>(context,datas,resId){

    val dataMap:HashMap<String,GrabCountdown> = HashMap()

    override fun convert(holder: ViewHolder?, position: Int, b: OrderInfo?) {
        val grapedProgress = holder?.getView<CompletedView>(R.id.tasks_view)
        val tvFrom = holder?.getView<TextView>(R.id.tvFrom)
        val tvTo = holder?.getView<TextView>(R.id.tvTo)
        val bookIcon = holder?.getView<ImageView>(R.id.book_icon)
        val distanceInfo = holder?.getView<TextView>(R.id.distance)
        val delete_layout = holder?.getView<LinearLayout>(R.id.delete_layout)
        val bookLabel = holder?.getView<TextView>(R.id.book_label)

        // Highlight the pickup distance and the trip distance inside the distance text
        val sb = SpannableStringBuilder(b?.distanceInfo)
        val redSpan = ForegroundColorSpan(context.resources.getColor(R.color.text_FFF55A5A))
        sb.setSpan(redSpan,2,2+b?.passengerToDriverDistant!!.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val blackSpan = ForegroundColorSpan(context.resources.getColor(R.color.text_FFF55A5A))
        // For every order the trip distance begins 6 characters after the pickup distance. With
        // pickup "1.2" and trip "10.5", the span covers [9,13).
        sb.setSpan(blackSpan,6+b?.passengerToDriverDistant!!.length,b?.tripDistance!!.length+6+b?.passengerToDriverDistant!!.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        distanceInfo?.text = sb

        tvFrom?.text = b?.startAddr
        tvTo?.text = b?.endAddr


        grapedProgress?.setCircleColor(context.resources.getColor(R.color.grey_bg))//内圆的颜色
        grapedProgress?.setRingBgColor(context.resources.getColor(R.color.grey_bg))
        grapedProgress?.setTextColor(context.resources.getColor(R.color.clr_FF222222))
        grapedProgress?.setRingColor(context.resources.getColor(R.color.grey_bg))//外圆的颜色


        val grapCountdown = GrabCountdown(context,grapedProgress,b!!)
        // Computes seconds since createdOn in epoch milliseconds. A null createdOn throws before
        // the old countdown is cancelled.
        val time = (System.currentTimeMillis()-b.createdOn!!.toLong())/1000
        // A row bound again keeps only its newest countdown running.
        dataMap[b.id]?.cancel()
        grapCountdown.startWithProgress(time)
        grapCountdown.progressView?.setOnClickListener { clickListener?.onItemClick(b,position) }
        // The timeout listener is attached after the countdown starts. It reads the order's flags
        // and grabListener only when it fires, so later changes to them take effect.
        grapCountdown.setTimeoutListener(object : GrabCountdown.TimeoutListener{
            override fun onTimeout(num: Int) {
                if (grabListener!=null&&!b.isCancel&&!b.isGrap&&!b.isSucceess&&!b.isFailed)
                    (grabListener!!).onGrab(b,position)
            }
        })

        dataMap.put(b.id,grapCountdown)

        if (b.isAppoint) {
            bookIcon?.visibility = View.VISIBLE
            bookLabel?.visibility = View.VISIBLE
            // departTime must parse as a Long, and a null value throws whenever the order is an
            // appointment.
            bookLabel?.text = "预约 ${TimeUtil.formatDateTime(b.departTime!!.toLong())}"
        } else {
            bookIcon?.visibility = View.GONE
            bookLabel?.visibility = View.GONE
        }

    }

    /**
     * Every position reports its own view type.
     */
    override fun getItemViewType(position: Int): Int = position

    interface OnItemDeleteListener {
        fun onGrab(b:OrderInfo?,position: Int)
    }

    var grabListener:OnItemDeleteListener? = null

    interface OnItemSelectListener {
        fun onItemClick(b:OrderInfo?,position: Int)
    }
    var clickListener:OnItemSelectListener? = null
}
