/*
 * Shows a success screen whose header offers only a right-hand action, and that action logs the
 * driver out. start opens the screen, onCreate inflates the layout, and initHeader styles the
 * header and wires its buttons. Pressing the right text wipes the saved credentials and profile
 * fields, opens the login screen and finishes every activity on the stack.
 */
package com.cynemex.driver.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.cynemex.base.BaseAty
import com.cynemex.base.utils.ActivityStack
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.LoginUtil
import com.cynemex.drivercommon.view.HeaderView
import com.cynemex.driver.session.DriverSession

import szaz.taxi.driver.R

class VerticalSuccessActivity : BaseAty() {

    /**
     * Looks up the same header view for each setting. The left button is hidden and its click
     * handler does nothing, so the right text is the only way out through the header.
     */
    fun initHeader() {
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(Color.WHITE)
        findViewById<HeaderView>(R.id.headerView).setRightText("完成")
        findViewById<HeaderView>(R.id.headerView).setLeftVisible(false)
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderViewListener{
            override fun onLeftClick() {

            }

            // Clears the stored session and goes back to the login screen
            override fun onRightClick() {
                // Each stored field is blanked with an empty string rather than removed, and the
                // driver info is saved as null, before navigation starts.
                SpUtil.getInstance().token = ""
                DriverSession.getInstance().saveDriverInfo(null,null)
                SpUtil.getInstance().licenseId = ""
                SpUtil.getInstance().driverName = ""
                SpUtil.getInstance().bankNumber = ""
                SpUtil.getInstance().bankName = ""
                SpUtil.getInstance().setJsonString(this@VerticalSuccessActivity,"")
                LoginUtil.startLoginActivityFrom(this@VerticalSuccessActivity)
                ActivityStack.getInstance().finishAll()
            }

        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, VerticalSuccessActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Left empty, so this screen does nothing when the base class asks it to apply font scaling.
     */
    override fun applyFontScale() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_success_layout)
        // Must run after setContentView, because initHeader finds the header by id in the inflated
        // layout.
        initHeader()

    }


}
