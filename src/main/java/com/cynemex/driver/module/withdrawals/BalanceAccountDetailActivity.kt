/*
 * Shows the detail of one balance record. initHeader reads the "cashid" extra that start sets, and
 * loadDetail posts it as "id" to the balance detail URL. The response reaches onRequestSuccess,
 * which stores detailInfo and calls refreshView. bindDetailView then picks one ViewStub layout by
 * pay_code and hands off to a binder that inflates that stub and fills its text views from
 * detailInfo. A null body or an unmatched code inflates the empty-data stub instead. onCreate must
 * call initHeader before loadDetail, because only initHeader sets cashId.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.ClickEvents
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.BalanceDetailBean
import com.cynemex.drivercommon.data.bean.BalanceDetailInfo
import com.cynemex.drivercommon.feedback.FeedbackFragment
import com.cynemex.drivercommon.view.CommonAty
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class BalanceAccountDetailActivity : BaseAty() {
    /**
     * Read from the "cashid" extra in initHeader; loadDetail asserts it is non-null with !!, so a
     * null here throws before any request is made.
     */
    var cashId: String? = null
    /**
     * Stays null until onRequestSuccess assigns the response data; every binder reads its fields
     * from here.
     */
    var detailInfo: BalanceDetailInfo? = null

    override fun applyFontScale() {}

    companion object {
        @JvmStatic
        fun start(context: Context, cashId: String?) {
            val intent = Intent(context, BalanceAccountDetailActivity::class.java)
            // The key must match the one initHeader reads back with getStringExtra.
            intent.putExtra("cashid", cashId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_account_detail)
        // Must run before loadDetail, because it is where cashId gets filled.
        initHeader()
        loadDetail()
    }

    private fun loadDetail() {
        val params = HashMap<String, String>()
        params["id"] = cashId!!
        // The response is handled by the onRequestSuccess and handleRequestError overrides below.
        requestSilently("balanceDetail", ApiUrls.getBalanceDetailUrl(), HttpMethod.POST, BalanceDetailBean::class.java, params)
    }

    private fun initHeader() {
        // Read here rather than in loadDetail, which is why onCreate calls initHeader first.
        cashId = intent.getStringExtra("cashid")
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitle("账单详情")
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(resources.getColor(R.color.white))
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
    }

    // Picks the detail layout by the record's pay code
    private fun bindDetailView() {
        // pay_code 2 or 3 goes to the withdraw layout, 4 or 41 to subsidy, 0, 11, 12 or 18 to
        // scan, 19 to yiyuan and 42 to reward; any other value falls to the empty view. Each
        // branch inflates a different ViewStub, and a stub can be inflated only once, so this must
        // run at most once per activity.
        when {
            detailInfo != null && (detailInfo!!.pay_code == 2 || detailInfo!!.pay_code == 3) ->
                bindWithdrawView()
            detailInfo != null && (detailInfo!!.pay_code == 4 || detailInfo!!.pay_code == 41) ->
                bindSubsidyView()
            detailInfo != null && (detailInfo!!.pay_code == 0 ||
                    detailInfo!!.pay_code == 11 ||
                    detailInfo!!.pay_code == 12 ||
                    detailInfo!!.pay_code == 18) -> {
                bindScanView()
            }
            detailInfo != null && detailInfo!!.pay_code == 19 -> {
                bindYiyuanView()
            }
            detailInfo != null && detailInfo!!.pay_code == 42 -> {
                bindRewardView()
            }
            else -> {
                // Same empty-state handling that onRequestSuccess uses when the response data is
                // null.
                val viewStub = findViewById<ViewStub>(R.id.empty_data_layout)
                // inflate replaces the stub in the view tree with its layout and returns that
                // layout's root. A later findViewById for the same stub id finds nothing.
                val view = viewStub.inflate()

                val noDataLayout = view?.findViewById<RelativeLayout>(R.id.no_data_layout)
                noDataLayout?.visibility = View.VISIBLE
                val empty = view?.findViewById<TextView>(R.id.empty)
                empty?.visibility = View.VISIBLE
                empty?.text = "暂无详情"
            }
        }
    }

    private fun bindRewardView() {
        val viewStub = findViewById<ViewStub>(R.id.yiyuan_reward_layout)
        val view = viewStub.inflate()

        if (detailInfo != null) {
            val balance = view.findViewById<TextView>(R.id.balance)
            // formatMoney keeps the amount at normal size and sizes only the trailing unit
            // character.
            balance.text = formatMoney(detailInfo!!.money.toString())

            val time = view.findViewById<TextView>(R.id.time)
            time.text = detailInfo!!.created_on

            val cashes = view.findViewById<TextView>(R.id.cashes)
            // balance is used as a String and gets the unit appended directly, without
            // formatMoney's size span.
            cashes.text = detailInfo!!.balance + "元"

            view.findViewById<TextView>(R.id.remark).text = detailInfo!!.desc

            view.findViewById<TextView>(R.id.end_place).text = detailInfo!!.end_address

            if (!TextUtils.isEmpty(detailInfo!!.mobile)) {
                val phoneEndNumber = view.findViewById<TextView>(R.id.phone_end_number)
                // substring(7) keeps every character from index 7 on, so an 11-character mobile
                // value shows its last 4 characters.
                phoneEndNumber.text = "尾号" + detailInfo!!.mobile!!.substring(7)
            }
        }

        // Set outside the null check, so the feedback button gets a listener whether or not
        // detailInfo is present.
        view.findViewById<TextView>(R.id.customer_service).setOnClickListener {
            CommonAty.start(this@BalanceAccountDetailActivity, FeedbackFragment::class.java)
            ClickEvents.trackEvent(this@BalanceAccountDetailActivity, "customer_service_click")
        }
    }

    private fun bindYiyuanView() {
        val viewStub = findViewById<ViewStub>(R.id.yiyuan_layout)
        val view = viewStub.inflate()

        if (detailInfo != null) {
            val balance = view.findViewById<TextView>(R.id.balance)
            balance.text = formatMoney(detailInfo!!.money.toString())

            val time = view.findViewById<TextView>(R.id.time)
            time.text = detailInfo!!.created_on

            val cashes = view.findViewById<TextView>(R.id.cashes)
            // order_money, reward_money and remain_money are shown through toString, in their raw
            // numeric form followed by the unit.
            cashes.text = detailInfo!!.order_money.toString() + "元"

            view.findViewById<TextView>(R.id.free_order).text = detailInfo!!.reward_money.toString() + "元"
            // With order_money 20 and reward_money 25 the other-pay row is hidden. With 30 and 25
            // it is shown with remain_money. Equal values take the else branch, so the row is
            // shown.
            if (detailInfo!!.order_money < detailInfo!!.reward_money) {
                view.findViewById<RelativeLayout>(R.id.other_pay_layout).visibility = View.GONE
            } else {
                view.findViewById<RelativeLayout>(R.id.other_pay_layout).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.other_pay).text = detailInfo!!.remain_money.toString() + "元"
            }

            view.findViewById<TextView>(R.id.remark).text = detailInfo!!.desc

            view.findViewById<TextView>(R.id.end_place).text = detailInfo!!.end_address

            if (!TextUtils.isEmpty(detailInfo!!.mobile)) {
                val phoneEndNumber = view.findViewById<TextView>(R.id.phone_end_number)
                phoneEndNumber.text = "尾号" + detailInfo!!.mobile!!.substring(7)
            }
        }

        view.findViewById<TextView>(R.id.customer_service).setOnClickListener {
            CommonAty.start(this@BalanceAccountDetailActivity, FeedbackFragment::class.java)
            ClickEvents.trackEvent(this@BalanceAccountDetailActivity, "customer_service_click")
        }
    }

    private fun bindSubsidyView() {
        val viewStub = findViewById<ViewStub>(R.id.butie_layout)
        val view = viewStub.inflate()

        if (detailInfo != null) {
            val balance = view.findViewById<TextView>(R.id.balance)
            // Unlike the withdraw and scan binders, this one puts balance and money into the
            // fields of the same name, with no unit or size span.
            balance.text = detailInfo!!.balance

            val time = view.findViewById<TextView>(R.id.time)
            time.text = detailInfo!!.created_on

            val cashes = view.findViewById<TextView>(R.id.cashes)
            cashes.text = detailInfo!!.money.toString()

            view.findViewById<TextView>(R.id.remar_text).text = detailInfo!!.pay_desc
            view.findViewById<TextView>(R.id.call_way).text = detailInfo!!.source_desc
            view.findViewById<TextView>(R.id.start_place).text = detailInfo!!.start_address
            view.findViewById<TextView>(R.id.end_place).text = detailInfo!!.end_address

            if (!TextUtils.isEmpty(detailInfo!!.mobile)) {
                val phoneEndNumber = view.findViewById<TextView>(R.id.phone_end_number)
                phoneEndNumber.text = "尾号" + detailInfo!!.mobile!!.substring(7)
            }

            view.findViewById<TextView>(R.id.customer_service).setOnClickListener {
                CommonAty.start(this@BalanceAccountDetailActivity, FeedbackFragment::class.java)
                ClickEvents.trackEvent(this@BalanceAccountDetailActivity, "customer_service_click")
            }
        }
    }

    private fun bindWithdrawView() {
        val viewStub = findViewById<ViewStub>(R.id.tixian_layout)
        val view = viewStub.inflate()

        if (detailInfo != null) {
            val cashes = view.findViewById<TextView>(R.id.cashes)
            // In this layout the view with id cashes gets the formatted money and the view with id
            // balance gets the account balance.
            cashes.text = formatMoney(detailInfo!!.money.toString())

            val card_number = view.findViewById<TextView>(R.id.card_number)
            card_number.text = detailInfo!!.collect_bank

            val balance = view.findViewById<TextView>(R.id.balance)
            balance.text =detailInfo!!.balance + "元"

            view.findViewById<TextView>(R.id.customer_service).setOnClickListener {
                CommonAty.start(this@BalanceAccountDetailActivity, FeedbackFragment::class.java)
                ClickEvents.trackEvent(this@BalanceAccountDetailActivity, "customer_service_click")
            }
        }

        if (detailInfo!= null) {
            // cash_status is converted to Int and matched against the status constants of
            // WithdrawalsRecordActivity. A value equal to allStatus skips every branch and leaves
            // the status rows as the layout declares them.
            val  navigator =detailInfo!!.cash_status?.toInt()
            if (navigator != WithdrawalsRecordActivity.allStatus) {
                if (navigator == WithdrawalsRecordActivity.handlingStatus) {
                    // Handling: success_layout is shown, wait_success_layout is hidden, and only
                    // the creation time is filled.
                    view.findViewById<TextView>(R.id.statusTv)?.text = "处理中"
                    view.findViewById<RelativeLayout>(R.id.wait_success_layout)?.visibility = View.GONE
                    view.findViewById<RelativeLayout>(R.id.success_layout)?.visibility = View.VISIBLE

                    val time = view.findViewById<TextView>(R.id.time)
                    time.text = detailInfo!!.created_on
                } else if (navigator == WithdrawalsRecordActivity.finishedStatus) {
                    // Finished: both rows are shown, filled with the creation time, updated_on as
                    // the success time, and the order serial number.
                    view.findViewById<TextView>(R.id.statusTv)?.text = "提现成功"

                    val time = view.findViewById<TextView>(R.id.time)
                    time.text = detailInfo!!.created_on

                    val success_time = view.findViewById<TextView>(R.id.success_time)
                    success_time.text = detailInfo!!.updated_on

                    val order_number = view.findViewById<TextView>(R.id.order_number)
                    order_number.text = detailInfo!!.order_serial_num

                    view.findViewById<RelativeLayout>(R.id.success_layout)?.visibility = View.VISIBLE
                    view.findViewById<RelativeLayout>(R.id.wait_success_layout)?.visibility = View.VISIBLE

                } else {
                    // A status that matches none of the constants returns here, leaving statusTv
                    // and both rows as they were inflated.
                    if (navigator != WithdrawalsRecordActivity.failedStatus) {
                        return
                    }
                    // Failed: both rows are hidden and only the creation time is shown.
                    view.findViewById<TextView>(R.id.statusTv)?.text = "提现失败"
                    view.findViewById<RelativeLayout>(R.id.wait_success_layout)?.visibility = View.GONE
                    view.findViewById<RelativeLayout>(R.id.success_layout)?.visibility = View.GONE

                    val time = view.findViewById<TextView>(R.id.time)
                    time.text = detailInfo!!.created_on
                }
            }

        }
    }



    private fun bindScanView() {
        val viewStub = findViewById<ViewStub>(R.id.scan_layout)
        val view = viewStub.inflate()

        if (detailInfo != null) {
            // The ids are swapped relative to bindWithdrawView: the view with id balance shows the
            // formatted money and the view with id cashes shows the balance.
            val cashes = view.findViewById<TextView>(R.id.balance)
            cashes.text = formatMoney(detailInfo!!.money.toString())

            val time = view.findViewById<TextView>(R.id.time)
            time.text = detailInfo!!.created_on

            val order_number = view.findViewById<TextView>(R.id.order_number)
            order_number.text = detailInfo!!.order_serial_num

            val balance = view.findViewById<TextView>(R.id.cashes)
            balance.text =detailInfo!!.balance + "元"

            view.findViewById<TextView>(R.id.call_way).text = detailInfo!!.source_desc
            // An empty or null pay_desc hides the whole remark row instead of showing a blank
            // value; start_address below follows the same rule with its own row.
            if (!TextUtils.isEmpty(detailInfo!!.pay_desc)) {
                view.findViewById<TextView>(R.id.remark).text = detailInfo!!.pay_desc
                view.findViewById<RelativeLayout>(R.id.remark_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<RelativeLayout>(R.id.remark_layout).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(detailInfo!!.start_address)) {
                view.findViewById<TextView>(R.id.start_place).text = detailInfo!!.start_address
                view.findViewById<LinearLayout>(R.id.start_place_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.start_place_layout).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.end_place).text = detailInfo!!.end_address

            view.findViewById<TextView>(R.id.customer_service).setOnClickListener {
                CommonAty.start(this@BalanceAccountDetailActivity, FeedbackFragment::class.java)
                ClickEvents.trackEvent(this@BalanceAccountDetailActivity, "customer_service_click")
            }
        }
    }


    override fun onRequestSuccess(response: ApiResponse?, resp: HttpResponse?) {
        super.onRequestSuccess(response, resp)
        // The cast relies on the balance detail request being the only request this screen issues,
        // so every success response is a BalanceDetailBean.
        detailInfo = (response as BalanceDetailBean).data
        if (detailInfo != null) {
            refreshView()
        } else {
            // A response whose data is null shows the same empty state as an unmatched pay_code.
            val viewStub = findViewById<ViewStub>(R.id.empty_data_layout)
            val view = viewStub.inflate()

            val noDataLayout = view?.findViewById<RelativeLayout>(R.id.no_data_layout)
            noDataLayout?.visibility = View.VISIBLE
            val empty = view?.findViewById<TextView>(R.id.empty)
            empty?.visibility = View.VISIBLE
            empty?.text = "暂无详情"
        }
    }

    fun refreshView() {
        // Guards the public entry, so a call before any data has arrived does nothing.
        if (detailInfo != null) {
            bindDetailView()
        }
    }

    override fun handleRequestError(response: ApiResponse?, resp: HttpResponse?): Boolean {
        val handled = super.handleRequestError(response, resp)
        // Shows the response message as a toast after the base handling runs, then returns the
        // base result unchanged.
        showToastText(response?.message)
        return handled
    }

    /**
     * Appends the unit character to text and applies a 50px AbsoluteSizeSpan from the length of
     * text to the end, so only the unit is resized. Example: 12.5 gives a 5-character string with
     * the span on index 4 to 5. A null text becomes the word null plus the unit, and the span
     * starts at 4, the length of "null", so it still covers only the unit.
     */
    fun formatMoney(text: String?): SpannableString {
        val string: String = text + "元"
        val result = SpannableString(string)
        val textSize = AbsoluteSizeSpan(50)
        val flagSpan = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        result.setSpan(textSize, text.toString().length, string.length, flagSpan)
        return result
    }
    
}
