/*
 * Shows the registration-finished screen with no back arrow and a right-hand 完成 button. That
 * button and the system back key both post a new RegisterBean with validated set to "2" on the
 * default EventBus and then finish. Subscribers therefore get the same event whichever way the
 * user leaves.
 */
package com.cynemex.driver.module.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.data.entity.RegisterBean
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_reg_finished.*
import org.greenrobot.eventbus.EventBus
import szaz.taxi.driver.R

class RegFinishedActivity : BaseAty() {

    override fun applyFontScale() {
    }

    fun initView(){
        // Hiding the left arrow leaves the right button and the back key as the exits handled
        // here.
        baseHeadView.setLeftVisible(false)
        baseHeadView.setTitleTextColor(Color.WHITE)
        baseHeadView.setRightText("完成")
        baseHeadView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        baseHeadView.setListener(object : HeaderView.HeaderClickListener{
            override fun onLeftClick() {
            }

            override fun onRightClick() {
                val registerBean = RegisterBean()
                // Subscribers see validated as "2", the same value that onBackPressed posts.
                registerBean.validated = "2"
                EventBus.getDefault().post(registerBean)
                finish()
            }
        })
    }

    /**
     * super is not called, so the default back handling is replaced by posting the event and
     * finishing.
     */
    override fun onBackPressed() {
        val registerBean = RegisterBean()
        registerBean.validated = "2"
        EventBus.getDefault().post(registerBean)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reg_finished)
        initView()
    }

    companion object {

        /**
         * Lets Java callers use RegFinishedActivity.start(context) directly.
         */
        @JvmStatic
        fun start(
            context: Context
        ) {
            context.startActivity(
                Intent(
                    context,
                    RegFinishedActivity::class.java
                )
            )
        }
    }
}
