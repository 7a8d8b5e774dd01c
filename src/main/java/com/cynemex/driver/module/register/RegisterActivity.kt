/*
 * Driver registration screen whose content depends on a mode read from the launching intent under
 * "datas". In MODE_NEW it loads a RegisterBean cached as JSON in SpUtil and shows the commit
 * button. In MODE_RESUBMIT it takes the bean passed under "bean", or fetches it through
 * RankingModel.login when there is none, and refreshView then styles the screen from the bean's
 * validated value. The bean field is shared by every path: clicks hand it to
 * RegisterIndicationActivity and ConfirmInfoActivity, fetches and request-800 results replace it,
 * and a RegisterBean arriving on the default EventBus triggers a re-fetch. initHeader registers
 * with EventBus and onDestroy unregisters.
 */
package com.cynemex.driver.module.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cynemex.base.BaseAty
import com.cynemex.base.utils.ActivityStack
import com.cynemex.base.utils.DialogUtils
import com.cynemex.base.utils.JsonUtils
import com.cynemex.base.utils.LoginUtil
import com.cynemex.base.utils.ScreenUtils
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.ToastUtils
import com.cynemex.driver.module.home.HomeAty
import com.cynemex.driver.module.ranking2.RankingModel
import com.cynemex.driver.net.ResultCallback
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.data.entity.RegisterBean
import com.cynemex.drivercommon.util.CommonUtils
import com.cynemex.drivercommon.view.HeaderView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import szaz.taxi.driver.R

class RegisterActivity : BaseAty() {
    /**
     * Current registration data. It stays null until it is loaded from the cache, the intent, the
     * network or an activity result, and it is passed as-is, possibly null, to the next screens.
     */
    var bean: RegisterBean? = null
    /**
     * Holds one of the MODE_* constants. initHeader sets it from the intent and onEven forces it
     * to MODE_RESUBMIT; refreshView acts only on MODE_NEW and MODE_RESUBMIT.
     */
    var mode = MODE_NEW
    val rankingModel by lazy { RankingModel() }

    /**
     * Reads the JSON stored by SpUtil; on a null or empty string it returns the current bean
     * unchanged. Otherwise it overwrites the bean field as a side effect, marks it isRecordData
     * and returns it; JSON that does not map to RegisterBean yields null through the safe cast.
     */
    fun loadCachedBean(): RegisterBean? {
        val json = SpUtil.getInstance().getJsonString()
        if (!json.isNullOrEmpty()) {
            bean = JsonUtils.fromJson(json, RegisterBean::class.java) as? RegisterBean
            bean?.isRecordData = true
        }
        return bean
    }

    /**
     * The handlers read bean when they run, not when they are bound, so they see whatever later
     * loads stored. Pull-to-refresh calls fetchBean, whose callbacks stop the spinner.
     */
    fun bindListeners() {
        findViewById<ImageView>(R.id.image_bg)?.setOnClickListener {
            RegisterIndicationActivity.launch(this, bean)
        }
        // commit and text_noted both open ConfirmInfoActivity with the same bean; refreshView and
        // onActivityResult decide which of them is visible.
        findViewById<TextView>(R.id.commit)?.setOnClickListener {
            ConfirmInfoActivity.start(this, bean)
        }
        findViewById<TextView>(R.id.text_noted)?.setOnClickListener {
            ConfirmInfoActivity.start(this, bean)
        }
        findViewById<LinearLayout>(R.id.exit_layout)?.setOnClickListener {
            showExitDialog()
        }
        findViewById<SwipeRefreshLayout>(R.id.refreshlayout)?.setOnRefreshListener {
            fetchBean()
        }
    }

