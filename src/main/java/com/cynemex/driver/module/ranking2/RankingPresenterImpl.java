/*
 * Connects the ranking view to a RankingModel. Each load method issues one ranking request and
 * forwards the result to the matching view method, and any failure goes to showMessage with its
 * code and text. The stats loaders pass results through unchanged, even when null or empty, while
 * the ranking loaders send a null or empty result to showEmpty instead.
 */
package com.cynemex.driver.module.ranking2;

import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;

import java.util.List;

public class RankingPresenterImpl implements RankingContract.RankingPresenter {
    RankingContract.RankingView view;
    DriverApi api;

    /**
     * Registers itself with the view in the constructor, so constructing it is enough to wire up
     * the screen. The view keeps the reference, and the model is created here and owned by this
     * presenter.
     */
    public RankingPresenterImpl(RankingContract.RankingView view) {
        this.view = view;
        view.setPresenter(this);
        this.api = new RankingModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadMonthlyStats(String number, Integer page, Integer pageSize) {
        api.getMonthlyRanking(number, page, pageSize, new ResultCallback<List<WrapperRankingBean>>() {

            @Override
            public void onSuccess(List<WrapperRankingBean> result) {

                view.showMonthlyStats(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showMessage(code, msg);

            }
        });
    }

    @Override
    public void loadDailyStats(String number, Integer page, Integer pageSize) {
        api.getDailyRanking(number, page, pageSize, new ResultCallback<List<WrapperRankingBean>>() {

            @Override
            public void onSuccess(List<WrapperRankingBean> result) {

                view.showDailyStats(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showMessage(code, msg);

            }
        });
    }

    @Override
    public void loadMonthlyRanking(String number, Integer page, Integer pageSize) {
        api.getMonthlyRanking(number, page, pageSize, new ResultCallback<List<WrapperRankingBean>>() {

            @Override
            public void onSuccess(List<WrapperRankingBean> result) {
                // Null and empty are treated alike, so the view's ranking handlers receive no
                // empty list from this presenter.
                if (result == null || result.size() == 0) {
                    view.showEmpty();
                } else {
                    view.showMonthlyRanking(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showMessage(code, msg);
            }
        });
    }

    @Override
    public void loadDailyRanking(String number, Integer page, Integer pageSize) {
        api.getDailyRanking(number, page, pageSize, new ResultCallback<List<WrapperRankingBean>>() {

            @Override
            public void onSuccess(List<WrapperRankingBean> result) {
                if (result == null || result.size() == 0) {
                    view.showEmpty();
                } else {

                    view.showDailyRanking(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showMessage(code, msg);
            }
        });
    }

    /**
     * Releases the model through its Lifecycle destroy. RankingFragment calls this both when it
     * replaces the presenter and in onDestroy.
     */
    @Override
    public void destroy() {
        api.destroy();
    }
}
