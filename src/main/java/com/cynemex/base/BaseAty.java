/*
 * Base activity that gives its subclasses a shared toolkit. In onCreate it applies a saved font
 * scale and registers with ActivityStack, and it finds and caches title-bar and empty-state views
 * by resource id on first use. Requests go out through a lazily built Volley queue and HttpUtils,
 * with this activity as the listener. Answers come back through onSuccess and onFailure, which
 * close the LoadingDialog when the HttpResponse asks for it and then call a row of empty hooks
 * that subclasses override. It also switches fragments in a container while tracking the current
 * one, keeps one pending permission callback, reacts to token expiry with a login dialog, and
 * passes Handler messages to onMessageReceived.
 */
package com.cynemex.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.loading.LoadingDialog;
import com.cynemex.base.utils.ActivityStack;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;

import common.lib.analytics.AnalyticsAgent;

import java.util.HashMap;

public class BaseAty extends FragmentActivity implements RequestListener, View.OnClickListener {
    private static final String TAG = "BaseAty";

    /**
     * Reads the font scale saved as a string under "font_size". If parsing throws, for example on
     * a missing or non-numeric value, it falls back to 1 and writes "1" back so later reads parse.
     * scaledDensity is rebuilt as fontScale times density: 1.2 × 3.0 gives 3.6. Both values are
     * pushed into the base context's resources, so sp text sizes follow the saved scale. onCreate
     * calls this, so views inflated after super.onCreate see the new scale.
     */
    protected void applyFontScale() {

        Configuration configuration = getResources().getConfiguration();
        float fontScale;
        try {
            fontScale = Float.parseFloat(SpUtil.getInstance().getData("font_size"));
        } catch (Exception exception) {
            fontScale = 1;
            SpUtil.getInstance().putData("font_size", "1");
        }
        // 使用保存的字体缩放比例
        configuration.fontScale = fontScale;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Answer to requestWithLoadingPermissions: onGranted when every permission is already held or
     * is granted, onDenied when the result holds any refusal or is empty.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Code and callback of the latest permission request; a newer request overwrites both, so only
     * the last request's result reaches a callback.
     */
    private int permissionRequestCode;
    private PermissionCallback permissionCallback;

    public ImageView leftImage;
    public ImageView rightImage;
    protected TextView topRightText;
    public TextView titleView;
    public View emptyView;
    protected String driverAgreementUrl = "https://www.agreements.example/agreement/driver/UserAgreement.html";   //司机协议
    protected String passengerAgreementUrl = "https://www.agreements.example/agreement/passenger/index.html";   //乘客协议
    protected LoadingDialog loadingDialog;
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always falls outside handleBackKey's two-second window.
     */
    private long lastBackPressTime = 0;
    private View contentView;

    /**
     * Tag and fragment last given to the switch methods; currentFragment is the one hidden on the
     * next switch.
     */
    public String currentFragmentTag = "";
    private Fragment currentFragment;
    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;

    /**
     * Built by the first request method and stopped in onDestroy; it stays null until a request is
     * made, so both cancel methods do nothing before then.
     */
    protected RequestQueue requestQueue;
    /**
     * Set by isRepeatClick and cleared again 400 ms later.
     */
    private boolean clickLocked;

    /**
     * Forwards every message it handles to onMessageReceived, which subclasses override.
     */
    public SafeHandler messageHandler = new SafeHandler(new MessageListener() {

        @Override
        public void onMessage(Message msg) {
            onMessageReceived(msg);
        }
    });

    /**
     * 判断空布局是否存在.
     */
    protected boolean hasEmptyView() {
        // layEmpty is looked up only while nothing is cached, so a view given to setEmptyView
        // takes precedence over the layout's. A missing view is logged and reported as false
        // instead of throwing.
        if (emptyView == null) {
            emptyView = findViewById(R.id.layEmpty);
        }
        if (emptyView != null)
            return true;
        else {
            LogUtils2.log(TAG, "BaseAty --- 没有找到layEmpty！");
            return false;
        }
    }

    protected void initLoadingDialog() {
        // Created once and reused, so repeated show and dismiss calls act on the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    /**
     * Get the empty view.
     */
    protected View getEmptyView() {
        // Same cached lookup as hasEmptyView, but hands back the view; it is null when the layout
        // has no layEmpty.
        if (emptyView == null) {
            emptyView = findViewById(R.id.layEmpty);
        }
        if (emptyView != null)
            return emptyView;
        else {
            LogUtils2.log(TAG, "BaseAty --- 没有找到layEmpty！");
            return null;
        }
    }

    /**
     * Get the root layout view
     */
    protected View getRootChildView() {
        // The first child of the content frame is the view given to setContentView. Any exception
        // during the lookup is logged and null is returned. Null also comes back when nothing has
        // been set yet, since getChildAt returns null for a missing index.
        View rootView = null;
        try {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            // 取得根布局
            rootView = root.getChildAt(0);
        } catch (Exception e) {
            LogUtils2.log(TAG, "BaseAty --- 寻找根layout出错！");
        }
        return rootView;
    }

    /**
     * 隐藏空布局
     */
    protected void hideEmptyView() {
        if (hasEmptyView()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void dismissLoading() {
        // Does nothing when no dialog has been created yet.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected void hideTopRightText() {
        // INVISIBLE rather than GONE, so the text keeps its space and the title bar does not
        // shift.
        if (topRightText != null && topRightText.getVisibility() == View.VISIBLE) {
            topRightText.setVisibility(View.INVISIBLE);
        }
    }

    /* 是否是重复点击  */
    protected boolean isRepeatClick() {
        // The first call returns false and locks for 400 ms; calls inside that window return true.
        // For example, taps at 0 ms and 300 ms give false then true, and a tap at 450 ms gives
        // false again. The unlocking Runnable is posted to a Handler bound to the calling thread's
        // Looper, so this must run on a thread that has one, such as the main thread.
        if (clickLocked) return true;

        clickLocked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 400);
        return false;
    }

    public void setStatusBarTransparent() {
        // On API 19 only the layout flags are set, so content draws under the status bar. From API
        // 21 the bar colour is also made transparent. API 20 and anything below 19 are left
        // unchanged.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /* 显示空布局  */
    protected void showEmptyView() {
        if (hasEmptyView()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        // Shows the dialog with the flag false; what the flag changes is up to LoadingDialog.
        showLoading(false);
    }

    protected void setTopRightTextColor(boolean selected) {
        // tvTopRight is cached on first use and then used without a null check, so the layout must
        // contain it.
        if (topRightText == null) {
            topRightText = (TextView) findViewById(R.id.tvTopRight);
        }
        if (selected) {
            topRightText.setTextColor(getResources().getColor(R.color.sel_dark));
        } else {
            topRightText.setTextColor(getResources().getColor(R.color.sel_dark));
        }
    }

    public void showLoading(boolean visible) {
        // Builds the dialog on first use, then wraps the flag in a fresh HttpResponse through
        // setShowLoading for LoadingDialog.show.
        initLoadingDialog();
        loadingDialog.show(new HttpResponse().setShowLoading(visible));
    }

    public void cencelRequestByUrl(final String url) {
        // Cancels every queued or running request whose URL equals url exactly, query string
        // included. A null url is logged and ignored, and nothing happens before the queue exists.
        if (url == null) {
            LogUtils2.log(TAG,"bin--> BaseAty#cencelRequestByUrl(): 用于取消请求的 url 不能为空."); return;
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return url.equals(request.getUrl());
                }
            });
        }
    }

    protected void setEmptyText(String text) {
        // Writes into tvEmpty inside the empty view. A missing empty view or text view is logged
        // instead of throwing, unlike showEmpty.
        if (hasEmptyView()) {
            View tvEmpty = emptyView.findViewById(R.id.tvEmpty);
            if (tvEmpty != null) {
                ((TextView) tvEmpty).setText(text);
            } else {
                LogUtils2.log(TAG, "BaseAty --- 没有找到tvEmpty！");
            }
        }
    }

    public int getColorValue(int resId) {
        return this.getResources().getColor(resId);
    }

    protected void setTitle2(String text) {
        // tvTitle is cached on first use and must exist in the layout.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.tvTitle);
        }
        titleView.setText(text);
    }

    protected void setTitleResource(int resId) {
        String text = getResources().getString(resId);
        setTitle2(text);
    }

    protected void showToast(String msg) {
        ToastUtils.getInstance().show(msg);
    }

    /* 设置顶部右边并显示 */
    protected void setTopRightText(String text) {
        // Setting the text also makes it visible, which undoes hideTopRightText.
        if (topRightText == null) {
            topRightText = (TextView) findViewById(R.id.tvTopRight);
        }
        topRightText.setText(text);
        topRightText.setVisibility(View.VISIBLE);
    }

    protected void setTopRightTextResource(int resource) {
        String text = getResources().getString(resource);
        setTopRightText(text);
    }

    protected void setTopRightImage(int resource) {
        // imgTopRight is cached on first use and shown along with the new image.
        if (rightImage == null) {
            rightImage = (ImageView) findViewById(R.id.imgTopRight);
        }
        rightImage.setImageResource(resource);
        rightImage.setVisibility(View.VISIBLE);
    }

    protected void setTopRightTextById(int resId) {
        // Resolves the string and shows it as a toast through showToastText; the title bar itself
        // is not touched.
        String text = getString(resId);
        showToastText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentManager is assigned here because switchFragment and switchFragmentByContainer
        // use the field directly. Registering with ActivityStack pairs with the removal in
        // onDestroy.
        fragmentManager = getSupportFragmentManager();
        applyFontScale();
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the lazily built queue's dispatchers before the activity leaves ActivityStack.
        if (requestQueue != null)
            requestQueue.stop();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The push and analytics page hooks run only once the agreement flag in SpUtil is set;
        // onResume checks the same flag for the matching resume calls.
        if (SpUtil.getInstance().isAgreement()) {
            JPushInterface.onPause(this);
            AnalyticsAgent.onPagePause(this);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with a different request code are ignored. The stored callback gets onGranted
        // only when allPermissionsGranted sees every entry granted, and onDenied otherwise.
        if (requestCode == permissionRequestCode) {
            if (allPermissionsGranted(grantResults)) {
                if (permissionCallback != null) permissionCallback.onGranted();
            } else {
                if (permissionCallback != null) permissionCallback.onDenied();
            }
        }
    }
    /**
     * An empty grantResults array counts as not granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        // The platform delivers an empty array when the request was interrupted, so it is handled
        // as a denial.
        if (grantResults.length == 0) return false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SpUtil.getInstance().isAgreement()) {
            JPushInterface.onResume(this);
            AnalyticsAgent.onPageResume(this);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }


    /**
     * Closes the activity; the (View) parameter matches the signature that a layout onClick
     * attribute needs.
     */
    public void topLeftClick(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing here; subclasses override it to react to the top-right control.
     */
    public void topRightClick(View view) {

    }

    protected void applyStatusBarPadding(View targetView, boolean addStatusBarHeight) {
        // Replaces the top padding with the status bar height and keeps the other three paddings.
        // With addStatusBarHeight, the view's layout height also grows by that amount: a 56 px bar
        // over a 24 px status bar becomes 80 px, with 56 px left under the padding. The view needs
        // LayoutParams at that point. Its height should be a fixed size, because adding to
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) yields an unrelated number.
        if (targetView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight();// 获取状态栏高度
            if (addStatusBarHeight)
                targetView.getLayoutParams().height += statusBarHeight;
            targetView.setPadding(targetView.getPaddingLeft(), statusBarHeight, targetView.getPaddingRight(),
                    targetView.getPaddingBottom());
        }
    }

    protected int getStatusBarHeight() {
        // Finds the framework dimen status_bar_height by name. When no id is found it returns 0,
        // so callers get no padding rather than an error.
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    protected void showEmpty(String text) {
        // Unlike showEmptyView there are no null checks here, so layEmpty and tvEmpty must both
        // exist. tvEmpty is searched in the whole window, not only inside emptyView.
        if (emptyView == null)
            emptyView = findViewById(R.id.layEmpty);
        ((TextView) findViewById(R.id.tvEmpty)).setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyText(int resId) {
        String text = getResources().getString(resId);
        showEmpty(text);
    }

    public void cancelRequestByTag(String tag) {
        // Cancels requests tagged with this object; it does nothing before the queue exists.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    protected void showToastText(String msg) {
        ToastUtils.getInstance().show(msg);
    }

    protected void showToast(int resId, int resId1) {
        // Resolves resId1 and passes it, with image resId, to showEmptyWithImage, so the empty
        // view is shown rather than a toast.
        String s1 = getResources().getString(resId1);
        showEmptyWithImage(resId, s1);
    }

    protected void setEmptyTextResource(int resId) {
        String s = getString(resId);
        setEmptyText(s);
    }

    /**
     * ===================网络请求方面=====================
     */
    public void requestWithLoading(String url, String requestTag, HttpMethod httpMethod, Class<? extends ApiResponse> mReponse,
                                   HashMap<String, String> params) {
        // Shows the dialog before sending. The first request in this activity runs
        // NetworkInit.init and builds the queue, and every later request method reuses it. The
        // activity itself is passed as the listener for the result.
        showLoading();
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(this);
        }
        HttpUtils.request(requestQueue, url, requestTag, httpMethod, mReponse,params, this);
    }

    public void requestWithParams(String url, String requestTag, HttpMethod httpMethod, Class<? extends ApiResponse> mReponse,
                                  HashMap<String, String> params, HttpResponse httpResponse) {
        // httpResponse must not be null. The dialog appears only when isShowLoading is set, using
        // isLoadingVisible as its flag, and the same object is handed to HttpUtils with the
        // request.
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(this);
        }
        if (httpResponse.isShowLoading()) showLoading(httpResponse.isLoadingVisible());
        HttpUtils.request(requestQueue, url, requestTag, httpMethod, mReponse,params, this, httpResponse);
    }

    public void requestWithLoadingOption(String url, String requestTag, HttpMethod httpMethod, Class<? extends ApiResponse> mReponse,
                                         HashMap<String, String> params, boolean showLoading) {
        // The dialog is always shown here; the boolean is only the flag passed to
        // showLoading(boolean), not whether to show it.
        showLoading(showLoading);
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(this);
        }
        HttpUtils.request(requestQueue, url, requestTag, httpMethod, mReponse,params, this);
    }

    public void requestSilently(String url, String requestTag, HttpMethod httpMethod, Class<? extends ApiResponse> mReponse,
                                HashMap<String, String> params) {
        if (requestQueue == null) {
            NetworkInit.init();
            requestQueue = Volley.newRequestQueue(this);
        }
        // No dialog is shown, and the request carries a new HttpResponse built with
        // setLoadingEnabled(false).
        HttpUtils.request(requestQueue, url, requestTag, httpMethod, mReponse, params, this, new HttpResponse().setLoadingEnabled(false));
    }

    @Override
    public void onSuccess(ApiResponse response, HttpResponse httpResponse) {
        // Closes the dialog first, then calls all five success hooks in this fixed order on every
        // success. A subclass that overrides several of them has each one run.
        dismissLoadingIfNeeded(httpResponse);
        onRequestSuccess(response, httpResponse);
        onRequestSucceeded(response, httpResponse);
        onResponse(response, httpResponse);
        onRequestResult(response, httpResponse);
        onRequestFinished(response, httpResponse);
    }

    @Override
    public void onFailure(ApiResponse response, HttpResponse httpResponse) {
        // httpResponse must be non-null because dismissLoadingIfNeeded reads it.
        // handleRequestError runs for every failure. The five failure hooks run only when a
        // response object exists, so a null response gets the network toast and reaches no hook.
        dismissLoadingIfNeeded(httpResponse);
        handleRequestError(response,httpResponse);
        if (response != null) {
            onRequestError(response, httpResponse);
            onRequestFailed(response, httpResponse);
            onRequestFailure(response, httpResponse);
            onRequestFail(response, httpResponse);
            onError(response, httpResponse);
        }
    }

    /**
     * Hooks that onSuccess calls for every answer; subclasses override the one they use.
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
     * Hooks that onFailure calls when the server answered (never with a null response).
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

    protected boolean handleRequestError(ApiResponse response, HttpResponse httpResponse) {
        // A null response always shows the generic network toast, whatever isShowError says.
        // Otherwise the server message is shown only when isShowError is set: "sql timeout" is
        // replaced by the generic text, while "Seat taken" is shown as it is. The returned flag
        // means the response was null; onFailure ignores it.
        if (response == null) {
            ToastUtils.getInstance().show("网络异常,请检查网络");
            return true;
        } else {
            if (httpResponse.isShowError()) {
                String msg = response.getMessage();
                // Empty messages, and messages containing "sql", become the generic network message.
                if (TextUtils.isEmpty(msg) || TextUtils.indexOf(msg,"sql") >= 0) msg = "网络异常,请检查网络";
                ToastUtils.getInstance().show(msg);
            }
        }
        return false;
    }

    @Override
    public void onTokenInvalid(String message, HttpResponse httpResponse) {

        // Both branches clear the stored token and show a dialog. When isLoginFlag is true, the
        // single button leads to login and resetAfterLogout runs at once, without waiting for a
        // tap. Otherwise the dialog offers login or the home screen, and resetAfterLogout is not
        // called.
        if (LoginUtil.isLoginFlag()) {
            SpUtil.getInstance().setToken("");
            DialogUtils.show(this, "提示", "登录信息已失效，请重新登录。", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginUtil.startLoginActivityFrom(BaseAty.this);
                    DialogUtils.dismiss();
                }
            });
            resetAfterLogout();
        } else {
            SpUtil.getInstance().setToken("");
            DialogUtils.show(this, "提示", "登录信息已失效，请重新登录。", "重新登录", "回到主页", (v) -> {
                LoginUtil.startLoginActivityFrom(BaseAty.this);
                DialogUtils.dismiss();
            }, (v) -> {
                LoginUtil.startHomeActivityFrom(BaseAty.this);
                DialogUtils.dismiss();
            });
        }

        // The extra toast appears only for requests that asked not to show errors.
        if (!httpResponse.isShowError())
        showToast("您在其他地方已登录，请重新登录");
    }

    /**
     * 令牌失效时,通知子类做清理工作
     * */
    protected void resetAfterLogout(){

    }

    //=====切换fragment=====
    protected void switchFragment(Fragment fragment, String tag, int containerId) {

        // The transaction is begun and the tag recorded before the null check, so a null fragment
        // still changes currentFragmentTag while currentFragment stays. The first call only adds.
        // Later calls hide the current fragment, then show the target if it is already added or
        // add it with the tag. commitNow runs synchronously and throws IllegalStateException after
        // the activity has saved its state.
        fragmentTransaction = fragmentManager.beginTransaction();
        currentFragmentTag = tag;
        if (fragment == null) return;

        if (currentFragment == null) {
            fragmentTransaction.add(containerId, fragment, tag);
        } else {
            if (fragment.isAdded())
                fragmentTransaction.hide(currentFragment).show(fragment);
            else {
                // 如果之前不存在这个fragment 就添加
                fragmentTransaction.hide(currentFragment).add(containerId, fragment, tag);
            }
        }
        currentFragment = fragment;
        fragmentTransaction.commitNow();
    }

    /**
     * Switch fragments and call transaction immediately
     */
    public void switchFragmentByContainer(int containerId, Fragment fragment, String tag) {
        // Same steps as switchFragment with the arguments reordered. Both share currentFragment,
        // so mixing them across containers hides whichever fragment was switched to last.
        fragmentTransaction = fragmentManager.beginTransaction();
        currentFragmentTag = tag;
        if (fragment == null) return;

        if (currentFragment == null) {
            fragmentTransaction.add(containerId, fragment, tag);
        } else {
            if (fragment.isAdded())
                fragmentTransaction.hide(currentFragment).show(fragment);
            else {
                // 如果之前不存在这个fragment 就添加
                fragmentTransaction.hide(currentFragment).add(containerId, fragment, tag);
            }
        }
        currentFragment = fragment;
        fragmentTransaction.commitNow();
    }

    protected void addFragmentImmediately(int containerId, Fragment fragment, String tag) {
        // Adds synchronously but leaves currentFragment alone, so the switch methods do not know
        // about this fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commitNow();
    }

    protected void replaceFragment(int containerId, Fragment fragment, String tag) {
        // Removes the fragments in the container and adds this one synchronously; currentFragment
        // is not updated.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.commitNow();
    }

    protected void addFragment(int containerId,Fragment fragment, String tag) {
        // commit only schedules the transaction, unlike commitNow, so the fragment may not be
        // attached or findable by tag when this returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commit();
    }

    protected void setTitleAndTopRight(int topRightRid, boolean visibility) {
        // Only the top-right text is set: its colour from the flag, then its text, which also
        // makes it visible.
        setTopRightTextColor(visibility);
        setTopRightTextResource(topRightRid);
    }

    protected void showFragment2(Fragment mFragmnet) {
        // Any exception while building or committing is logged and swallowed.
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(mFragmnet);
            transaction.commit();
        } catch (Exception e) {
            LogUtils2.log(TAG, "BaseAty --- showFragment()出现异常！");
        }
    }

