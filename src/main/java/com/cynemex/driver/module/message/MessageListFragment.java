/*
 * Shows one paged list of messages, either system or non-system according to a flag passed in its
 * arguments. The first page loads when the view is created and on refresh, and later pages load on
 * load-more. Each request carries a tag that onSuccess and onFailure use to choose between
 * replacing and appending rows. A page with fewer than ten items ends paging. Tapping a row opens
 * a cash account detail, a web page or a plain text screen, depending on the mode and the message.
 */
package com.cynemex.driver.module.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseListFragment;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.module.withdrawals.CashAccountDetailActivity;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MessageBean;
import com.cynemex.drivercommon.data.entity.MessageInfo;
import com.cynemex.drivercommon.ui.text.TextFragment;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.view.CommonAty;

import java.util.List;

import szaz.taxi.driver.R;

public class MessageListFragment extends BaseListFragment implements MessageAdapter.OnMessageClickListener {

    /**
     * Argument key written by newArguments and read in onCreateView; both must use this same
     * constant.
     */
    private static final String SYSTEM_MSG_KEY = "K_IS_SYSTEM_MSG";

    private TextView emptyView;

    private MessageAdapter adapter;

    private boolean systemMsg;
    /**
     * The last page loaded, which stays 0 until the first page arrives; next-page requests ask for
     * currentPage + 1.
     */
    private int currentPage = 0;


    private void setupAdapter() {
        adapter = new MessageAdapter(getContext(),this,systemMsg);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);

    }


    private void requestFirstPage() {

        // Always asks for page 1; msgType is "0" for system messages and "1" otherwise.
        requestWithLoadingOption("GET_FIRST_PAGE", ApiUrls.getMessageUrl(), HttpMethod.POST, MessageBean.class,
                new RequestParams.ParamsBuilder()
                        .put("isDriver",AppVisibility.getStateFlag())
                        .put("msgType", systemMsg ?"0":"1")
                        .put("nowPage", 1L).build(),false);
    }

    private void requestNextPage() {

        // After the first page currentPage is 1, so this asks for page 2. The counter moves only
        // on a successful response, so a failed load asks for the same page again.
        requestWithLoadingOption("GET_NEXT_PAGE", ApiUrls.getMessageUrl(), HttpMethod.POST, MessageBean.class,
                new RequestParams.ParamsBuilder()
                        .put("isDriver",AppVisibility.getStateFlag())
                        .put("msgType", systemMsg ?"0":"1")
                        .put("nowPage", currentPage + 1).build(),false);
    }

    public static Bundle newArguments(boolean systemMsg){
        Bundle args = new Bundle();
        args.putBoolean(SYSTEM_MSG_KEY, systemMsg);
        return args;
    }

    private boolean isHttpUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");

    }

    @Override
    public void onSuccess(ApiResponse resp, HttpResponse http) {
        super.onSuccess(resp, http);

        MessageBean.MessageWrap bean = ((MessageBean)resp).getData();
        List<MessageInfo> items = bean.getList();
        int total = bean.getCount();

        if("GET_FIRST_PAGE".equals(resp.getRequestTag())){
            adapter.setData(items);
            // Reset to 1 so that a refresh after several loaded pages makes the next load-more ask
            // for page 2 again.
            currentPage = 1;
            finishRefresh();
        }else if("GET_NEXT_PAGE".equals(resp.getRequestTag())){
            adapter.addData(items);
            currentPage++;
            finishLoadMore();
            // A short page is taken as the last one, so 7 items, for example, shows the no-more
            // toast here and also sets no-more below.
            if(items.size() < 10){
                ToastUtils.getInstance().showToast(R.string.base_has_nomore_data);
            }

        }


        // Runs for both tags. A page of 10 or more items turns load-more back on, for example
        // after a refresh of a list that had earlier reached its end.
        if(items.size() < 10){
            setNoMoreData(true);
        }else{
            setNoMoreData(false);
        }

    }

    @Override
    public void onFailure(ApiResponse resp, HttpResponse http) {
        super.onFailure(resp, http);
        // The server reports the end with errCode 1 and this exact text. On the first page the
        // list is then cleared to the empty view; rows already shown are kept otherwise.
        if(resp.getErrCode()==1&&"没更多消息".equals(resp.getMessage())){
            setNoMoreData(true);
            if("GET_FIRST_PAGE".equals(resp.getRequestTag())){
                adapter.setData(null);
            }
        }
    }

    @Override
    public void loadFirstPage() {
        // The base class step runs first, then the first-page request goes out.
        super.loadFirstPage();
        requestFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_message_page, container, false);

        emptyView = rootView.findViewById(R.id.tvEmpty);
        // Read before setupAdapter and loadFirstPage, which both use the flag; a missing key means
        // non-system.
        systemMsg = getArguments().getBoolean(SYSTEM_MSG_KEY, false);

        initRefreshLayout();
        setupAdapter();
        loadFirstPage();

        return rootView;
    }

    @Override
    public void loadNextPage() {
        // The base class step runs first, then the next-page request goes out.
        super.loadNextPage();
        requestNextPage();
    }

    @Override
    public void onMessageClick(MessageInfo obj) {

        if(!systemMsg) {
            // Only pay codes 2, 3 and 5, the ones whose rows show a link, open the cash account
            // detail for the message's cashInId; any other code does nothing.
            if(obj.getPayCode() ==2 || obj.getPayCode() ==3 || obj.getPayCode() ==5)
            {
                CashAccountDetailActivity.start(getActivity(),obj.getCashInId());
            }
        }else {

            if(obj!=null){
                // A web link opens in a web page titled with the message title; anything else is
                // shown as text.
                if(isHttpUrl(obj.getUrl())) {
                    WebAty.startWithTitle(getContext(), obj.getUrl(), obj.getTitle());
                }else{
                    // With no web URL and no content there is nothing to show, so the tap is
                    // ignored.
                    if(TextUtils.isEmpty(obj.getContent())){
                        return;
                    }
                    Bundle args = new Bundle();
                    // The text screen takes the body under "PARAMS" and its title under "CONFIG",
                    // with a fixed fallback when the title is empty.
                    args.putString("PARAMS", obj.getContent());
                    args.putString("CONFIG", StringUtils.format(TextUtils.isEmpty(obj.getTitle()) ? "系统消息" : obj.getTitle()));
                    CommonAty.startWithArgs(context, TextFragment.class, args);
                }
            }

        }



    }
}
