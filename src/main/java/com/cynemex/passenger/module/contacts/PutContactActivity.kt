/*
 * Lets the driver add, edit or delete one emergency contact and reports success back to the screen
 * that started it. start packs id, name, phone and isEdit into the intent. initViews0 reads them
 * back, shows the delete button and the edit title only in edit mode, and fills the two input
 * fields. The confirm button runs the update or the add path after the same three input checks.
 * Delete asks for confirmation first, and each request carries its own tag. onSuccess treats any
 * of the three tags as finished, sets RESULT_OK and closes the screen, while a failure shows the
 * server message and keeps the screen open.
 */
package com.cynemex.passenger.module.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.DialogUtils
import com.cynemex.base.utils.PhoneUtils
import com.cynemex.base.utils.ToastUtils
import com.cynemex.driver.module.ranking.ContactAdapter
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_put_contacts_layout.*
import szaz.taxi.driver.R

/**
 * 添加/编辑 紧急联系人
 */
class PutContactActivity : BaseAty() {
    var adapter: ContactAdapter? = null
    /**
     * isEdit, name, phone and id are copied from the launching intent in initViews0. Name and
     * phone only prefill the fields, phone also identifies the contact for requestDelete, and id
     * is sent only by updateContact.
     */
    var isEdit: Boolean = false
    var name: String? = null
    var phone: String? = null
    var id: Int? = null

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_put_contacts_layout)
        // The fields are read from the intent before the buttons are wired, so the confirm handler
        // sees the correct isEdit.
        initViews0()

        bindButtons()
    }

    fun bindButtons() {
        btn_sure?.setOnClickListener { v ->
            if (isEdit) {
                validateAndUpdate()
            } else {
                validateAndAdd()
            }
        }

        btn_delete?.setOnClickListener { v ->
            DialogUtils.showConfirmDialog(
                this@PutContactActivity,
                "提示",
                "确定删除紧急联系人？",
                "确定", "取消",
                { v ->
                    deleteContact()
                    // The dialog closes as soon as the request is sent; the screen itself stays
                    // open until onSuccess finishes it.
                    DialogUtils.dismiss()
                },
                { v: View? -> DialogUtils.dismiss() })
        }
    }

    fun deleteContact() {
        requestDelete()
    }

    fun requestDelete() {
        val map = HashMap<String?, String?>()
        // The contact to delete is identified by the saved phone number passed in from the list
        // plus the driver's mobile. No id is sent.
        map["contactsMobile"] = phone
        map["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        map["type"] = "0"
        requestWithLoading(
            TAG_DELETE_CONTACT, ApiUrls.getDeleteContactUrl(),
            HttpMethod.POST, ApiResponse::class.java, map
        )
    }

    fun initViews0() {
        // 获取从列表页传递的数据
        isEdit = intent?.getBooleanExtra("isEdit", false)!!
        name = intent?.getStringExtra("name")
        phone = intent?.getStringExtra("phone")
        // getIntExtra returns 0 when no int is stored under "id", which is the same value
        // startAddContact passes for a new contact.
        id = intent?.getIntExtra("id", 0)

        // 设置标题栏
        headerView.setLeftImage(R.drawable.sel_topleft)
        headerView.setListener(object : HeaderView.HeaderViewListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })

        if (isEdit) {
            btn_delete?.visibility = View.VISIBLE
            headerView.setTitle(editTitle)
        } else {
            btn_delete?.visibility = View.GONE
            headerView.setTitle(addTitle)
        }

        // 填充数据到编辑框
        edusername?.setText(name)
        edPhone?.setText(phone)
    }

    fun updateContact() {
        val map: HashMap<String, String?> = HashMap()
        // By the time this runs, validation has already rejected empty text, so both values sent
        // here are non-empty.
        map["contacts"] = edusername?.text?.toString()!!
        map["contactsMobile"] = edPhone?.text?.toString()!!
        map["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        // Sent as text; it is "0" when the intent held no int id.
        map["id"] = id.toString()
        requestWithLoading(
            TAG_UPDATE_CONTACT, ApiUrls.getUpdateContactUrl(),
            HttpMethod.POST, ApiResponse::class.java, map
        )
    }

    override fun applyFontScale() {
    }

    override fun onSuccess(o: ApiResponse?, d: HttpResponse?) {
        super.onSuccess(o, d)
        when (o?.requestTag) {
            // All three operations end the same way, and RESULT_OK is what makes
            // ContactActivity.onActivityResult reload its list.
            TAG_DELETE_CONTACT, TAG_ADD_CONTACT, TAG_UPDATE_CONTACT -> {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onFailure(o: ApiResponse?, d: HttpResponse?) {
        super.onFailure(o, d)
        // On failure the screen stays open with the typed input, so the user can try again.
        showToastText(o?.message)
    }

    fun addContact() {
        val map: HashMap<String, String?> = HashMap()
        map["contacts"] = edusername?.text?.toString()!!
        map["contactsMobile"] = edPhone?.text?.toString()!!
        map["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        map["type"] = "0"
        requestWithLoading(
            TAG_ADD_CONTACT, ApiUrls.getAddContactUrl(),
            HttpMethod.POST, ApiResponse::class.java, map
        )
    }

    fun validateAndAdd() {
        if (TextUtils.isEmpty(edusername.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入姓名")
            return
        }

        if (TextUtils.isEmpty(edPhone.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入手机号")
            return
        }

        // The empty checks run first, so each toast names the specific missing field; the format
        // check only sees a non-empty number.
        if (!PhoneUtils.isValidPhone(edPhone.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入正确的手机号")
            return
        }

        addContact() //添加紧急联系人
    }

    /**
     * Runs the same three checks as validateAndAdd; only the final request differs.
     */
    fun validateAndUpdate() {
        if (TextUtils.isEmpty(edusername.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入姓名")
            return
        }

        if (TextUtils.isEmpty(edPhone.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入手机号")
            return
        }

        if (!PhoneUtils.isValidPhone(edPhone.text?.toString())) {
            ToastUtils.getInstance().showToast("请先输入正确的手机号")
            return
        }

        updateContact()
    }

    companion object {
        private const val TAG_DELETE_CONTACT = "deletecontact"
        private const val TAG_ADD_CONTACT = "addcontact"
        private const val TAG_UPDATE_CONTACT = "updatecontact"
        val addTitle: String = "添加紧急联系人"
        val editTitle: String = "修改紧急联系人"

        @JvmStatic
        val requestCode: Int = 100

        @JvmStatic
        fun start(
            activity: Activity?,
            id: Int?,
            name: String?,
            phone: String?,
            isEdit: Boolean?
        ) {
            val intent = Intent(activity, PutContactActivity::class.java)
            intent.putExtra("isEdit", isEdit)
            intent.putExtra("name", name)
            intent.putExtra("phone", phone)
            intent.putExtra("id", id)
            // Starting for a result on the given activity is what routes the RESULT_OK from
            // onSuccess back to it; a null activity means nothing is started.
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
