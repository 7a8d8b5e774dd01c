/*
 * Shows a reward amount with the number enlarged and colored; its one button posts an AdFinishBean
 * on the default EventBus and then dismisses.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import com.cynemex.drivercommon.data.bean.AdFinishBean
import org.greenrobot.eventbus.EventBus
import szaz.taxi.driver.R

class RewardDialog2(activity: Activity?, layoutId: Int, allowTouch: Boolean) : ToastUtil(activity, layoutId, allowTouch) {
    var actionButton: TextView? = null
    var amountView: TextView? = null
    override fun initListener() {
        actionButton?.setOnClickListener { v -> onActionClicked(v) }
    }

    private fun onActionClicked(v: View) {
        EventBus.getDefault().post(AdFinishBean())
        dismiss()
    }

    fun setAmount(amount: Double?) {
        val text = "获得 " + amount + "元 补贴"
        val spannableString = SpannableString(text)
        // The size is in pixels, because this constructor does not use density-independent units.
        val sizeSpan = AbsoluteSizeSpan(65)
        val color = activity?.resources!!.getColor(com.cynemex.base.R.color.clr_FFFFD940)
        val colorSpan = ForegroundColorSpan(color)
        // highlight the amount, which starts after the 3-character prefix
        spannableString.setSpan(colorSpan, 3, (amount.toString() + "").length + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan, 3, (amount.toString() + "").length + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        amountView?.setText(spannableString)
    }

    override fun initView(layoutView: View?) {
        amountView = layoutView?.findViewById(R.id.get_mouney)
        actionButton = layoutView?.findViewById<TextView>(R.id.txt_title)
    }
}
