/*
 * Shows the driver's vehicle annual-inspection details. onCreate sets the layout, configures the
 * header and the call button, and then asks RankingModel.checkCar about the plate held in
 * DriverSession. The callback either toasts the failure message or hands the result to
 * showCarCheckInfo. That method fills in the plate, both dates and an HTML day-count line, or
 * shows placeholders when the result is null.
 */
package com.cynemex.driver.module.checked

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.cynemex.base.BaseAty
import com.cynemex.base.utils.PhoneUtils
import com.cynemex.driver.module.ranking2.RankingModel
import com.cynemex.driver.net.ResultCallback
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.data.bean.CarCheckBean
import com.cynemex.drivercommon.util.TimeUtil
import com.cynemex.drivercommon.view.HeaderView

import szaz.taxi.driver.R

class CarCheckActivity : BaseAty() {
    override fun applyFontScale() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the init calls, because they look views up by id in this layout.
        this.setContentView(R.layout.car_check_activity_layout)
        this.initHeader()
        this.initCallButton()
        this.loadCarCheckData()
    }

    fun loadCarCheckData() {
        // The request is keyed by the session plate, and the result comes back only through this
        // callback.
        RankingModel().checkCar(DriverSession.getInstance().driverInfo.plateNum, object : ResultCallback<CarCheckBean> {
            override fun onFailure(e: String?, msg: String?) {
                showToastText(msg)
            }

            override fun onSuccess(bean: CarCheckBean?) {
                showCarCheckInfo(bean)
            }
        })
    }

    fun initCallButton() {
        val v = this.findViewById<TextView>(R.id.call_phone)
        // The ?. skips the listener when the layout has no view with this id.
        v?.setOnClickListener { view ->
            onCallClick(this@CarCheckActivity, view)}

    }

    fun initHeader() {
        // Each setter looks the header up again by the same id; the left button closes the screen
        // and the right action does nothing.
        this.findViewById<HeaderView>(R.id.headerView).setTitle("车辆年检信息")
        this.findViewById<HeaderView>(R.id.headerView).setTitleTextColor(this.resources.getColor(R.color.clr_2F3237))
        this.findViewById<HeaderView>(R.id.headerView).setBackgroundRe(this.resources.getColor(com.cynemex.base.R.color.white))
        this.findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.sel_topleft)
        this.findViewById<HeaderView>(R.id.headerView).setListener(object :HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
    }

    fun showCarCheckInfo(bean: CarCheckBean?) {
        // A null result keeps the session plate, shows the none placeholder for both dates and
        // hides the reminder line.
        if (bean == null) {
            this.findViewById<TextView>(R.id.plate_tv_value).text = DriverSession.getInstance().driverInfo.plateNum
            val noTips = "无"

            this.findViewById<TextView>(R.id.regster_date_tv_value).text = noTips
            this.findViewById<TextView>(R.id.check_date_tv_value).text = noTips
            this.findViewById<TextView>(R.id.reminde_date)?.visibility = View.GONE
            return
        }
        // Shown again here because a null result hides it, and loadCarCheckData can be called more
        // than once.
        this.findViewById<TextView>(R.id.reminde_date)?.visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.plate_tv_value).text = bean.plateNumber
        this.findViewById<TextView>(R.id.regster_date_tv_value).text =TimeUtil.formatDate(bean.certifyDateReg, "yyyy-MM-dd")
        this.findViewById<TextView>(R.id.check_date_tv_value).text = TimeUtil.formatDate(bean.annualReviewTime,"yyyy-MM-dd")
        // The day count compares the full "yyyy-MM-dd" dates of the review time and now;
        // the number is wrapped in enlarged orange HTML and followed by "天".
        val tips = resources.getString(R.string.str_check_data) + " <font  color='#FF8C27' size='60'><big>" + TimeUtil.daysBetween(TimeUtil.formatDate(bean.annualReviewTime, "yyyy-MM-dd"), TimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")) + "</big></font>" +
                " 天"

        // fromHtml turns the font and big tags into styling, so the day count appears in orange
        // rather than as raw tags.
        this.findViewById<TextView>(R.id.reminde_date).text = Html.fromHtml(tips)
    }



    companion object {
        private fun onCallClick(activity: CarCheckActivity, v: View) {
            // Dials a fixed service number through PhoneUtils.
            PhoneUtils.callPhone(activity, "95128")
        }

        @JvmStatic
        fun start(activity: Activity?) {
            // No extras are sent; the screen loads its own data from the session.
            val intent = Intent(activity, CarCheckActivity::class.java)
            activity?.startActivity(intent)
        }
    }
}
