/*
 * A screen that shows the app name, the installed version, the service phone and the WeChat
 * account. After the layout is inflated, the texts are filled in and the fragment is set as the
 * click listener of the phone and WeChat rows. onClick then checks the view id: a tap on the phone
 * row places a call to that number, and a tap on the WeChat row copies the account to the
 * clipboard and shows a toast.
 */
package com.cynemex.drivercommon.ui.about;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

/**
 * 关于页（由 CommonAty 承载的 Fragment）：应用名称和版本号，客服电话与微信公众号
 */
public class AboutAty extends BaseFragment {
    /**
     * Used only as the log tag when the version lookup fails.
     */
    private static final String TAG = "AboutAty";
    /**
     * 点击复制到剪贴板的微信公众号
     */
    private static final String WECHAT_ACCOUNT = "示例出行公众号";

    private HeaderView header;
    private TextView appNameText;
    private TextView versionText;
    private TextView callUsText;
    private TextView wechatText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is a field inherited from BaseFragment, and it is assigned here before it is
        // returned.
        rootView = inflater.inflate(R.layout.screens_about, container, false);
        header = rootView.findViewById(R.id.headerView);
        appNameText = rootView.findViewById(R.id.about_app_name);
        versionText = rootView.findViewById(R.id.about_version);
        callUsText = rootView.findViewById(R.id.about_call_us);
        wechatText = rootView.findViewById(R.id.about_wechat);
        StatusBarUtils.adjustHeader(header, false);
        header.setTitle("关于我们");
        header.setFragment(this);

        appNameText.setText(R.string.app_name);
        // With versionName "2.3.1" this shows "v 2.3.1". If the lookup fails, the text is just "v
        // ".
        versionText.setText("v " + getVersionName(getContext()));
        // onClick reads the service phone again, from the same getter, when the row is tapped.
        callUsText.setText("联系我们 " + AppVisibility.getServicePhone());
        wechatText.setText("微信公众号 " + WECHAT_ACCOUNT);
        // Passing this compiles only because BaseFragment is a View.OnClickListener, so both taps
        // arrive in onClick below.
        callUsText.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps from any other view id are ignored.
        if (v.getId() == R.id.about_call_us) {
            PhoneUtils.callPhone(getContext(), AppVisibility.getServicePhone());
        } else if (v.getId() == R.id.about_wechat) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // This replaces the clipboard content with the account as plain text.
            cmb.setText(WECHAT_ACCOUNT);
            ToastUtils.getInstance().show("微信ID已经复制到剪贴板");
        }
    }

    /**
     * 安装包的版本名，取不到时为空串
     */
    private static String getVersionName(Context context) {
        // A fragment that is not attached has a null context, and then the version is empty.
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and control falls through to the empty result below.
            LogUtils2.log(TAG, "getVersionName: " + e);
        }
        return "";
    }
}
