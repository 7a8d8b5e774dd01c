/*
 * Shows a contact screen with two actions: the phone entry opens a dialog and then dials a fixed
 * service number, and the chat entry copies an account name to the clipboard and starts another
 * app's launcher activity. onCreateView sends both entries' clicks to this fragment, and onClick
 * tells them apart by view id. The header's back button finishes the hosting activity.
 */
package com.cynemex.drivercommon.feedback;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.R;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.ActionListener;
import com.cynemex.drivercommon.util.DialogUtils;
import com.cynemex.drivercommon.view.HeaderView;

public class FeedbackFragment extends BaseFragment {
    HeaderView header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout, view and drawable ids come from the app module's R class, while the colors in
        // initHeader come from the base module's R, so both classes must hold these resources.
        rootView = inflater.inflate(szaz.taxi.driver.R.layout.frg_feedback, container, false);
        header = (HeaderView) rootView.findViewById(szaz.taxi.driver.R.id.header);
        StatusBarUtils.applyStatusBarPadding(header, false);
        // Both entries report to this fragment's onClick.
        rootView.findViewById(szaz.taxi.driver.R.id.tv_phone).setOnClickListener(this);
        rootView.findViewById(szaz.taxi.driver.R.id.tv_wechat).setOnClickListener(this);

        initHeader();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any base-class click handling still happens for these
        // views.
        super.onClick(v);
        if (v.getId() == szaz.taxi.driver.R.id.tv_wechat) {
            try {
                // The name is copied before the launch, so it stays on the clipboard even when the
                // launch fails and only the fallback toast is shown.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("示例出行");
                ToastUtils.getInstance().show("微信公众号已复制到剪贴板。请关注\"示例出行\"微信公众号进行反馈。");
                // An explicit component with MAIN and LAUNCHER starts the other app's entry
                // screen, and NEW_TASK puts it in its own task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.getInstance().show("检查到您手机没有安装微信，请安装后使用该功能");
            }

        } else if (v.getId() == szaz.taxi.driver.R.id.tv_phone) {
            // The number is dialed only when the dialog calls this listener; the name and data
            // arguments are ignored.
            DialogUtils.showPhoneCallDialog(getContext(), new ActionListener() {
                @Override
                public void onAction(String name, Object data) {
                    PhoneUtils.callPhone(getContext(), "95128");
                }
            });
        }

    }

    private void initHeader() {
        header.setTitle("联系客服");
        header.setTitleTextColor(getResources().getColor(R.color.white));
        header.setLeftImage(szaz.taxi.driver.R.drawable.nav_back);
        header.setBackgroundRe(getResources().getColor(R.color.clr_222222));
        header.setListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onLeftClick() {
                // Back finishes the whole hosting activity instead of popping a fragment.
                getActivity().finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
