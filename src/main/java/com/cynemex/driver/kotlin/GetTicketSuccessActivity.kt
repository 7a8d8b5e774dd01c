/*
 * A confirmation screen at the end of the booking flow that BookTickectActivity starts; tvBtn and
 * the header's back image both just close it. Because BookTickectActivity finished itself when it
 * opened this screen, closing it returns to whatever screen lies beneath, not to the booking
 * screen.
 */
package com.cynemex.driver.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_get_ticket_success.*
import szaz.taxi.driver.R

class GetTicketSuccessActivity : BaseAty() {


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, GetTicketSuccessActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onClick(v: View?) {
        // The base class's click handling runs before the tvBtn check.
        super.onClick(v)
        when (v?.id) {
            R.id.tvBtn -> {
               finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_ticket_success)
        initHeaderView()
        initListeners()
    }

    fun initListeners() {
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })

        // Routes the tvBtn click into onClick above, where it closes the screen.
        tvBtn.setOnClickListener(this)
    }

    fun initHeaderView() {

        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("抢单成功")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
    }

    override fun applyFontScale() {
    }
}
