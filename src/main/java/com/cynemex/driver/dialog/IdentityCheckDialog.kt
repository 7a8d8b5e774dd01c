/*
 * Binds the views of an identity-check dialog layout into lateinit fields and wires a single close
 * action. initView must fill the fields before initListener runs, because initListener reads
 * closeButton, and reading an unassigned lateinit field throws.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynemex.base.ToastUtil
import szaz.taxi.driver.R

class IdentityCheckDialog(activity: Activity, layoutId: Int, cancel: Boolean) :
    ToastUtil(activity, layoutId, cancel) {

    lateinit var plateNumberView: ImageView
    lateinit var faceReconized: TextView
    lateinit var closeButton: TextView
    lateinit var contactLayout: View
    lateinit var voiceLayout: View
    lateinit var phoneLayout: View
    lateinit var faceLayout: View
    lateinit var locationLayout: View
    lateinit var contactTv: TextView

    /**
     * Only the close button gets a handler here; the other bound views are public fields that
     * callers can configure.
     */
    override fun initListener() {
        closeButton.setOnClickListener { dismiss() }
    }

    override fun initView(layoutView: View) {

        plateNumberView = layoutView.findViewById(R.id.ploice_number)
        faceReconized = layoutView.findViewById(R.id.face_reconized)
        closeButton = layoutView.findViewById(R.id.close_btn)
        contactLayout = layoutView.findViewById(R.id.contact_layout)
        voiceLayout = layoutView.findViewById(R.id.voice_layout)
        phoneLayout = layoutView.findViewById(R.id.phone_layout)
        faceLayout = layoutView.findViewById(R.id.face_layout)
        locationLayout = layoutView.findViewById(R.id.location_layout)
        contactTv = layoutView.findViewById(R.id.contact_tv)

    }
}
