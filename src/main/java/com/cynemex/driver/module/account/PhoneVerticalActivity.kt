/*
 * Drives a two-mode verification screen: mode 1 checks the driver's current phone number with an
 * SMS code, and mode 2 checks a name against an ID card number. initViews reads the mode from the
 * launching intent, relabels the same two input fields and stores the mode in type, which the text
 * watchers and the submit button branch on. Phone mode goes through the view model: a send request
 * and a check request, whose results come back through two observed results. ID mode calls
 * RankingModel directly with a callback. Both modes open ConfirmPhoneVerticalActivity when they
 * succeed.
 */
package com.cynemex.driver.module.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.LoadingUtils
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.module.account.mode.ConfirmPhoneVerticalActivity
import com.cynemex.driver.module.account.mode.ConfirmPhoneViewModel
import com.cynemex.driver.module.ranking2.RankingModel
import com.cynemex.driver.net.ResultCallback
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.data.bean.MarkParmsBean
import com.cynemex.drivercommon.util.CommonUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.lay_phone_vertical.*
import szaz.taxi.driver.R

class PhoneVerticalActivity : BaseAty() {

    /**
     * Created on first access, which is bindListeners registering the observers during onCreate.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(ConfirmPhoneViewModel::class.java) }
    /**
     * Countdown state shared by startCountdown, tickCountdown and onCountdownTick; it is only a
     * number, and each tick reads and writes it on the main thread through postDelayed.
     */
    private var secondsLeft = 0

    // 1: verify the original phone number, 2: verify name and ID card number
    var type = 1

    /**
     * Only the length is checked, so any 11-character text passes. The countdown starts right
     * after the request is sent, without waiting for the send result.
     */
    private fun onVerifyButtonClick(view: View) {
        if (et_phone.text.toString().length != 11) {
            CommonUtils.showToast("请输入正确手机号")
            return
        }
        requestSmsCode()
        startCountdown()
    }

    fun requestSmsCode() {
        LoadingUtils.showLoading(loadingView)
        viewModel.requestMobileIdentify(et_phone.text.toString())
    }

    /**
     * Hides the loading view that requestSmsCode showed; on failure the exception message is
     * shown.
     */
    private fun onSendCodeResult(result: Result<Any?>) {
        LoadingUtils.hideLoading(loadingView)
        if (result.isSuccess) {
            CommonUtils.showToast("验证码下发成功")
        } else {
            showToast(result.exceptionOrNull()?.message)
        }
    }

    /**
     * Example: 60 shows "60s" disabled, each tick one second later lowers it by one, and at 0 the
     * button is re-enabled with the resend text and no further tick is posted, about 60 seconds in
     * all.
     */
    private fun startCountdown() {
        secondsLeft = 60
        tickCountdown()
    }

    private fun tickCountdown() {
        // Stops the chain when the view lookup yields null, so a pending post does not touch a
        // missing button.
        if (tx_verify_btn == null) return
        updateVerifyButton(secondsLeft)
        if (secondsLeft > 0) {
            tx_verify_btn.postDelayed({ onCountdownTick() }, 1000)
        }
    }

    private fun onCountdownTick() {
        secondsLeft--
        tickCountdown()
    }

    private fun updateVerifyButton(time: Int) {
        if (time > 0) {
            tx_verify_btn.text = "${time}s"
            tx_verify_btn.isEnabled = false
        } else {
            tx_verify_btn.text = "重发"
            tx_verify_btn.isEnabled = true
        }
    }

