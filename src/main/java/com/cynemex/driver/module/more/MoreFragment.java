/*
 * Shows the "more" menu: each row opens a screen through CommonAty, the shop row only shows a
 * coming-soon toast, and the share row opens a web page built from the remote config. Visibility
 * of the share row is set in onResume and also when a share tap finds the config missing or
 * closed.
 */
package com.cynemex.driver.module.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.driver.module.setting.SettingFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.MyConfig;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.ui.about.AboutAty;
import com.cynemex.drivercommon.feedback.FeedbackFragment;
import com.cynemex.drivercommon.help.HelpFragment;
import com.cynemex.drivercommon.lost.LostCenterFragment;
import com.cynemex.drivercommon.util.config.ConfigManager;
import com.cynemex.drivercommon.view.CommonAty;

import szaz.taxi.driver.R;

public class MoreFragment extends BaseFragment {

    /**
     * Kept so the share row can be hidden from both onResume and onClick.
     */
    View shareItem;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_more_setting) {
            CommonAty.start(getContext(), SettingFragment.class);
        } else if (id == R.id.item_more_lost_conter) {
            CommonAty.start(getContext(), LostCenterFragment.class);
        } else if (id == R.id.item_more_feedback) {
            CommonAty.start(getContext(), FeedbackFragment.class);
        } else if (id == R.id.item_more_help) {
            CommonAty.start(getContext(), HelpFragment.class);
        } else if (id == R.id.item_more_about) {
            CommonAty.start(getContext(), AboutAty.class);
        } else if (id == R.id.item_more_shop) {
            showToastText("即将开通");
        } else if (id == R.id.item_more_share) {
            // The share page opens only when a config exists and its open flag is 1. The URL
            // appends the driver flag and the session driver's mobile number as query parameters
            // to the configured host.
            MyConfig config = ConfigManager.getInstance().getConfig();
            if (config != null && config.getOpen() == 1) {
                String url = config.getHost() + "?isDriver=" + AppVisibility.getStateFlag() + "&mobile=" + DriverSession.getInstance().getDriverInfo().getMobile();
                WebAty.startWithTitle(getContext(), url, config.getTitle());
            } else {
                // A missing or closed config hides the share row instead of opening anything.
                shareItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every row registers this fragment as its click listener, so all taps route through
        // onClick by view id.
        rootView = inflater.inflate(R.layout.lay_more_new, container, false);
        shareItem = rootView.findViewById(R.id.item_more_share);
        rootView.findViewById(R.id.item_more_setting).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_lost_conter).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_help).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_about).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_shop).setOnClickListener(this);
        rootView.findViewById(R.id.item_more_share).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches set the share row to GONE, so after any resume the row is hidden whatever
        // the config holds.
        MyConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.getOpen() == 1) {
            shareItem.setVisibility(View.GONE);
        } else {
            shareItem.setVisibility(View.GONE);
        }
    }
}
