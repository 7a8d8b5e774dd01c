/*
 * Shows a list of bookable orders with two filter labels above it, reusing the layout whose filter
 * bar IntegrationDeteilActivity hides. onCreate runs initViews, which builds the adapter, before
 * loadData hands that adapter fifteen placeholder rows, and tapping a row opens
 * BookTickectActivity and closes this list. Tapping either filter area resets both labels,
 * highlights the tapped one and opens a popup whose options depend on the tapped view's id;
 * dismissing the popup resets the labels again, and choosing an option shows its text as a toast.
 */
package com.cynemex.driver.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.base.BaseAty
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.module.ranking.NoopAdapter
import com.cynemex.driver.dialog.ChooseItemPopup as BookOrderChooseWindows
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_integration_deteil.*
import szaz.taxi.driver.R
import java.util.ArrayList

class BookTickectListActivity : BaseAty() {


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, BookTickectListActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Null until initViews assigns it, so loadData must run after initViews.
     */
    var adapter: NoopAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integration_deteil)
        initViews()
        initListeners()
        loadData()
    }

    fun loadData() {
        var dataList = ArrayList<String>()
        var i: Int = 0
        // Builds the strings "0" through "14", one per row.
        while (i < 15) {
            dataList.add(i.toString())
            i++
        }


        // Passes the adapter made in initViews; if this ran before initViews, it would pass null.
        recyclerView.setData(dataList, adapter)

        recyclerView.notifyDataChanged()
    }

    fun initViews() {
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("待预约")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))

        refreshlayout.setColorSchemeResources(com.cynemex.base.R.color.refresh_color1, com.cynemex.base.R.color.refresh_color2, com.cynemex.base.R.color.refresh_color3)
        recyclerView.setLoadMoreView(com.cynemex.base.R.layout.model_footview_loadmore)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list, and its rows arrive later from loadData.
        adapter = NoopAdapter(this, ArrayList<String>(), R.layout.activity_book_list_item_layout)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : ListAdapterBase.OptionSelectListener {
            override fun onItemSelected(parent: RecyclerView?, view: View?, position: Int) {
                BookTickectActivity.start(this@BookTickectListActivity)
                // Closing the list means that leaving the booking flow does not come back to it.
                finish()
            }

        })
    }

    fun initListeners() {
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
        refreshlayout.setOnRefreshListener {
            // Clears the spinner at once, so a pull-to-refresh reloads nothing.
            refreshlayout.isRefreshing = false
        }
        recyclerView.setOnLoadMoreListener {

        }

        book_layout.setOnClickListener {
            // Resetting first ensures only one label is highlighted, even when the other one was
            // active before.
            resetFilterStyle()
            setFilterActive(yysj)
            // The clicked view's id tells the popup which set of options to load.
            showPop(it)
        }
        distant_layout.setOnClickListener {
            resetFilterStyle()
            setFilterActive(qcjl)
            showPop(it)
        }
    }

    fun setFilterActive(textView: TextView) {
        textView.setTextColor(resources.getColor(com.cynemex.base.R.color.col_308DF7))
        // An up arrow on the right marks the active filter, and resetFilterStyle puts the down
        // arrow back.
        val upDrawable = resources.getDrawable(R.drawable.icon_up)
        upDrawable.setBounds(0, 0, upDrawable.getIntrinsicWidth(), upDrawable.getIntrinsicHeight());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);

    }

    fun resetFilterStyle() {
        val upDrawable = resources.getDrawable(R.drawable.icon_down)
        upDrawable.setBounds(0, 0, upDrawable.getIntrinsicWidth(), upDrawable.getIntrinsicHeight());
        yysj.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
        qcjl.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
        yysj.setTextColor(resources.getColor(com.cynemex.base.R.color.bg_color_222))
        qcjl.setTextColor(resources.getColor(com.cynemex.base.R.color.bg_color_222))
    }

    fun showPop(view: View) {
        val chooseItemPopup = BookOrderChooseWindows(this, R.layout.book_order_windows_layout)
        chooseItemPopup.loadOptions(view.id)
        chooseItemPopup.show(this)
        // Restores both labels to their default style when the popup is dismissed.
        chooseItemPopup.setOnDismissListener { resetFilterStyle() }
        chooseItemPopup.itemListener = object : ListAdapterBase.OptionSelectListener {
            override fun onItemSelected(parent: RecyclerView?, view: View?, position: Int) {
                // The list inside the popup is expected to use ChooseItemAdapter. The chosen
                // item's text is shown as a toast.
                val adapter: BookOrderChooseWindows.ChooseItemAdapter = parent?.adapter as BookOrderChooseWindows.ChooseItemAdapter
                val data = adapter.data
                // Requires parent to be non-null and the entry at position to be a String,
                // otherwise the casts throw.
                val txt = data[position] as String
                showToastText(txt)
            }
        }
    }

    override fun applyFontScale() {

    }
}
