/*
 * Hosts the home message list and its header card. onCreateView inflates both, and init registers
 * with EventBus and builds a HomeAdapter whose header is wrapped by a HomeFragHolder. The fragment
 * then listens to the HomeAty overlay views for online-time events and forwards them to that
 * holder. On each resume, for a logged-in user, it requests driver info and then the current
 * income and order count. HomeMsgHandler receives adapter messages and marks payment or system
 * messages read on the server.
 */
package com.cynemex.driver.module.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.DutyStatusEvent;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CurTurnoutInfoBean;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.TodayDriveRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import szaz.taxi.driver.R;

public class HomeFragment extends BaseFragment implements HomeViewCallback {

    private static final String TAG = "HomeFrg";

    private List<HomeMsgInfo> msgList = new ArrayList<>();
    /**
     * Given to the adapter in init, so list items can post messages back to this fragment.
     */
    public HomeMsgHandler msgHandler = new HomeMsgHandler(this);

    HomeAdapter homeAdapter;
    HomeFragHolder headerHolder;

    View headerView;

    /**
     * Must run after rootView and headerView are inflated. The isRegistered check keeps a second
     * call from registering twice with EventBus.
     */
    private void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        homeAdapter = new HomeAdapter(context);
        homeAdapter.setHandler(msgHandler);
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(homeAdapter);

