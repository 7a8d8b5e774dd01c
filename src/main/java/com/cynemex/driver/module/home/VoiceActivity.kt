/*
 * Shows a fixed screen built from the activity_voice layout with a titled header. start() opens
 * it, onCreate inflates the layout and calls initHeader, and the header's back control closes the
 * screen. No data is fetched or kept.
 */
package com.cynemex.driver.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class VoiceActivity : BaseAty() {
    companion object Launcher {
        /**
         * A null context is tolerated: nothing is built and nothing is started.
         */
        @JvmStatic fun start(context: Context?) {
            val intent = Intent(context ?: return, VoiceActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice)
        initHeader()
    }

    /**
     * This must follow setContentView, since each findViewById call resolves headerView from the
     * inflated layout.
     */
    fun initHeader(){
        findViewById<HeaderView>(R.id.headerView).setTitle("行程录音保护")
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.sel_topleft)
        findViewById<HeaderView>(R.id.headerView).setListener(object:HeaderView.HeaderClickListener{
            override fun onRightClick() {
                

            }

            // finish() removes this activity and returns to the screen that launched it.
            override fun onLeftClick() {
                finish()
            }

        })
    }
}
