/*
 * Shows each string item as the text of the name view. The list passed in may be null and is
 * handed to the base adapter unchanged.
 */
package com.cynemex.driver.module.ranking

import android.content.Context

import com.cynemex.base.mvp.adapter.ListAdapterBase

import szaz.taxi.driver.R

class TextAdapter(context: Context, list: MutableList<String>?, resId: Int) : ListAdapterBase<String>(context,list,resId) {

    override fun convert(holder: ViewHolder?, position: Int, b: String?) {
        holder?.setText(R.id.name, b)
    }
}