    protected void setLeftSelected(boolean selected) {
        // Toggles the selected state of imgTopLeft, which lets a selector drawable change; the
        // view must exist.
        if (leftImage == null) {
            leftImage = findViewById(R.id.imgTopLeft);
        }
        leftImage.setSelected(selected);
    }

    protected void hideFragment2(Fragment mFragmnet) {
        // Same as showFragment2, but the fragment is hidden; exceptions are logged, not thrown.
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(mFragmnet);
            transaction.commit();
        } catch (Exception e) {
            LogUtils2.log(TAG, "BaseAty --- hideFragment()出现异常！");
        }

    }

    protected void showToast(String text, int duringMs, int position) {
        ToastUtils.getInstance().show(text,duringMs,position);
    }

    protected void dismissLoadingIfNeeded(HttpResponse httpResponse) {
        // The dialog is closed only when the HttpResponse reports that loading was shown, so
        // requests without loading leave it alone.
        if (httpResponse.isShowLoading()) dismissLoading();
    }

    protected void showEmptyWithImage(int resId, String text) {
        // imgEmpty must exist in the layout, and showEmpty then needs layEmpty and tvEmpty too.
        ImageView imgEmpty = findViewById(R.id.imgEmpty);
        imgEmpty.setImageResource(resId);
        showEmpty(text);
    }

    protected void setEmptyView(View emptyView){
        // The given view replaces the layEmpty lookup in every empty-view helper that checks the
        // cache.
        this.emptyView = emptyView;
    }

    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        // Consumes back key-down events. A press more than 2000 ms after the last toast shows the
        // toast and restarts the window; a press inside the window finishes the activity. For
        // example, presses at 0 and 1500 exit at 1500, while presses at 0 and 2500 only show the
        // toast twice. Other keys and key-up events return false, so normal handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.press_again_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    protected void requestWithLoadingPermissions(String line1, String line2, String[] permissions, int requestCode, PermissionCallback callback) {
        // A null or empty list returns without calling the callback at all. Below API 23,
        // onGranted is called at once. From API 23, onGranted fires at once when every permission
        // is held; otherwise the system request is made and its answer comes through
        // onRequestPermissionsResult.
        if (permissions == null || permissions.length == 0) {
            // 没有需要申请的权限
            return;
        }
        this.permissionRequestCode = requestCode;
        this.permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAnyPermissionMissing(permissions)) {
                requestPermissionsInternal(line1, line2, permissions, requestCode);
            } else if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        } else if (permissionCallback != null) {
            permissionCallback.onGranted();
        }
    }

    private void requestPermissionsInternal(String line1, String line2, String[] permissions, int requestCode) {
        // Both branches end in ActivityCompat.requestPermissions with the same permissions and
        // code. The rationale branch goes through the private overload, which also receives line1
        // and line2.
        if (shouldShowRationale(permissions)) {
            // 用户曾拒绝过其中的权限
            requestPermissions(line1, line2, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private boolean shouldShowRationale(String[] permissions) {
        // True as soon as the platform advises a rationale for any one of the permissions.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    private void requestPermissions(String line1, String line2, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    private boolean hasAnyPermissionMissing(String[] permissions) {
        // Stops at the first permission that is not yet granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for each message messageHandler handles, on its Looper's thread; it does nothing
     * here.
     */
    protected void onMessageReceived(Message msg) {

    }

    /**
     * Static nested class, so it holds no outer activity reference of its own. Messages go to the
     * listener given to the constructor and are dropped when that listener is null.
     */
    public static class SafeHandler extends Handler {
        MessageListener listener;

        public SafeHandler(MessageListener l) {
            listener = l;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    }

    protected interface MessageListener {
        void onMessage(Message msg);
    }

}
