/*
 * Home tab fragment: a list whose header shows the driver's order count, income and timer. It
 * registers with HomeAty's listenerManager from onCreateView to onDestroyView, so timer events
 * from the activity reach the header presenter. On each resume for a logged-in user it sends an
 * "INFO" request for driver data. When that answer arrives, onResponse sends a second
 * "HomeFragMoney" request with the driver id, and its answer fills the header count and income.
 * The message methods forward inserts, removals and replacements to the adapter.
 */
package com.cynemex.driver.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.http.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.LoginChecker;
import com.cynemex.driver.R;
import com.cynemex.driver.config.ItemSettings;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.CurTurnoutInfoBean;
import com.cynemex.taxicommon.data.bean.DriverBean;
import com.cynemex.taxicommon.data.entity.HomeMsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Fragment
 */

public class HomeFrg extends BaseFrg implements HomeListener {
    HomeAdapter adapter;
    private List<HomeMsgInfo> messages = new ArrayList<>();
    /**
     * 头布局
     */
    View headerView;
    /**
     * 头布局中使用的presenter
     */
    HomeHeaderPresenter headerPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_home, container, false);

        // The header is inflated with no parent because the adapter attaches it as a list header,
        // not to container.
        headerView = inflater.inflate(R.layout.item_home_header, null);

        // initList needs headerView already inflated, since it adds it to the adapter and builds
        // the presenter on it.
        initList();

        // The cast assumes the host is HomeAty; any other host throws ClassCastException here.
        HomeAty aty = (HomeAty) getContext();
        aty.listenerManager.addListener((HomeListener) this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logged-in users start the two-step INFO then HomeFragMoney request chain, and it
        // runs again on every resume.
        if (LoginChecker.isLogin()) {
            requestData("INFO", ApiUrls.getDriverInfoUrl(),
                    HttpMethod.POST,
                    DriverBean.class,
                    new RequestParams.RequestParamsBuilder()
                            .put("isDriver", AppConfig.isDriver())
                            .build());
        }
    }

    /**
     * Shows the count and income stored in ItemSettings, and only once initList has created the
     * presenter.
     */
    public void refreshHeader(){
        if(headerPresenter != null){
            String count = ItemSettings.getOrderCount();
            String income = ItemSettings.getOrderIncome();
            setOrderCount(count);
            setOrderIncome(income);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        HomeAty aty = (HomeAty) getContext();
        // Pairs with the addListener in onCreateView, so a destroyed view no longer receives timer
        // callbacks.
        aty.listenerManager.removeListener(this);
    }

    private void initList() {
        adapter = new HomeAdapter(context);
        adapter.addHeaderView(headerView);
        setAdapter(adapter);

        headerPresenter = new HomeHeaderPresenter(headerView);
    }

    /**
     * Returns this fragment's own list; setMessages and the other mutators go to the adapter and
     * do not touch this field.
     */
    public List<HomeMsgInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<HomeMsgInfo> messages) {
        // The adapter is null until onCreateView, so calls before then are silently dropped.
        if(adapter != null){
            adapter.setData(messages);
        }
    }

    public void addMessage(HomeMsgInfo info){
        if(adapter != null){
            adapter.insertMessage(info);
        }
    }

    public void removeMessage(HomeMsgInfo info){
        if(adapter != null){
            adapter.removeMessage(info);
        }
    }

    /**
     * 移除当前点击跳转的消息
     */
    public void removeCurrent(){
        // Unlike the other mutators this does not check adapter for null, so it needs the view to
        // have been created.
        if(adapter.getCurrent() != null){
            removeMessage(adapter.getCurrent());
        }
    }

    public void replaceMessage(HomeMsgInfo oldInfo, HomeMsgInfo newInfo){
        if(adapter != null){
            adapter.replaceMessage(oldInfo, newInfo);
        }
    }


    public void refresh() {
    }

    @Override
    public void onTimerReset() {
        // Timer callbacks arrive only while registered with the activity, which is when
        // headerPresenter exists.
        headerPresenter.resetTimer();
    }

    @Override
    public void onServerTime(long serverSeconds) {
        headerPresenter.setServerTime(serverSeconds);
    }

    @Override
    public void onTimeTick(long curSeconds) {
        headerPresenter.updateTime(curSeconds);
    }

    /**
     * 接单结果弹窗提示
     * @param tip 结果字符串提示
     * @param isExpired 是否是用于显示过期判断
     */
    public void showTip(String tip, boolean isExpired){
        // Expired results are suppressed; only non-expired tips reach the header.
        if(headerPresenter != null && !isExpired){
            headerPresenter.showTip(tip);
        }
    }

    public void setOrderCount(String orderCount) {
        headerPresenter.orderCountView.setText(orderCount);
    }

    public void setOrderIncome(String orderIncome) {
        headerPresenter.orderIncomeView.setText(orderIncome);
    }

    @Override
    public void onResponse(BaseResponse response, RequestError requestError) {
        super.onResponse(response, requestError);
        // Tags tell the two chained requests apart: "INFO" yields the driver id, and
        // "HomeFragMoney" yields the numbers, which are turned into text by appending an empty
        // string.
        if ("HomeFragMoney".equals(response.getRequestTag())) {
            CurTurnoutInfoBean infoBean = (CurTurnoutInfoBean) response;
            LogUtils.print(infoBean.getData().getOrderIncome() + "");
            LogUtils.print(infoBean.getData().getOrderCount() + "");
            headerPresenter.orderIncomeView.setText(infoBean.getData().getOrderIncome() + "");
            headerPresenter.orderCountView.setText(infoBean.getData().getOrderCount() + "");
        }
        if ("INFO".equals(response.getRequestTag())) {
            DriverBean infoBean = (DriverBean) response;
            final HashMap<String, String> map = new HashMap<>();
            map.put("userId", infoBean.getData().getId());
            // The second request is sent only after the first succeeds, because it needs the user
            // id from the driver data.
            requestData("HomeFragMoney", ApiUrls.getCurTurnoutInfoUrl(),
                    HttpMethod.POST,
                    CurTurnoutInfoBean.class,
                    map
            );
        }
    }
}
