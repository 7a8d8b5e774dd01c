/*
 * startWithTitle packs the address and title into an Intent. onCreate reads them back, sets up the
 * WebView, then either loads the page or closes at once when the address is empty. The
 * WebViewClient keeps http and https links inside the view and sends other schemes to the system.
 * The WebChromeClient drives the progress bar and, when no title was passed, the header text. Back
 * steps through the page history before leaving.
 */
package com.cynemex.drivercommon.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

/**
 * 网页页面：标题栏加 WebView，打开传入的网址（协议、帮助、消息、活动规则等）。
 * 传入的标题为空时，标题栏显示网页自己的标题。
 */
public class WebAty extends BaseAty {
    /**
     * Extra keys shared by startWithTitle, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private HeaderView headerView;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Kept exactly as passed, possibly null or empty; onReceivedTitle checks it to decide whether
     * the page title may replace the header text.
     */
    private String title;

    public static void start(Context context, String url, String title) {
        startWithTitle(context, url, title);
    }

    /**
     * 打开网页，title 为空时用网页的标题
     */
    public static void startWithTitle(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebAty.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context, such as an Application or a Service,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_web);
        StatusBarUtils.setStatusBar(this);
        headerView = findViewById(R.id.headerView);
        progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // Only the header gets an empty string; the title field keeps null, so page titles can
        // still fill the header later.
        headerView.setTitle(title == null ? "" : title);
        headerView.setListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        initWebView();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().show("链接地址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // 电话等其他链接交给系统处理
                try {
                    // tel: links open the dialer with the number filled in rather than placing a
                    // call, and other schemes go to any app handling ACTION_VIEW. If no app can
                    // take the link, startActivity throws and a toast appears. Either way,
                    // returning true keeps the WebView from loading the link.
                    Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.getInstance().show("无法打开该链接");
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again while a later page
                // loads.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Page titles fill the header only when the Intent brought no title; a title that
                // was passed always stays.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    headerView.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back one page at a time while history exists, so the header's left button steps
        // back the same way before leaving.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any load and destroys the WebView before the activity is torn down, releasing what
        // the view holds.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
