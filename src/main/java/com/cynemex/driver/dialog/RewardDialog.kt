/*
 * Shows a reward amount with the number and its currency unit enlarged and highlighted; the
 * confirm button only dismisses the dialog.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class RewardDialog(activity: Activity?, i: Int, z: Boolean) : ToastUtil(activity, i, z) {

    var moneyView: TextView? = null
    var confirmButton: TextView? = null

    override fun initListener() {
        confirmButton?.setOnClickListener { dismiss() }
    }

    override fun initView(view: View?) {
        moneyView = view?.findViewById(R.id.get_mouney)
        confirmButton = view?.findViewById(R.id.dismiss_btn)
    }

    fun showReward(mouney: Double?) {
        val s = "获得 " + mouney + "元 奖金"
        // Both spans start at 3, the length of the leading word plus its space, and end at the
        // number's length plus 4, so they cover the number and the unit character after it. For
        // example, 12.5 gives the range 3 to 8 over "12.5元". A null amount prints as "null", whose
        // length of 4 keeps the range valid.
        val ss = SpannableString(s)
        val sizeSpan = AbsoluteSizeSpan(65)//字体大小
        // 设置字体前景色
        ss.setSpan(
            ForegroundColorSpan(activity!!.resources.getColor(com.cynemex.base.R.color.clr_FFFFD940)),
            3,
            mouney.toString().length + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //改变字体的大小
        ss.setSpan(sizeSpan, 3, mouney.toString().length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        moneyView?.text = ss
    }

}
