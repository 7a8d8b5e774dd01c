/*
 * Popup showing a title, a vertical list of strings and a cancel view. initViews finds the views,
 * gives the list a LinearLayoutManager and attaches an empty PopItemAdapter. initListener forwards
 * item selections to itemListener and makes the cancel view dismiss the popup. It wires only what
 * is already non-null, so it has effect only after initViews has run. Callers then fill the popup
 * through setTitle and setItems.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.base.BasePopup
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.driver.module.adapter.PopItemAdapter
import szaz.taxi.driver.R

class ListPopup(activity: Activity?, layoutId: Int) : BasePopup(activity, layoutId) {
    var recyclerView: RecyclerView? = null
    var cancelView: View? = null
    var titleView: TextView? = null
    var adapter: PopItemAdapter? = null
    var clickListener: View.OnClickListener? = null
    var itemListener: ListAdapterBase.OptionSelectListener? = null

    override fun initListener() {
        if (adapter != null) {
            // itemListener is read when an item is picked, so a listener assigned after setup
            // still receives selections; while it is null, selections are ignored.
            adapter!!.setOptionSelectListener { view, view1, i ->
                Itemli@run {
                    if (itemListener != null) {
                        itemListener!!.onItemSelected(view, view1, i)
                    }
                }
            }
        }

        if (cancelView != null) {
            cancelView!!.setOnClickListener { dismiss() }
        }
    }

    override fun initViews(view: View?) {
        recyclerView = view?.findViewById(R.id.mRecyclerView)
        titleView = view?.findViewById(androidx.room.R.id.title)
        cancelView = view?.findViewById(R.id.cancel)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
        }
        // Starts with an empty list; setItems supplies the rows later.
        adapter = PopItemAdapter(activity, ArrayList(), R.layout.pop_item_layout)
        recyclerView?.adapter = adapter
    }

    /**
     * Does nothing if the layout has no title view or the views are not set up yet.
     */
    fun setTitle(s: String?) {
        if (titleView != null) {
            titleView!!.text = s
        }
    }

    /**
     * Has no effect before initViews has created the adapter.
     */
    fun setItems(list: List<String>?) {
        adapter?.setData(list)
    }
}
