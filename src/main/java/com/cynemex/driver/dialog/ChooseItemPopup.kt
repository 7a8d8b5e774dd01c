/*
 * Shows a one-column list of option strings chosen by loadOptions, hands the tapped row to
 * itemListener and then closes. initView creates the adapter with an empty list, and initListener
 * attaches to that adapter, so initView must run first.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.base.ToastUtil
import com.cynemex.base.mvp.adapter.ListAdapterBase
import szaz.taxi.driver.R

class ChooseItemPopup(activity: Activity?, layoutId: Int) : ToastUtil(activity, layoutId) {
    var recyclerView: RecyclerView? = null
    var adapter: ChooseItemAdapter? = null
    var items: ArrayList<String>? = null
    var itemListener: ListAdapterBase.OptionSelectListener? = null

    override fun initListener() {
        adapter?.setOnOptionSelectListener(object : ListAdapterBase.OptionSelectListener{
            override fun onItemSelected(view: RecyclerView?, view2: View?, position: Int) {
                // Without an itemListener a tap is ignored and the popup stays open.
                itemListener?.let {
                    it.onItemSelected(view, view2, position)
                    this@ChooseItemPopup.dismiss()
                }
            }

        })
    }

    override fun initView(layoutView: View?) {
        recyclerView = layoutView?.findViewById(R.id.mRecyclerView)
        recyclerView?.let {
            // Throws if the popup was built with a null activity.
            it.layoutManager = LinearLayoutManager(activity!!)
        }
        adapter = ChooseItemAdapter(activity, ArrayList(), R.layout.choose_item_layout)
        recyclerView?.adapter = adapter

    }

    /**
     * Picks the option set from the id of the tapped layout. For any other id, items keeps its
     * earlier value, which is null on a first call, and that value is still passed to setData.
     */
    fun loadOptions(checkid: Int) {
        when(checkid) {
            R.id.distant_layout -> {
                items = arrayListOf("0-5公里", "5-10公里", "10-20公里", "20公里外")
            }

            R.id.book_layout -> {
                items = arrayListOf("今天", "明天", "后天")
            }
        }
        adapter?.setData(items)
    }

    class ChooseItemAdapter(context: Context, datas: List<String>, layoutId: Int) : ListAdapterBase<String>(context, datas, layoutId) {
        override fun convert(viewHolder: ViewHolder?, position: Int, item: String?) {
            viewHolder?.setText(R.id.item, item)
        }
    }
}
