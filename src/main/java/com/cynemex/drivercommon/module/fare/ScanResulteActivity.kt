/*
 * Shows how much of an entered trip fare the CodeInfo amount covers and submits payment of the
 * remainder. loadIntentData reads the extras written by start and fills in the title, the covered
 * amount, the trip fare and a highlighted line giving the rest to collect. Tapping tv_btn posts a
 * request tagged "payRemain", built from the entered amount, the QR code info and luckyId. When a
 * response with that tag succeeds, the screen opens ScanInfoActivity with the same CodeInfo and
 * amount and finishes itself. Any request error is shown as a toast, and the screen stays open so
 * the button can be tapped again.
 */
package com.cynemex.drivercommon.module.fare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.CodeInfo
import com.cynemex.drivercommon.data.bean.QrCodeBaen
import com.cynemex.drivercommon.data.bean.QrCodeInfo
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class ScanResulteActivity : BaseAty() {

    var inputMoney: String?=null
    var codeInfo: CodeInfo? = null
    /**
     * Source of order_id and remain_money for the payRemain request.
     */
    var qrCodeInfo: QrCodeInfo? = null
    var luckyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_resulte)
        initViews()
        // Fills the fields that requestPayRemain and onRequestSuccess later rely on.
        loadIntentData()
    }

    private fun loadIntentData() {
        luckyId = getIntent().getStringExtra("luckyId")
        inputMoney = getIntent().getStringExtra("inputMouney")
        // Both casts require their extras; start always writes the "datas" and "mQrCodeInfo" keys.
        codeInfo = getIntent().getSerializableExtra("datas") as CodeInfo
        qrCodeInfo = getIntent().getSerializableExtra("mQrCodeInfo") as QrCodeInfo
        codeInfo?.let {
            findViewById<TextView>(R.id.title_tv).setText("钱包已入账" + it.money + "元免单券金额")
            findViewById<TextView>(R.id.free_pay).setText(it.money.toString() + "元")
            // Re-parsed so the fare always shows with a decimal, e.g. "30" shows as "30.0".
            val inMoney = inputMoney!!.toDouble().toString()
            findViewById<TextView>(R.id.result).setText("本次行程车费 " + inMoney + "元")
            // Remaining fare = entered amount minus CodeInfo amount, e.g. 30 − 10.0 gives "20.0".
            val out = (inputMoney!!.toDouble()-it.money).toFloat().toString()
            val re = "请自行向乘客收取剩余 " + out + "元车费"
            val to = SpannableString(re)
            // Index 10 is the space after the ten-character prefix, and the end is the number's
            // length plus 11, so the span covers the space and the digits, e.g. " 20.0" at 10..15,
            // leaving "元车费" plain.
            to.setSpan(AbsoluteSizeSpan(65), 10, (inputMoney!!.toDouble()-it.money).toFloat().toString().length + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clr_FFE53939 = resources.getColor(com.cynemex.base.R.color.clr_FFE53939)
            to.setSpan(ForegroundColorSpan(clr_FFE53939), 10, (inputMoney!!.toDouble()-it.money).toFloat().toString().length + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.note).setText(to)
        }
    }

    private fun initViews() {
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitle("扫码付款")
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(getResources().getColor(com.cynemex.base.R.color.white))
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.icon_back)
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
        // The only trigger for the payment request on this screen.
        findViewById<TextView>(R.id.tv_btn).setOnClickListener { v ->
            requestPayRemain()
        }
    }

    override fun applyFontScale() {}


    /**
     * 提交剩余车费支付（payRemain）请求
     */
    fun requestPayRemain() {
        // order_money is sent as the raw entered text, while pay_money comes from the QR code info
        // rather than from the value computed for display.
        val params = HashMap<String, String?>()
            params["order_money"] = inputMoney
        params["pay_money"] = qrCodeInfo?.remain_money.toString()
        params["order_id"] = qrCodeInfo?.order_id
        params["lucky_id"] = luckyId
        // The tag "payRemain" is what onRequestSuccess matches on, and the response is parsed as
        // QrCodeBaen.
        requestWithLoading("payRemain", ApiUrls.getPayRemainUrl(), HttpMethod.POST, QrCodeBaen::class.java, params)
    }

    override fun onRequestSuccess(
        response: ApiResponse?,
        httpResponse: HttpResponse?
    ) {
        super.onRequestSuccess(response, httpResponse)
        // Success callbacks arrive here for every request, so only the "payRemain" tag moves on to
        // the summary screen.
        if ("payRemain" == response?.requestTag) {
            ScanInfoActivity.start(this, codeInfo,inputMoney)
            // Finishing removes this screen, so going back from the summary does not return here.
            finish()
        }
    }

    override fun onRequestError(
        response: ApiResponse?,
        httpResponse: HttpResponse?
    ) {
        super.onRequestError(response, httpResponse)
        showToastText(response?.message)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, inputMoney:String?, codeInfo: CodeInfo?, qrCodeInfo: QrCodeInfo?, luckyId: String?) {
            val intent = Intent(context, ScanResulteActivity::class.java)
            intent.putExtra("inputMouney", inputMoney)
            intent.putExtra("luckyId", luckyId)
            intent.putExtra("datas", codeInfo)
            intent.putExtra("mQrCodeInfo", qrCodeInfo)
            context.startActivity(intent)
        }
    }
}
