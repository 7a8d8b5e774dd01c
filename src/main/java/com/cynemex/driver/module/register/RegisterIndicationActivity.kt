/*
 * Intermediate registration screen that receives a RegisterBean under "datas", styles its header
 * and forwards the bean to ConfirmInfoActivity when commit is tapped. It closes itself on the back
 * arrow, on any reply to request 200, or when a RegisterBean is posted on the default EventBus. It
 * registers with the bus at the end of onCreate and unregisters in onDestroy.
 */
package com.cynemex.driver.module.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.cynemex.base.BaseAty
import com.cynemex.drivercommon.data.entity.RegisterBean
import com.cynemex.drivercommon.view.HeaderView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import szaz.taxi.driver.R

class RegisterIndicationActivity : BaseAty() {
    var bean: RegisterBean? = null

    fun bindCommit() {
        findViewById<TextView>(R.id.commit)?.setOnClickListener {
            ConfirmInfoActivity.start(this, bean)
        }
    }

    fun initView() {
        // launch stores the bean under "datas". Anything else there, or nothing, leaves bean null,
        // and the null is still passed on.
        val bean = intent.getSerializableExtra("datas")
        this.bean = bean as? RegisterBean?
        findViewById<HeaderView>(R.id.baseHeadView).setTitle("司机注册指南")
        // This second setTitle replaces the one just above, so the header shows this title.
        findViewById<HeaderView>(R.id.baseHeadView)?.setTitle("身份认证")
        findViewById<HeaderView>(R.id.baseHeadView)?.setLeftImage(R.drawable.nav_back)
        findViewById<HeaderView>(R.id.baseHeadView).setTitleTextColor(Color.WHITE)
        findViewById<HeaderView>(R.id.baseHeadView).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.baseHeadView)?.setListener(object : HeaderView.HeaderViewListener {
            override fun onRightClick() {}
            override fun onLeftClick() {
                finish()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 200 finishes the screen whatever the result code or data.
        when (requestCode) {
            200 -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_indication)
        initView()
        bindCommit()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEven(bean: RegisterBean) {
        finish()
    }

    companion object {
        @JvmStatic
        fun launch(contetx: Context, bean: RegisterBean?) {
            val intent = Intent(contetx, RegisterIndicationActivity::class.java)
            intent.putExtra("datas", bean)
            contetx.startActivity(intent)
        }
    }
}
