/*
 * Shows a confirmation screen after a car is bound. The screen has a dark header whose right-side
 * text button closes it. onCreate inflates the layout, then styles the header before attaching its
 * listener. start launches the screen with no extras.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_bind_car_success.*
import szaz.taxi.driver.R

class BindCarSuccessActivity : BaseAty() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BindCarSuccessActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_car_success)
        initHeaderView()
        initHeaderListener()
    }

    fun initHeaderListener() {
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {

            }

            override fun onRightClick() {
                finish()
            }
        })
    }

    fun initHeaderView() {
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        // The back icon is hidden and onLeftClick does nothing, so the right-hand text button is
        // the header's only way to close this screen.
        headerView.hideLeftImage()
        headerView.showRightText("完成", -1)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
    }

    override fun applyFontScale() {

    }
}
