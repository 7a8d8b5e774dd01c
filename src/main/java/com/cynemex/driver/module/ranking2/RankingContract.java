/*
 * Pairs the ranking screen's view and presenter interfaces. Each presenter load method fetches
 * data and answers through the matching view method. The stats methods feed the driver's own
 * summary row, and the ranking methods feed the top-three header and the paged list.
 */
package com.cynemex.driver.module.ranking2;

import com.cynemex.base.mvp.BasePresenter;
import com.cynemex.base.mvp.MvpView;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;

import java.util.List;

public class RankingContract {
    interface RankingView extends MvpView<RankingPresenter> {

        void showMonthlyStats(List<WrapperRankingBean> rankingBeans);

        void showDailyStats(List<WrapperRankingBean> rankingBeans);

        void showDailyRanking(List<WrapperRankingBean> rankingBeans);

        void showMonthlyRanking(List<WrapperRankingBean> rankingBeans);
    }

    interface RankingPresenter extends BasePresenter {

        void loadMonthlyStats(String number, Integer page, Integer pageSize);

        void loadDailyStats(String number, Integer page, Integer pageSize);

        void loadMonthlyRanking(String number, Integer page, Integer pageSize);

        void loadDailyRanking(String number, Integer page, Integer pageSize);
    }
}
