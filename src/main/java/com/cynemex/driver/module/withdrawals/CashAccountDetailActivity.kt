/*
 * Shows the details of one withdrawal record, fetched from the server by its id. start puts the id
 * into the intent under "cashid". initViews must run before loadDetail, because it copies that
 * extra into cashId, which loadDetail sends as a GET parameter. A successful response is cast to
 * CashDetailDean, its data is kept in cashInfo, and bindCashInfo fills the views from it. A failed
 * request only shows the server message as a toast. The header back arrow closes the screen, and
 * the contact link opens the feedback page.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.base.R
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.ClickEvents
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.CashDetailDean
import com.cynemex.drivercommon.data.bean.CashInfo
import com.cynemex.drivercommon.feedback.FeedbackFragment
import com.cynemex.drivercommon.view.CommonAty
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_cash_detail.*
import java.util.HashMap

class CashAccountDetailActivity : BaseAty() {
    /**
     * Copied from the "cashid" intent extra in initViews, so it stays null until then.
     */
    var cashId: String? = null
    /**
     * Set only in onRequestSuccess; while it is null, bindCashInfo changes no views.
     */
    var cashInfo: CashInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(szaz.taxi.driver.R.layout.activity_cash_detail)
        initViews()
        loadDetail()
    }

    private fun loadDetail() {
        val params = HashMap<String, String>()
        // Requires cashId to be non-null here, so the screen must be opened through start with an
        // id.
        params["cashid"] = cashId!!
        // The detail response is handled by the onRequestSuccess and onRequestFailed overrides
        // below.
        requestSilently(
            "cashdetail",
            ApiUrls.getDetailUrl(),
            HttpMethod.GET,
            CashDetailDean::class.java,
            params)
    }

    private fun initViews() {
        cashId = intent.getStringExtra("cashid")
        headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
        headerView.setTitle("账单详情")
        headerView.setTitleTextColor(resources.getColor(R.color.white))
        headerView.setLeftImage(szaz.taxi.driver.R.drawable.icon_back)

        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))

        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
        contact_customer.setOnClickListener {
            CommonAty.start(
                this@CashAccountDetailActivity,
                FeedbackFragment::class.java
            )
            // The click event "customer_service_click" is recorded after the feedback page has
            // been started.
            ClickEvents.trackEvent(this@CashAccountDetailActivity, "customer_service_click")
        }
    }

    fun bindCashInfo() {
        if (cashInfo != null) {
            cash?.text = cashInfo?.cash.toString()
            time?.text = cashInfo?.create_time
            orderNo?.text = cashInfo?.serial_num
            bank_name?.text = cashInfo?.collect_bank?.trim()

            cashInfo?.balance
            result?.text = cashInfo?.balance

            // Status values are compared with the constants in WithdrawalsRecordActivity. Only the
            // finished state shows the order and arrival-time rows, and it fills the arrival time
            // from update_time. A status equal to allStatus, or matching none of the constants,
            // leaves the status text and row visibility as the layout set them.
            when (cashInfo?.status) {
                WithdrawalsRecordActivity.allStatus -> {

                }
                WithdrawalsRecordActivity.handlingStatus -> {
                    status?.text = "处理中"
                    status?.setTextColor(resources.getColor(R.color.clr_FF222222))
                    order_layout.visibility = View.GONE
                    arrved_time_layout.visibility = View.GONE
                }
                WithdrawalsRecordActivity.finishedStatus -> {
                    status?.text = "已完成"
                    status?.setTextColor(resources.getColor(R.color.clr_FF222222))
                    order_layout.visibility = View.VISIBLE
                    arrved_time_layout.visibility = View.VISIBLE
                    arrved_time?.text = cashInfo?.update_time
                }
                WithdrawalsRecordActivity.failedStatus -> {
                    status?.text = "提现失败"
                    // Failure is the only state drawn in text_FFF55A5A; processing and finished
                    // both use clr_FF222222.
                    status?.setTextColor(resources.getColor(R.color.text_FFF55A5A))
                    order_layout.visibility = View.GONE
                    arrved_time_layout.visibility = View.GONE
                }
            }
        }
    }

    override fun onRequestFailed(result: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestFailed(result, httpResponse)
        showToastText(result?.message)
    }

    override fun onRequestSuccess(result: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestSuccess(result, httpResponse)
        // The cast relies on this screen issuing only the one request, whose response class is
        // CashDetailDean.
        cashInfo = (result as CashDetailDean).data
        bindCashInfo()
    }

    override fun applyFontScale() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: String?) {
            val intent = Intent(context, CashAccountDetailActivity::class.java)
            intent.putExtra("cashid", id)
            context.startActivity(intent)
        }
    }
}
