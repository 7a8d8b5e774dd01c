/*
 * Polls on the main thread for scan text while the page is in front. onResume starts a poll, and
 * each decodeFrame either schedules the next poll or ends the page with a result. onPause removes
 * pending polls, and the scanned flag lets a result be set only once.
 */
package com.cynemex.drivercommon.module.fare.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

/**
 * 扫码页：识别到二维码后把结果交回打开它的页面（startActivityForResult）。
 * 结果放在 extras 里：result_type 1 为识别成功，文字在 result_string；2 为解析失败。
 * 摄像头是设备：这里识别的是运行时给出的系统属性 stub.scan.text（没有给出时一直等待，
 * 空文字算解析失败）。
 */
class ScanActivity : BaseAty() {

    companion object {
        const val RESULT_TYPE = "result_type"
        const val RESULT_STRING = "result_string"
        const val RESULT_SUCCESS = 1
        const val RESULT_FAILED = 2

        /** 运行时给出的扫描文字 */
        const val SCAN_TEXT_PROPERTY = "stub.scan.text"
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set just before the result is built, so any poll still queued afterwards returns without
     * doing anything.
     */
    private var scanned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_scan)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("扫一扫")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        handler.post { decodeFrame() }
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every callback and message of this handler, which halts polling
        // until onResume posts again.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 识别取景框里的二维码：有文字就交回结果并关闭页面
     */
    private fun decodeFrame() {
        if (scanned || isFinishing) {
            return
        }
        // The property is read on each poll, so a value that appears later is picked up on the
        // next round.
        val text = System.getProperty(SCAN_TEXT_PROPERTY)
        if (text == null) {
            findViewById<TextView>(R.id.scan_hint).text = "未识别到二维码，请对准二维码"
            // Retries after the system's short animation time, an interval given in milliseconds.
            handler.postDelayed({ decodeFrame() }, resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            return
        }
        scanned = true
        val bundle = Bundle()
        // Whitespace-only text counts as a failed read with an empty result; otherwise the trimmed
        // text comes back, so "  ab " returns "ab".
        if (text.trim().isEmpty()) {
            bundle.putInt(RESULT_TYPE, RESULT_FAILED)
            bundle.putString(RESULT_STRING, "")
        } else {
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS)
            bundle.putString(RESULT_STRING, text.trim())
        }
        val data = Intent()
        data.putExtras(bundle)
        // RESULT_OK is set in both cases, so callers tell success from failure by result_type.
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun applyFontScale() {
    }
}
