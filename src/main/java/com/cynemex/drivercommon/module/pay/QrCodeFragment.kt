/*
 * onCreateView builds the collection screen and shows the fixed code first. Setting an amount
 * validates the input and swaps in a code for that amount, and clearing empties the input and
 * returns to the fixed code. Both paths end in loadQrCode, which fetches the image with Volley
 * into the one image view.
 */
package com.cynemex.drivercommon.module.pay

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import com.cynemex.base.BaseFragment
import com.cynemex.base.NetworkInit
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.base.utils.ToastUtils
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.util.MoneyUtils
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

/**
 * 扫码收款页（由 CommonAty 承载）：显示司机的收款二维码，乘客扫码付车费。
 * 默认是固定收款码（乘客自己输入金额），设置金额后换成该金额的收款码。
 */
class QrCodeFragment : BaseFragment() {

    private var header: HeaderView? = null
    private var tipText: TextView? = null
    private var qrImage: ImageView? = null
    private var amountText: TextView? = null
    private var amountInput: EditText? = null
    private var clearButton: TextView? = null
    /**
     * Built lazily on the first load, reused for every later image and stopped in onDestroy.
     */
    private var queue: RequestQueue? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.screens_qrcode, container, false)
        header = rootView.findViewById(R.id.headerView)
        tipText = rootView.findViewById(R.id.qr_tip)
        qrImage = rootView.findViewById(R.id.qr_image)
        amountText = rootView.findViewById(R.id.qr_amount)
        amountInput = rootView.findViewById(R.id.qr_amount_input)
        clearButton = rootView.findViewById(R.id.qr_clear_amount)
        StatusBarUtils.adjustHeader(header, false)
        header?.setTitle("扫码收款")
        header?.setFragment(this)
        rootView.findViewById<View>(R.id.qr_set_amount).setOnClickListener(this)
        clearButton?.setOnClickListener(this)
        showStaticQrCode()
        return rootView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.qr_set_amount -> {
                val amount = amountInput?.text.toString().trim()
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.getInstance().show("请输入金额")
                } else if (!MoneyUtils.isValidAmount(amount)) {
                    ToastUtils.getInstance().show("请输入正确金额")
                } else if (amount.toDouble() == 0.0) {
                    ToastUtils.getInstance().show("金额不能为零")
                } else {
                    showDynamicQrCode(amount)
                }
            }
            R.id.qr_clear_amount -> {
                amountInput?.setText("")
                showStaticQrCode()
            }
        }
    }

    /**
     * 固定收款码：乘客扫码后自己输入金额
     */
    private fun showStaticQrCode() {
        tipText?.text = "乘客扫码后输入车费付款"
        amountText?.text = ""
        // The clear button shows only while an amount-specific code is on screen.
        clearButton?.visibility = View.GONE
        loadQrCode(ApiUrls.getStaticQrcodeUrl())
    }

    /**
     * 指定金额的收款码
     */
    private fun showDynamicQrCode(amount: String) {
        // The same formatted fare is shown on screen and sent as the fare query parameter, so the
        // two always agree.
        val fare = MoneyUtils.format(2, amount.toDouble())
        tipText?.text = "乘客扫码支付车费"
        amountText?.text = "¥$fare"
        clearButton?.visibility = View.VISIBLE
        loadQrCode(ApiUrls.getDynamicQrcodeUrl() + "?fare=" + fare)
    }

    private fun loadQrCode(url: String) {
        if (queue == null) {
            // NetworkInit.init runs once, right before the queue is first created, and the
            // application context keeps the queue from holding this fragment's activity.
            NetworkInit.init()
            queue = Volley.newRequestQueue(requireContext().applicationContext)
        }
        // A placeholder replaces the previous code at once, so an old code does not stay visible
        // while the new one loads or if the load fails.
        qrImage?.setImageResource(R.drawable.img_bg_while)
        // The bitmap is decoded at most 500 by 500 pixels, fit to center, as ARGB_8888. A failure
        // only shows a toast and leaves the placeholder.
        val request = object : ImageRequest(url, Response.Listener<Bitmap> { bitmap ->
            qrImage?.setImageBitmap(bitmap)
        }, 500, 500, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, Response.ErrorListener {
            ToastUtils.getInstance().show("获取二维码失败")
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = SpUtil.getInstance().token
                // The token header is added only when a token is stored; otherwise the request
                // goes out with no headers.
                if (!TextUtils.isEmpty(token)) {
                    headers["token"] = token
                }
                return headers
            }
        }
        queue?.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue ends its dispatch threads along with the fragment.
        queue?.stop()
    }
}
