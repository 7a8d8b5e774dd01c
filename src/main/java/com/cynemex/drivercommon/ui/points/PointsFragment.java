/*
 * Fetches a point score as soon as the fragment is created and shows its integer part in
 * scoreView. The request posts userType 1 with the tag REQUEST, and onResponse writes to
 * scoreView, which onCreateView assigns. Tapping the rule text opens a rules dialog, tapping the
 * score does nothing extra, and the header's left button closes the host activity.
 */
package com.cynemex.drivercommon.ui.points;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.image.DialogUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MyPointsBean;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;

import szaz.taxi.driver.R;

/**
 * 我的积分控制界面
 */
public class PointsFragment extends BaseFragment implements HeaderView.HeaderViewListener {

    /**
     * Set in onCreateView and written by onResponse when the score arrives.
     */
    private TextView scoreView;
    private TextView ruleView;

    @Override
    public void onResponse(ApiResponse response, HttpResponse httpResponse) {
        super.onResponse(response, httpResponse);
        if ("REQUEST".equals(response.getRequestTag())) {
            try {
                MyPointsBean pointsBean = (MyPointsBean) response;
                String score = pointsBean.getData().getScore();
                // Keeps only the integer part, e.g. "120.50" becomes "120". A score without "."
                // is shown as it is; a null data or score throws here and the failure toast
                // below is shown.
                if (score.contains(".")) {
                    score = score.substring(0, score.indexOf("."));
                }
                scoreView.setText(score);
            } catch (Exception e) {
                ToastUtils.getInstance().show("获取积分失败");
            }
        }
    }

    @Override
    public void onError(ApiResponse response, HttpResponse httpResponse) {
        super.onError(response, httpResponse);
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    /**
     * The right header button has no action on this screen.
     */
    @Override
    public void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The points_tv case is registered but has no
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_point_ruler:
                DialogUtils.showRulerDialog(getActivity());
                break;

            case R.id.points_tv:

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userType", "1");
        // Sent from onCreate, before the view exists, with a loading indicator. The response is
        // matched by the REQUEST tag.
        requestWithLoading("REQUEST", ApiUrls.getQueryScoreUrl(), HttpMethod.POST, MyPointsBean.class, maps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_points, container, false);
        HeaderView headerView = view.findViewById(R.id.headerView);
        StatusBarUtils.applyPadding(headerView, false);
        headerView.setTitle(R.string.str_menu_points);
        headerView.setLeftImage(R.drawable.sel_topleft);
        headerView.setListener(this);

        scoreView = view.findViewById(R.id.points_tv);
        ruleView = view.findViewById(R.id.tv_point_ruler);
        // Both views route their clicks to onClick above.
        ruleView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        return view;
    }
}
