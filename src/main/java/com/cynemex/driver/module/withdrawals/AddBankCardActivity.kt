/*
 * A screen for adding a bank card: it pre-fills the cardholder name from the driver session and
 * looks up the bank for each card number that passes a local check. The typed card number passes
 * BankInfoBean.checkBankCard, then queryCardInfo sends it to the card-identify URL, and
 * onRequestSuccess writes the returned bank name into choose_btn. The text watcher on choose_btn
 * then sets whether commit is enabled. Commit stores the card number and bank name in SpUtil and
 * finishes with RESULT_OK, so the result intent carries no extras.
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

import androidx.recyclerview.widget.RecyclerView

import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.dialog.BankCardPopup
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.BankInfoBean
import com.cynemex.drivercommon.data.bean.QrCodeBaen
import com.cynemex.drivercommon.util.DialogUtils
import com.cynemex.drivercommon.view.HeaderView

import kotlinx.android.synthetic.main.activity_add_bank_card.*

import szaz.taxi.driver.R

class AddBankCardActivity : BaseAty() {
    /**
     * Holds the popup made by the latest showBankListPopup call; each call replaces it with a new
     * instance.
     */
    var popupWindow: BankCardPopup? = null
    fun initView() {
        headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
        headerView.setTitle("添加银行卡")
        headerView.setTitleTextColor(resources.getColor(R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))
        noticed.setOnClickListener(this)
        camera.setOnClickListener(this)
        // Reads driverInfo.name straight from the session, so the driver info must already be
        // loaded before this screen opens.
        et_host.text = DriverSession.getInstance().driverInfo.name
    }

    fun initListeners() {
        headerView.setListener(object : HeaderView.HeaderViewListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
        commit.setOnClickListener {
            // The trimmed card number and the current choose_btn text are kept only in SpUtil;
            // nothing is put on the result intent.
            SpUtil.getInstance().bankNumber = et_cardnum.getText().toString().trim()
            SpUtil.getInstance().bankName = choose_btn.getText().toString()
            setResult(RESULT_OK)
            finish()
        }
        et_cardnum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Every edit that passes the card check sends a new lookup. A failing edit only
                // disables commit and leaves the earlier bank name in choose_btn.
                if (!TextUtils.isEmpty(editable.toString()) && BankInfoBean.checkBankCard(editable.toString())) {
                    queryCardInfo()
                } else {
                    commit.isEnabled = false
                    commit.setTextColor(resources.getColor(R.color.clr_FF666666))
                }
            }
        })
        // Commit's enabled state follows choose_btn's text. Any path that fills it enables commit,
        // whether the lookup or a popup pick, and clearing it disables commit.
        choose_btn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    commit.isEnabled = true
                    commit.setTextColor(resources.getColor(R.color.clr_FF222222))
                } else {
                    commit.isEnabled = false
                    commit.setTextColor(resources.getColor(R.color.clr_FF666666))
                }
            }
        })
    }

    fun showCardholderTip() {
        DialogUtils.showBankWarmDialog(this, "持卡人说明", "为了资金安全，必须是本人实名信息", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        initView()
        initListeners()
    }

    /*查询银行卡*/
    fun queryCardInfo() {
        val body: HashMap<String, String> = HashMap()
        body["card_no"] = et_cardnum.getText().toString().trim()
        // The response is parsed as QrCodeBaen, which onRequestSuccess relies on when it casts.
        requestSilently("cardIdentify", ApiUrls.getCardIdentifyUrl(), HttpMethod.POST, QrCodeBaen::class.java, body)
    }

    override fun onRequestSuccess(apiResponse: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestSuccess(apiResponse, httpResponse)
        // The cast assumes every success here answers the card lookup, the only request this class
        // sends.
        val qrCodeBaen = apiResponse as QrCodeBaen
        val data = qrCodeBaen.data
        // An empty reply, or one containing the no-record marker text, counts as no bank found.
        // The setText("") in that branch also fires choose_btn's watcher, which disables commit a
        // second time.
        if (!TextUtils.isEmpty(data) && !data.contains("没有记录的卡号")) {
            commit.isEnabled = true
            commit.setTextColor(resources.getColor(R.color.clr_FF222222))
            choose_btn.setText(data)
        } else {
            choose_btn.setText("")
            commit.isEnabled = false
            commit.setTextColor(resources.getColor(R.color.clr_FF666666))
        }
    }

    override fun onRequestError(apiResponse: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestError(apiResponse, httpResponse)
        // The message may be null when apiResponse is null; commit is disabled either way, so a
        // failed lookup never leaves it enabled.
        showToastText(apiResponse?.message)
        commit.isEnabled = false
        commit.setTextColor(resources.getColor(R.color.clr_FF666666))
    }

    /*弹出银行列表*/
    fun showBankListPopup() {
        popupWindow = BankCardPopup(this, R.layout.pop_bank_list_layout)
        popupWindow?.show(this)
        popupWindow?.itemListener = object : ListAdapterBase.OptionSelectListener {
            override fun onItemSelected(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val bankCardChooseListAdater = recyclerView?.adapter as BankCardPopup.BankCardAdapter
                // Position indexes the adapter's data list, so the chosen entry's text becomes the
                // bank name shown.
                choose_btn.setText(bankCardChooseListAdater.data[position])
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the noticed view is handled here; other ids get only the base class handling.
        when (v?.id) {
            R.id.noticed -> showCardholderTip()
        }
    }

    companion object {
        /**
         * The request code that launch passes to startActivityForResult, so the caller can match
         * the RESULT_OK it gets back.
         */
        @JvmStatic
        val requestCode: Int = 2000

        @JvmStatic
        fun launch(context: Context) {
            // The context is cast to Activity, so passing a non-Activity context throws
            // ClassCastException.
            val intent = Intent(context, AddBankCardActivity::class.java)
            (context as Activity).startActivityForResult(intent, AddBankCardActivity.requestCode)
        }
    }
}
