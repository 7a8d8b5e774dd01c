/*
 * Runs an emergency screen from which the driver dials 110 and can report the current order.
 * initViews reads orderId from the launching intent and wires up the header, the call button and
 * the address label. Every onResume fetches the emergency contact. Both server calls go through
 * requestWithLoading with a string tag, and onResponse branches on that tag, while onError shows
 * the server message as a toast.
 */
package com.cynemex.driver.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.DialogUtils
import com.cynemex.base.utils.PhoneUtils
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.ContactMode
import com.cynemex.drivercommon.util.DriverLocationUtils
import com.cynemex.drivercommon.view.HeaderView
import com.cynemex.passenger.module.contacts.ContactActivity
import szaz.taxi.driver.R
import java.util.HashMap

class PoliceActivity : BaseAty() {

    /**
     * This is filled from the intent in initViews. A null or empty value makes reportToPolice ask
     * before dialing and skip the help request.
     */
    var orderId: String? = null

    companion object Launcher {
        @JvmStatic
        fun start(context: Context?, orderId: String?) {
            val intent = Intent(context, PoliceActivity::class.java)
            // The key must match the one initViews reads. A null orderId is stored and is later
            // read back as null.
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police)
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // This repeats on every resume, so coming back from ContactActivity refreshes the contact
        // label or shows the setup prompt again.
        requestEmergencyContact()

    }

    fun initViews() {
        orderId = intent.getStringExtra("orderId")
        findViewById<HeaderView>(R.id.headerView).run {
            title = "110报警"
            setLeftImage(R.drawable.sel_topleft)
            setListener(object : HeaderView.HeaderClickListener {
                override fun onRightClick() {
                }

                override fun onLeftClick() {
                    finish()
                }
            })
        }

        findViewById<ImageView>(R.id.call_110)?.let {
            it.setOnClickListener { onCall110Click(it) }
        }
        findViewById<TextView>(R.id.currentAddr)?.let {
            // The address is read once at creation and is not updated on resume.
            it.text = DriverLocationUtils.getInstance().address
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCall110Click(view: View) {
        reportToPolice()
    }

    fun reportToPolice() {
        // For example, opening the screen with orderId null or empty shows a confirm dialog. Its
        // second button leads to onDialConfirm, which dials without posting anything.
        if (orderId.isNullOrEmpty()) {
            DialogUtils.showDialog(this, "", "您当前还未载客, 是否拨打110报警", "取消", "继续拨打110",
                    { onDismissHelpClick(it) },
                    { onDialConfirm(it) })
            return
        }
        // When there is an order, the dial starts first and the help request follows. The driver's
        // mobile number is sent under the passengerMobile key.
        PhoneUtils.callPhone(this, "110")
        val params = HashMap<String, String>()
        // This is non-null here because the empty check above returned early.
        params["orderId"] = orderId!!
        params["type"] = "0"
        params["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        params["position"] = DriverLocationUtils.getInstance().address
        requestWithLoading("passengerSeekHelp", ApiUrls.getPassengerSeekHelpUrl(), HttpMethod.POST, ApiResponse::class.java, params)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDismissDialog(view: View) {
        DialogUtils.dismissDialog()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSetContactClick(view: View) {
        // ContactActivity is started before the dialog is dismissed, and onResume queries the
        // contact again when the driver comes back.
        ContactActivity.start(this)
        DialogUtils.dismissDialog()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDialConfirm(view: View) {
        PhoneUtils.callPhone(this, "110")
        DialogUtils.dismissDialog()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDismissHelpClick(view: View) {
        DialogUtils.dismissDialog()
    }

    override fun onResponse(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onResponse(response, httpResponse)
        // The tag is the first argument given to requestWithLoading. Tags other than the two below
        // fall through and are ignored.
        val tag = response?.requestTag
        when (tag) {
            "emergencycontact" -> {
                // The cast relies on requestEmergencyContact asking for a ContactMode response.
                val ccb = response as ContactMode
                // Only the first entry is shown. With two contacts, the label names data[0].
                if (ccb.data != null && ccb.data.size != 0) {
                    findViewById<TextView>(R.id.tvName)?.let {
                        it.text = "通知紧急联系人 " + ccb.data[0].contacts
                    }
                } else {
                    DialogUtils.showDialog(this, "提示", "您还没有设置紧急联系人,建议你先去设置？", "设置", "取消",
                            { onSetContactClick(it) },
                            { onDismissDialog(it) })
                }
            }
            "passengerSeekHelp" -> {
                // nothing to handle after a successful help request
            }
        }
    }

    fun requestEmergencyContact() {
        val params = HashMap<String, String>()
        params["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        params["type"] = "0"
        // The emergencycontact tag and the ContactMode class are what the first branch of
        // onResponse expects.
        requestWithLoading("emergencycontact", ApiUrls.getEmergencyContactUrl(), HttpMethod.GET, ContactMode::class.java, params)
    }

    override fun onError(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onError(response, httpResponse)
        // The toast text is the response message, which is null when the response itself is null.
        showToastText(response?.message)
    }

}
