/*
 * Shows a screen built from the activity_wechat_message_indication layout under a dark header with
 * a white title. start() launches it, onCreate inflates the layout, and initHeader styles the
 * header and makes its back control close the screen.
 */
package com.cynemex.driver.module.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_wechat_message_indication.*
import szaz.taxi.driver.R

class WechatMessageIndicationActivity :BaseAty(){

    companion object Launcher {
        /**
         * The Context parameter is non-null, so callers must pass one. There is no early return on
         * null here.
         */
        @JvmStatic fun start(contetx: Context){
            contetx.startActivity(Intent(contetx, WechatMessageIndicationActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_message_indication)
        initHeader()
    }

    fun initHeader(){
        // baseHeadView is reached through Kotlin synthetic view properties from the imported
        // layout, so it is usable only after setContentView.
        baseHeadView.setTitle("开启微信接单")
        baseHeadView.setLeftImage(R.drawable.nav_back)
        baseHeadView.setTitleTextColor(Color.WHITE)
        // The background color is read from the base module's resources, not from this app's R.
        baseHeadView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        baseHeadView.setListener(object : HeaderView.HeaderClickListener {
            override fun onRightClick() {
            }

            override fun onLeftClick() {
                finish()
            }

        })

    }

}
