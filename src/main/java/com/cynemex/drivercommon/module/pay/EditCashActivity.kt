/*
 * Hosts EditCashFragment as the screen's content. start opens it with startActivityForResult and
 * request code 1059, which the caller sees in onActivityResult once this screen finishes.
 */
package com.cynemex.drivercommon.module.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.cynemex.base.BaseAty

import szaz.taxi.driver.R

class EditCashActivity : BaseAty() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, EditCashActivity::class.java), 1059)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_cash)
        switchFragmentByContainer(com.baidu.ocr.ui.R.id.content, EditCashFragment(), "EditCashActivity")
    }

    override fun applyFontScale() = Unit
}
