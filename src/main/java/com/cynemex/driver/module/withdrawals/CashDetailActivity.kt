/*
 * Lists balance entries page by page, with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped entry. pageNo is the shared state. loadPage resets it to 1 or increments it
 * before posting it as nowPage. onRequestSuccess reads pageNo to decide whether to replace the
 * list, append to it, or show the empty view or the no-more footer. onRequestFailed undoes an
 * increment, so a later load-more asks for the same page again. onClick resets the four filter
 * buttons and highlights the tapped one. CashDetailAdapter colours and fills each row.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynemex.base.BaseAty
import com.cynemex.base.http.ApiResponse
import com.cynemex.base.http.HttpMethod
import com.cynemex.base.http.HttpResponse
import com.cynemex.base.http.RequestParams
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.drivercommon.api.ApiUrls
import com.cynemex.drivercommon.data.bean.MyIncomeBean
import com.cynemex.drivercommon.data.entity.MyIncomeInfo
import com.cynemex.drivercommon.data.entity.MyIncomeInfo.PaymentListEntity
import com.cynemex.drivercommon.util.TimeUtil
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.activity_cash_deail.*
import szaz.taxi.driver.R

class CashDetailActivity : BaseAty() {
    /**
     * Number of the page last requested, starting at 1; only loadPage and onRequestFailed change
     * it.
     */
    var pageNo = 1
    /**
     * Created in initViews with an empty list, and handed to recyclerView.setData and addData,
     * which fill it with each response.
     */
    var adapter: CashDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_deail)
        initViews();
        initListeners();
        loadFirstPage();
    }

    override fun onRequestFailed(result: ApiResponse, httpResponse: HttpResponse) {
        super.onRequestFailed(result, httpResponse)
        // Rolls back the increment made by loadPage(true), so retrying load-more requests the same
        // page; a failed first page keeps pageNo at 1.
        if (pageNo > 1) {
            pageNo--
        }
        showToastText(result.message)
        showEmptyView2()
    }

    fun showEmptyView2() {
        empty_data.visibility = View.VISIBLE
        no_data_image.setImageResource(R.mipmap.take_illustration_none)
        text_notice.text = "暂无明细"
        text_notice.visibility = View.VISIBLE
    }

    override fun onRequestSuccess(result: ApiResponse, httpResponse: HttpResponse) {
        super.onRequestSuccess(result, httpResponse)
        val CashBeansList: List<MyIncomeInfo.PaymentListEntity>? = (result as MyIncomeBean).data.paymentList
        // A null list and an empty list are both treated as no data.
        if (CashBeansList != null && CashBeansList.size > 0) {
            if (pageNo == 1) {
                empty_data.visibility = View.GONE
                recyclerView.setData(CashBeansList, adapter)
                // A first page with fewer than 10 rows is taken as the whole list. For example, 7
                // rows disables load-more. Exactly 10 rows enables it, and the next scroll to the
                // end calls loadPage(true), which posts nowPage 2.
                if (CashBeansList.size < 10) {
                    recyclerView.disableLoadMore()
                } else {
                    recyclerView.enableLoadMore()
                }
            } else {
                // For later pages the load-more spinner is ended and the rows are appended, not
                // replacing what is already shown.
                recyclerView.finishLoadMore()
                recyclerView.addData(CashBeansList, adapter)
            }
        } else {
            // An empty first page means there is nothing to show. An empty later page means the
            // previous page was the last, so the footer text is replaced before the no-more state
            // is shown.
            if (pageNo == 1) {
                showEmptyView2()
            } else {
                recyclerView.loadMoreWrapper.footerTextView().text = "暂时没有更多数据~"
                recyclerView.showNoMoreData()
            }
        }
    }

    fun loadFirstPage() {
        loadPage(false)
    }

    /**
     * true advances pageNo, and false starts again from page 1. Every call, including load-more,
     * uses the same tag "GET_FIRST_PAGE", so onRequestSuccess tells pages apart only by pageNo.
     */
    private fun loadPage(isNextPage: Boolean) {
        if (isNextPage) {
            pageNo++
        } else {
            pageNo = 1
        }
        val requestParams = RequestParams.ParamsBuilder()
                .put("nowPage", pageNo.toString())
                .build()
        requestWithLoadingOption(
                "GET_FIRST_PAGE",
                ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean::class.java, requestParams, true)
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
            // The swipe spinner is hidden at once, because the request shows its own loading
            // option. The list's load state is reset before page 1 is fetched again.
            refreshlayout.isRefreshing = false
            recyclerView.resetLoadState()
            loadPage(false)
        }
        recyclerView.setOnLoadMoreListener {
            loadPage(true)
        }
    }

    fun initViews() {
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("余额明细")
        headerView.setTitleTextColor(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.icon_back)

        StatusBarUtils.setStatusBarColor(this, resources.getColor(com.cynemex.base.R.color.clr_222222))

        refreshlayout.setColorSchemeResources(com.cynemex.base.R.color.refresh_color1, com.cynemex.base.R.color.refresh_color2, com.cynemex.base.R.color.refresh_color3)
        recyclerView.setLoadMoreView(com.cynemex.base.R.layout.model_footview_loadmore)

        recyclerView.setLayoutManager(LinearLayoutManager(this))

        adapter = CashDetailAdapter(this, ArrayList<MyIncomeInfo.PaymentListEntity>(), R.layout.activity_cash_detail_item)
        recyclerView.setAdapter(adapter)

        adapter?.setOnItemClickListener { parent, view, position ->
            run {
                // Reads from the adapter's current data, so the position matches what was appended
                // by every page loaded so far.
                val paymentListEntitys = adapter?.datas
                val cashBean = paymentListEntitys?.get(position)
                BalanceAccountDetailActivity.start(this@CashDetailActivity, cashBean?.id.toString())
            }
        }
        // The activity itself handles clicks on the four filter buttons, in onClick below.
        whole.setOnClickListener(this@CashDetailActivity)
        day.setOnClickListener(this@CashDetailActivity)
        day_3.setOnClickListener(this@CashDetailActivity)
        day_5.setOnClickListener(this@CashDetailActivity)
    }

    override fun applyFontScale() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CashDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Returns all four filter buttons to the unselected border and grey text, so that onClick can
     * then highlight only the tapped one.
     */
    fun resetFilterButtons() {
        whole.setBackgroundResource(com.cynemex.base.R.drawable.grey_dark_border_bg)
        whole.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
        day.setBackgroundResource(com.cynemex.base.R.drawable.grey_dark_border_bg)
        day.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
        day_3.setBackgroundResource(com.cynemex.base.R.drawable.grey_dark_border_bg)
        day_3.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
        day_5.setBackgroundResource(com.cynemex.base.R.drawable.grey_dark_border_bg)
        day_5.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF666666))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        resetFilterButtons()
        // A view other than the four filters leaves every filter button unselected after the reset
        // above.
        when (v?.id) {
            R.id.whole -> {
                whole.setBackgroundResource(com.cynemex.base.R.drawable.tv_btn_chm)
                whole.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF222222))
            }
            R.id.day -> {
                day.setBackgroundResource(com.cynemex.base.R.drawable.tv_btn_chm)
                day.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF222222))
            }
            R.id.day_3 -> {
                day_3.setBackgroundResource(com.cynemex.base.R.drawable.tv_btn_chm)
                day_3.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF222222))
            }
            R.id.day_5 -> {
                day_5.setBackgroundResource(com.cynemex.base.R.drawable.tv_btn_chm)
                day_5.setTextColor(resources.getColor(com.cynemex.base.R.color.clr_FF222222))
            }
        }

    }

    /**
     * Binds one PaymentListEntity to each row inflated from activity_cash_detail_item: first the
     * text colour, then the type name, the time and the amount.
     */
    class CashDetailAdapter(context: Context, datas: List<PaymentListEntity>, layoutId: Int) : ListAdapterBase<PaymentListEntity>(context, datas, layoutId) {
        override fun convert(holder: ListAdapterBase<PaymentListEntity>.ViewHolder?, position: Int, bean: PaymentListEntity?) {
            // payCode 42 draws the type and amount in clr_3AA73C. Every other code, and a null
            // bean, uses clr_FF222222. Both branches set the colour on every bind, so a reused row
            // never keeps the previous entry's colour.
            when (bean?.payCode) {
                42 -> {
                    (holder?.getView(R.id.cash_type) as TextView?)?.setTextColor(mContext.resources.getColor(com.cynemex.base.R.color.clr_3AA73C))
                    (holder?.getView(R.id.cash_num) as TextView?)?.setTextColor(mContext.resources.getColor(com.cynemex.base.R.color.clr_3AA73C))
                }

                else     -> {
                    (holder?.getView(R.id.cash_type) as TextView?)?.setTextColor(mContext.resources.getColor(com.cynemex.base.R.color.clr_FF222222))
                    (holder?.getView(R.id.cash_num) as TextView?)?.setTextColor(mContext.resources.getColor(com.cynemex.base.R.color.clr_FF222222))
                }
            }
            holder?.setText(R.id.cash_type, bean?.typeName)
            // createdOn is shown in the pattern yyyy-MM-dd HH:mm, which has a 24-hour clock and no
            // seconds.
            holder?.setText(R.id.time, TimeUtil.formatDate(bean?.createdOn, "yyyy-MM-dd HH:mm"))
            holder?.setText(R.id.cash_num, bean?.moneyStr)
        }
    }
}
