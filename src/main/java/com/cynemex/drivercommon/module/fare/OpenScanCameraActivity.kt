/*
 * Runs a scan-to-pay screen: the driver opens a scanner, the scanned id is checked with the
 * server, the voucher amount is shown, and the driver enters a fare that is sent as a reward
 * request. onActivityResult stores luckyId and calls requestLuckyCheck, and a successful "check"
 * fills codeInfo and swaps the scan panel for the info and input panels. Each edit of edInput
 * re-runs checkInputValid and compares the fare with codeInfo.money to update the button and note.
 * The "reward" outcome opens ScanInfoActivity on success, or from the error callback either
 * ScanResulteActivity when status is 2 or an error dialog.
 */
package com.cynemex.drivercommon.module.fare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cynemex.base.ActionListener
import com.cynemex.base.BaseAty
import com.cynemex.base.R
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.DisplayUtils
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.widget.Tooltip
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.CodeInfo
import com.cynemex.drivercommon.data.bean.CodeInfoBean
import com.cynemex.drivercommon.data.bean.QrCodeInfo
import com.cynemex.drivercommon.data.bean.RemianBean
import com.cynemex.drivercommon.module.common.WebAty
import com.cynemex.drivercommon.module.fare.scan.ScanActivity
import com.cynemex.drivercommon.util.DialogUtils
import com.cynemex.drivercommon.util.MoneyUtils
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_open_scan_camera.*
import java.util.HashMap

class OpenScanCameraActivity : BaseAty() {

    /**
     * Builds an image tooltip anchored to text_scan with large negative dp offsets; it is reached
     * only from the first-use agreement dialog's tvBtn1 action.
     */
    private fun showGuideTip() {
        val imageView = ImageView(this)
        imageView.setImageResource(R.drawable.icon_guide)
        imageView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // Assigned before show() so the dismiss callback below can reach the same instance through
        // the field.
        guideTooltip = Tooltip.Builder.create(this).target(findViewById<TextView>(szaz.taxi.driver.R.id.text_scan)).content(imageView)
            .position(Tooltip.Position.RIGHT_BOTTOM).backgroundColor(resources.getColor(szaz.taxi.driver.R.color.shadow))
            .offset(
            DisplayUtils.dp2px(
                -1000f, this
            ), DisplayUtils.dp2px(-500f, this)
        )
            .dismissCallback(object : Tooltip.DismissCallback {
                override fun onDismiss() {
                    guideTooltip?.dismiss()
                }
            }).build()
        guideTooltip?.show()


    }

    /**
     * Stays null until showGuideTip runs.
     */
    var guideTooltip: Tooltip? = null

    /**
     * Set from a scan whose result_type is 1, then sent as "lucky_id" in both the check and reward
     * requests.
     */
    var luckyId: String? = null

    /**
     * Filled by a successful "check" response; the text watcher dereferences its money with !!, so
     * it expects the check to have finished, which holds because the input panel is shown only
     * after showCodeInfo.
     */
    var codeInfo: CodeInfo? = null
    /**
     * Set from the reward response data in onRequestError and passed on to ScanResulteActivity.
     */
    var qrCodeInfo: QrCodeInfo? = null


