/*
 * Lets the user pick one of five steps and confirm it through a callback. initView wraps the
 * layout in OrderStatusHolder, routes the five step texts and the complete text to onClick, and
 * then calls loadStatus to restore the saved state. selectedType holds the current choice across
 * clicks and starts at 0 until a step is loaded or tapped.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import com.cynemex.base.ToastUtil
import com.cynemex.driver.image.AppStatusUtils
import com.cynemex.driver.module.order.OrderStatusHolder
import szaz.taxi.driver.R

class OrderTypeDialog(activity: Activity?, res: Int) : ToastUtil(activity, res), View.OnClickListener {

    var orderView: OrderStatusHolder? = null
    var listener: OptionListener? = null
    var selectedType = 0
    var results: Array<Boolean>? = null

    fun updateSelection(position: Int) {
        orderView?.setStep(position)
    }

    fun loadStatus() {
        // When the first flag is true, the saved step becomes the current selection and is
        // highlighted. Otherwise the holder is updated with that false flag, and selectedType
        // keeps its prior value.
        results = AppStatusUtils.getStatusFlags(activity)
        if (results?.get(0)!!) {
            selectedType = AppStatusUtils.getStatusStep(activity)
            orderView?.setStep(selectedType)
        } else {
            orderView?.update(activity, results!![0])
        }
    }

    override fun onClick(v: View?) {
        // A step is re-applied only when it differs from the current one. With selectedType at 2,
        // tapping tv4 sets 4 and calls setStep(4); tapping tv4 again does nothing.
        when (v?.id) {
            R.id.tv1 -> if (selectedType != 1) {
                selectedType = 1
                updateSelection(selectedType)
            }
            R.id.tv2 -> if (selectedType != 2) {
                selectedType = 2
                updateSelection(selectedType)
            }
            R.id.tv3 -> if (selectedType != 3) {
                selectedType = 3
                updateSelection(selectedType)
            }
            R.id.tv4 -> if (selectedType != 4) {
                selectedType = 4
                updateSelection(selectedType)
            }
            R.id.tv5 -> if (selectedType != 5) {
                selectedType = 5
                updateSelection(selectedType)
            }
            // Completion reports the current selection, which may still be 0, and closes the
            // dialog only when a listener is set.
            R.id.tvComplete -> listener?.let {
                it.onOptionSelected(selectedType)
                dismiss()
            }
        }
    }

    override fun initView(view: View?) {
        orderView = OrderStatusHolder(view)
        orderView?.stepOneText?.setOnClickListener(this)
        orderView?.stepTwoText?.setOnClickListener(this)
        orderView?.stepThreeText?.setOnClickListener(this)
        orderView?.stepFourText?.setOnClickListener(this)
        orderView?.stepFiveText?.setOnClickListener(this)
        orderView?.completeText?.setOnClickListener(this)
        loadStatus()
    }

    override fun initListener() {}
    interface OptionListener {
        fun onOptionSelected(position: Int)
    }
}
