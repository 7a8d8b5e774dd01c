package com.cynemex.base;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.loading.LoadingDialog;
import com.cynemex.base.upload.FileUploader;
import com.cynemex.base.upload.FormFile;
import com.cynemex.base.upload.callback.UploadCallback;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens' fragments: request helpers that answer through onSuccess / onFailure (and
 * the hooks they call), the host's loading dialog, toasts, and click guards.
 *
 * Request helpers take (tag, url, method, response class, params[, showLoading | config]). The
 * answer's getRequestTag() is the tag. A success calls onRequestSuccess, onRequestSucceeded,
 * onResponse, onRequestResult and onRequestFinished; a failure with a parsed answer calls
 * onRequestError, onRequestFailed, onRequestFailure, onRequestFail and onError. A failure without
 * one (network error) only shows "网络异常,请检查网络".
 */
public class BaseFragment extends Fragment implements RequestListener, View.OnClickListener {

    private static final long CLICK_INTERVAL_MS = 400;

    protected Activity activity;
    protected Activity aty;
    protected BaseAty baseAty;
    protected BaseAty baseActivity;
    protected Context context;
    protected Context mContext;
    protected View rootView;
    protected RequestQueue requestQueue;

    private LoadingDialog loadingDialog;
    private final List<Request<?>> pendingRequests = new ArrayList<>();
    private long lastClickTime = Long.MIN_VALUE / 2;

    public BaseFragment() {
    }

    /**
     * The host is stored before the framework calls onAttach(Activity), so subclasses that
     * override that method already see it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        this.mContext = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.aty = activity;
        }
        if (context instanceof BaseAty) {
            this.baseAty = (BaseAty) context;
            this.baseActivity = baseAty;
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called by the refreshing screens when their data is to be loaded again.
     */
    public void refresh() {
    }

    // ===================== 网络请求 =====================

