/*
 * Popup with a title, start and end address views and a text view that can run a five-second
 * countdown. countDown builds a Ticker that disables the given view and rewrites its label every
 * second. When time runs out, the ticker posts an EvenBean "down" event on the default EventBus
 * and dismisses the popup. Dismissing earlier cancels the timer, so no event is posted in that
 * case.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.room.R
import com.cynemex.base.BasePopup
import com.cynemex.drivercommon.data.entity.EvenBean
import org.greenrobot.eventbus.EventBus

class CountdownPopup(activity: Activity?, res: Int, outSide: Boolean) : BasePopup(activity, res, outSide) {
    lateinit var title: TextView
    lateinit var start: TextView
    lateinit var end: TextView
    lateinit var downTime: TextView

    /**
     * Assigned only by countDown, so code touching it must check isInitialized, as dismiss does.
     */
    lateinit var timer: CountDownTimer

    override fun initViews(layoutView: View) {
        title = layoutView.findViewById(R.id.title)
        start = layoutView.findViewById(com.cynemex.base.R.id.start)
        end = layoutView.findViewById(com.cynemex.base.R.id.end)
        downTime = layoutView.findViewById(szaz.taxi.driver.R.id.down_time)
    }

    override fun initListener() {

    }

    fun getStartAddrView(): TextView = start

    fun getEndAddrView(): TextView = end

    fun getTypeView(): TextView = title

    /**
     * The countdown runs on this button.
     */
    fun getConfirmButton(): TextView = downTime

    /**
     * The timer starts at once and is kept in timer so dismiss can stop it later.
     */
    fun countDown(textView: TextView) {
        timer = Ticker(textView, this)
        timer.start()
    }

    override fun dismiss() {
        super.dismiss()
        // The isInitialized guard covers popups dismissed without countDown ever being called;
        // reading the unset lateinit would throw.
        if (::timer.isInitialized) timer.cancel()
    }

    // Shows the remaining seconds on the view, then posts the "down" event and closes the popup.
    class Ticker(private val textView: TextView, private val popup: CountdownPopup) : CountDownTimer(5 * 1000, 1000) {

        /**
         * Runs at start and then about once per second; the division truncates, so 3400 ms left
         * shows 3.
         */
        override fun onTick(millisUntilFinished: Long) {
            textView.isEnabled = false
            textView.text = "开始行程(" + millisUntilFinished / 1000 + ")s"
        }

        /**
         * The event is posted before the popup closes.
         */
        override fun onFinish() {
            EventBus.getDefault().post(EvenBean("down", null))
            popup.dismiss()
        }
    }
}
