/*
 * Lists bank names with a marker on the selected row and reports the choice when the add button is
 * pressed. Row taps only move the marker inside the adapter; the outside itemListener hears
 * nothing until add is pressed, then gets the stored position and the popup closes. initView
 * builds the adapter before calling populateList, since populateList feeds its data through it.
 */
package com.cynemex.driver.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.base.ToastUtil
import com.cynemex.base.mvp.adapter.ListAdapterBase
import szaz.taxi.driver.R

class BankCardPopup(activity: Activity?, layoutId: Int) : ToastUtil(activity, layoutId) {
    var recyclerView: RecyclerView? = null
    var addButton: TextView? = null
    var adapter: BankCardAdapter? = null
    var itemListener: ListAdapterBase.OptionSelectListener? = null

    override fun initListener() {
        adapter?.setOnOptionSelectListener { view, view1, position -> onItemSelected(view, view1, position) }
        addButton?.setOnClickListener { v -> onAddClicked(v) }
    }

    /**
     * Redraws every row so the old marker hides and the new one shows; selection starts at row 0.
     */
    private fun onItemSelected(view: RecyclerView?, view2: View?, position: Int) {
        adapter?.setSelectedPosition(position)
        adapter?.notifyDataSetChanged()

    }

    /**
     * If no itemListener is set, the button does nothing and the popup stays open. The row view
     * passed on is always null.
     */
    private fun onAddClicked(v: View) {
        itemListener?.let {
            val position = adapter!!.getSelectedPosition()
            it.onItemSelected(recyclerView, null, position)
            dismiss()
        }
    }

    fun populateList() {
        // sample entries
        val list: MutableList<String> = ArrayList()
        // Fills five entries, numbered 0 to 4 after a fixed name.
        for (i in 0..4) list.add("浦发银行$i")
        adapter?.setData(list)
    }

    override fun initView(layoutView: View?) {
        addButton = layoutView?.findViewById(R.id.add_btn)
        recyclerView = layoutView?.findViewById(R.id.mRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        adapter = BankCardAdapter(activity, ArrayList(), R.layout.pop_bank_card_list_item)
        recyclerView?.setAdapter(adapter)

        populateList()
    }

    class BankCardAdapter(context: Context, datas: List<String>, layoutId: Int) : ListAdapterBase<String>(context, datas, layoutId) {
        private var selectedPosition = 0
        /**
         * On unselected rows the marker is GONE rather than invisible, so it takes no space there.
         */
        override fun convert(viewHolder: ViewHolder?, position: Int, s: String?) {
            var chooseFlag: View? = viewHolder?.getView(R.id.choose_flag)
            viewHolder?.setText(R.id.bank_name, s)
            if (position == selectedPosition) {
                chooseFlag?.setVisibility(View.VISIBLE)
            } else {
                chooseFlag?.setVisibility(View.GONE)
            }
        }

        fun getSelectedPosition(): Int {
            return selectedPosition
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }
    }

}
