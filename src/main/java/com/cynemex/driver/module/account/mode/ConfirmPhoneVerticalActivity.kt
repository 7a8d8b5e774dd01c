/*
 * Lets a user enter a new phone number, request an SMS code for it and submit the change. The
 * change is sent either with the number and code alone, or together with an ID card number and
 * name taken from the launch intent. The launch type read in initViews decides which
 * ConfirmPhoneViewModel request the change button sends. Taps only push inputs into the view
 * model. Results come back through LiveData observers registered once in bindListeners; each one
 * hides the loading view and then either opens VerticalSuccessActivity or shows the error message.
 * A 60-second countdown on the send button, driven by postDelayed, blocks resending until it
 * reaches zero.
 */
package com.cynemex.driver.module.account.mode

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.LoadingUtils
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.module.VerticalSuccessActivity
import com.cynemex.drivercommon.data.bean.MarkParmsBean
import com.cynemex.drivercommon.util.CommonUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.lay_phone_vertical.*
import szaz.taxi.driver.R

class ConfirmPhoneVerticalActivity : BaseAty() {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, ConfirmPhoneVerticalActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithCardInfo(context: Context, type: Int, cardNo: String, name: String) {
            val intent = Intent(context, ConfirmPhoneVerticalActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("cardNo", cardNo)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first access, which is in bindListeners, after the layout is set;
     * ViewModelProvider(this) scopes it to this activity.
     */
    private val viewModelLazy by lazy {
        ViewModelProvider(this).get(ConfirmPhoneViewModel::class.java)
    }

    fun getViewModel() = viewModelLazy

    // 1: change phone by SMS code only, 2: change phone with ID card and name
    private var type: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lay_phone_vertical)
        initViews()
        bindListeners()
    }

    /**
     * Seconds left before the send button works again; 0 or less means resending is allowed.
     */
    private var countdownSeconds: Int = 0
    /**
     * Stays null when the activity was launched through start(), so a type 2 change would then
     * send null identity fields.
     */
    var cardNo: String? = null
    var name: String? = null

