/*
 * Shows a web page inside a fragment hosted by HomeAty and keeps navigation under the app's
 * control. Once the activity is created, loadStatPage configures the WebView and loads a fixed
 * address through loadUrl, which hides the view when given no address. A custom WebViewClient
 * decides every navigation: dial links go to the dialer, same-origin web links stay in the view,
 * and other web links leave the app. onAttach stores the host activity first, and onDestroy
 * detaches and destroys the WebView.
 */
package com.cynemex.drivercommon.module.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cynemex.base.BaseFragment
import com.cynemex.base.utils.ToastUtils
import com.cynemex.driver.module.home.HomeAty
import kotlinx.android.synthetic.main.fragment_info_quarey.*
import szaz.taxi.driver.R

class InfoQueryFragment : BaseFragment() {

    /**
     * Set in onAttach; reading it earlier throws because it is lateinit.
     */
    lateinit var mainActivity: HomeAty

    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.setAppCacheEnabled(true)
        // Images stay blocked until onPageFinished turns them back on, so the page text loads
        // before any images are fetched.
        webView.settings.blockNetworkImage = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.addJavascriptInterface(WebJsInterface(activity), "injectedObject")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.settings.blockNetworkImage = false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Only this one error code shows the WebView's description as a toast; every other
                // load error is ignored.
                if (errorCode == -6) {
                    ToastUtils.getInstance().showToast(description)
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Do not load pages whose certificate failed validation
                handler.cancel()
            }

            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            // Every path returns true, so the WebView never navigates by itself: same-origin links
            // are loaded explicitly, and any scheme other than tel, http or https is dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL,
                            Uri.parse(url))
                    startActivity(intent)
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (isSameOrigin(view.url, url)) {
                        view.loadUrl(url)
                    } else {
                        // Pages from other origins open outside the app, away from the injected bridge
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                return true
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    /**
     * Scheme and host are compared ignoring case, and the port exactly; with no current page the
     * target counts as another origin. Uri reports -1 for an omitted port, so a URL that writes
     * out 443 does not match the same URL without a port.
     */
    private fun isSameOrigin(current: String?, target: String): Boolean {
        if (current.isNullOrEmpty()) return false
        val a = Uri.parse(current)
        val b = Uri.parse(target)
        return a.scheme.equals(b.scheme, true) && a.host.equals(b.host, true) && a.port == b.port
    }

    fun loadStatPage() {
        // Settings and the client are reapplied on each call, before the load.
        initWebView()
        loadUrl("http://192.168.1.112:9330/drivercenterdev/#/stat")
    }

    fun loadUrl(url: String?) {
        // TextUtils.isEmpty treats both null and "" as empty, so the view is hidden instead of
        // loading.
        if (TextUtils.isEmpty(url)) {
            webView?.visibility = View.GONE
        } else {
            webView?.visibility = View.VISIBLE
            webView?.let {
                it.loadUrl(url)
                it.setOnTouchListener { _, _ ->
                    // Keep parent views from intercepting touches meant for the page
                    it.requestDisallowInterceptTouchEvent(true)
                    // Returning false lets the WebView still handle the touch itself.
                    false
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadStatPage()
    }
    override fun refresh() {

    }

    fun release() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = context as HomeAty
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info_quarey, container, false)

    }
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // The WebView is taken out of its parent before destroy, so the layout no longer holds
            // a destroyed view.
            val parent = webView.parent
            if (parent != null) {
                val viewGroup = parent as ViewGroup
                viewGroup.removeView(webView)
            }

            webView.removeAllViews()
            webView.destroy()
        }
    }
}
