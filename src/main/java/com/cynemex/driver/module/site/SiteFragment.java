/*
 * Shows area statistics fetched from the stat endpoint with Volley. Data is loaded on
 * pull-to-refresh, once right after the view is created, and every 30 seconds when the user was
 * logged in at view creation. Each response clears the shared sites list, parses the JSON with
 * fastjson, keeps every area except the one named "交通局", hands the list to SiteAdapter and stamps
 * the refresh time. The RxJava interval subscription is dropped in onPause and recreated in
 * onResume, and pending requests are cancelled by tag when the view is destroyed.
 */
package com.cynemex.driver.module.site;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.BaseManager;
import com.cynemex.base.HttpConfig;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.SiteBean;

import rx.Subscription;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import szaz.taxi.driver.R;

public class SiteFragment extends BaseFragment {
    private static final String TAG = "SiteFrg";

    private SwipeRefreshLayout refreshLayout;
    /**
     * Null means no subscription is active; subscribeTimer uses this to avoid subscribing twice.
     */
    private Subscription timerSubscription;
    /**
     * Built only when logged in. Otherwise it stays null and subscribeTimer does nothing.
     */
    private rx.Observable<Long> timerObservable;// 每30s执行一次的定时器
    /**
     * The same list instance is given to the adapter, so clearing it here empties the adapter's
     * data too.
     */
    List<SiteBean.DATABean.AUTOINFOBean.AreaBean> sites;
    private RecyclerView recyclerView;
    private SiteAdapter adapter;
    private RequestQueue requestQueue;
    private TextView refreshTimeView;

    private void initTimer() {
        if(LoginUtil.isLoggedIn()){
            // interval first emits after 30 seconds, not immediately; the immediate load comes
            // from initRefresh.
            timerObservable = rx.Observable.interval(30L, TimeUnit.SECONDS);
            subscribeTimer();
        }
    }
    private void initViews(){
        sites = new ArrayList<>();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SiteAdapter(getContext());

        BaseManager.getInstance();
        // One queue per view. It is stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getContext());
        refreshTimeView = rootView.findViewById(R.id.tv_refresh_time);
    }

    private void loadData(){
        Log.d(TAG, "loadData: 请求刷新站点数据");
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.getStatUrl(), new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: 刷新站点数据成功");
                // The list is cleared and the adapter notified before parsing. If the body has no
                // DATA, the list stays empty and only the refresh time updates.
                sites.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                SiteBean bean = JSON.parseObject(response,SiteBean.class);
                if(bean.getDATA() != null){
                    List<SiteBean.DATABean.AUTOINFOBean.AreaBean> areas = bean.getDATA().getAUTOINFO().getArea();
                    // An empty area list returns before the refresh-time label is updated.
                    if(areas == null || areas.size() == 0){
                        return;
                    }
                    for(SiteBean.DATABean.AUTOINFOBean.AreaBean areaBean : areas){
                        if(!"交通局".equals(areaBean.getName())){
                            sites.add(areaBean);
                        }
                    }
                    adapter.setSites(sites);
                    // The adapter is first attached to the RecyclerView here, on the first
                    // response that has areas.
                    recyclerView.setAdapter(adapter);
                }
                // Formatted as a short time in the device's locale, for example "最后刷新时间：14:05".
                refreshTimeView.setText("最后刷新时间：" + SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                Log.d(TAG, "onErrorResponse: 刷新站点数据失败"+error);
            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String token = SpUtil.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    params.put("token", token);
                }
                params.put("key", "YOUR_API_KEY");
                if(HttpConfig.Session.cookie != null && HttpConfig.Session.cookie.length() > 0){
                    params.put("cookie", HttpConfig.Session.cookie);
                }
                return params;
            }
        };
        // The URL serves as the tag so that cancelAll in onDestroyView matches these requests.
        request.setTag(ApiUrls.getStatUrl());
        requestQueue.add(request);
    }

    private void initRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Posted so the spinner is set after the layout is attached, and the first load starts
        // together with it.
        refreshLayout.post(() ->{
            refreshLayout.setRefreshing(true);
            loadData();
        });
    }

    private void subscribeTimer() {
        // The guard matters because onResume calls this after onCreateView has already subscribed.
        if (timerSubscription == null && timerObservable != null) {
            Log.d(TAG, "subscribeTimer: 重启定时器");
            // Results are delivered on the main thread, because loadData and its callbacks touch
            // views.
            timerSubscription = timerObservable
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loadData();
                        }
                    });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before initRefresh, which starts the first load, and before initTimer.
        rootView = inflater.inflate(R.layout.lay_site,container,false);
        initViews();
        initRefresh();
        initTimer();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight stat requests by tag before stopping the queue.
        requestQueue.cancelAll(ApiUrls.getStatUrl());
        requestQueue.stop();
    }

    @Override
    public void onPause() {
        // 停止计时器
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            // Reset to null so that subscribeTimer can create a new subscription in onResume.
            timerSubscription = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A new interval starts here, so the next timed load comes 30 seconds after resuming.
        subscribeTimer();
        super.onResume();

    }
}
