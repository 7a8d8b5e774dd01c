/*
 * Screen shown before the face scan. It reads a user name and ID number from the intent extras and
 * sets up the header, whose back action closes the screen. Its start_scan view opens
 * FaceOnlineVerifyActivity with those two values. The companion start writes the same extra keys
 * that initViews reads, so the keys must stay in sync.
 */
package com.cynemex.driver.face

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class FaceConfirmActivity : BaseAty() {
    var username: String? = null
    var idNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_confirm_layout)
        initViews()
    }

    fun initViews() {
        // A missing extra yields null, which is passed on unchanged to FaceOnlineVerifyActivity.
        username = intent.getStringExtra("username")
        idNumber = intent.getStringExtra("idnumber")
        findViewById<HeaderView>(R.id.header)?.setTitle("身份认证")
        findViewById<HeaderView>(R.id.header)?.setLeftImage(R.drawable.nav_back)
        findViewById<HeaderView>(R.id.header).setTitleTextColor(Color.WHITE)
        findViewById<HeaderView>(R.id.header).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.header)?.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
        findViewById<TextView>(R.id.start_scan)?.let {
            // Uses the values read when the screen was created, not anything entered later.
            it.setOnClickListener { FaceOnlineVerifyActivity.start(this, username, idNumber) }
        }
    }

    override fun applyFontScale() {

    }

    companion object {
        fun start(context: Context?, username: String?, idNumber: String?) {
            val intent = Intent(context, FaceConfirmActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("idnumber", idNumber)
            // With a null context no screen is launched.
            context?.startActivity(intent)
        }
    }
}
