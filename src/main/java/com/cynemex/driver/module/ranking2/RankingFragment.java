/*
 * Shows a daily or monthly driver ranking, chosen by the type argument: a header with the top
 * three drivers, a paged list below it and a summary row for the logged-in driver. onCreate reads
 * the type, and onCreateView builds the views and starts a RankingPresenterImpl that fetches both
 * the ranking and the summary. The presenter answers through the show methods. The shared page
 * field decides whether a reply replaces the header and list or is appended, and pull-to-refresh
 * resets it to 1 before reloading.
 */
package com.cynemex.driver.module.ranking2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.common.recyclerview.RecyclerView;
import com.cynemex.drivercommon.util.MoneyUtils;
import com.cynemex.base.utils.PlateUtils;
import com.cynemex.driver.module.ranking.RankingAdapter;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

public class RankingFragment extends BaseFragment implements RankingContract.RankingView, View.OnClickListener {
    //刷新控件
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    //适配器
    RankingAdapter adapter;
    RankingContract.RankingPresenter presenter;
    View emptyView;
    TextView topPlate3, topIncome3, topPlate2, topIncome2, topPlate1, topIncome1, orderCountText, plateText, incomeText, headerTitle;
    View headerLayout;

    /**
     * Sent as the number argument of the ranking requests; the summary requests send the driver's
     * plate number instead.
     */
    String query;
    int page = 1;
    /**
     * Sent as pageSize in both the ranking and the summary requests.
     */
    int pageSize = 21;

    /**
     * Set only from the arguments in onCreate; a value other than 0 or 1 makes loadRanking,
     * loadSummary and the refresh listener do nothing.
     */
    int rankType = 0;//0：日排行榜 1：月排行榜


