/*
 * Shows a detail list built on the same layout as BookTickectListActivity, with the filter bar and
 * its divider hidden and a ScoreAdapter in place of the order adapter. onCreate runs initViews,
 * which sets up the header, list and adapter, then initListeners, then loadData, which fills the
 * list with fifteen placeholder rows; the rows have no click handling.
 */
package com.cynemex.driver.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.module.ranking.ScoreAdapter
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_integration_deteil.*
import szaz.taxi.driver.R
import java.util.ArrayList

class IntegrationDeteilActivity : BaseAty() {


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, IntegrationDeteilActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Assigned in initViews; loadData relies on that having run first, or it hands null to the
     * list.
     */
    var adapter: ScoreAdapter? = null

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
        while (i < 15) {
            // The rows are just the strings "0" to "14".
            dataList.add(i.toString())
            i++
        }


        recyclerView.setData(dataList, adapter)

        recyclerView.notifyDataChanged()
    }

    fun initViews() {
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("积分明细")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))

        // GONE removes the filter bar and its divider from the layout, so the list takes their
        // space instead of leaving a gap.
        choose_layout.setVisibility(View.GONE)
        line.setVisibility(View.GONE)
        refreshlayout.setColorSchemeResources(com.cynemex.base.R.color.refresh_color1, com.cynemex.base.R.color.refresh_color2, com.cynemex.base.R.color.refresh_color3)
        recyclerView.setLoadMoreView(com.cynemex.base.R.layout.model_footview_loadmore)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ScoreAdapter(this, ArrayList<String>(), R.layout.integrate_detail_item_layout)
        recyclerView.adapter = adapter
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
            // Ends the refresh animation at once without reloading any rows.
            refreshlayout.isRefreshing = false
        }
        recyclerView.setOnLoadMoreListener {

        }


    }

    override fun applyFontScale() {
    }
}
