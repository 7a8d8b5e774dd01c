/*
 * A waiting-for-payment fragment: inflating its view also binds the countdown, blanks its texts
 * and starts its animation at once. The confirm button stops that animation before passing this
 * fragment to onPayFinished.
 */
package com.cynemex.driver.kotlin

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cynemex.base.BaseFragment
import com.cynemex.driver.view.CountdownView
import szaz.taxi.driver.R

class OnlinePayFragment : BaseFragment() {

    var countdownView: CountdownView? = null
    var orderId: String? = null
    val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.driver_waiting_pay_layout, container, false)
        bindViews(view)
        return view
    }

    override fun onReset() {
    }

    fun bindViews(view: View?) {
        countdownView = view?.findViewById(R.id.tvCountdown)
        // 倒计时界面不显示时间和提示文字
        countdownView?.setTvTime("")
        countdownView?.setTxtWai("")
        startCountdown()
        view?.findViewById<View>(R.id.confirm_button)?.setOnClickListener { v ->
            stopCountdown()
            onPayFinished(this@OnlinePayFragment)
        }
    }

    fun startCountdown() {
        countdownView?.resetAnimation()
    }

    fun stopCountdown() {
        countdownView?.stopAnimation()
    }
}
