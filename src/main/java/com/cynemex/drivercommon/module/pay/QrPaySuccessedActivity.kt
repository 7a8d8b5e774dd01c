/*
 * Confirms a QR payment to the driver. start passes the amount under "mouney", and initViews shows
 * it with the number enlarged and starts a countdown that closes the screen after
 * COUNTDOWN_SECONDS. The listening button or the header back arrow close it earlier. handler and
 * countdownTask are built with the instance, so they already exist when onCreate calls initViews,
 * and onDestroy drops any pending tick.
 */
package com.cynemex.drivercommon.module.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView

import szaz.taxi.driver.R

class QrPaySuccessedActivity : BaseAty() {

    companion object {
        // 倒计时秒数
        val COUNTDOWN_SECONDS = 5

        @JvmStatic
        fun start(context: Context, mouney: String?) {
            val intent = Intent(context, QrPaySuccessedActivity::class.java)
            intent.putExtra("mouney", mouney)
            context.startActivity(intent)
        }
    }

    var money: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_pay_successed)
        initViews()
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.listening).setOnClickListener { onListeningClick(it) }
    }

    private fun onListeningClick(v: View) {
        finish()
    }

    fun initViews() {
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitle("二维码收款")
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                this@QrPaySuccessedActivity.finish()
            }

            override fun onRightClick() {

            }
        })
        money = intent.getStringExtra("mouney")

        // AbsoluteSizeSpan(90) sets 90 px on the amount characters only, so "12.50" spans indices
        // 0–5 while "元" keeps the default size. A null money gives "null元", with the span over
        // those four characters.
        val spanString = SpannableString(money + "元")

        spanString.setSpan(AbsoluteSizeSpan(90), 0, money.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//设置字号
        findViewById<TextView>(R.id.tvMouney).text = spanString

        // 启动页面后开启倒计时
        handler.postDelayed(countdownTask, 1000)
    }

    var elapsedSeconds = 0

    val handler = Handler()

    /**
     * Each tick runs one second after the previous one. With COUNTDOWN_SECONDS = 5, the ticks at
     * 1–5 s show 4, 3, 2, 1 and 0, and the fifth tick calls finish. Until the first tick, coundown
     * shows its layout text.
     */
    val countdownTask = object : Runnable {
        override fun run() {
            elapsedSeconds++
            val remaining = COUNTDOWN_SECONDS - elapsedSeconds
            findViewById<TextView>(R.id.coundown).text = "${remaining}秒后继续听单"
            if (remaining > 0) {
                handler.postDelayed(this, 1000)
            } else {
                // 时间到，直接结束页面
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the queued tick keeps it from touching views or calling finish after the driver
        // has already left the screen.
        handler.removeCallbacks(countdownTask)
    }

    override fun applyFontScale() = Unit
}