        headerHolder = new HomeFragHolder(headerView);
        homeAdapter.addHeaderView(headerView);
    }

    public List<HomeMsgInfo> getMsgList() {
        return msgList;
    }

    /**
     * Fills the header from the counts cached in AppStatusUtils; does nothing before init has
     * created headerHolder.
     */
    public void refreshHeader() {
        if (headerHolder != null) {
            String orderCount = AppStatusUtils.getOrderCount();
            String income = AppStatusUtils.getIncome();

            setOrderCountText(orderCount);
            setIncomeText(income);
        }
    }

    /**
     * Passes the adapter's selected entry to addItem, which removes it from the list.
     */
    public void reloadMessages() {
        if (homeAdapter.getSelectedInfo() != null) {
           addItem(homeAdapter.getSelectedInfo());
        }
    }
    //成功请求的回调
    @Override
    public void onResponse(ApiResponse response, HttpResponse params) {
        super.onResponse(response, params);
        // The money answer is written straight into the header's income and count views.
        if ("HomeFragMoney".equals(response.getRequestTag())) {
            CurTurnoutInfoBean   curTurnoutInfoBean = (CurTurnoutInfoBean) response;
            LogUtils2.info("HomeFrg",curTurnoutInfoBean.getData().getOrderIncome() + "");
            LogUtils2.info("HomeFrg",curTurnoutInfoBean.getData().getOrderCount() + "");
            headerHolder.incomeView.setText((curTurnoutInfoBean.getData().getOrderIncome()+""));
            headerHolder.orderCountView.setText((curTurnoutInfoBean.getData().getOrderCount()+""));

        }
        if ("INFO".equals(response.getRequestTag())) {
            // Uses the driver id from the info answer as userId for the follow-up request tagged
            // HomeFragMoney.
            DriverBean driverBean = (DriverBean) response;
            HashMap<String,String> paramsMap = new HashMap<>();
            paramsMap.put("userId",driverBean.getData().getId());
            requestSilently("HomeFragMoney", ApiUrls.getCurTurnoutInfoUrl(), HttpMethod.POST, CurTurnoutInfoBean.class, paramsMap);
        }
    }

    /**
     * Removes msgInfo from the adapter's list; ignored before init has run.
     */
    public void addItem(HomeMsgInfo msgInfo) {
        if (homeAdapter!=null){
            homeAdapter.removeInfo(msgInfo);
        }
    }

    public void showMessages(List<HomeMsgInfo> infos) {
        if (homeAdapter != null) {
            homeAdapter.setData(infos);
        }
    }

    /**
     * Both setters dereference headerHolder, so they must not be called before onCreateView.
     */
    public void setOrderCountText(String ordercount) {
        headerHolder.orderCountView.setText(ordercount);
    }

    public void setIncomeText(String income) {;
        headerHolder.incomeView.setText(income);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_home, container,false);

        headerView = inflater.inflate(R.layout.item_home_header,null);
        init();

        // The host activity must be a HomeAty. Its overlayViews delivers the HomeViewCallback
        // events handled below, and onDestroyView removes this listener again.
        HomeAty homeAty = (HomeAty) getContext();
        homeAty.overlayViews.addListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeAty homeAty = (HomeAty) getContext();
        homeAty.overlayViews.removeListener(this);
    }

    @Subscribe
    public void onMain(DutyStatusEvent event) {
        // Setting the switch fires onCheckedChanged only if the state actually changes. That
        // handler stores the state again and updates the yes/no labels.
        if (event.valid) {
            AppStatusUtils.setOnDuty(getContext(), event.onDuty);
            headerHolder.switchItem.setChecked(event.onDuty);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The driver info answer starts the income request in onResponse.
        if (LoginUtil.isLoggedIn()) {
            requestSilently("INFO", ApiUrls.getInfoUrl(), HttpMethod.POST, DriverBean.class,
                    new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).build());
        }
    }

    /**
     * 累加出车时长
     * */
    @Override
    public void onTick() {
        // Each tick advances the turnout bound by bindRecord by about one shown minute.
        headerHolder.tickDuration();
    }

    @Override
    public void onReset() {
        headerHolder.resetOnlineInfo();
    }

    /**
     * 显示在线时长
     */
    @Override
    public void showOnlineTime(long elapsedMillis) {
        headerHolder.showOnlineTime(elapsedMillis);
    }
    /**
     * Inserts msgInfo at the front of the adapter's list; ignored before init has run.
     */
    public void removeItem(HomeMsgInfo msgInfo){
        if(homeAdapter != null){
            homeAdapter.addInfoFirst(msgInfo);
        }
    }
    public void replaceItem(HomeMsgInfo old,HomeMsgInfo news){
        if(homeAdapter != null){
            homeAdapter.replaceInfo(old,news);
        }
    }

    @Override
    public void updateOnlineTime(long elapsedMillis) {
        headerHolder.updateOnlineTime(elapsedMillis);
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive.
     * Messages arriving after it is collected are dropped.
     */
    static class HomeMsgHandler extends Handler {
        WeakReference<HomeFragment> fragmentRef;

        public HomeMsgHandler(HomeFragment appCompatActivity) {
            fragmentRef = new WeakReference<>(appCompatActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Only code 58 is handled, carrying a HomeMsgInfo in obj; other codes are ignored.
            switch (msg.what) {
                case 58:
                    HomeMsgInfo msgInfo = (HomeMsgInfo) msg.obj;
                    HashMap<String, String> params = new HashMap<>();
                    // Type 3 entries are marked read by payment id, sent only when the id is
                    // positive. Type 5 entries are marked read by system message id, sent only
                    // when it is non-null. Both requests use the DELETE tag.
                    if (msgInfo.getType() == 3) {
                        if (msgInfo.payMsgInfo.getId()>0) {
                            params.put("paymentIds", ""+msgInfo.payMsgInfo.getId());
                            fragment.requestSilently("DELETE", ApiUrls.getMarkPaymentReadUrl(), HttpMethod.POST, ApiResponse.class, params);
                        }
                    } else if (msgInfo.getType() == 5) {
                        if (msgInfo.sysMsgInfo.getId() != null) {
                            params.put("messageIds", msgInfo.sysMsgInfo.getId());
                            fragment.requestSilently("DELETE", ApiUrls.getMarkMessageReadUrl(), HttpMethod.POST, ApiResponse.class, params);
                        }
                    }
                    break;
            }
        }
    }

    public void onNoData(){

    }

    /**
     * Skips the update while isAbChangeScreen is true or before the header exists.
     */
    public void updateSummary(String json,boolean isAbChangeScreen) {
        if(isAbChangeScreen ||headerHolder == null){
            return;
        }
        headerHolder.bindSummary(json);
    }

    //绑定今日出车记录
    public void bindRecord(TodayDriveRecord record,String json,boolean isAbChangeScreen) {
        // Unlike updateSummary, isAbChangeScreen is not checked here. Any exception thrown while
        // binding, such as from a null record, is printed and swallowed.
        try {
            if(headerHolder == null){
                return;
            }
                headerHolder.bindRecord(json,record);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
