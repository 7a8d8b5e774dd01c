/*
 * Shows a withdrawal-progress screen that is launched through start with a plain intent carrying
 * no extras. onCreate inflates the layout and then calls initHeader, which sets the title, white
 * title text, back icon and dark header and status bar colors. In the header, only the left click
 * has an effect, finishing the activity, while onRightClick is empty.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.base.R
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_with_drawals_progress.*

class WithDrawalsProgressActivity : BaseAty() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and back icon come from the app's R, while the colors come from the base
        // module's R imported above.
        setContentView(szaz.taxi.driver.R.layout.activity_with_drawals_progress)

        initHeader()
    }

    public fun initHeader() {
        headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
        headerView.setTitle("提现进度")
        headerView.setTitleTextColor(resources.getColor(R.color.white))
        headerView.setLeftImage(szaz.taxi.driver.R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))
        headerView.setListener(object : HeaderView.HeaderListener {
            override fun onRightClick() {
            }

            override fun onLeftClick() {
                finish()
            }
        })
    }

    companion object ProgressLauncher {

        /**
         * JvmStatic lets Java callers use WithDrawalsProgressActivity.start(context), and the
         * plain startActivity call means no result is returned to the caller.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithDrawalsProgressActivity::class.java)
            context.startActivity(intent)
        }


    }

    override fun applyFontScale() {
    }
}
