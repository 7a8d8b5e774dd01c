/*
 * Builds a two-page message center in which a ViewPager holds two message-list fragments: page 0
 * is built for non-system messages and page 1 for system ones. Two tab views switch pages on click
 * and show the current page through their selected state, while an indicator line follows the
 * scroll offset. Creating the view also posts a silent request for the message count. The response
 * shows that number on a badge, or hides the badge when the count is not positive.
 */
package com.cynemex.driver.module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.driver.view.MyIndicatorLine;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MessageCountBean;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

public class MessageFragment extends BaseFragment {


    HeaderView header;
    View systemTab;
    View payTab;

    TextView countView;
    MyIndicatorLine indicator;
    ViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;
    private List<Fragment> fragments;


    /**
     * Uses the fields that onCreateView looks up, so it is called only after those lookups.
     */
    private void initViews() {

        header.setTitle("消息中心");
        header.setFragment(this);

        fragments = new ArrayList<>();
        // Page order matters, because index 0 is tied to systemTab and index 1 to payTab, both in
        // the tab clicks and in onPageSelected.
        fragments.add(createFragment(false));
        fragments.add(createFragment(true));

        // The child fragment manager makes the list fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Matches the initial page 0, since the page listener below is added after the adapter and
        // reports only later changes.
        systemTab.setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Passes the page index and fractional offset so the line moves smoothly between
                // tabs; halfway from page 0 to page 1 gives (0, 0.5).
                indicator.setScrollPosition(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                systemTab.setSelected(i == 0);
                payTab.setSelected(i == 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private Fragment createFragment(boolean systemMsg){
        Fragment fragment = new MessageListFragment();
        Bundle args = MessageListFragment.newArguments(systemMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(ApiResponse resp, HttpResponse http) {
        super.onSuccess(resp, http);

        // The count request is the only request this fragment sends, so the response here is cast
        // to MessageCountBean.
        MessageCountBean countBean = (MessageCountBean) resp;
        // A null bean or a count of zero or less hides the badge; a count of 3 shows "3".
        if(countBean!=null && countBean.getData()>0){
            countView.setText(""+countBean.getData());
            countView.setVisibility(View.VISIBLE);
        }else{
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msg_tab_system:
                viewPager.setCurrentItem(0);
                break;
            case R.id.msg_tab_pay:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_message, container, false);

        header = rootView.findViewById(R.id.header);
        systemTab = rootView.findViewById(R.id.msg_tab_system);
        payTab = rootView.findViewById(R.id.msg_tab_pay);
        indicator = rootView.findViewById(R.id.my_indicator_line);
        viewPager = rootView.findViewById(R.id.msg_viewpager_container);
        countView = rootView.findViewById(R.id.msg_tab_count);

        rootView.findViewById(R.id.msg_tab_system).setOnClickListener(this);
        rootView.findViewById(R.id.msg_tab_pay).setOnClickListener(this);

        StatusBarUtils.applyStatusBarPadding(header,false);

        initViews();

        // Sent after initViews so countView exists. The result only updates the badge through
        // onSuccess, and isDriver carries the app state flag.
        requestSilently("TAG", ApiUrls.getMessageSumUrl(), HttpMethod.POST, MessageCountBean.class, new RequestParams.ParamsBuilder().put("isDriver", AppVisibility.getStateFlag()).build());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
