/*
 * Holds a confirm and a close button; only close gets a handler here, which dismisses the dialog,
 * so a caller attaches its own listener to commitButton.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class CommitCloseDialog(activity: Activity?, layoutId: Int, allowTouch: Boolean) : ToastUtil(activity, layoutId, allowTouch) {

    lateinit var commitButton: TextView
    lateinit var closeButton: TextView

    /**
     * Throws if run before initView assigns closeButton.
     */
    override fun initListener() {
        closeButton.setOnClickListener { v -> onCloseClicked(v) }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    override fun initView(layoutView: View) {
        commitButton = layoutView.findViewById(R.id.confirm);
        closeButton = layoutView.findViewById(R.id.close)
    }
}
