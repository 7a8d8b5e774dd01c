/*
 * Shows a completion screen after a withdrawal request succeeds, launched by
 * WithDrawalsMainActivity's success callback through start. onCreate inflates the layout and then
 * calls initHeader, which paints the header and status bar in the same dark color. initHeader also
 * hides the left image, so the header's right-hand text, which finishes the activity, is its only
 * active control.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.base.R
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_with_drawal_loading.*

class WithDrawalLoadingActivity : BaseAty() {

        companion object LoadingLauncher {

                /**
                 * JvmStatic lets Java callers use WithDrawalLoadingActivity.start(context)
                 * directly. The intent carries no extras, so the screen shows no request-specific
                 * data.
                 */
                @JvmStatic
                fun start(context: Context) {
                    val intent = Intent(context, WithDrawalLoadingActivity::class.java)
                    context.startActivity(intent)
                }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // The layout comes from the app's R, while the colors in initHeader come from the
                // base module's R imported above.
                setContentView(szaz.taxi.driver.R.layout.activity_with_drawal_loading)

                initHeader()
        }

        public fun initHeader() {
                headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
                // The left image is hidden and onLeftClick below is empty, so the header's left
                // side does nothing.
                headerView.hideLeftImage()
                headerView.showRightText("完成",-1)
                StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))
                headerView.setListener(object : HeaderView.HeaderListener {
                        override fun onRightClick() {
                                finish()
                        }

                        override fun onLeftClick() {
                        }
                })
        }

        override fun applyFontScale() {
        }


}
