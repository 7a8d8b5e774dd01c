/*
 * Shows the identity verification menu, a header with a back action and two entries. Each entry
 * opens PhoneVerticalActivity in its own mode, phone (1) or ID card (2), which that activity reads
 * back from its "type" extra.
 */
package com.cynemex.driver.module.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_vertical_layout.*
import szaz.taxi.driver.R

class VerticalActivity : BaseAty() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_layout)
        initViews()
    }

    fun initViews() {
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.hideLeftImage()
        headerView.setTitle("身份验证")
        headerView.setTitleTextColor(Color.WHITE)
        headerView.setLeftImage(R.drawable.icon_back)
        // Back arrow closes this menu.
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }
            override fun onRightClick() {}
        })
        layout_vertical.setOnClickListener { onPhoneItemClick(it) }
        vertical_idcard_layout.setOnClickListener { onIdCardItemClick(it) }
    }

    private fun onPhoneItemClick(view: View) {
        PhoneVerticalActivity.launch(this, TYPE_PHONE)
    }

    private fun onIdCardItemClick(view: View) {
        PhoneVerticalActivity.launch(this, TYPE_IDCARD)
    }

    override fun applyFontScale() {}

    companion object {
        /**
         * These values must match the branches in PhoneVerticalActivity.initViews; any other value
         * leaves that screen with its layout's default labels.
         */
        const val TYPE_PHONE: Int = 1
        const val TYPE_IDCARD: Int = 2
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, VerticalActivity::class.java))
        }
    }
}
