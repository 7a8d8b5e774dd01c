/*
 * Lists lost-and-found items page by page and searches them by title. Requests start from refresh,
 * load-more, the keyboard's search action and onCreateView. Both the list URL and the title-search
 * URL use only two tags, "GET_FIRST_PAGE" and "GET_NEXT_PAGE". onResponse replaces or extends the
 * adapter's data by tag and updates page and the has-more flag. The searching flag, set by
 * whichever first-page method ran last, decides which URL load-more pages through. Selecting an
 * item opens a detail screen chosen by AppVisibility, and the issue buttons start either a photo
 * pick or the passenger issue screen.
 */
package com.cynemex.drivercommon.lost;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.BaseListFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DisplayUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.photo.PhotoPicker;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.LostListBean;
import com.cynemex.drivercommon.data.entity.LostInfo;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.List;

import szaz.taxi.driver.R;

public class LostCenterFragment extends BaseListFragment implements LostSelectListener, TextView.OnEditorActionListener, PhotoPicker.PickListener {
    /**
     * Created in onCreateView; it carries the search box as its header and a blank spacer as its
     * footer.
     */
    private LostInfoAdapter adapter;
    private View searchView;
    private EditText searchInput;
    private View passengerButton;
    private TextView driverButton;
    private View passengerTip;
    private TextView emptyView;
    HeaderView header;
    /**
     * The right header action opens the user's own issues; the left one closes the hosting
     * activity.
     */
    HeaderView.HeaderClickListener headerListener = new HeaderView.HeaderClickListener() {
        @Override
        public void onRightClick() {
            CommonAty.start(getContext(), MyLostFragment.class);
        }

        @Override
        public void onLeftClick() {
            getActivity().finish();
        }
    };

    /**
     * Keeps at most one page request alive: each loader cancels both tags before starting its own.
     */
    private void cancelRequests() {
        cancelRequestByTag("GET_FIRST_PAGE");
        cancelRequestByTag("GET_NEXT_PAGE");
    }

    /**
     * Every load method returns at once while a request is running, so rapid refreshing or
     * scrolling does not stack duplicate requests.
     */
    public void loadFirstPage() {
        if (isRequesting()) {
            return;
        }
        cancelRequests();
        // Clears search mode so later load-more calls page through the plain list.
        searching = false;
        String url = ApiUrls.getLostListUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", 1L)
                .build();
        requestWithLoadingOption("GET_FIRST_PAGE", url, HttpMethod.POST, LostListBean.class, params, false);
    }

    /**
     * Number of the last page loaded. Any first-page reply resets it to 1 and each next-page reply
     * increments it, so the next request asks for page + 1.
     */
    private int page = 0;

    /**
     * Whether the list now shown was loaded by a search rather than the plain list.
     */
    private boolean searching = false;

    public void loadNextPage() {
        if (isRequesting()) {
            return;
        }
        cancelRequests();
        String url = ApiUrls.getLostListUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", page + 1)
                .build();
        // Next pages go through requestSilently, unlike first pages.
        requestSilently("GET_NEXT_PAGE", url, HttpMethod.POST, LostListBean.class, params);
    }

    /**
     * The keyword is read from the input at call time with surrounding spaces trimmed, so a box
     * holding only spaces counts as empty.
     */
    private String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    /**
     * Must run before onCreateView hands emptyView to the adapter, since emptyView is looked up
     * here.
     */
    private void initViews() {
        header = (HeaderView) rootView.findViewById(R.id.header);
        passengerButton = rootView.findViewById(R.id.btn_issue_lost_for_passenger);
        passengerTip = rootView.findViewById(R.id.lost_center_tip_for_passenger);
        driverButton = (TextView) rootView.findViewById(R.id.btn_issue_lost_for_driver);
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        driverButton.setOnClickListener(this);
        passengerButton.setOnClickListener(this);
        // Only one of the two issue buttons is shown; the passenger tip appears together with the
        // passenger button.
        boolean isDriver = AppVisibility.isForeground();
        driverButton.setVisibility(isDriver ? View.VISIBLE : View.GONE);
        passengerButton.setVisibility(isDriver ? View.GONE : View.VISIBLE);
        passengerTip.setVisibility(isDriver ? View.GONE : View.VISIBLE);

        String title = AppVisibility.isForeground() ? "失物招领" : "失物招领";
        header.setTitle(title);
        header.setLeftImage(R.drawable.sel_topleft);
        header.setRightTextWithColor(R.string.str_lost_my_issue, R.color.sel_lost_my_issue);
        header.setListener(headerListener);
    }

    private boolean hasKeyword() {
        return !TextUtils.isEmpty(getKeyword());
    }

    /**
     * Uses the same reply tag as loadFirstPage, so onResponse handles search results exactly like
     * the plain list.
     */
    private void searchFirstPage() {
        if (isRequesting()) {
            return;
        }
        cancelRequests();
        searching = true;
        String url = ApiUrls.getFindLostByTitleUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", 1L)
                .put("title", getKeyword())
                .build();
        requestWithLoadingOption("GET_FIRST_PAGE", url, HttpMethod.POST, LostListBean.class, params, false);
    }

