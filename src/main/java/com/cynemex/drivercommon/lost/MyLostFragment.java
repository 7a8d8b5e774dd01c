/*
 * Shows a paged list of LostInfo entries fetched from ApiUrls.getMyLostListUrl(), with
 * pull-to-refresh and load-more. A refresh asks for page 1 and replaces the adapter data.
 * Load-more silently asks for pageIndex + 1 and appends. onResponse tells the two apart by request
 * tag and advances pageIndex, and any page with fewer than 10 items marks the list as having no
 * more data. AppVisibility.isForeground() chooses the issue button text, the screen a row click
 * opens, and whether the issue button starts the image picker or the passenger issue screen.
 */
package com.cynemex.drivercommon.lost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseListFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.image.ImagePicker;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.LostListBean;
import com.cynemex.drivercommon.data.entity.LostInfo;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class MyLostFragment extends BaseListFragment implements LostAdapter.LostItemListener, ImagePicker.PickListener {

    HeaderView headerView;
    TextView issueButton;
    TextView emptyView;

    private LostAdapter adapter;

    /**
     * Number of the last page loaded. It is 0 until the first page arrives, then 1, 2 and so on as
     * more pages are appended.
     */
    private int pageIndex = 0;

    private void initViews() {
        headerView = rootView.findViewById(R.id.headerView);
        issueButton = rootView.findViewById(R.id.btn_issue_lost);
        emptyView = rootView.findViewById(R.id.tvEmpty);
        issueButton.setOnClickListener(this);
        headerView.setTitle(R.string.str_my_issue);
        headerView.setFragment(this);

        adapter = new LostAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);

        if (AppVisibility.isForeground()) {
            issueButton.setText("发布招领启事");
        } else {
            issueButton.setText("发布寻物启事");
        }
    }

    private void requestFirstPage() {
        // Skips the call while another request is still active, so a refresh during a request
        // sends nothing.
        if (isRequesting()) {
            return;
        }
        HashMap<String, String> params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", 1L)
                .build();

        requestWithLoadingOption("GET_FIRST_PAGE", ApiUrls.getMyLostListUrl(),
                HttpMethod.POST, LostListBean.class, params, false);
    }

    private void requestNextPage() {
        if (isRequesting()) {
            return;
        }
        HashMap<String, String> params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", pageIndex + 1)
                .build();

        requestSilently("GET_NEXT_PAGE", ApiUrls.getMyLostListUrl(),
                HttpMethod.POST, LostListBean.class, params);
    }

    @Override
    public void onResponse(ApiResponse response, HttpResponse httpResponse) {
        super.onResponse(response, httpResponse);
        List<LostInfo> dataList = ((LostListBean) response).getData();
        // The tags set by requestFirstPage and requestNextPage route the result. A first page also
        // resets pageIndex to 1.
        if ("GET_FIRST_PAGE".equals(response.getRequestTag())) {
            adapter.setData(dataList);
            pageIndex = 1;
            finishRefresh();
        } else if ("GET_NEXT_PAGE".equals(response.getRequestTag())) {
            adapter.appendData(dataList);
            pageIndex++;
            finishLoadMore();
            // A short next page also shows a no-more toast, and the check below then turns further
            // loading off.
            if (dataList == null || dataList.size() < 10) {
                ToastUtils.getInstance().show("没有更多了");
            }
        }

        // 10 is the assumed page size. For example, 7 items means this was the last page, while 10
        // means another page may exist; a null list counts as empty.
        if (dataList == null || dataList.size() < 10) {
            setNoMoreData(true);
        } else {
            setNoMoreData(false);
        }
    }

    @Override
    public void onLostClick(LostInfo info) {
        if (AppVisibility.isForeground()) {
            Bundle args = FoundInfoFragment.newArguments(info.getId());
            CommonAty.startWithArgs(getContext(), FoundInfoFragment.class, args);
        } else {
            Bundle args = MyLostInfoFragment.newArguments(info.getId());
            CommonAty.startWithArgs(getContext(), MyLostInfoFragment.class, args);
        }
    }

    /**
     * Opens IssueLostDriverFragment with the given tag as its arguments.
     */
    @Override
    public void openFragment(String tag) {
        CommonAty.startWithArgs(getContext(), IssueLostDriverFragment.class,
                IssueLostDriverFragment.createArguments(tag));
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        requestNextPage();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestFirstPage();
    }

    @Override
    public void onClick(View v) {
        if (AppVisibility.isForeground()) {
            ImagePicker.pick(getContext(), false, this);
        } else {
            CommonAty.start(getContext(), IssueLostPassengerFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_my_lost, container, false);
        // initViews sets the adapter on recyclerView, so initRecyclerView runs first.
        initRecyclerView();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, so coming back from an issue or detail
        // screen shows current data.
        onRefresh();
    }

    @Override
    public void onPickError(String message) {
        ToastUtils.getInstance().show(message);
    }
}
