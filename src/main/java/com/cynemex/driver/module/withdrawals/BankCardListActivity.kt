/*
 * Lists bank cards in the base module's RecyclerView, with pull-to-refresh and a load-more footer.
 * onCreate first runs initHeader, which builds the adapter and wires item clicks. It then runs
 * initListeners for the header and refresh callbacks, and last loadBankCards, which fills the list
 * with fifteen strings built in place and hides the footer. The header's right button opens
 * AddBankCardActivity, and tapping an item builds a BandCardDialog whose buttons toast their own
 * labels.
 */
package com.cynemex.driver.module.withdrawals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cynemex.base.BaseAty
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.StatusBarUtils
import com.cynemex.driver.dialog.BandCardDialog
import com.cynemex.drivercommon.view.HeaderView
import szaz.taxi.driver.R

class BankCardListActivity : BaseAty() {
    /**
     * Created in initHeader, and loadBankCards passes it to setData, so initHeader must run before
     * loading.
     */
    var adapter: BankCardAdapter? = null //银行卡适配器

    override fun applyFontScale() {}

    companion object {//银行卡列表
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BankCardListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card)//银行卡列表
        initHeader()
        initListeners()
        // Relies on the adapter and RecyclerView setup done in initHeader above.
        loadBankCards()
    }


    fun initListeners() {
        findViewById<HeaderView>(R.id.headerView).setListener(object : HeaderView.HeaderClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
                // Opens the add-card screen; nothing in this class reloads the list when the user
                // comes back.
                AddBankCardActivity.launch(this@BankCardListActivity)
            }
        })

       findViewById<SwipeRefreshLayout>(R.id.refreshlayout).setOnRefreshListener {
            // A pull only clears the refresh spinner; the list data is left as it is.
            stopRefresh(this@BankCardListActivity)
        }
        findViewById<com.cynemex.base.common.recyclerview.RecyclerView>(R.id.recyclerView).setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun loadMore() {

    }

    /**
     * Takes the activity as a parameter instead of using this; the only caller passes this same
     * instance.
     */
    private fun stopRefresh(bankCardListActivity: BankCardListActivity) {
        bankCardListActivity.findViewById<SwipeRefreshLayout>(R.id.refreshlayout).isRefreshing = false
    }


    fun initHeader() {
        findViewById<HeaderView>(R.id.headerView).setBackgroundRe(resources.getColor(R.color.clr_222222))
        findViewById<HeaderView>(R.id.headerView).setTitle("银行卡")
        findViewById<HeaderView>(R.id.headerView).setTitleTextColor(resources.getColor(R.color.white))
        findViewById<HeaderView>(R.id.headerView).setLeftImage(R.drawable.icon_back)
        findViewById<HeaderView>(R.id.headerView).setRightImage(R.drawable.wallet_bank_add)
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.clr_222222))
        findViewById<SwipeRefreshLayout>(R.id.refreshlayout).setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3)
        findViewById<com.cynemex.base.common.recyclerview.RecyclerView>(R.id.recyclerView).apply {
            // The footer layout comes from the base module's resources, hence the fully qualified
            // R.
            setLoadMoreView(com.cynemex.base.R.layout.model_footview_loadmore)
            setLayoutManager(LinearLayoutManager(this@BankCardListActivity))
            // Starts with an empty list; loadBankCards supplies the rows later through setData.
            this@BankCardListActivity.adapter = BankCardAdapter(this@BankCardListActivity, ArrayList<String>(), R.layout.activity_bank_card_list_item_layout)
            setAdapter(this@BankCardListActivity.adapter)
        }

        // Registered after the adapter is assigned just above, so the safe call always finds it
        // here.
        adapter?.setOnItemClickListener { parent, view, position ->
            showItemMenu(this@BankCardListActivity, parent, view, position)
        }
    }


    private fun showItemMenu(bankCardListActivity: BankCardListActivity, parent: androidx.recyclerview.widget.RecyclerView?, view: View?, position: Int) {
        // A new dialog is built on each item tap with edit_windows_layout, and attachActivity
        // links it to this activity.
        val menuWindow = BandCardDialog(bankCardListActivity, R.layout.edit_windows_layout)
        menuWindow.attachActivity(bankCardListActivity)
        menuWindow.clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast assumes every view that triggers this listener is a TextView. The
                // tapped one is recolored with the base clr_FFE53939 color, and each of the three
                // ids toasts its own label.
                val btn = v as TextView
                btn.setTextColor(bankCardListActivity.resources.getColor(com.cynemex.base.R.color.clr_FFE53939))

                when (v.id) {
                    R.id.band_card -> {
                        bankCardListActivity.showToastText(btn.text.toString())
                    }
                    R.id.unBand_card -> {
                        bankCardListActivity.showToastText(btn.text.toString())
                    }
                    R.id.cansel -> {
                        bankCardListActivity.showToastText(btn.text.toString())
                    }
                }
            }
        }
    }


    fun loadBankCards() {
        //模拟数据
        val list = ArrayList<String>()
        // Fifteen entries, the strings "0" through "14".
        for (i in 0 until 15) {
            list.add(i.toString())
        }
        // Hides the load-more footer, then hands the list and adapter to setData and ends the
        // loading state with finishLoad.
        findViewById<com.cynemex.base.common.recyclerview.RecyclerView>(R.id.recyclerView).loadMoreWrapper.getFooterView().setVisibility(View.GONE)
        findViewById<com.cynemex.base.common.recyclerview.RecyclerView>(R.id.recyclerView).setData(list, adapter)
        findViewById<com.cynemex.base.common.recyclerview.RecyclerView>(R.id.recyclerView).finishLoad()
    }


    class BankCardAdapter(context: Context, data: MutableList<String>, layoutId: Int) :
            ListAdapterBase<String>(context, data, layoutId) {

        /**
         * convert binds nothing, so every row shows the item layout as declared, whatever its
         * string.
         */
        override fun convert(holder: ListAdapterBase<String>.ViewHolder?, pos: Int, item: String?) {
        }
    }
}