    /**
     * Besides styling the header, this registers with EventBus and loads bean by mode, so it must
     * run once per onCreate, after setContentView. EventBus rejects a second register of the same
     * subscriber.
     */
    fun initHeader() {
        EventBus.getDefault().register(this)
        // The mode comes from the "datas" extra written by start or startWithInfo, and MODE_NEW is
        // the default when that extra is absent.
        mode = intent.getIntExtra("datas", MODE_NEW)
        findViewById<HeaderView>(R.id.headerView).setTitle("司机注册指南")
        findViewById<HeaderView>(R.id.headerView)?.setLeftImage(R.drawable.nav_back)
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(Color.WHITE)
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView)?.setListener(object : HeaderView.HeaderViewListener {
            override fun onRightClick() {}
            // The back arrow calls ActivityStack's finishAll instead of calling finish on this
            // activity.
            override fun onLeftClick() {
                ActivityStack.getInstance().finishAll()
            }

        })
        // Any other mode, such as MODE_REVIEW, matches neither branch, so bean stays null and
        // refreshView is not called until onEven or a pull-to-refresh.
        when (mode) {
            MODE_NEW -> {
                if (bean == null) {
                    bean = loadCachedBean()
                }
                refreshView()
            }
            MODE_RESUBMIT -> {
                // startWithInfo passes the bean as a Serializable extra. A missing extra, or one
                // of another type, becomes null and triggers a network fetch instead.
                bean = intent.getSerializableExtra("bean") as? RegisterBean
                if (bean == null) fetchBean() else refreshView()
            }
        }
    }

    /**
     * Clears the stored token, driver session, license id, driver name, bank fields and cached
     * registration JSON, then finishes. Starting the login screen midway does not interrupt this
     * method, so the bank and JSON values are still cleared before finish.
     */
    fun logout() {
        SpUtil.getInstance().setToken("")
        DriverSession.getInstance().saveDriverInfo(null, null)
        ToastUtils.getInstance().show("退出成功")
        SpUtil.getInstance().setLicenseId("")
        SpUtil.getInstance().setDriverName("")
        LoginUtil.startLoginActivityFrom(this)
        SpUtil.getInstance().setBankNumber("")
        SpUtil.getInstance().setBankName("")
        SpUtil.getInstance().setJsonString(this, "")
        finish()
    }

    /**
     * Requests the registration state using the id from DriverSession's driverInfo, and both
     * callbacks stop the pull-to-refresh spinner. Success replaces bean, even with null, and
     * redraws. Failure keeps the old bean and shows a toast only when a message is given.
     */
    fun fetchBean() {
        RankingModel().login(DriverSession.getInstance().driverInfo.id, object : ResultCallback<RegisterBean> {
            override fun onSuccess(bean: RegisterBean?) {
                findViewById<SwipeRefreshLayout>(R.id.refreshlayout).isRefreshing = false
                this@RegisterActivity.bean = bean
                refreshView()
            }

            override fun onFailure(code: String?, msg: String?) {
                findViewById<SwipeRefreshLayout>(R.id.refreshlayout).isRefreshing = false
                if (msg != null) {
                    CommonUtils.showToast(msg)
                }
            }
        })
    }


    /**
     * Applies the layout for the current mode and bean. MODE_NEW only reveals commit.
     * MODE_RESUBMIT first restyles text_noted as a padded button with a trailing arrow and hides
     * error_line, then branches on validated converted to Int: 0 opens HomeAty and finishes, 2
     * shows the checking icon and hides the error list and commit, and 3 or 4 shows the approval
     * list with commit relabelled. A null validated, or any other value, keeps only the restyled
     * text_noted.
     */
    fun refreshView() {
        if (mode == MODE_NEW) { // 新注册
            findViewById<TextView>(R.id.commit)?.visibility = View.VISIBLE
        }
        if (mode == MODE_RESUBMIT) {
            findViewById<TextView>(R.id.text_noted).visibility = View.VISIBLE
            findViewById<View>(R.id.error_line).visibility = View.GONE
            // The drawable goes in the relative end slot, so the arrow sits after the text, on the
            // right in left-to-right layouts.
            var rightArrowImg = resources?.getDrawable(R.mipmap.left_menu_list_arrow)
            findViewById<TextView>(R.id.text_noted).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrowImg, null)
            findViewById<TextView>(R.id.text_noted).compoundDrawablePadding = ScreenUtils.dpToPixelSize(this@RegisterActivity, 10f)
            findViewById<TextView>(R.id.text_noted).text = "重新修改资料"
            findViewById<TextView>(R.id.text_noted).setPadding(ScreenUtils.dpToPx(this@RegisterActivity, 5f), ScreenUtils.dpToPx(this@RegisterActivity, 5f),
                    ScreenUtils.dpToPx(this@RegisterActivity, 5f), ScreenUtils.dpToPx(this@RegisterActivity, 5f))
            findViewById<TextView>(R.id.text_noted).setBackgroundResource(R.drawable.sel_white_bg)
            (findViewById<TextView>(R.id.text_noted)?.layoutParams as LinearLayout.LayoutParams).bottomMargin = ScreenUtils.dpToPx(this@RegisterActivity, 10f)
            if (bean != null) {
                when (bean?.validated?.toInt()) {
                    0 -> { // 资料通过
                        // Finishing right after starting HomeAty removes this screen, so pressing
                        // back from home does not return here.
                        HomeAty.start(this@RegisterActivity)
                        finish()
                    }
                    2 -> { // 审核中
                        val checkingImg = resources?.getDrawable(R.mipmap.checking)
                        findViewById<TextView>(R.id.welcome).setCompoundDrawablesRelativeWithIntrinsicBounds(null, checkingImg, null, null)
                        findViewById<TextView>(R.id.welcome).text = "资料审核中，将在1~3个工作日内完成"
                        findViewById<TextView>(R.id.welcome).setTextColor(resources.getColor(com.cynemex.base.R.color.col_FE7045))
                        findViewById<TextView>(R.id.error_noted).visibility = View.GONE
                        findViewById<TextView>(R.id.commit).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                    3, 4 -> { // 没有通过
                        // A fresh adapter with an empty list is attached on every redraw; setData
                        // at the end of this branch fills it, after the surrounding views are made
                        // visible.
                        var errorAdapter = ErrorItemAdapter(this@RegisterActivity!!, ArrayList(), R.layout.error_item_first_layout)
                        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@RegisterActivity)
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = errorAdapter
                        (findViewById<TextView>(R.id.welcome).layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.dpToPx(this@RegisterActivity!!, 24f)
                        (findViewById<TextView>(R.id.welcome).layoutParams as LinearLayout.LayoutParams).leftMargin = ScreenUtils.dpToPx(this@RegisterActivity!!, 30f)
                        (findViewById<TextView>(R.id.welcome).layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                        // Clears the checking icon that an earlier state-2 or no-bean redraw may
                        // have put on welcome.
                        findViewById<TextView>(R.id.welcome).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        findViewById<TextView>(R.id.welcome).text = "基本资料审核失败，请重新上传资料"
                        findViewById<TextView>(R.id.welcome).setTextColor(resources.getColor(com.cynemex.base.R.color.FF15181C))
                        findViewById<TextView>(R.id.error_noted).visibility = View.GONE
                        findViewById<TextView>(R.id.text_noted).visibility = View.GONE
                        findViewById<TextView>(R.id.commit).visibility = View.VISIBLE
                        findViewById<View>(R.id.error_line).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.commit).text = "去修改"
                        // approvalList goes to setData even when null; each ErrorBean then becomes
                        // one error_item_first_layout row showing its approvalMsg.
                        errorAdapter.setData(bean?.approvalList)
                    }
                }
            } else {
                // With no bean yet, either in resubmit mode before the fetch returns or after a
                // null success, welcome shows the checking icon and a waiting message. commit and
                // the list keep whatever visibility they had.
                val checingImg = resources.getDrawable(R.mipmap.checking)
                findViewById<TextView>(R.id.welcome).setCompoundDrawablesRelativeWithIntrinsicBounds(null, checingImg, null, null)
                findViewById<TextView>(R.id.welcome).text = "资料审核中,请耐心等待..."
                findViewById<TextView>(R.id.welcome).setTextColor(resources.getColor(com.cynemex.base.R.color.col_FE7045))
                findViewById<TextView>(R.id.error_noted).visibility = View.GONE

            }
        }
    }

    /**
     * Both buttons close the dialog through DialogUtils.dismiss; only the confirm button logs out
     * first.
     */
    fun showExitDialog() {
        DialogUtils.showDialog(this, "提示", "确定退出登录？", "确定", "取消",
                {
                    logout()
                    DialogUtils.dismiss()
                },
                { DialogUtils.dismiss() })
    }

    /**
     * Only a RESULT_OK reply to request 800 that carries data is handled. The returned
     * "jsonString" is parsed into bean and marked isRecordData, like a cached bean, and the
     * welcome and commit texts are replaced while text_noted is hidden. The bean is not written
     * back to SpUtil here, and refreshView is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            800 -> {
                data ?: return
                val json = data.getStringExtra("jsonString")
                findViewById<TextView>(R.id.welcome).text = "完善信息，即可加入我们"
                findViewById<TextView>(R.id.commit).text = "继续上传信息"
                findViewById<TextView>(R.id.text_noted)?.visibility = View.GONE
                bean = JsonUtils.fromJson(json, RegisterBean::class.java) as RegisterBean
                bean?.isRecordData = true
            }
        }
    }

    /**
     * The layout must be set before initHeader, which looks up header views and may call
     * refreshView; listeners are bound afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initHeader()
        bindListeners()
    }

    /**
     * Pairs with the register call in initHeader, so the bus drops its reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The posted bean itself is ignored. Receiving one switches to MODE_RESUBMIT and reloads from
     * the server, so the screen redraws in the resubmit layout once the callback returns.
     */
    @Subscribe
    fun onEven(bean: RegisterBean?) {
        mode = MODE_RESUBMIT
        fetchBean()
    }

    companion object {
        const val MAX_STEP = 4
        const val STATE_NONE = -1
        const val STATE_UNKNOWN = 0

        /** 初步引导 */
        const val MODE_NEW = 1

        /** 重新提交 */
        const val MODE_RESUBMIT = 2

        const val MODE_REVIEW = 3

        /**
         * Puts the mode under "datas" for initHeader to read; with no "bean" extra, a
         * MODE_RESUBMIT start fetches from the server.
         */
        @JvmStatic
        fun start(contetx: Context, mode: Int?) {
            val intent = Intent(contetx, RegisterActivity::class.java)
            intent.putExtra("datas", mode)
            contetx.startActivity(intent)
        }

        /**
         * Like start, but also passes bean under "bean", which lets MODE_RESUBMIT skip the initial
         * fetch; MODE_NEW does not read this extra.
         */
        @JvmStatic
        fun startWithInfo(contetx: Context, mode: Int?, bean: RegisterBean?) {
            val intent = Intent(contetx, RegisterActivity::class.java)
            intent.putExtra("datas", mode)
            intent.putExtra("bean", bean)
            contetx.startActivity(intent)
        }
    }
}