    /**
     * Must run before initData, because loadRanking writes to headerTitle and headerLayout, which
     * are found here in the inflated header view.
     */
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.pull_layout);
        recyclerView = rootView.findViewById(R.id.pull_recycler_view);
        emptyView = rootView.findViewById(R.id.view_empty);

        orderCountText = (TextView) rootView.findViewById(R.id.mc_tv);
        plateText = (TextView) rootView.findViewById(R.id.driverName_tv);
        incomeText = (TextView) rootView.findViewById(R.id.type_tv);

        //刷新控件
        refreshLayout.setColorSchemeResources(com.cynemex.base.R.color.refresh_color1, com.cynemex.base.R.color.refresh_color2, com.cynemex.base.R.color.refresh_color3);
        //列表控件
        recyclerView.setLoadMoreView(com.cynemex.base.R.layout.model_footview_loadmore);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //排行榜头布局控件
        View headerView = View.inflate(getActivity(), R.layout.activity_ranking_list_header, null);
        //排行榜头控件初始化
        headerLayout = headerView.findViewById(R.id.header_layout);
        headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        topPlate1 = headerView.findViewById(R.id.plateNumberTV_1);
        topPlate2 = headerView.findViewById(R.id.plateNumberTV_2);
        topPlate3 = headerView.findViewById(R.id.plateNumberTV_3);
        topIncome1 = headerView.findViewById(R.id.inconeTV_1);
        topIncome2 = headerView.findViewById(R.id.inconeTV_2);
        topIncome3 = headerView.findViewById(R.id.inconeTV_3);
        //添加头布局
        recyclerView.addHeaderView(headerView);
        recyclerView.getLoadMoreWrapper().setLoadMoreSize(25);
        // The adapter receives rankType when it is built; this works because onCreate has already
        // read the type by the time onCreateView calls initViews.
        adapter = new RankingAdapter(getActivity(), new ArrayList<>(), R.layout.ranking_list_item_layout, rankType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the ranking type under the "type" key that onCreate reads back. onCreate calls getInt
     * on getArguments() with no null check, so the fragment depends on being created through this
     * method.
     */
    public static RankingFragment newInstance(int type) {
        RankingFragment rankingFragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        rankingFragment.setArguments(bundle);
        return rankingFragment;
    }

    /**
     * Sets the header caption and background for the current type, then requests the current page.
     * The reply arrives in showDailyRanking or showMonthlyRanking, or in showEmpty when the list
     * is null or empty.
     */
    public void loadRanking() {
        switch (rankType) {
            case 0:
                headerTitle.setText("*每天凌晨4点更新数据");
                headerLayout.setBackgroundResource(R.mipmap.yellow_bg);
                presenter.loadDailyRanking(query, page, pageSize);
                break;
            case 1:
                headerTitle.setText("*每月1号更新数据");
                headerLayout.setBackgroundResource(R.mipmap.moth_bg);
                presenter.loadMonthlyRanking(query, page, pageSize);
                break;
        }
    }

    /**
     * Requests the driver's own entry by plate number from the same ranking endpoints. The reply
     * goes to showDailyStats or showMonthlyStats, which read only its first element.
     */
    public void loadSummary() {
        switch (rankType) {
            case 0:
                presenter.loadDailyStats(DriverSession.getInstance().getDriverInfo().getPlateNum(), page, pageSize);
                break;
            case 1:
                presenter.loadMonthlyStats(DriverSession.getInstance().getDriverInfo().getPlateNum(), page, pageSize);
                break;
        }
    }

    /**
     * Refresh resets page to 1 so the reply is handled as a first page and replaces the header and
     * list. Unlike loadRanking, it leaves the header caption and the summary row untouched.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                switch (rankType) {
                    case 0:
                        presenter.loadDailyRanking(query, page, pageSize);
                        break;
                    case 1:
                        presenter.loadMonthlyRanking(query, page, pageSize);
                        break;
                }
            }
        });
    }

    /**
     * Any earlier presenter is destroyed first so that its model is released. The new
     * RankingPresenterImpl registers itself through setPresenter in its constructor, which is why
     * its reference is not stored here. The ranking and summary requests are then both issued.
     */
    private void initData() {
        if (presenter != null) {
            presenter.destroy();
        }
        new RankingPresenterImpl(this);
        loadRanking();
        loadSummary();
    }


    @Override
    public void showMessage(String code, String message) {
        // Every presenter failure ends up here, so stopping the refresh spinner here keeps a
        // failed pull-to-refresh from staying visible.
        refreshLayout.setRefreshing(false);
        showToast(message);
    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showDailyStats(List<WrapperRankingBean> rankingBeans) {

        // When there is no entry for the driver, the row falls back to the session's plate number,
        // zero income and a placeholder count; otherwise only element 0 is shown.
        if (rankingBeans == null || rankingBeans.size() == 0) {
            plateText.setText(DriverSession.getInstance().getDriverInfo().getPlateNum());
            incomeText.setText("0元");
            orderCountText.setText("无");
        } else {
            plateText.setText(rankingBeans.get(0).getPlateNumber());
            incomeText.setText(rankingBeans.get(0).getIncome() + "元");
            orderCountText.setText(rankingBeans.get(0).getNum());
        }
    }

    @Override
    public void setPresenter(RankingContract.RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Same fallback and first-element rule as showDailyStats, applied to the monthly summary.
     */
    @Override
    public void showMonthlyStats(List<WrapperRankingBean> rankingBeans) {

        if (rankingBeans == null || rankingBeans.size() == 0) {
            plateText.setText(DriverSession.getInstance().getDriverInfo().getPlateNum());
            incomeText.setText("0元");
            orderCountText.setText("无");
        } else {
            plateText.setText(rankingBeans.get(0).getPlateNumber());
            incomeText.setText(rankingBeans.get(0).getIncome() + "元");
            orderCountText.setText(rankingBeans.get(0).getNum());
        }
    }

    @Override
    public void showDailyRanking(List<WrapperRankingBean> rankingBeans) {
        // The spinner stops before the page check, so it clears for a refresh reply and for a
        // later-page reply alike.
        refreshLayout.setRefreshing(false);

        // Page 1 fills the header from indices 0 to 2 and clears a slot that has no entry.
        if (page == 1) {
            showTop(rankingBeans, 0, topPlate1, topIncome1);
            showTop(rankingBeans, 1, topPlate2, topIncome2);
            showTop(rankingBeans, 2, topPlate3, topIncome3);

            List<WrapperRankingBean> data = new ArrayList<>();

            // Example: with 21 entries, indices 3 to 19 are added and the cap of 17 stops before
            // index 20.
            for (int i = 0; i < rankingBeans.size(); i++) {
                if (i > 2) {
                    data.add(rankingBeans.get(i));
                    if (data.size() == 17) {
                        break;
                    }
                }
            }

            recyclerView.setNewData(data, adapter);

        } else if (rankingBeans.size() > 0) {


            recyclerView.addData(rankingBeans, adapter);

        } else {
            recyclerView.loadMoreEnd();

        }
    }

    @Override
    public void showEmpty() {
        // Only makes the empty view visible; no code in this fragment sets it back to GONE, and
        // the list keeps its earlier contents.
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one header slot from the given index, or blanks both of its views when the list is
     * shorter. This keeps a short first page from leaving old names in the header. For example,
     * with 2 entries the third slot (index 2) is cleared.
     */
    private void showTop(List<WrapperRankingBean> rankingBeans, int index, TextView plateView, TextView incomeView) {
        if (rankingBeans.size() > index) {
            plateView.setText(PlateUtils.formatPlate(rankingBeans.get(index).getPlateNumber(), 3, 5));
            incomeView.setText(MoneyUtils.format(2, rankingBeans.get(index).getIncome()) + "元");
        } else {
            plateView.setText("");
            incomeView.setText("");
        }
    }

    @Override
    public void showMonthlyRanking(List<WrapperRankingBean> rankingBeans) {
        // The spinner is stopped first here too, for the same reason as in the daily handler.
        refreshLayout.setRefreshing(false);
        // Same layout rules as the daily ranking: up to three header entries on page 1, and at most
        // 17 list rows from a 21-row page.
        if (page == 1) {
            showTop(rankingBeans, 0, topPlate1, topIncome1);
            showTop(rankingBeans, 1, topPlate2, topIncome2);
            showTop(rankingBeans, 2, topPlate3, topIncome3);

            List<WrapperRankingBean> data = new ArrayList<>();

            for (int i = 0; i < rankingBeans.size(); i++) {
                if (i > 2) {
                    data.add(rankingBeans.get(i));
                    if (data.size() == 17) {
                        break;
                    }
                }
            }

            recyclerView.setNewData(data, adapter);

        } else if (rankingBeans.size() > 0) {

            recyclerView.addData(rankingBeans, adapter);

        } else {
            recyclerView.loadMoreEnd();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        rankType = arguments.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_ranking_list, container, false);
        initViews();
        initRefresh();
        initData();
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model through RankingPresenterImpl.destroy. The presenter is set during
        // onCreateView, so this relies on the view having been created.
        presenter.destroy();
    }
}