    /**
     * Sends the search box's current text with the next page number, so text edited after a search
     * was submitted changes which results the next page comes from.
     */
    private void searchNextPage() {
        if (isRequesting()) {
            return;
        }
        cancelRequests();
        String url = ApiUrls.getFindLostByTitleUrl();
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("isDriver", AppVisibility.getStateFlag())
                .put("nowPage", page + 1)
                .put("title", getKeyword())
                .build();
        requestSilently("GET_NEXT_PAGE", url, HttpMethod.POST, LostListBean.class, params);
    }

    @Override
    public void onResponse(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onResponse(apiResponse, httpResponse);
        // The cast holds because all four requests this fragment makes ask for a LostListBean.
        LostListBean bean = (LostListBean) apiResponse;
        List<LostInfo> data = bean.getData();
        if ("GET_FIRST_PAGE".equals(apiResponse.getRequestTag())) {
            int count = 0;
            if (data != null) {
                count = data.size();
            }
            // A first-page reply always resets paging, even when its data is null.
            page = 1;
            adapter.setData(data);
            finishRefreshing();
        } else if ("GET_NEXT_PAGE".equals(apiResponse.getRequestTag())) {
            if (data != null) {
                adapter.addData(data);
            }
            // page advances even when the reply has no items.
            page++;
            // A page shorter than 10 items is taken as the last one; for example, 7 items are
            // appended, the no-more-data toast shows and load-more is turned off.
            if (data == null || data.size() < 10) {
                ToastUtils.getInstance().show(R.string.base_has_nomore_data);
            }
            finishLoadingMore();
        }
        // Applies to both tags: exactly 10 or more items keep load-more on, while null or fewer
        // than 10 turn it off.
        if (data == null || data.size() < 10) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
    }

    @Override
    public void onError(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onError(apiResponse, httpResponse);
    }

    /**
     * Receives a file path and opens the driver issue screen with arguments built from it; onClick
     * passes this fragment to PhotoPicker.pick as its listener.
     */
    @Override
    public void openFragment(String filepath) {
        CommonAty.startWithArgs(
                getContext(),
                IssueLostDriverFragment.class,
                IssueLostDriverFragment.createArguments(filepath));
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A submitted search keeps paging within the search results rather than the plain list.
        if (searching) {
            searchNextPage();
        } else {
            loadNextPage();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh decides by the text now in the box rather than by the searching flag, so
        // clearing the box and refreshing returns to the plain list.
        if (hasKeyword()) {
            searchFirstPage();
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onClick(View v) {
        // Both issue buttons share this handler, and the branch depends on AppVisibility, not on
        // which view was clicked.
        if (isRequesting()) {
            return;
        }
        if (AppVisibility.isForeground()) {
            PhotoPicker.pick(getContext(), false, this);
        } else {
            CommonAty.start(getContext(), IssueLostPassengerFragment.class);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_lost_center, container, false);
        // The recycler view must exist before the adapter is attached further down.
        setupRecyclerView();
        initViews();
        adapter = new LostInfoAdapter(getContext(), this);

        // The search box is inflated on its own and added as the adapter's header, so it scrolls
        // with the list.
        searchView = inflater.inflate(R.layout.item_lost_center_search, container, false);
        searchInput = (EditText) searchView.findViewById(R.id.et_lost_center_search);
        searchInput.setOnEditorActionListener(this);

        TextView lostSearch = (TextView) searchView.findViewById(R.id.tx_lost_search_type);
        lostSearch.setText(AppVisibility.isForeground() ? "寻物启事" : "招领启事");

        adapter.addHeaderView(searchView);

        View view = new View(getContext());
        view.setBackgroundColor(0xffffff);
        // Spacer height in dp: 100 when isForeground is true, otherwise 150. It adds blank space
        // after the last row.
        int eight = AppVisibility.isForeground() ? 100 : 150;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(eight, getContext()));
        view.setLayoutParams(params);
        adapter.addFooterView(view);

        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        // The first load runs only after everything is attached, so its reply has an adapter to
        // fill.
        loadFirstPage();
        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. An empty box reloads the plain list and leaves
        // search mode; otherwise a title search starts.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(getKeyword())) {
                loadFirstPage();
            } else {
                searchFirstPage();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLostSelected(LostInfo info) {
        // The item opens MyLostInfoFragment or FoundInfoFragment depending on AppVisibility. Only
        // the id is passed, and the chosen screen fetches the details itself.
        if (AppVisibility.isForeground()) {
            CommonAty.startWithArgs(
                    getContext(),
                    MyLostInfoFragment.class,
                    MyLostInfoFragment.newArguments(info.getId()));
        } else {
            CommonAty.startWithArgs(
                    getContext(),
                    FoundInfoFragment.class,
                    FoundInfoFragment.newArguments(info.getId()));
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.getInstance().show(message);
    }
}
