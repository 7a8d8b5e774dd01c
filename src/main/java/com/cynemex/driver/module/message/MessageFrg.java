package com.cynemex.driver.module.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.driver.R;
import com.cynemex.driver.view.MyIndicatorLine;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.MessageCountBean;
import com.cynemex.taxicommon.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Frg
 */

public class MessageFrg extends BaseFrg {

    HeaderView headerView;
    View systemTab;
    View payTab;
    MyIndicatorLine indicatorLine;
    ViewPager viewPager;
    TextView countView;

    private MessagePageAdp pagerAdapter;
    private List<Fragment> pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_message, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        systemTab = rootView.findViewById(R.id.msg_tab_system);
        payTab = rootView.findViewById(R.id.msg_tab_pay);
        indicatorLine = (MyIndicatorLine) rootView.findViewById(R.id.my_indicator_line);
        viewPager = (ViewPager) rootView.findViewById(R.id.msg_viewpager_container);
        countView = (TextView) rootView.findViewById(R.id.msg_tab_count);
        initViews(rootView);
        setupViews();
        // 获取新消息数量
        sendRequest("TAG", ApiUrls.messageCountUrl(), HttpMethod.POST, MessageCountBean.class, new RequestParams.RequestParamsBuilder()
                .put("isDriver", AppConfig.isDriver()).build());
        return rootView;
    }

    @Override
    public void onRequestSuccess(BaseResponse response, RequestError error) {
        super.onRequestSuccess(response, error);
        // The count request is the only one this fragment sends, so this cast holds. Adding a
        // second request here would need a tag check before casting.
        final MessageCountBean ms = (MessageCountBean) response;
        // A null response or a count of zero or less hides the badge. A count of 3 shows "3".
        if (ms != null && ms.getData() > 0) {
            countView.setText("" + ms.getData());
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // header
        headerView.setTitle("消息中心");
        headerView.bindFragment(this);

        // The order of this list fixes the page indices: 0 is system messages and 1 is pay
        // messages. onPageSelected and onClick both rely on these indices.
        pages = new ArrayList<>();
        pages.add(createPageFragment(true));
        pages.add(createPageFragment(false));
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        pagerAdapter = new MessagePageAdp(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);

        // ViewPager does not report its initial page through onPageSelected, so the first tab is
        // marked selected by hand.
        systemTab.setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator along with the swipe. The offset runs from 0 to 1 toward the
                // next page, so position 0 with offset 0.5 is halfway to the pay tab.
                indicatorLine.updatePosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                systemTab.setSelected(position == 0);
                payTab.setSelected(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Fragment createPageFragment(boolean isSystem) {
        Fragment fragment = new MessagePageFrg();
        // set arguments
        fragment.setArguments(MessagePageFrg.newArguments(isSystem));
        return fragment;
    }

    /**
     * Both tab clicks are routed to this fragment, and onClick maps them to page indices 0 and 1.
     */
    private void initViews(View container) {
        container.findViewById(R.id.msg_tab_system).setOnClickListener(this);
        container.findViewById(R.id.msg_tab_pay).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.msg_tab_system) {
            viewPager.setCurrentItem(0);
        } else if (vId == R.id.msg_tab_pay) {
            viewPager.setCurrentItem(1);
        }
    }
}
