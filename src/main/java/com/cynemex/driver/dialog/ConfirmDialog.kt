/*
 * Two-button dialog whose confirm and cancel taps both go to the same confirmListener, which tells
 * them apart by view id, and then dismiss. confirmListener is lateinit, so it must be assigned
 * before any tap, or the tap throws.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class ConfirmDialog(activity: Activity?, layoutId: Int ) : ToastUtil(activity, layoutId) {

    lateinit var confirmListener: View.OnClickListener
    lateinit var titleView: TextView
    lateinit var divider: View
    lateinit var commitButton: TextView
    lateinit var cancelButton: TextView

    override fun initListener() {
        cancelButton.setOnClickListener { v -> onCancelClicked(v) }
        commitButton.setOnClickListener { v -> onCommitClicked(v) }
    }

    private fun onCommitClicked(v: View) {
        confirmListener.onClick(v)
        dismiss()
    }

    private fun onCancelClicked(v: View) {
        confirmListener.onClick(v)
        dismiss()
    }


    override fun initView(layoutView: View) {
        commitButton = layoutView.findViewById(R.id.confirm);
        cancelButton = layoutView.findViewById(R.id.cancel)
        titleView = layoutView.findViewById(R.id.title)
        divider = layoutView.findViewById(R.id.divider)
    }

    /**
     * Exposes the buttons so callers can change their text or look.
     */
    fun getConfirmView(): TextView = commitButton

    fun getCancelView(): TextView = cancelButton

    /**
     * The title line is also the message of the dialog.
     */
    fun getContentView(): TextView = titleView

    /**
     * Returns the same view as getContentView, so text set through one replaces text set through
     * the other.
     */
    fun getMessageView(): TextView = titleView
}
