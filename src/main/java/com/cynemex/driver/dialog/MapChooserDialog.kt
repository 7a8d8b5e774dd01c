/*
 * Offers two map options and a cancel entry, forwarding the tapped option view to a caller-set
 * listener. The lookups use safe calls, so a missing view stays null and simply gets no handler.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class MapChooserDialog(activity: Activity?, i: Int) : ToastUtil(activity, i) {

    var goodeMapView:TextView?=null
    var baiduMapView:TextView?=null
    var cancelView:TextView?=null
    var listener:View.OnClickListener?=null


    override fun initListener() {
        // The tapped view is forwarded so the listener can tell the options apart by id; without a
        // listener the tap is ignored and the dialog stays open.
        goodeMapView?.setOnClickListener { view ->
            listener?.let {
                it.onClick(view)
                dismiss()
            }
        }

        baiduMapView?.setOnClickListener { view ->
            listener?.let {
                it.onClick(view)
                dismiss()
            }
        }

        cancelView?.setOnClickListener {
            listener?.apply {
                dismiss()
            }
        }
    }

    override fun initView(view: View?) {
        goodeMapView = view?.findViewById(R.id.gode_map)
        baiduMapView = view?.findViewById(R.id.baidu_map)
        cancelView = view?.findViewById(R.id.cansel)
    }

}
