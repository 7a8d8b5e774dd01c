package com.cynemex.base.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.NetworkInit;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.loading.LoadingDialog;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.data.bean.UpgradeBean;
import com.cynemex.drivercommon.data.entity.UpgradeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a newer version is on offer (the version URL answers UpgradeBean) and
 * shows the update dialog when there is one; "立即更新" opens the download address. manual: the
 * driver asked, so "已是最新版本" is told when there is none; showToast: a failed check is told as
 * a toast; showLoading: the loading dialog shows while the check runs. The three settings apply
 * to the next check only.
 */
public class UpdateManager {

    private static UpdateManager instance;

    private boolean manual;
    private boolean showToast;
    private boolean showLoading;
    private RequestQueue queue;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Sends params (plus isDriver when they lack it) to url. The context must be an Activity when
     * a dialog is to show.
     */
    public void checkUpdate(final Context context, String url, String isDriver, Map<String, String> params) {
        final boolean manual = this.manual;
        final boolean showToast = this.showToast;
        final boolean showLoading = this.showLoading;
        this.manual = false;
        this.showToast = false;
        this.showLoading = false;

        Map<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (!form.containsKey("isDriver")) {
            form.put("isDriver", isDriver);
        }
        if (queue == null) {
            NetworkInit.init();
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        final LoadingDialog loading = showLoading ? new LoadingDialog(context) : null;
        if (loading != null) {
            loading.show(new HttpResponse(true, false));
        }
        HttpUtils.request(queue, "checkUpdate", url, HttpMethod.POST, UpgradeBean.class, form, new RequestListener() {
            @Override
            public void onSuccess(ApiResponse response, HttpResponse httpResponse) {
                dismiss(loading);
                UpgradeInfo info = ((UpgradeBean) response).getData();
                if (info != null && info.isUpdate()) {
                    showUpdateDialog(context, info);
                } else if (manual) {
                    ToastUtils.getInstance().show("已是最新版本");
                }
            }

            @Override
            public void onFailure(ApiResponse response, HttpResponse httpResponse) {
                dismiss(loading);
                if (showToast) {
                    String message = response == null ? null : response.getMessage();
                    ToastUtils.getInstance().show(TextUtils.isEmpty(message) ? "检查更新失败，请稍后再试" : message);
                }
            }

            @Override
            public void onTokenInvalid(String message, HttpResponse httpResponse) {
                onFailure(null, httpResponse);
            }
        });
    }

    private static void dismiss(LoadingDialog loading) {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * A version the running one may no longer be used beside (isUsed false) offers no "以后再说".
     */
    private static void showUpdateDialog(final Context context, final UpgradeInfo info) {
        final boolean forced = !info.isIsUsed();
        DialogUtils.show(context, "发现新版本 v" + info.getVersionName(), info.getUpdContent(),
                forced ? null : "以后再说", "立即更新", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!forced) {
                            DialogUtils.dismiss();
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUpdUrl()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.getInstance().show("无法打开下载地址");
                        }
                    }
                });
    }
}