    private fun initViews() {
        // Read before bindListeners runs, so every tap sees the launched type; a missing extra
        // falls back to 1.
        type = intent.getIntExtra("type", 1)
        cardNo = intent.getStringExtra("cardNo")
        name = intent.getStringExtra("name")

        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.hideLeftImage()
        headerView.setTitle("输入新的手机号码")
        headerView.setTitleTextColor(Color.WHITE)
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })

        label.text = "新手机号:"
        btn_change.text = "确认修改"
    }

    private fun bindListeners() {
        // Each result is observed once; the taps only send the request.
        getViewModel().mobileIdentifyResult.observe(this, Observer { onSendCodeResult(it) })
        // The type 1 change result goes to onCheckPhoneResult and the ID card change result to
        // onUpdatePhoneResult; both open the success screen on success.
        getViewModel().updatePhoneResult.observe(this, Observer { onCheckPhoneResult(it) })
        getViewModel().updatePhoneByIdCardResult.observe(this, Observer { onUpdatePhoneResult(it) })
        tx_verify_btn.setOnClickListener {
            onVerifyClick(it)
        }

        btn_change.setOnClickListener {
            onChangeClick(it)
        }

        // Both fields re-run the check after every edit, so the button always reflects the current
        // pair of inputs.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateChangeButtonState()
            }
        })

        et_verify.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateChangeButtonState()
            }
        })
    }

    // Enabled only for an 11-digit phone number and a 4-digit code
    fun updateChangeButtonState() {
        // For example, "13800000000" (11 chars) with code "1234" enables the button, while code
        // "123" disables it again.
        val phone = et_phone.text.toString()
        if (phone.isNotEmpty() && et_phone.text.toString().length == 11) {
            val code = et_verify.text.toString()
            if (code.isNotEmpty() && et_verify.text.toString().length == 4) {
                btn_change.isEnabled = true
                return
            }
        }
        btn_change.isEnabled = false
    }

    private fun onVerifyClick(view: View) {
        val phone = et_phone.text.toString()
        // Only the length is checked: a 10-character entry shows a toast, sends nothing and leaves
        // the countdown untouched.
        if (phone.length != 11) {
            CommonUtils.showToast("请输入正确手机号")
            return
        }
        // The countdown starts at once without waiting for the send result, so a failed send still
        // locks resending for 60 seconds.
        submitPhoneCheck()
        restartCountdown()
    }

    private fun onChangeClick(view: View) {
        // Any type other than 1 or 2 makes the change button do nothing.
        if (type == 1) {
            updatePhone()
        }
        if (type == 2) {
            updatePhoneByIdCard()
        }
    }

    /**
     * Each tick decrements and then redraws. Starting from 60, it takes 60 ticks, about a minute,
     * to reach 0; there the button shows the resend text, is enabled again, and no further tick is
     * posted.
     */
    private fun onCountdownTick() {
        countdownSeconds--
        tickCountdown()
    }

    // Updates the resend button and schedules the next tick one second later
    private fun tickCountdown() {
        // Ends the tick chain when the button can no longer be found, instead of touching a
        // missing view.
        if (tx_verify_btn == null) return
        updateVerifyButton(countdownSeconds)
        if (countdownSeconds > 0) {
            // Only one chain runs at a time, because the button stays disabled while seconds
            // remain, so restartCountdown cannot be tapped mid-count.
            tx_verify_btn.postDelayed({ onCountdownTick() }, 1000)
        }
    }

    private fun restartCountdown() {
        countdownSeconds = 60
        tickCountdown()
    }

    private fun updateVerifyButton(seconds: Int) {
        if (seconds > 0) {
            tx_verify_btn.text = "${seconds}s"
            tx_verify_btn.setEnabled(false)
        } else {
            tx_verify_btn.text = "重发"
            tx_verify_btn.setEnabled(true)
        }
    }

    fun submitPhoneCheck() {
        // The loading view shown here is hidden only when mobileIdentifyResult delivers, in
        // onSendCodeResult.
        LoadingUtils.showLoading(loadingView)
        val phone = et_phone.text.toString()
        getViewModel().requestMobileIdentify(phone)
    }

    private fun onSendCodeResult(result: Result<Any>) {
        LoadingUtils.hideLoading(loadingView)
        if (result.isSuccess) {
            CommonUtils.showToast("验证码下发成功")
        } else {
            val msg = result.exceptionOrNull()
            showToast(msg?.message)
        }
    }

    fun updatePhone() {
        LoadingUtils.showLoading(loadingView)
        // The bean's field names are used exactly as MarkParmsBean declares them.
        val bean = MarkParmsBean().also {
            it.idenyifyCode = et_verify.text.toString()
            it.moble = et_phone.text.toString()
        }
        getViewModel().requestUpdatePhone(bean)
    }

    fun updatePhoneByIdCard() {
        LoadingUtils.showLoading(loadingView)
        val bean = MarkParmsBean().also {
            it.idenyifyCode = et_verify.text.toString()
            it.moble = et_phone.text.toString()
            // Both identity values come from the launch extras and are null unless
            // startWithCardInfo was used.
            it.idCardNo = cardNo
            it.name = name
        }
        getViewModel().requestUpdatePhoneByIdCard(bean)
    }

    private fun onCheckPhoneResult(result: Result<Any>) {
        LoadingUtils.hideLoading(loadingView)
        if (result.isSuccess) {
            // This activity is not finished here, so it stays on the back stack beneath the
            // success screen.
            VerticalSuccessActivity.start(this)
        } else {
            val msg = result.exceptionOrNull()
            showToast(msg?.message)
        }
    }

    private fun onUpdatePhoneResult(result: Result<Any>) {
        LoadingUtils.hideLoading(loadingView)
        if (result.isSuccess) {
            VerticalSuccessActivity.start(this)
        } else {
            val msg = result.exceptionOrNull()
            showToast(msg?.message)
        }
    }
}
