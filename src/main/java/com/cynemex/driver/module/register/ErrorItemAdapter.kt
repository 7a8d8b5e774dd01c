/*
 * List adapter for ErrorBean rows: for each position, convert puts the bean's approvalMsg into
 * error_text. A null holder does nothing, and a null bean passes null text.
 */
package com.cynemex.driver.module.register

import android.content.Context

import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.drivercommon.data.entity.ErrorBean

import szaz.taxi.driver.R

class ErrorItemAdapter(context: Context, datas: List<ErrorBean>, layoutId: Int) : ListAdapterBase<ErrorBean>(context, datas, layoutId) {

    override fun convert(viewHolder: ViewHolder?, position: Int, bean: ErrorBean?) {
        viewHolder?.setText(R.id.error_text, bean?.approvalMsg)
    }
}