    companion object {

        /**
         * Matched in onActivityResult to recognise the scanner's result.
         */
        val REQUEST_CODE = 111

        /**
         * Starts the screen with no extras; a null context starts nothing.
         */
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, OpenScanCameraActivity::class.java)
            context?.startActivity(intent)
        }

    }

    /**
     * Uses synthetic view references, so it must run after setContentView, as onCreate does.
     */
    private fun initViews() {

        headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
        headerView.setTitle("扫码付款")
        headerView.setTitleTextColor(resources.getColor(R.color.white))
        headerView.setLeftImage(szaz.taxi.driver.R.drawable.icon_back)
        headerView.showRightText("常见问题", resources.getColor(R.color.white))
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onRightClick() {
                WebAty.startWithTitle(
                    this@OpenScanCameraActivity,
                    "http://company.example/ref/taxi-1-yuan-activity-faq.html", ""
                )

            }

            override fun onLeftClick() {
                finish()
            }
        })
        edInput.addTextChangedListener(object : TextWatcher {
            // For money 10, an input of 8 shows a reward of 2.0 yuan, 12 shows that the passenger
            // still owes 2.0, and 10 shows the voucher fully covers the fare; differences are
            // converted to Float only for display.
            override fun afterTextChanged(editable: Editable?) {

                // checkInputValid can also show a toast, so a bad value toasts on every edit.
                if (checkInputValid()) {
                    tvBtn.isEnabled = true
                    tvBtn.isSelected = true
                    tvBtn.setTextColor(resources.getColor(R.color.clr_222222))
                    tvBtn.background = resources.getDrawable(szaz.taxi.driver.R.drawable.sel_btn_dart_yellow_10)

                    if (editable.toString().toDouble() < codeInfo?.money!!) {
                        text_note.text =
                            "你将获得 " + (codeInfo?.money!! - (editable.toString().toDouble())).toFloat() + " 元奖励"

                    } else if ((editable.toString().toDouble()) > codeInfo?.money!!) {
                        text_note.text =
                            "乘客还需向你支付 " + ((editable.toString().toDouble()) - codeInfo?.money!!).toFloat() + " 元车费"

                    } else {
                        text_note.text = "免单券已完全抵扣"
                    }
                    text_note.setTextColor(resources.getColor(R.color.clr_FF5858))


                } else {
                    // Invalid or empty input disables the button and restores the grey style and
                    // default prompt.
                    tvBtn.isEnabled = false
                    tvBtn.isSelected = false
                    tvBtn.setTextColor(resources.getColor(szaz.taxi.driver.R.color.clr_grey_666))
                    tvBtn.background = resources.getDrawable(szaz.taxi.driver.R.drawable.dra_gray_round_10_bg)
                    text_note.setTextColor(resources.getColor(R.color.clr_FF999999))
                    text_note.text = "请按计价器金额支付车费!"

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })



        // Returns to the scan panel without clearing luckyId or codeInfo.
        close.setOnClickListener {

            scan_layout?.visibility = View.VISIBLE
            code_info_layout?.visibility = View.GONE
            input_layout?.visibility = View.GONE

        }
        scan_layout.setOnClickListener {
            // Replaces the activity's intent property with the scanner intent before launching it.
            intent = Intent(this, ScanActivity::class.java)

            //直接跳转到二维码页面
            startActivityForResult(intent, REQUEST_CODE)
        }


        // Reachable only while the watcher has the button enabled, so the amount has passed
        // checkInputValid.
        tvBtn.setOnClickListener {
            requestReward()
        }

        activity_image.setOnClickListener {
            // 打开webview 展示活动规则
            WebAty.startWithTitle(this, "https://cms.company.example/activity/1yuan/stategy.html", "")
        }

    }

    private fun showAgreementDialog(){
        // The first-use flag is cleared right after the dialog is shown, not when the user acts,
        // so it appears only once.
        if (SpUtil.getInstance().isFirstUse) {
            DialogUtils.showScanDialog(this, object : ActionListener {
                override fun onAction(action: String?, view: Any?) {
                    // The clicked view's id decides the action: tvContent opens the agreement page
                    // and tvBtn1 shows the guide tooltip.
                    when ((view as TextView).id) {
                        szaz.taxi.driver.R.id.tvContent -> {
                            // 免责声明 和协议
                            WebAty.startWithTitle(this@OpenScanCameraActivity, "http://company.example/ref/taxi-1-yuan-activity-agreement.html", "")
                        }
                        szaz.taxi.driver.R.id.tvBtn1 -> {
                            showGuideTip()
                        }
                    }
                }

            })
            SpUtil.getInstance().isFirstUse = false
        }
    }

    /**
     * Checks run in order on the trimmed text: empty fails silently, then format, zero, and above
     * 300; "0.00" can pass the format check and then fail as zero, "300" passes and "300.01"
     * fails.
     */
    fun checkInputValid(): Boolean {

        if (TextUtils.isEmpty(edInput.text.toString().trim())) {

            return false
        }
        if (!MoneyUtils.isValidAmount(edInput.text.toString().trim())) {
            showToastText("请输入正确金额")
            return false
        }
        if (edInput.text.toString().trim().toFloat() == 0f) {
            showToastText("金额不能为零")
            return false
        }

        if (edInput.text.toString().trim().toFloat() > 300f) {
            showToastText("金额不能超过300")
            return false
        }

        return true
    }


    /**
     * The "check" tag routes the response to the check branches of both callbacks.
     */
    fun requestLuckyCheck() {
        val formBody = HashMap<String, String?>()
        formBody["lucky_id"] = luckyId

        requestWithLoading(
            "check",
            ApiUrls.getCheckUrl(),
            HttpMethod.POST,
            CodeInfoBean::class.java,
            formBody
        )

    }


    /**
     * Hides the scan panel, shows the voucher amount with a yuan suffix and the passenger
     * nickname.
     */
    fun showCodeInfo() {
        scan_layout?.visibility = View.GONE
        code_info_layout?.visibility = View.VISIBLE
        input_layout?.visibility = View.VISIBLE

        mouney.text = codeInfo?.money.toString() + "元"
        name.text = "来自乘客" + codeInfo?.nickname

    }

    fun requestReward() {
        val formBody = HashMap<String, String?>()
        formBody["lucky_id"] = luckyId

        // Sends the input text as typed, untrimmed.
        formBody["order_money"] = edInput.text.toString()
        requestWithLoading(
            "reward",
            ApiUrls.getRewardUrl(),
            HttpMethod.POST,
            RemianBean::class.java,
            formBody
        )
    }


    /**
     * Only result_type 1 (id) and 2 (parse failure toast) are handled; null data, missing extras
     * or other types do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                val bundle = data.extras ?: return
                if (bundle.getInt("result_type") == 1) {
                    luckyId = bundle.getString("result_string");
                    requestLuckyCheck()
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * The agreement dialog is shown after the views are wired, so its guide tooltip can find
     * text_scan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(szaz.taxi.driver.R.layout.activity_open_scan_camera)
        initViews()
        showAgreementDialog()
    }

    /**
     * Tags are matched by substring, and each matching branch runs on its own.
     */
    override fun onRequestError(response: ApiResponse?, httpResponse: HttpResponse?) {
        dismissLoadingIfNeeded(httpResponse)
        if (response?.requestTag?.contains("reward") == true) {
            // Assumes a "reward" error response is a RemianBean.
            val result: RemianBean = response as RemianBean
            qrCodeInfo = result.data


            // Status 2 is handled as a completed payment: it opens the result screen with the
            // amount, both infos and the id, then closes this one.
            if (2 == result.status) {
                ScanResulteActivity.start(
                    this,
                    edInput.text.toString(),
                    codeInfo,
                    qrCodeInfo,
                    luckyId
                )
                finish()
            } else {
                DialogUtils.showScanErrorDialog(this, null, result.message)
            }


        }
        if (response?.requestTag?.contains("check") == true) {
            // A failed check leaves the scan panel in place and only shows the server message.
            DialogUtils.showScanErrorDialog(this, null, response?.message)

        }
    }

    override fun onRequestSuccess(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestSuccess(response, httpResponse)
        // A successful reward opens ScanInfoActivity with the voucher info and entered amount,
        // then closes this screen.
        if (response?.requestTag?.contains("reward") == true) {
            ScanInfoActivity.start(this, codeInfo, edInput.text.toString())
            finish()
        }
        // Stores the voucher before showCodeInfo so the panel and the watcher can read its money.
        if (response?.requestTag?.contains("check") == true) {
            val result: CodeInfoBean = response as CodeInfoBean
            codeInfo = result.data;
            showCodeInfo()
        }

    }
}
