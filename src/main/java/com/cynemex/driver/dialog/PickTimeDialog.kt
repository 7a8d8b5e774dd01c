/*
 * Lets the user pick a time on a PickTimeView and passes the formatted result to confirmListener.
 * Each picker change is formatted at once with the current dateFormat into selectedTime. The sure
 * button hands that string on through the tapped view's tag, then closes. The format defaults to
 * year-month in initView, and setDatePattern replaces it.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import com.cynemex.base.utils.ToastUtils
import com.cynemex.driver.view.PickTimeView
import java.text.SimpleDateFormat
import szaz.taxi.driver.R

class PickTimeDialog(activity: Activity?, layoutId: Int) : ToastUtil(activity, layoutId) {

    var cancelButton: TextView? = null
    var pickTime: PickTimeView? = null
    var sureButton: TextView? = null
    var timeTitle: TextView? = null
    var dateFormat: SimpleDateFormat? = null
    var confirmListener: View.OnClickListener? = null
    var selectedTime: String? = null

    override fun initListener() {
        cancelButton?.setOnClickListener { v -> onCancelClicked(v) }
        sureButton?.setOnClickListener { v -> onSureClicked(v) }
        pickTime?.setOnSelectedChangeListener { pickTime, time -> onTimeChanged(pickTime, time) }
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onSureClicked(v: View) {
        // selectedTime is set only by a picker change, so confirming before any change shows a
        // toast and keeps the dialog open.
        if (TextUtils.isEmpty(selectedTime)) {
            ToastUtils.getInstance().showToast("请先选择时间")
            return
        }

        // the selected time is handed to the listener through the view's tag
        v.tag = selectedTime
        confirmListener?.onClick(v)
        dismiss()
    }

    private fun onTimeChanged(pickTime: PickTimeView?, time: Long) {
        selectedTime = dateFormat?.format(time)
    }

    override fun initView(layoutView: View?) {
        pickTime = layoutView?.findViewById(R.id.pickTime)
        sureButton = layoutView?.findViewById(R.id.sure)
        cancelButton = layoutView?.findViewById(R.id.cansel)
        timeTitle = layoutView?.findViewById(R.id.time_title)
        dateFormat = SimpleDateFormat("yyyy-MM")
        pickTime?.setViewType(1)
    }

    fun setTimeMillis(millis: Long?) {
        // Throws on a null argument.
        pickTime?.setTimeMillis(millis!!)
    }

    fun setDatePattern(format: String) {
        // Only later picker changes use the new pattern; a selectedTime that is already set keeps
        // its old format.
        this.dateFormat = SimpleDateFormat(format)
        pickTime?.setRightisVisible(true)
        timeTitle?.visibility = View.GONE
    }
}