    private void send(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                      Map<String, String> params, HttpResponse httpResponse) {
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());
        }
        pendingRequests.add(HttpUtils.request(requestQueue, tag, url, method, responseClass, params, this, httpResponse));
    }

    /**
     * Shows the loading dialog, which the answer closes.
     */
    public void request(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                        Map<String, String> params) {
        request(tag, url, method, responseClass, params, true);
    }

    /**
     * showLoading decides whether a loading dialog shows until the answer arrives.
     */
    public void request(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                        Map<String, String> params, boolean showLoading) {
        if (showLoading) {
            showLoading(true);
        }
        send(tag, url, method, responseClass, params, new HttpResponse().setShowLoading(showLoading));
    }

    public void request(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                        Map<String, String> params, HttpResponse httpResponse) {
        requestWithParams(tag, url, method, responseClass, params, httpResponse);
    }

    public void requestData(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                            Map<String, String> params) {
        request(tag, url, method, responseClass, params, true);
    }

    public void requestData(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                            Map<String, String> params, boolean showLoading) {
        request(tag, url, method, responseClass, params, showLoading);
    }

    public void sendRequest(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                            Map<String, String> params) {
        request(tag, url, method, responseClass, params, true);
    }

    public void requestWithLoading(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                   Map<String, String> params) {
        request(tag, url, method, responseClass, params, true);
    }

    /**
     * The loading dialog shows only when visible; the answer closes it either way.
     */
    public void requestWithLoadingOption(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                         Map<String, String> params, boolean visible) {
        showLoading(visible);
        send(tag, url, method, responseClass, params, new HttpResponse());
    }

    /**
     * No loading dialog; the answer leaves any dialog that is showing open.
     */
    public void requestSilently(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                Map<String, String> params) {
        send(tag, url, method, responseClass, params, new HttpResponse().setLoadingEnabled(false));
    }

    public void requestDataSilently(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                    Map<String, String> params) {
        requestSilently(tag, url, method, responseClass, params);
    }

    public void requestWithParams(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                  Map<String, String> params) {
        requestWithParams(tag, url, method, responseClass, params, new HttpResponse());
    }

    /**
     * httpResponse decides the loading dialog and comes back with the answer.
     */
    public void requestWithParams(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                  Map<String, String> params, HttpResponse httpResponse) {
        if (httpResponse.isShowLoading()) {
            showLoading(httpResponse.isLoadingVisible());
        }
        send(tag, url, method, responseClass, params, httpResponse);
    }

    public void requestDataWithConfig(String tag, String url, HttpMethod method, Class<? extends ApiResponse> responseClass,
                                      Map<String, String> params, HttpResponse httpResponse) {
        requestWithParams(tag, url, method, responseClass, params, httpResponse);
    }

    /**
     * Multipart POST of params and files; the callback gets the raw body on the main thread.
     */
    public void upload(String url, Map<String, String> params, FormFile[] files, UploadCallback callback) {
        FileUploader.upload(url, params, files, callback);
    }

    /**
     * Whether a request of this fragment is still waiting for its answer.
     */
    public boolean isRequesting() {
        Iterator<Request<?>> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            Request<?> request = iterator.next();
            if (request.isCanceled() || request.hasHadResponseDelivered()) {
                iterator.remove();
            }
        }
        return !pendingRequests.isEmpty();
    }

    public void cancelRequestByTag(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Cancels the queued requests whose URL is exactly url.
     */
    public void cancelRequestByUrl(final String url) {
        if (requestQueue != null && url != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return url.equals(request.getUrl());
                }
            });
        }
    }

    @Override
    public void onSuccess(ApiResponse response, HttpResponse httpResponse) {
        dismissLoadingIfNeeded(httpResponse);
        onRequestSuccess(response, httpResponse);
        onRequestSucceeded(response, httpResponse);
        onResponse(response, httpResponse);
        onRequestResult(response, httpResponse);
        onRequestFinished(response, httpResponse);
    }

    @Override
    public void onFailure(ApiResponse response, HttpResponse httpResponse) {
        dismissLoadingIfNeeded(httpResponse);
        handleRequestError(response, httpResponse);
        if (response != null) {
            onRequestError(response, httpResponse);
            onRequestFailed(response, httpResponse);
            onRequestFailure(response, httpResponse);
            onRequestFail(response, httpResponse);
            onError(response, httpResponse);
        }
    }

    /**
     * The host activity ends the session; without a BaseAty host the token is cleared here.
     */
    @Override
    public void onTokenInvalid(String message, HttpResponse httpResponse) {
        dismissLoadingIfNeeded(httpResponse);
        if (baseAty != null && !baseAty.isFinishing()) {
            baseAty.onTokenInvalid(message, httpResponse);
        } else {
            SpUtil.getInstance().setToken("");
            showToast("登录信息已失效，请重新登录。");
        }
    }

    /**
     * Hooks for a successful answer; empty here.
     */
    public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestSucceeded(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onResponse(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestResult(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestFinished(ApiResponse response, HttpResponse httpResponse) {
    }

    /**
     * Hooks for a failed answer (never with a null response); empty here.
     */
    public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestFailed(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestFailure(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onRequestFail(ApiResponse response, HttpResponse httpResponse) {
    }

    public void onError(ApiResponse response, HttpResponse httpResponse) {
    }

    /**
     * Shows the network message when there is no answer, otherwise the answer's message when
     * the request shows errors. Returns true only when there was no answer.
     */
    protected boolean handleRequestError(ApiResponse response, HttpResponse httpResponse) {
        if (response == null) {
            showToast("网络异常,请检查网络");
            return true;
        }
        if (httpResponse.isShowError()) {
            String msg = response.getMessage();
            if (TextUtils.isEmpty(msg) || TextUtils.indexOf(msg, "sql") >= 0) {
                msg = "网络异常,请检查网络";
            }
            showToast(msg);
        }
        return false;
    }

    /**
     * An upload answered with an empty body: closes the loading dialog and tells the user.
     */
    protected void handleEmptyResponse() {
        dismissLoading();
        showToast("网络异常,请检查网络");
    }

    protected void dismissLoadingIfNeeded(HttpResponse httpResponse) {
        if (httpResponse == null || httpResponse.isShowLoading()) {
            dismissLoading();
        }
    }

    // ===================== 加载框与提示 =====================

    public void showLoading() {
        showLoading(true);
    }

    /**
     * Uses the host BaseAty's loading dialog, or one of this fragment's own.
     */
    public void showLoading(boolean visible) {
        if (baseAty != null) {
            baseAty.showLoading(visible);
        } else if (getContext() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show(new HttpResponse().setShowLoading(visible));
        }
    }

    public void dismissLoading() {
        if (baseAty != null) {
            baseAty.dismissLoading();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showToast(String msg) {
        ToastUtils.getInstance().show(msg);
    }

    public void showToastText(String msg) {
        ToastUtils.getInstance().show(msg);
    }

    public void showMessage(String msg) {
        ToastUtils.getInstance().show(msg);
    }

    // ===================== 点击与页面 =====================

    /**
     * True for a click within 400 ms of the last accepted one.
     */
    public boolean isRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public boolean isFastClick() {
        return isRepeatClick();
    }

    public boolean isClickLocked() {
        return isRepeatClick();
    }

    public boolean shouldIgnoreClick() {
        return isRepeatClick();
    }

    public boolean isLoginRequiredForReset() {
        return isRepeatClick();
    }

    /**
     * Leaves the page: finishes the host activity.
     */
    public void goBack() {
        Activity host = getActivity();
        if (host != null) {
            host.finish();
        }
    }

    public void close() {
        goBack();
    }

    public void exitPage() {
        goBack();
    }

    public void finishFragment() {
        goBack();
    }

    public void popFragment() {
        goBack();
    }

    /**
     * Called when the page is shown again; pages with state to clear override it.
     */
    public void onReset() {
    }

    /**
     * A page that waited for a payment reports it done: the host hides the page (and may show it
     * again later, as DrivingFinishedActivity does with its online pay page).
     */
    public void onPayFinished(Fragment fragment) {
        if (baseAty != null) {
            baseAty.hideFragment2(fragment);
        }
    }
}
