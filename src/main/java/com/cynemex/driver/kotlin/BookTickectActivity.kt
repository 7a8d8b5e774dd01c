/*
 * A booking-detail screen in a short chain of activities: it is opened through start(), and its
 * tvBtn opens GetTicketSuccessActivity and then closes itself, while the header's back image just
 * closes it. onCreate must set the layout before initHeaderView and bindListeners run, because the
 * synthetic view references read their views from that inflated layout.
 */
package com.cynemex.driver.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_book_tickect.*
import szaz.taxi.driver.R

class BookTickectActivity : BaseAty() {


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, BookTickectActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onClick(v: View?) {
        // The base class's click handling runs first, and only the tvBtn id is acted on here.
        super.onClick(v)
        when (v?.id) {
            R.id.tvBtn -> {
                GetTicketSuccessActivity.start(this)
                // Finishing right after starting the success screen removes this screen from the
                // back stack, so leaving the success screen does not return here.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_tickect)
        initHeaderView()
        bindListeners()
        initData()
    }


    private  fun initData() {

    }

    private fun bindListeners() {
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })

        tvBtn.setOnClickListener(this)
    }

    fun initHeaderView() {

        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("预约订单")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
    }

    override fun applyFontScale() {
    }
}
