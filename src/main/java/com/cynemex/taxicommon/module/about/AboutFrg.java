/*
 * Shows the about screen. onCreateView inflates frg_about, looks up its views and then calls
 * setupViews, which fills the title, version and service phone and registers the fragment as click
 * listener. onClick then either dials the service phone or copies a fixed account name to the
 * clipboard and shows a toast.
 */
package com.cynemex.taxicommon.module.about;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.util.ToastHelper;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.view.HeaderView;

public class AboutFrg extends BaseFrg {

    private HeaderView headerView;
    private TextView versionText, callUsText, wechatText;
    private View wechatBottomLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_about, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        versionText = (TextView) rootView.findViewById(R.id.about_version);
        callUsText = (TextView) rootView.findViewById(R.id.about_call_us);
        wechatText = (TextView) rootView.findViewById(R.id.about_wechat);
        wechatBottomLine = rootView.findViewById(R.id.about_wechat_bottom_line);

        // Must run after the lookups above, since it dereferences the view fields they set.
        setupViews();
        return rootView;
    }

    private void setupViews() {
        headerView.setTitle("关于");
        headerView.bindBack(this);

        versionText.setText("v " + getVersionName(getContext()));
        callUsText.setText("联系我们 " + AppConfig.getServicePhone());
        callUsText.setOnClickListener(this);
        wechatText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseFrg's own click handling runs first, before the two ids checked here.
        super.onClick(v);
        if (v.getId() == R.id.about_call_us) {
            PhoneUtils.call(getContext(), AppConfig.getServicePhone());
        } else if (v.getId() == R.id.about_wechat) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("示例出行公众号");
            ToastHelper.getInstance().show("微信ID已经复制到剪贴板");
        }
    }

    /**
     * Returns an empty string when there is no context (as for a detached fragment) or when the
     * package lookup fails; otherwise it returns the manifest versionName.
     */
    private static String getVersionName(Context context) {
        if (null == context)
            return "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("bin-->", "AboutFrg#getVerName(): " + e);
        }
        return "";
    }
}
