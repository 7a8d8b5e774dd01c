/*
 * Form for the driver's name and ID number, prefilled from SpUtil. The header sets up the screen
 * and reads isFirst, and Next checks that the name and the ID are present and that the ID passes
 * CommonUtils.isValidIdCard. When isFirst is true, the form is posted to the update-license-id URL
 * under the tag "id_num". Only a successful response with that tag moves on to
 * FaceConfirmActivity. When isFirst is false, that screen opens directly without a request.
 * Request errors are shown as a toast with the response message.
 */
package com.cynemex.driver.face

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.http.RequestParams
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.ToastUtils
import com.cynemex.driver.image.CommonUtils
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.DriverBean
import com.cynemex.drivercommon.view.HeaderView
import kotlin.jvm.JvmStatic
import szaz.taxi.driver.R

class FaceInfoActivity : BaseAty() {
    /**
     * Set from the "isFirst" extra in initHeader, which onCreate calls before any click can
     * happen; a missing extra gives false.
     */
    var isFirst: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_info_layout)
        initHeader()
        initNextButton()
        fillUserInfo()
    }

    fun initNextButton() {
        findViewById<TextView>(R.id.next)?.setOnClickListener {
            // Read at click time, so edits to the prefilled text are what gets checked.
            val name = findViewById<EditText>(R.id.edit_name)?.text?.toString()
            if (TextUtils.isEmpty(name)) {
                ToastUtils.getInstance().show("姓名不能为空")
                return@setOnClickListener
            }
            val idNo: String? = findViewById<EditText>(R.id.edit_no)?.text?.toString()
            if (TextUtils.isEmpty(idNo)) {
                ToastUtils.getInstance().show("身份证号不能为空")
                return@setOnClickListener
            }
            // Runs only after both emptiness checks have passed.
            if (!CommonUtils.isValidIdCard(idNo)) {
                ToastUtils.getInstance().show("身份证号格式不正确")
                return@setOnClickListener
            }
            // True means the server must store the details first; false skips the request.
            if (isFirst!!) {
                submitInfo()
            } else {
                // Passes the raw, untrimmed text that was just validated.
                FaceConfirmActivity.start(this, name, idNo)
            }

        }
    }

    fun initHeader() {
        isFirst = intent?.getBooleanExtra("isFirst", false)
        findViewById<HeaderView>(R.id.header)?.setTitle("身份认证")
        findViewById<HeaderView>(R.id.header)?.setLeftImage(R.drawable.nav_back)
        findViewById<HeaderView>(R.id.header).setTitleTextColor(Color.WHITE)
        findViewById<HeaderView>(R.id.header).setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        findViewById<HeaderView>(R.id.header)?.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
    }

    /**
     * Prefills with the stored name and license ID; the user can still change both before pressing
     * Next.
     */
    fun fillUserInfo() {
        findViewById<EditText>(R.id.edit_name)?.setText(SpUtil.getInstance().driverName)
        findViewById<EditText>(R.id.edit_no)?.setText(SpUtil.getInstance().licenseId)
    }

    fun submitInfo() {
        val url = ApiUrls.getUpdateLicenseIdUrl()
        // The "id_num" tag is what onRequestSuccess matches to continue the flow. The fields are
        // read again and trimmed here, so surrounding spaces are not sent.
        requestSilently("id_num",
                url, HttpMethod.POST, DriverBean::class.java,
                RequestParams.
                        ParamsBuilder()
                        .put("driverId", DriverSession.getInstance().getDriverInfo().id)
                        .put("licenseId", findViewById<EditText>(R.id.edit_no)?.text?.toString()?.trim())
                        .put("driverName", findViewById<EditText>(R.id.edit_name)?.text?.toString()?.trim())
                        .build())
    }

    override fun onRequestError(apiResponse: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestError(apiResponse, httpResponse)
        showToastText(apiResponse!!.message)
    }

    override fun onRequestSuccess(apiResponse: ApiResponse?, httpResponse: HttpResponse?) {
        // The base handling runs first; other request tags are left to it.
        super.onRequestSuccess(apiResponse, httpResponse)

        if (apiResponse?.requestTag == "id_num") {
            // Re-reads the fields when the response arrives, without trimming, and hands them to
            // FaceConfirmActivity.
            val name = findViewById<EditText>(R.id.edit_name)?.text?.toString()
            val no =findViewById<EditText>(R.id.edit_no)?.text?.toString()
            FaceConfirmActivity.start(this, name, no)
        }
    }

    override fun applyFontScale() {

    }

    companion object {
        /**
         * Lets Java callers call FaceInfoActivity.start(...) directly.
         */
        @JvmStatic
        fun start(context: Context?, isFirst: Boolean?) {
            val intent = Intent(context, FaceInfoActivity::class.java)
            intent.putExtra("isFirst", isFirst)
            context?.startActivity(intent)
        }
    }
}
