/*
 * Builds the "more" menu screen: each row is wired to this fragment's onClick, which opens the
 * matching screen through CommonAty by view id. The shop row only shows a toast. The share row
 * depends on the remote config read from ConfigManager. When the config's open flag is 1, a tap
 * opens a web page on the config host; otherwise the row is hidden.
 */
package com.cynemex.driver.module.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFrg;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.driver.module.settting.SettingFrg;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.manager.config.ConfigManager;
import com.cynemex.taxicommon.data.entity.MyConfig;
import com.cynemex.taxicommon.module.about.AboutFrg;
import com.cynemex.taxicommon.module.common.WebAty;
import com.cynemex.taxicommon.module.feedback.FeedbackFrg;
import com.cynemex.taxicommon.module.help.HelpFrg;
import com.cynemex.taxicommon.module.lostcenter.LostCenterFrg;
import com.cynemex.taxicommon.view.CommonAty;

/**
 * 更多
 */

public class MoreFrg extends BaseFrg {

    View shareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_more_new, container,
                false);
        // Kept as a field because onResume and onClick change its visibility after creation.
        shareView = rootView.findViewById(R.id.item_more_share);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the share entry stays hidden either way
        MyConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.getOpen() == 1) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.item_more_setting).setOnClickListener(this);
        view.findViewById(R.id.item_more_lost_conter).setOnClickListener(this);
        view.findViewById(R.id.item_more_feedback).setOnClickListener(this);
        view.findViewById(R.id.item_more_help).setOnClickListener(this);
        view.findViewById(R.id.item_more_about).setOnClickListener(this);
        view.findViewById(R.id.item_more_shop).setOnClickListener(this);
        view.findViewById(R.id.item_more_share).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.item_more_setting) {
            CommonAty.start(getContext(), SettingFrg.class);
        } else if (vId == R.id.item_more_lost_conter) {
            CommonAty.start(getContext(), LostCenterFrg.class);
        } else if (vId == R.id.item_more_feedback) {
            CommonAty.start(getContext(), FeedbackFrg.class);
        } else if (vId == R.id.item_more_help) {
            CommonAty.start(getContext(), HelpFrg.class);
        } else if (vId == R.id.item_more_about) {
            CommonAty.start(getContext(), AboutFrg.class);
        } else if (vId == R.id.item_more_shop) {
            // The shop row opens no screen; it only shows a fixed toast message.
            showToast("即将开通");
        } else if (vId == R.id.item_more_share) {
            final MyConfig config = ConfigManager.getInstance().getConfig();
            if (config != null && config.getOpen() == 1) {
                // The URL is the config host followed by ?isDriver= with the driver flag and
                // &mobile= with the current driver's mobile, opened under the config title. This
                // relies on DriverManager already holding driver info.
                WebAty.start(getContext(), config.getHost()+"?isDriver="+AppConfig.isDriver() + "&mobile=" + DriverManager.getInstance().getDriverInfo().getMobile()
                        , config.getTitle());
            } else {
                // With no config or a flag other than 1, the tap hides the row instead of opening
                // anything.
                shareView.setVisibility(View.GONE);
            }
        }
    }
}