    fun initViews() {
        // Defaults to 1 when the extra is absent. Any value other than 1 or 2 leaves the layout's
        // own labels, although the header is still styled.
        val intExtra: Int = intent.getIntExtra("type", 1)
        type = intExtra
        when (intExtra) {
            1 -> {
                headerView.setTitle("验证原手机号码")
                // Prefilled from the session; the user can still edit it.
                et_phone.setText(DriverSession.getInstance().driverInfo?.mobile)
                tx_hint.visibility = View.GONE
                tx_verify_btn.visibility = View.VISIBLE
                label.text = "原手机号码:"
                et_phone.setHint("请输入手机号")
                et_verify.setHint("请输入验证码")
                code_label.text = "验证码："
                et_phone.setInputType(InputType.TYPE_CLASS_PHONE)
                et_verify.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            2 -> {
                headerView.setTitle("输入身份证")
                tx_hint.visibility = View.VISIBLE
                tx_verify_btn.visibility = View.GONE
                label.text = "姓名："
                et_phone.setHint("请输入您的姓名")
                et_verify.setHint("请输入身份证号")
                code_label.text = "身份证号："
                et_phone.setInputType(InputType.TYPE_CLASS_TEXT)
                et_verify.setInputType(InputType.TYPE_CLASS_TEXT)
                // Prefills only when the session has driver info; otherwise both fields start
                // empty.
                if (DriverSession.getInstance().driverInfo != null) {
                    et_phone.setText(DriverSession.getInstance().driverInfo!!.name)
                    et_verify.setText(DriverSession.getInstance().driverInfo!!.licenseId)
                }
            }
        }
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.hideLeftImage()
        headerView.setTitleTextColor(Color.WHITE)
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() = finish()
            override fun onRightClick() {}
        })
    }

    /**
     * Both fields run the same check for the current mode, so editing either one re-evaluates the
     * submit button.
     */
    fun bindListeners() {
        viewModel.mobileIdentifyResult.observe(this) { onSendCodeResult(it) }
        viewModel.checkPhoneResult.observe(this) { onVerifyResult(it) }
        tx_verify_btn.setOnClickListener { onVerifyButtonClick(it) }
        btn_change.setOnClickListener { onChangeClick(it) }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (type == 1) {
                    checkPhoneInput()
                }
                if (type == 2) {
                    checkIdCardInput()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_verify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (type == 1) {
                    checkPhoneInput()
                }
                if (type == 2) {
                    checkIdCardInput()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Enables submit only when the phone text has exactly 11 characters and the code has exactly
     * 4. Example: 11 and 3 leaves it disabled, and 11 and 4 enables it.
     */
    fun checkPhoneInput() {
        if (et_phone.text.toString().isNotEmpty() && et_phone.text.toString().length == 11) {
            if (et_verify.text.toString().isNotEmpty() && et_verify.text.toString().length == 4) {
                btn_change.isEnabled = true
                return
            }
        }
        btn_change.isEnabled = false
    }

    /**
     * Needs a non-empty name and an ID text of exactly 18 characters. The name length is not
     * otherwise limited.
     */
    fun checkIdCardInput() {
        if (et_phone.text.toString().isNotEmpty()) {
            if (et_verify.text.toString().isNotEmpty() && et_verify.text.toString().length == 18) {
                btn_change.isEnabled = true
                return
            }
        }
        btn_change.isEnabled = false
    }

    private fun onChangeClick(view: View) {
        if (type == 1) {
            verifyOriginalPhone()
        }
        if (type == 2) {
            verifyIdentity()
        }
    }

    /**
     * The outcome arrives through checkPhoneResult in onVerifyResult, which also hides this
     * loading view.
     */
    fun verifyOriginalPhone() {
        LoadingUtils.showLoading(loadingView)
        val markParmsBean = MarkParmsBean()
        markParmsBean.idenyifyCode = et_verify.text.toString()
        markParmsBean.moble = et_phone.text.toString()
        viewModel.requestCheckPhone(markParmsBean)
    }

    private fun onVerifyResult(result: Result<Any?>) {
        LoadingUtils.hideLoading(loadingView)
        if (result.isSuccess) {
            // Passes the mode on; this activity stays on the back stack.
            ConfirmPhoneVerticalActivity.start(this, type)
        } else {
            showToast(result.exceptionOrNull()?.message)
        }
    }

    /**
     * Goes straight to RankingModel rather than the view model. The ID number is passed first and
     * the name second.
     */
    fun verifyIdentity() {
        val rankingModel = RankingModel()
        val name: String = et_phone.text.toString()
        val idCard = et_verify.text.toString()
        rankingModel.verifyIdCard(
            idCard,
            name,
            object : ResultCallback<Any?> {
                override fun onSuccess(t: Any?) {
                    LoadingUtils.hideLoading(loadingView)
                    // The fields are read again when the callback runs, so the confirm screen gets
                    // whatever text they hold at that moment.
                    val launcher = ConfirmPhoneVerticalActivity
                    val phoneVerticalActivity: PhoneVerticalActivity = this@PhoneVerticalActivity
                    launcher.startWithCardInfo(
                        phoneVerticalActivity,
                        phoneVerticalActivity.type,
                        et_verify.text.toString(),
                        et_phone.text.toString()
                    )
                }

                override fun onFailure(code: String?, message: String?) {
                    LoadingUtils.hideLoading(loadingView)
                    showToast(message)
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the synthetic view references look up
        // views in it.
        setContentView(R.layout.lay_phone_vertical)
        initViews()
        // Listeners are bound after initViews, so the prefilled text does not trigger the
        // watchers. The submit button keeps the layout's initial state until the user edits a
        // field.
        bindListeners()
    }

    override fun applyFontScale() {}

    companion object {
        @JvmStatic
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, PhoneVerticalActivity::class.java)
            // "type" is the key initViews reads back, with 1 as its default.
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
