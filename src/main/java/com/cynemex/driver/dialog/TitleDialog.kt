/*
 * Holds only a title view for the caller to fill, and attaches no listeners of its own.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class TitleDialog(activity: Activity?, layoutId: Int) : ToastUtil(activity, layoutId) {

    var titleText: TextView? = null

    override fun initListener() {
    }

    override fun initView(layoutView: View?) {
        titleText = layoutView?.findViewById(R.id.txt_title)
    }

}
