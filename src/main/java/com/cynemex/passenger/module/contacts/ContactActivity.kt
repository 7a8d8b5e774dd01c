/*
 * Shows the driver's emergency contacts in a list and hands adding and editing to
 * PutContactActivity. onCreate builds the header, the adapter and the click handlers, then fetches
 * the contacts through requestWithLoading under TAG_GET_CONTACT. onSuccess routes the reply by its
 * requestTag into the adapter and records in SpUtil whether any contact exists. Tapping a row or
 * add_item opens PutContactActivity for a result. When that screen returns RESULT_OK with its
 * requestCode, the list is fetched again. The adapter is created in initViews before the first
 * fetch, so a reply normally has somewhere to land.
 */
package com.cynemex.passenger.module.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.mvp.adapter.BaseRecyclerAdapter
import com.cynemex.driver.module.ranking.ContactAdapter
import com.cynemex.driver.session.DriverSession
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.ContactMode
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_contacts_layout.*
import szaz.taxi.driver.R

/**
 * 紧急联系人列表
 */
class ContactActivity : BaseAty() {
    /**
     * Null until initViews runs; onSuccess and the click helpers reach it only through safe calls,
     * so the list update is skipped rather than crashing if it is still null.
     */
    var adapter: ContactAdapter? = null

    fun loadContacts() {
        val map: HashMap<String, String> = HashMap()
        map["passengerMobile"] = DriverSession.getInstance().driverInfo.mobile
        // The same type value "0" is also sent by the add and delete requests in
        // PutContactActivity.
        map["type"] = "0"
        requestWithLoading(
            TAG_GET_CONTACT, ApiUrls.getEmergencyContactUrl(),
            HttpMethod.GET, ContactMode::class.java, map
        )
    }

    fun initViews() {
        headerView.setTitle("紧急联系人")
        headerView.setLeftImage(R.drawable.sel_topleft)
        headerView.setListener(object : HeaderView.HeaderViewListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })

        adapter = ContactAdapter(this, ArrayList(), intArrayOf(R.layout.contacts_item))
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(this))

        adapter?.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                startEditContact(this@ContactActivity, itemView, position)
            }
        })

        add_item?.setOnClickListener { v ->
            startAddContact(this@ContactActivity, v)
        }
    }

    override fun onFailure(o: ApiResponse?, d: HttpResponse?) {
        super.onFailure(o, d)
        showToastText(o?.message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or back-pressed edit screen leaves the list unchanged; only a change the
        // server accepted causes a reload.
        if (resultCode != RESULT_OK) return
        if (requestCode == PutContactActivity.requestCode) {
            loadContacts()
        }
    }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_layout)
        initViews()
        loadContacts() //加载数据
    }

    override fun applyFontScale() {
    }

    override fun onSuccess(o: ApiResponse?, d: HttpResponse?) {
        super.onSuccess(o, d)
        when (o?.requestTag) {
            TAG_GET_CONTACT -> {
                val contactMode = o as ContactMode
                // A null list and an empty list are handled alike: for example, data of size 0
                // clears the adapter and stores false, so old rows never outlive a reply with no
                // contacts.
                if (contactMode.data != null && contactMode.data.size > 0) {
                    adapter?.setData(contactMode.data)
                    SpUtil.getInstance().setHas(true)
                } else {
                    adapter?.setData(ArrayList())
                    SpUtil.getInstance().setHas(false)
                }
            }
        }
    }

    companion object {
        /**
         * The request tag that onSuccess matches to recognise this screen's fetch reply.
         */
        private const val TAG_GET_CONTACT = "emergencycontact"
        val title: String = "添加紧急联系人"

        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, ContactActivity::class.java)
            context?.startActivity(intent)
        }
    }
    
    private fun startEditContact(activity: ContactActivity, itemView: View?, position: Int) {
        // Treats position as an index into the adapter's current data and passes that row's id,
        // name and phone to the screen in edit mode.
        PutContactActivity.start(
            activity,
            adapter?.getData()?.get(position)?.id,
            adapter?.getData()?.get(position)?.contacts,
            adapter?.getData()?.get(position)?.contactsmobile,
            true
        )
    }
    
    private fun startAddContact(activity: ContactActivity, v: View?) {
        // Id 0 with a null name and phone opens an empty form in add mode.
        PutContactActivity.start(
            activity,
            0,
            null,
            null,
            false
        )
    }
}
