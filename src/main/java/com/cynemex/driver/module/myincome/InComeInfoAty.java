/*
 * Balance-detail list screen built on BaseRefreshAty. Every onResume calls refresh, which asks the
 * income endpoint for page 1 under the tag GET_FIRST_PAGE, and loadMore asks for page + 1 under
 * GET_NEXT_PAGE. onRequestSuccess uses the tag to replace or append the adapter's rows and to
 * advance page. It turns load-more off whenever a response holds fewer than 10 rows. Four cards
 * act as tabs: selectTab only recolours them to mark one as chosen and sends no request.
 */
package com.cynemex.driver.module.myincome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.BaseRefreshAty;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MyIncomeBean;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.List;

import szaz.taxi.driver.R;

public class InComeInfoAty extends BaseRefreshAty implements HeaderView.HeaderViewListener {

    HeaderView headerView;
    CardView car3Card;
    CardView carCurDayCard;
    CardView car3DayCard;
    CardView car5DayCard;

    TextView allText;
    TextView curDayText;
    TextView day3Text;
    TextView day5Text;

    private MyIncomeAdapter adapter;
    /**
     * Number of the last page loaded. It is 0 until the first page succeeds, set to 1 by each
     * first-page success, and raised by one for each next-page success.
     */
    private int page = 0;

    private void requestNextPage() {
        // When isRepeatClick() reports true, no request is sent.
        if (isRepeatClick()) {
            return;
        }
        RequestParams requestParams = new RequestParams.ParamsBuilder()
                .put("nowPage", page + 1)
                .build();
        requestWithLoadingOption("GET_NEXT_PAGE", ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class, requestParams, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still open to the income URL are cancelled by that URL when the screen goes
        // away.
        cencelRequestByUrl(ApiUrls.getMyIncomeUrl());
    }

    private void initViews() {
        headerView = findViewById(R.id.base_header);
        headerView.setTitle("余额明细");
        headerView.setLeftImage(R.drawable.nav_back);
        headerView.applyTheme();
        headerView.setListener(this);

        car3Card = findViewById(R.id.car_all);
        carCurDayCard = findViewById(R.id.car_curday);
        car3DayCard = findViewById(R.id.car_3day);
        car5DayCard = findViewById(R.id.car_5day);

        allText = findViewById(R.id.tv_all);
        curDayText = findViewById(R.id.tv_curday);
        day3Text = findViewById(R.id.tv_3day);
        day5Text = findViewById(R.id.tv_5day);

        // All four cards go to onClick, which maps them to tab indexes 0 to 3.
        car3Card.setOnClickListener(this);
        carCurDayCard.setOnClickListener(this);
        car3DayCard.setOnClickListener(this);
        car5DayCard.setOnClickListener(this);

        initLinearLayoutManager();
        adapter = new MyIncomeAdapter(this);
        refreshLayout.setAdapter(adapter);

    }

    /**
     * The arguments are in card order: all, current day, 3 days, 5 days.
     */
    private void setTextColors(int color1, int color2, int color3, int color4) {


        allText.setTextColor(color1);
        curDayText.setTextColor(color2);
        day3Text.setTextColor(color3);
        day5Text.setTextColor(color4);

    }

    /**
     * The index matches the order used in onClick. The chosen card gets a clr_main background and
     * title_color text, and the other three get txt_color1 and clr_grey_666. An index outside 0 to
     * 3 changes nothing.
     */
    private void selectTab(int selectIndex) {
        switch (selectIndex) {
            case 0:
                setCardColors(getColorValue(R.color.clr_main), getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1));
                setTextColors(getColorValue(R.color.title_color), getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666));
                break;
            case 1:
                setCardColors(getColorValue(R.color.txt_color1), getColorValue(R.color.clr_main), getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1));
                setTextColors(getColorValue(R.color.clr_grey_666), getColorValue(R.color.title_color), getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666));
                break;
            case 2:
                setCardColors(getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1), getColorValue(R.color.clr_main), getColorValue(R.color.txt_color1));
                setTextColors(getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666), getColorValue(R.color.title_color), getColorValue(R.color.clr_grey_666));
                break;
            case 3:
                setCardColors(getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1), getColorValue(R.color.txt_color1), getColorValue(R.color.clr_main));
                setTextColors(getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666), getColorValue(R.color.clr_grey_666), getColorValue(R.color.title_color));
                break;
        }
    }

    @Override
    public void onRightClick() {

    }

    /**
     * The arguments follow the same card order as setTextColors.
     */
    private void setCardColors(int color1, int color2, int color3, int color4) {
        car3Card.setCardBackgroundColor(color1);
        carCurDayCard.setCardBackgroundColor(color2);
        car3DayCard.setCardBackgroundColor(color3);
        car5DayCard.setCardBackgroundColor(color4);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because refresh runs on every resume, coming back to this screen reloads page 1 and
        // replaces the list.
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_incomeinfo);
        initViews();
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    private void requestFirstPage() {
        if (isRepeatClick()) {
            return;
        }
        RequestParams requestParams = new RequestParams.ParamsBuilder()
                .put("nowPage", 1L)
                .build();
        requestWithLoadingOption("GET_FIRST_PAGE", ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class, requestParams, false);
    }

    @Override
    public void refresh() {
        // The base refresh runs before the first-page request is made.
        super.refresh();

        requestFirstPage();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        requestNextPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.car_all:
                selectTab(0);
                break;
            case R.id.car_curday:
                selectTab(1);
                break;
            case R.id.car_3day:
                selectTab(2);
                break;
            case R.id.car_5day:
                selectTab(3);
                break;
          }
    }

    @Override
    public void onRequestSuccess(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onRequestSuccess(apiResponse, httpResponse);
        // Both tags this class sends are requested with MyIncomeBean.class, so the cast matches
        // them.
        List<MyIncomeInfo.PaymentListEntity> mData = ((MyIncomeBean) apiResponse).getData().getPaymentList();

        if ("GET_FIRST_PAGE".equals(apiResponse.getRequestTag())) {

            adapter.setData(mData);

            // page is set to 1 outright, whatever it was before, so the next loadMore asks for
            // page 2.
            page = 1;
            finishRefresh();

        } else if ("GET_NEXT_PAGE".equals(apiResponse.getRequestTag())) {

            adapter.addData(mData);
            page++;
            finishLoadMore();

            // A short next page also shows a "no more data" toast; a short first page does not.
            if (mData.size() < 10) {
                ToastUtils.getInstance().show(R.string.base_has_nomore_data);
            }
        }
        // Ten rows is taken as a full page. For example, 7 rows turns load-more off, while exactly
        // 10 rows leaves it on, even if the next request then returns nothing.
        if (mData.size() < 10) {

            setNoMoreData(true);
        } else {

            setNoMoreData(false);
        }
    }
}
