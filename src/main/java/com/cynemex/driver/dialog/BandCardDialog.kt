/*
 * Shows three text options and sends every tap through one shared clickListener, which gets the
 * tapped view and can tell the options apart by its id. initView must run before initListener,
 * because the handlers attach to the views it looks up. Each tap first sets all three options back
 * to one text color, then notifies the listener.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class BandCardDialog(activity: Activity?, layoutId: Int) : ToastUtil(activity, layoutId) {

    var clickListener: View.OnClickListener? = null
    var bandCardView: TextView? = null
    var unbandCardView: TextView? = null
    var cancelView: TextView? = null

    override fun initListener() {
        bandCardView?.setOnClickListener { v -> onBandCardClicked(v) }
        unbandCardView?.setOnClickListener { v -> onUnbandCardClicked(v) }
        cancelView?.setOnClickListener { v -> onCancelClicked(v) }
    }

    /**
     * With no clickListener set, a tap neither resets colors nor does anything else; the dialog
     * never dismisses itself here.
     */
    private fun onBandCardClicked(v: View) {
        clickListener?.let {
            resetTextColors()
            it.onClick(v)
        }
    }

    private fun onUnbandCardClicked(v: View) {
        clickListener?.let {
            resetTextColors()
            it.onClick(v)
        }
    }

    private fun onCancelClicked(v: View) {
        clickListener?.let {
            resetTextColors()
            it.onClick(v)
        }
    }

    /**
     * Gives all three options the same color, clearing any highlight a caller put on one of them.
     */
    fun resetTextColors() {
        bandCardView?.setTextColor(activity.resources.getColor(com.cynemex.base.R.color.clr_FF222222))
        unbandCardView?.setTextColor(activity.resources.getColor(com.cynemex.base.R.color.clr_FF222222))
        cancelView?.setTextColor(activity.resources.getColor(com.cynemex.base.R.color.clr_FF222222))
    }

    override fun initView(layoutView: View?) {
        bandCardView = layoutView?.findViewById(R.id.band_card)
        unbandCardView = layoutView?.findViewById(R.id.unBand_card)
        cancelView = layoutView?.findViewById(R.id.cansel)
    }
}
