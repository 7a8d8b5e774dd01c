/*
 * Lets a driver enter a withdrawal amount, checks it against the balance passed in by the caller,
 * asks for a password and posts the request. start puts the balance string into the intent and
 * launches for result, and onCreate reads it in initData before updateCardInfo writes it into the
 * balance label. checkInput later parses that label back, so the label's format is state shared
 * between the two methods. The withdraw button is enabled only while checkInput passes, and a
 * click needs a bank number saved in SpUtil and a password from the dialog before submitWithdraw
 * sends the request. Success shows a toast, opens WithDrawalLoadingActivity and finishes, while an
 * error shows the server message.
 */
package com.cynemex.driver.module.withdrawals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.data.bean.QrCodeBaen
import com.cynemex.drivercommon.util.MoneyUtils
import com.cynemex.drivercommon.util.ToastUtil
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_with_drawals_main.*
import szaz.taxi.driver.R

class WithDrawalsMainActivity() : BaseAty(), TextWatcher {

    /**
     * Holds the balance from the "cash" extra, which is used only for the label. The submitted
     * amount comes from cash_input instead.
     */
    var cash: String? = null

    /**
     * Set by the password dialog callback just before submitWithdraw runs, and submitWithdraw
     * asserts it is non-null.
     */
    var password: String? = null

    companion object MainLauncher {

        @JvmStatic
        val requestCode = 10001

        fun start(context: Context, cash: String) {
            val intent = Intent(context, WithDrawalsMainActivity::class.java)
            intent.putExtra("cash", cash)
            (context as Activity).startActivityForResult(intent, WithDrawalsMainActivity.requestCode)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_drawals_main)
        // initData must run before updateCardInfo, because updateCardInfo formats the cash value
        // that initData reads.
        initData()
        initListeners()
        updateCardInfo()
    }
    private fun initData(){
        cash =intent.getStringExtra("cash")
        headerView.setTitle("提现")
        headerView.setTitleTextColor(-1)
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setLeftImage(R.drawable.icon_back)
        headerView.showRightText("提现记录", resources.getColor(com.cynemex.base.R.color.white))
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))
        // The button starts disabled and grey until afterTextChanged sees input that passes
        // checkInput.
        btn_withdraw.isEnabled = false
        btn_withdraw.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit. An invalid amount leaves the noted warning as checkInput set it, so
     * it stays visible when the amount exceeds the balance.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!checkInput()) {
            btn_withdraw.isEnabled = false
            btn_withdraw.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
            line.setBackgroundColor(resources.getColor(com.cynemex.base.R.color.clr_line))
        } else {
            btn_withdraw.isEnabled = true
            noted.visibility = View.GONE
            line.setBackgroundColor(resources.getColor(com.cynemex.base.R.color.clr_FFFFD940))
            btn_withdraw.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF222222))
        }
    }

    public fun submitWithdraw() {
        var params: HashMap<String, String> = HashMap<String, String>()
        // The raw text is sent untrimmed, although checkInput validated the trimmed form.
        params["cash"] = cash_input.text.toString()
        params["password"] = password!!
        params["cardNo"] = SpUtil.getInstance().bankNumber
        params["type"] = ""
        params["bankName"] = SpUtil.getInstance().bankName

        // The reply arrives in onRequestSuccess or onRequestError below, with QrCodeBaen passed as
        // the response class.
        requestSilently("cashOn", com.cynemex.drivercommon.api.ApiUrls.getCashOnUrl(), HttpMethod.POST, QrCodeBaen::class.java, params)
    }

    override fun onRequestError(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestError(response, httpResponse)
        showToastText(response?.message)
    }

    public override fun onRequestSuccess(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestSuccess(response, httpResponse)
        showToastText("提现成功")
        // finish() follows the launch, so pressing back on the completion screen does not return
        // here.
        WithDrawalLoadingActivity.start(this)
        finish()
    }

    fun initListeners() {
        headerView.setListener(object : HeaderView.HeaderListener {
            override fun onRightClick() {
                WithdrawalsRecordActivity.start(this@WithDrawalsMainActivity)
            }

            override fun onLeftClick() {
                finish()
            }
        })

        cash_input.addTextChangedListener(this)
        btn_withdraw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The card check happens at click time, so the password dialog never opens without
                // a saved bank number.
                if (TextUtils.isEmpty(SpUtil.getInstance().bankNumber)) {
                    showToastText("请先添加银行卡")
                    return
                }

                ToastUtil.showPasswordDialog(this@WithDrawalsMainActivity) { pwd, _ ->
                    password = (pwd)
                    submitWithdraw()
                }
            }
        })

        bank_layout.setOnClickListener {
            // The result is handled in onActivityResult, which matches it by
            // AddBankCardActivity.requestCode.
            AddBankCardActivity.launch(this@WithDrawalsMainActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the card display unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == AddBankCardActivity.requestCode) {
            var cardNumber = SpUtil.getInstance().bankNumber

            line1.visibility = View.GONE
            // Shows only the last four digits, so a saved number ending in 1234 displays as
            // "尾号1234".
            end_number.text = ("尾号" + cardNumber.substring(cardNumber.length - 4))

            card.setText(SpUtil.getInstance().bankName)
        }
    }

    /**
     * Checks in order: empty, malformed, zero, then above balance, and each failure returns false.
     * For example, with the label "可提现余额 ￥100.00", input 150 makes noted visible and returns
     * false, while input 50 returns true.
     */
    fun checkInput(): Boolean {
        var cashText = cash_input.text.toString()
        if (TextUtils.isEmpty(cashText.trim())) {
            noted.visibility = View.GONE
            return false
        }

        cashText = cash_input.text.toString()
        if (!MoneyUtils.isValidAmount(cashText.trim())) {
            showToastText("请输入正确金额")
            noted.visibility = View.GONE
            return false
        }

        cashText = cash_input.text.toString()
        var text = cashText.trim().toFloat()

        // the balance label reads "可提现余额 ￥<amount>"
        var cash = balanceTex.text.split("￥")[1].toFloat()
        // This runs after the format check, so inputs like "0" or "0.00" reach this toast rather
        // than the malformed-amount one.
        if (text == 0.toFloat()) {
            showToastText("金额不能为零")
            return false
        }

        if (text > cash) {
            noted.visibility = View.VISIBLE
            return false
        }

        return true
    }

    fun updateCardInfo() {
        card.setText(SpUtil.getInstance().bankName)

        var cardNumber = SpUtil.getInstance().bankNumber
        if (!TextUtils.isEmpty(cardNumber)) {
            line1.visibility = View.GONE
            end_number.text = ("尾号" + cardNumber.substring(cardNumber.length - 4))
        } else {
            line1.visibility = View.VISIBLE
            // With no saved card, line1 is shown and the tail-number text is set to the empty
            // value.
            end_number.text = (cardNumber)
        }


        // The label must keep "￥" directly before the amount, because checkInput splits on it.
        balanceTex?.let { it.setText("可提现余额 ￥" + cash) }
    }

    override fun applyFontScale() {

    }

    override fun onDestroy() {
        super.onDestroy()
        cash_input.removeTextChangedListener(this)
    }
}
