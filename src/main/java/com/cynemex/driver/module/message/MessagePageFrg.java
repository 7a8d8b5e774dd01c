/*
 * Shows one paged list of messages, system or the other kind, chosen by a boolean argument, while
 * the base refresh fragment drives pull-to-refresh and load-more. A refresh posts page 1 tagged
 * GET_FIRST_PAGE, and load-more posts page+1 tagged GET_NEXT_PAGE. The success callback uses the
 * tag to replace or append the adapter data and to move the page counter. Row taps come back
 * through MessageClickListener and open a screen that depends on the message kind.
 */
package com.cynemex.driver.module.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseRefreshFrg;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.driver.R;
import com.cynemex.driver.module.myincome.MyIncomeFrg;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.MessageBean;
import com.cynemex.taxicommon.data.entity.MessageInfo;
import com.cynemex.taxicommon.module.common.WebAty;
import com.cynemex.taxicommon.module.msg.TextFrg;
import com.cynemex.taxicommon.view.CommonAty;

import java.util.List;

/**
 * 消息列表
 */

public class MessagePageFrg extends BaseRefreshFrg implements MessageAdp.MessageClickListener {

    private static final String SYSTEM_MSG_KEY = "K_IS_SYSTEM_MSG";

    /**
     * Builds the bundle read in onCreateView; getArguments() is dereferenced there, so the
     * fragment must be created with these arguments.
     */
    public static Bundle newArguments(boolean isSystemMsg) {
        Bundle b = new Bundle();
        b.putBoolean(SYSTEM_MSG_KEY, isSystemMsg);
        return b;
    }

    private TextView emptyView;

    private MessageAdp adapter;
    private boolean isSystem;
    /**
     * Last page loaded successfully: 0 until the first page arrives, then 1, plus one per appended
     * page.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_message_page, container, false);
        // init views
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        isSystem = getArguments().getBoolean(SYSTEM_MSG_KEY, false);
        initRefreshView();
        // setup adapter
        setupAdapter();
        // Loads the first page once the view exists, after the adapter is attached so the reply
        // has somewhere to go.
        onRefresh();
        return rootView;
    }

    private void requestFirstPage() {
        // System lists send msgType "0", the others "1"; a refresh always asks for nowPage 1.
        requestData("GET_FIRST_PAGE", ApiUrls.messageListUrl(), HttpMethod.POST, MessageBean.class,
                new RequestParams.RequestParamsBuilder()
                        .put("isDriver", AppConfig.isDriver())
                        .put("msgType", isSystem ? "0" : "1")
                        .put("nowPage", 1L)
                        .build(), false);
    }

    private void requestNextPage() {
        // page only advances in onRequestSuccess, so after page 2 has loaded each load-more asks
        // for 3 until one succeeds.
        requestData("GET_NEXT_PAGE", ApiUrls.messageListUrl(), HttpMethod.POST, MessageBean.class,
                new RequestParams.RequestParamsBuilder()
                        .put("isDriver", AppConfig.isDriver())
                        .put("msgType", isSystem ? "0" : "1")
                        .put("nowPage", page + 1)
                        .build(),
                false);
    }

    @Override
    public void onRequestSuccess(BaseResponse response, RequestError error) {
        super.onRequestSuccess(response, error);

        final MessageBean.MessageWrap wrap = ((MessageBean) response).getData();

        final List<MessageInfo> messages = wrap.getList();
        final int total = wrap.getCount();

        if ("GET_FIRST_PAGE".equals(response.getRequestTag())) {
            adapter.setData(messages);
            // A refresh resets the counter, so the next load-more asks for nowPage 2.
            page = 1;
            finishRefresh();
        } else if ("GET_NEXT_PAGE".equals(response.getRequestTag())) {
            adapter.addData(messages);
            page++;
            finishLoadMore();
            // Page size is taken as 10: a short page, e.g. 4 items, ends paging with a toast.
            if (messages.size() < 10) {
                ToastHelper.getInstance().show(R.string.base_has_nomore_data);
            }
        }
        // load more
        if (messages.size() < 10) {
            setNoMoreData(true);
        } else {
            setNoMoreData(false);
        }
    }

    @Override
    public void onRequestError(BaseResponse response, RequestError error) {
        super.onRequestError(response, error);
        // Both the error code and the exact server text must match. On that reply load more is
        // stopped, and the list is cleared only after a refresh. Any other error leaves the list
        // as it was.
        if (response.getErrCode() == 1 && "没更多消息".equals(response.getMessage())) {
            setNoMoreData(true);
            if ("GET_FIRST_PAGE".equals(response.getRequestTag())) {
                adapter.setData(null);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestFirstPage();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        requestNextPage();
    }

    private void setupAdapter() {
        adapter = new MessageAdp(getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onMessageClick(MessageInfo messageInfo) {
        // 交易信息
        if (!isSystem) {
            // Every non-system message opens the income screen; the tapped message itself is not
            // used.
            CommonAty.start(getContext(), MyIncomeFrg.class);
        } else {
            // 系统消息,根据内容或者链接地址显示
            if (messageInfo == null) {
                return;
            }
            // 跳转地址
            if (isHttpUrl(messageInfo.getUrl())) {
                WebAty.start(getContext(), messageInfo.getUrl(), messageInfo.getTitle());
            } else if (!TextUtils.isEmpty(messageInfo.getContent())) {
                // 显示消息内容
                Bundle b = new Bundle();
                // Otherwise, non-empty content is shown as text with the title passed through
                // StringUtils.buildConfig; a message with neither does nothing.
                b.putString("PARAMS", messageInfo.getContent());
                b.putString("CONFIG", StringUtils.buildConfig(messageInfo.getTitle()));
                CommonAty.start(context, TextFrg.class, b);
            }
        }
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
