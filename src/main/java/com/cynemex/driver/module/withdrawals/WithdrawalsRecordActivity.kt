/*
 * Shows the driver's withdrawal records as a paged list, filtered by a status tab and fetched with
 * a POST request. onCreate builds the views, wires the listeners and asks for page 1. Tab clicks,
 * pull-to-refresh and load-more all call loadData, which sends the current page and status through
 * requestSilently. The base class then calls onRequestSucceeded or onRequestFailed. Those handlers
 * read page and status as they are when the reply arrives, so page decides whether rows are
 * replaced or appended.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.common.recyclerview.RecyclerView
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.CashBean
import com.cynemex.drivercommon.data.bean.CashInfo
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_withdrawals_record.*
import szaz.taxi.driver.R

class WithdrawalsRecordActivity : BaseAty() {
    /**
     * This is the 1-based page of the last request, stepped back when a load-more fails.
     * onRequestSucceeded reads it to choose between replacing and appending rows.
     */
    var page = 1
    /**
     * Filter value sent with each request, set by onClick to one of the STATUS constants; the
     * default 0 is STATUS_ALL.
     */
    var status: Int = 0
    /**
     * Created in initView, then read by onItemClick and passed to the recycler's setData and
     * addData.
     */
    var adapter: RecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawals_record)

        // Views and the adapter must exist before listeners can fire and before the first reply is
        // bound, so initView runs first.
        initView()
        bindEvents()
        loadFirstPage()
    }

    fun loadFirstPage() {
        loadData(false)
    }

    fun bindEvents() {
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
        refreshlayout.setOnRefreshListener { refreshData() }
        recyclerView.setOnLoadMoreListener { loadMore() }
        // All four tabs use this activity as their listener, so every tab click goes through the
        // onClick override below.
        whole.setOnClickListener(this)
        handling.setOnClickListener(this)
        finished.setOnClickListener(this)
        failt.setOnClickListener(this)
    }

    fun initView() {
        headerView.setBackgroundRe(resources.getColor(R.color.clr_222222))
        headerView.setTitle("提现记录")
        headerView.setTitleTextColor(resources.getColor(R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))

        refreshlayout.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3)

        recyclerView.setLoadMoreView(R.layout.model_footview_loadmore)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = RecordAdapter(this, ArrayList<CashInfo>(), R.layout.with_draw_item_layout)
        recyclerView.adapter = adapter
        // A row tap goes to onItemClick, which opens the detail screen for that record.
        adapter?.setOnItemClickListener { parent, view, position -> this@WithdrawalsRecordActivity.onItemClick(parent, view, position) }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        //重置各tab样式
        resetTabStyles()

        when (v?.id) {
            R.id.whole -> {
                status = STATUS_ALL
                whole.setBackgroundResource(R.drawable.tv_btn_chm)
                whole.setTextColor(resources.getColor(R.color.clr_FF222222))
            }

            R.id.handling -> {
                status = STATUS_HANDLING
                handling.setBackgroundResource(R.drawable.tv_btn_chm)
                handling.setTextColor(resources.getColor(R.color.clr_FF222222))
            }

            R.id.finished -> {
                status = STATUS_FINISHED
                finished.setBackgroundResource(R.drawable.tv_btn_chm)
                finished.setTextColor(resources.getColor(R.color.clr_FF222222))
            }

            R.id.failt -> {
                status = STATUS_FAILED
                failt.setBackgroundResource(R.drawable.tv_btn_chm)
                failt.setTextColor(resources.getColor(R.color.clr_FF222222))
            }
        }

        // Clears the load-more state left by the previous filter before page 1 of the new filter
        // is requested.
        recyclerView.resetLoadMore()

        loadData(false)
    }

    fun resetTabStyles() {
        whole.setBackgroundResource(R.drawable.grey_dark_border_bg)
        whole.setTextColor(resources.getColor(R.color.clr_FF666666))

        handling.setBackgroundResource(R.drawable.grey_dark_border_bg)
        handling.setTextColor(resources.getColor(R.color.clr_FF666666))

        finished.setBackgroundResource(R.drawable.grey_dark_border_bg)
        finished.setTextColor(resources.getColor(R.color.clr_FF666666))

        failt.setBackgroundResource(R.drawable.grey_dark_border_bg)
        failt.setTextColor(resources.getColor(R.color.clr_FF666666))
    }

    private fun onItemClick(parent: androidx.recyclerview.widget.RecyclerView?, view: View?, position: Int) {
        // The position indexes the adapter's current rows, which onRequestSucceeded replaced or
        // extended.
        val info = adapter?.getDatas()?.get(position) as CashInfo
        CashAccountDetailActivity.start(this@WithdrawalsRecordActivity, info.id)
    }

    /**
     * Moves page one step forward for load-more, or back to 1 otherwise. For example, page 3
     * becomes 4 on load-more, and any page becomes 1 on refresh or a tab change. Both parameters
     * are sent as strings.
     */
    fun loadData(isLoadMore: Boolean) {
        if (isLoadMore) {
            page += 1
        } else {
            page = 1
        }
        val map = HashMap<String, String>()
        map.put("status", "$status")
        map.put("page", "$page")

        // The reply is parsed as CashBean and handed to onRequestSucceeded or onRequestFailed.
        requestSilently("cashlist", ApiUrls.getCashListUrl(), HttpMethod.POST,
                CashBean::class.java, map)
    }

    private fun refreshData() {
        // The spinner stops at once instead of waiting for the reply; the list is updated when the
        // reply arrives.
        refreshlayout.isRefreshing = false
        recyclerView.resetLoadMore()
        loadData(false)
    }

    private fun loadMore() {
        loadData(true)
    }

    override fun onRequestFailed(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestFailed(response, httpResponse)
        // Steps page back so the next load-more asks for the same page again. For example, if page
        // 4 fails, page returns to 3 and the next load-more requests 4 again. A failed page 1
        // stays at 1.
        if (page > 1) {
            page -= 1
        }
        showToastText(response?.message)
    }

    override fun onRequestSucceeded(response: ApiResponse?, httpResponse: HttpResponse?) {
        super.onRequestSucceeded(response, httpResponse)
        val datas = (response as CashBean).data
        // An empty or null list on page 1 clears the rows and shows the empty-state view. On a
        // later page it only marks the end of the list.
        if (datas == null || datas.size == 0) {
            if (page == 1) {
                recyclerView.setData<CashInfo>(ArrayList<CashInfo>(), adapter)
                empty_data.setVisibility(View.VISIBLE)
                text_notice.setVisibility(View.VISIBLE)
                no_data_image.setImageResource(R.drawable.take_illustration_none)
                text_notice.setText("暂无记录")
            } else {
                recyclerView.showNoMore()
            }
        } else {
            empty_data.setVisibility(View.GONE)
            if (datas.size > 0) {
                if (page == 1) {
                    //清空数据，填充新数据
                    recyclerView.setData<CashInfo>(datas, adapter)
                    // A first page with fewer than 10 rows is treated as the whole list, so the
                    // footer is hidden. For example, 7 rows hides the footer, while 10 rows keeps
                    // it so load-more can ask for page 2.
                    if (datas.size < 10) {
                        recyclerView.hideFooter()
                    }
                } else {
                    // Later pages are appended after the rows already shown.
                    recyclerView.addData<CashInfo>(datas, adapter)
                }
            } else {
                recyclerView.showNoMore()
            }
        }
    }

    /**
     * Binds one record to a row: the cash amount as text, the update time, and a label chosen from
     * the record's status.
     */
    class RecordAdapter(context: Context, datas: List<CashInfo>, layoutId: Int) : ListAdapterBase<CashInfo>(context, datas, layoutId) {

        override fun convert(holder: ListAdapterBase<CashInfo>.ViewHolder?, position: Int, info: CashInfo?) {
            holder?.setText(R.id.num, info?.cash.toString())
            holder?.setText(R.id.time, info?.update_time)
            val status = info?.status

            // Matches the record's status against the same values the tabs send. Status 0 writes
            // an empty label, and a value outside 0 to 3 sets no label.
            when (status) {
                allStatus -> {
                    holder?.setText(R.id.is_finish, "")
                }

                handlingStatus -> {
                    holder?.setText(R.id.is_finish, "处理中")
                }

                finishedStatus -> {
                    holder?.setText(R.id.is_finish, "已完成")
                }

                failedStatus -> {
                    holder?.setText(R.id.is_finish, "提现失败")
                }
            }
        }
    }

    /**
     * These constants are shared by the request filter and the row labels, so both use the same
     * numbers.
     */
    companion object {
        private val STATUS_ALL = 0
        private val STATUS_HANDLING = 1
        private val STATUS_FINISHED = 2
        private val STATUS_FAILED = 3

        val handlingStatus: Int
            get() = STATUS_HANDLING

        val failedStatus: Int
            get() = STATUS_FAILED

        val allStatus: Int
            get() = STATUS_ALL

        val finishedStatus: Int
            get() = STATUS_FINISHED

        /**
         * Starts the screen with no extras, so it opens on page 1 with status 0.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithdrawalsRecordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
