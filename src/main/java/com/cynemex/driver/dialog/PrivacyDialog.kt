/*
 * Fills a privacy consent dialog with fixed Chinese text, converting each string from simple HTML
 * so that font color and bold tags become styled spans. The cancel and confirm buttons are bound
 * but get no handlers here, and initListener is empty, so any handling has to be attached through
 * the public fields.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class PrivacyDialog(activity: Activity?, i: Int, z: Boolean) : ToastUtil(activity, i, z) {

    lateinit var cancelButton: TextView
    lateinit var confirmButton: TextView
    lateinit var titleView: TextView
    lateinit var contentView: TextView
    lateinit var locationView: TextView
    lateinit var deviceInfoView: TextView
    lateinit var saveView: TextView
    lateinit var othersView: TextView
    lateinit var notedView: TextView

    override fun initListener() {

    }

    override fun initView(layoutView: View) {
        cancelButton = layoutView.findViewById(R.id.cancel_btn)
        confirmButton = layoutView.findViewById(R.id.comfirm_btn)

        titleView = layoutView.findViewById(R.id.title)
        contentView = layoutView.findViewById(R.id.content)
        locationView = layoutView.findViewById(R.id.location_tvt)
        deviceInfoView = layoutView.findViewById(R.id.device_info)
        saveView = layoutView.findViewById(R.id.save_tvt)
        othersView = layoutView.findViewById(R.id.others_tvt)
        notedView = layoutView.findViewById(R.id.textNoted)

        // The policy title in the heading and in the summary is recolored with a font tag so it
        // stands out from the surrounding sentence.
        val title =
            "我们非常重视您的个人信息和隐私保护。依据最新法律要求，我们更新了<font  color='#ffd940' >《隐私政策》</font>。浏览隐私政策以及使用产品过程中需要使用网络，可能会产生数据流量，流量费用详情请咨询当地运营商"
        val titleHtml = Html.fromHtml(title)
        titleView.text = titleHtml

        val content =
            "为向您提供更好的接单服务，在使用我们的产品前，请您阅读完整版<font  color='#ffd940' >《隐私政策》</font>的所有条款，授权位置、设备信息、存储权限、其他权限包括"
        val contentHtml = Html.fromHtml(content)
        contentView.text = contentHtml

        // The four numbered entries share one pattern: a bold, dark-colored label followed by
        // plain explanatory text, each rendered into its own TextView.
        val localtionHtml =
            "<b><font  color='#333333' >1、位置权限:</font></b>基于位置获取你当前的位置信息。包括整个导航行程"
        locationView.text = Html.fromHtml(localtionHtml)

        val deviceInfo =
            "<b><font  color='#333333' >2、设备信息权限:</font></b>开启后，将您的设备信息与司机账号相关联，为您提供账号相关的安全服务，会读取您手机设备标识(IMEI、IMSI)及MAC地址和手机号码，包括管理您账号的登录设备"
        deviceInfoView.text = Html.fromHtml(deviceInfo)

        val savePrivate =
            "<b><font  color='#333333' >3、存储权限:</font></b>开启后，将用于保存包括不限于产品图片、注册司机账号时，上传的图片"
        saveView.text = Html.fromHtml(savePrivate)

        val othersPrivate =
            "<b><font  color='#333333' >4、其他权限:</font></b>使用过程中可能需要调用相机、录音、权限"
        othersView.text = Html.fromHtml(othersPrivate)

        // The closing note is bold and colored as a whole, unlike the numbered entries where only
        // the label is styled.
        val notedStr =
            "<b><font  color='#333333' >本应用需要连接网络，获取位置信息，手机设备标识，用于订单推送。如果您不同意获取以上权限，将无法享有对应服务的相应权限</font></b>"
        val notedHtml = Html.fromHtml(notedStr)
        notedView.text = notedHtml
    }

}
