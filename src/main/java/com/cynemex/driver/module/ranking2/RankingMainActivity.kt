/*
 * Shows a vehicle revenue ranking screen with two tabs, one for yesterday and one for last month,
 * each backed by its own RankingFragment. initView sets up the header, builds one fragment per
 * title and hands fragments and titles together to a HomePagerAdapter, which the tab strip then
 * follows.
 */
package com.cynemex.driver.module.ranking2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cynemex.base.BaseAty
import com.cynemex.base.widget.MPagerSlidingTabStrip
import com.cynemex.driver.module.home.HomePagerAdapter
import com.cynemex.drivercommon.view.HeaderView
import kotlinx.android.synthetic.main.ranking_main_activity_layout.*
import szaz.taxi.driver.R

/**
 * 车辆营收排行榜页面
 */
class RankingMainActivity : BaseAty() {

    val titles = arrayOf("昨日营收排行", "上月营收排行")

    /**
     * Filled in initView in the same order as titles, so the fragment at position i sits under tab
     * title i.
     */
    var fragments: MutableList<Fragment>? = mutableListOf()

    /**
     * Left empty, so this screen adds no font-scale handling of its own.
     */
    override fun applyFontScale() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ranking_main_activity_layout)
        initView()
    }

    fun initView() {
        headerView.setTitle("车辆营收排行榜")
        headerView.setTitleTextColor(resources.getColor(R.color.clr_2F3237))
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.white))
        headerView.setLeftImage(R.drawable.sel_topleft)
        headerView.setListener(object : HeaderView.HeaderClickListener {
            override fun onRightClick() {}
            override fun onLeftClick() {
                finish()
            }
        })

        for (title in titles) {
            // indexOf gives each title its own position, so the first tab's fragment gets 0 and
            // the second gets 1; this relies on the titles being distinct.
            val rankingFragment = RankingFragment.newInstance(titles.indexOf(title))
            fragments?.add(rankingFragment)
        }

        val pagerAdapter = HomePagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = 0
        viewPager.offscreenPageLimit = 0
        // The strip is bound only after the adapter is assigned and page 0 is selected, so the
        // pages are already in place when it builds its tabs.
        pss_tab.setViewPager(viewPager)
        pss_tab.setTabBackground(R.drawable.select_tab_whilte_bg)
        pss_tab.invalidate()
    }

    companion object {
        /**
         * Lets Java callers use RankingMainActivity.start(activity) without going through
         * Companion.
         */
        @JvmStatic
        fun start(activity: Activity?) {
            val intent = Intent(activity, RankingMainActivity::class.java)
            activity?.apply {
                startActivity(intent)
            }
        }
    }
}
