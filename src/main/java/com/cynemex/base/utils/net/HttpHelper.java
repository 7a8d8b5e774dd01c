package com.cynemex.base.utils.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
import com.cynemex.drivercommon.data.bean.UpgradeBean;
import com.cynemex.drivercommon.data.entity.UpgradeInfo;

import java.util.Map;

/**
 * The version check HomeAty makes on every resume: sends the params to the version URL and, when
 * the server offers a newer version (update), shows it in a dialog whose "立即更新" opens the
 * download address. A version the server no longer allows to be used (isUsed false) gets no
 * "以后再说". With setShowLoading(true) the loading dialog shows while the check runs.
 */
public class HttpHelper {
    private static HttpHelper instance;
    private RequestQueue queue;
    private boolean showLoading;

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void request(final Activity activity, String url, String tag, Map<String, String> params) {
        if (queue == null) {
            NetworkInit.init();
            queue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        final HttpResponse config = new HttpResponse(showLoading, false);
        final LoadingDialog loading = new LoadingDialog(activity);
        loading.show(config);
        HttpUtils.request(queue, tag, url, HttpMethod.POST, UpgradeBean.class, params, new RequestListener() {
            @Override
            public void onSuccess(ApiResponse response, HttpResponse httpResponse) {
                loading.dismiss();
                final UpgradeInfo info = ((UpgradeBean) response).getData();
                if (info == null || !info.isUpdate() || activity.isFinishing()) {
                    return;
                }
                DialogUtils.show(activity, "发现新版本" + info.getVersionName(), info.getUpdContent(),
                        info.isIsUsed() ? "以后再说" : null, "立即更新", null, v -> {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUpdUrl())));
                            if (info.isIsUsed()) {
                                DialogUtils.dismiss();
                            }
                        });
            }

            @Override
            public void onFailure(ApiResponse response, HttpResponse httpResponse) {
                loading.dismiss();
            }

            @Override
            public void onTokenInvalid(String message, HttpResponse httpResponse) {
                loading.dismiss();
            }
        }, config);
    }
}
