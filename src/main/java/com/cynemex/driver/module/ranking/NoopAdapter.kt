/*
 * Supplies string items to a row layout without binding anything, so each row shows the layout
 * exactly as inflated.
 */
package com.cynemex.driver.module.ranking

import android.content.Context

import com.cynemex.base.mvp.adapter.ListAdapterBase

class NoopAdapter(context: Context, datas: MutableList<String>, resId: Int) : ListAdapterBase<String>(context,datas,resId) {

    override fun convert(holder: ViewHolder?, position: Int, b: String?) {

    }
}
