/*
 * Shows each string item in the score view with a leading plus sign. A null item is shown as
 * "+null" by the string template.
 */
package com.cynemex.driver.module.ranking

import android.content.Context

import com.cynemex.base.mvp.adapter.ListAdapterBase

import szaz.taxi.driver.R

class ScoreAdapter(context: Context,datas: MutableList<String>,resId: Int) : ListAdapterBase<String>(context,datas,resId){


    override fun convert(holder: ViewHolder?, position: Int, b: String?) {
        holder?.setText(R.id.score, "+$b")
    }
}
