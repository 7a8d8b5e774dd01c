/*
 * Binds contact entries into a list with one row layout. Every position reports view type 0, and
 * each row shows the entry's contacts text with a contact icon at its start edge.
 */
package com.cynemex.driver.module.ranking

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cynemex.base.R
import com.cynemex.base.mvp.adapter.MultiTypeAdapter
import com.cynemex.drivercommon.data.bean.ContactBean

class ContactAdapter(context: Context, datas: MutableList<ContactBean>, resId: IntArray) : MultiTypeAdapter<ContactBean>(context,datas,resId) {
    override fun getViewType(position: Int): Int = 0

    override fun convert(holder: RecyclerView.ViewHolder?, position: Int, viewType: Int, b: ContactBean?) {
        // A holder that is not an ItemHolder is skipped by the safe cast and its row stays
        // unbound. A null bean sets null text.
        val itemHolder = holder as? ItemHolder
        if (viewType == 0) {
            itemHolder?.setText(R.id.tvName, b?.contacts)
            itemHolder?.getView<TextView>(R.id.tvName)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                szaz.taxi.driver.R.mipmap.contact_icon,0,0,0)
        }
    }
}
