/*
 * Shows the fare summary screen reached after a scan payment. The start method packs a CodeInfo
 * under "datas" and the entered amount under "inputMouney". On create, initViews reads both back
 * before showFareDetails uses them, so that call order must be kept. showFareDetails picks one of
 * two layouts by comparing the entered amount with codeInfo.money and builds the total line with
 * enlarged, coloured digits using spans. The header back button and tv_to_wei both just close the
 * screen.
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
import com.cynemex.drivercommon.data.bean.CodeInfo
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class ScanInfoActivity : BaseAty() {
    /**
     * Filled from the intent in initViews; showFareDetails dereferences it, so the "datas" extra
     * must be present.
     */
    var codeInfo: CodeInfo? = null
    var inputMoney: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_info)
        initViews()
        showFareDetails()
    }

    private fun initViews() {
        // The cast requires a CodeInfo under "datas"; start and ScanResulteActivity both write it
        // under that key.
        codeInfo = getIntent().getSerializableExtra("datas") as CodeInfo
        inputMoney = getIntent().getStringExtra("inputMouney")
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
        findViewById<TextView>(R.id.tv_to_wei).setOnClickListener { v ->
            finish()
        }
    }

    override fun applyFontScale() {}

    /**
     * 显示费用详情
     */
    private fun showFareDetails() {

        // Entered amount below the CodeInfo amount: shows the entered amount and the difference;
        // otherwise shows the CodeInfo amount plus a fixed 2.
        if (inputMoney.toString().toDouble()<codeInfo!!.money){
            findViewById<TextView>(R.id.dcf_p).text = inputMoney+"元"
            // Difference shown as a float, e.g. input "8" and money 10.0 give "+2.0元".
            findViewById<TextView>(R.id.free_pay).text = "+"+(codeInfo!!.money-inputMoney!!.toDouble()).toFloat()+"元"
            // The sum input plus (money minus input) works out to money, e.g. "实收车费 10.0元" for
            // money 10.0.
            val s =  "实收车费 "+(inputMoney!!.toDouble()+(codeInfo!!.money-inputMoney!!.toDouble())).toFloat().toString()+"元"
            val to = SpannableString(s)
            // Index 5 is the length of "实收车费 ", and the end adds the number's length, so only the
            // digits are enlarged and coloured, e.g. "10.0" spans 5..9 and leaves "元" plain.
            to.setSpan(AbsoluteSizeSpan(65), 5, (inputMoney!!.toDouble()+(codeInfo!!.money-inputMoney!!.toDouble())).toFloat().toString().length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clr_FF222222 = resources.getColor(com.cynemex.base.R.color.clr_FF222222)
            to.setSpan(ForegroundColorSpan(clr_FF222222), 5, (inputMoney!!.toDouble()+(codeInfo!!.money-inputMoney!!.toDouble())).toFloat().toString().length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.result).text = to
        }else{
            findViewById<TextView>(R.id.dcf).text = "免单券"
            findViewById<TextView>(R.id.reword).text = "奖励"
            findViewById<TextView>(R.id.dcf_p).text = codeInfo!!.money.toString()+"元"
            // This branch always adds a fixed 2 to the CodeInfo amount, matching the +2 in the
            // total below.
            findViewById<TextView>(R.id.free_pay).text = "+2元"
            // E.g. money 10.0 gives "实收车费 12.0元"; the spans below cover "12.0" at 5..9.
            val s = "实收车费 "+(codeInfo!!.money+2.toDouble()).toFloat().toString()+"元"
            val to = SpannableString(s)
            to.setSpan(AbsoluteSizeSpan(65), 5, (codeInfo!!.money+2.toDouble()).toFloat().toString().length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clr_FF222222 = resources.getColor(com.cynemex.base.R.color.clr_FF222222)
            to.setSpan(ForegroundColorSpan(clr_FF222222), 5, (codeInfo!!.money+2.toDouble()).toFloat().toString().length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.result).text = to
        }
    }


    companion object {
        @JvmStatic
        fun start(context: Context, codeInfo: CodeInfo?, inputMoney: String?) {
            val intent = Intent(context, ScanInfoActivity::class.java)
            intent.putExtra("datas", codeInfo)
            intent.putExtra("inputMouney", inputMoney)
            context.startActivity(intent)
        }
    }
}
