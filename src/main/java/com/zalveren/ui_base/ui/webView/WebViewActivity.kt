package com.zalveren.ui_base.ui.webView

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.brirovio.sina.libcommon.utils.AppDomainConfig
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.ui_base.R
import kotlinx.android.synthetic.main.base_activity_webview.*

/**
 * 网页: shows the page of the "url" extra (VIP, pay, wallet, certification, agreement and privacy
 * pages) under the app's header, titled by the "title" extra or else by the page's own title.
 * The pages reach the app through JsBridge; back goes through the page history first.
 */
@Route(path = "/base/WebViewActivity")
class WebViewActivity : WuTaToolbarActivity<BasePresenter>() {

    companion object {
        /** The name the pages call JsBridge by (window.local_kingkr_obj.Js_getUserInfo()). */
        const val JS_NAME = "local_kingkr_obj"
    }

    private val pageTitle by lazy { intent.getStringExtra("title").orEmpty() }

    override fun initLayoutId() = R.layout.base_activity_webview

    override fun initPresenter(): BasePresenter? = null

    override fun initTitle() = pageTitle

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(JsBridge(), JS_NAME)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (pageTitle.isEmpty()) {
                    pageHeader.setPageTitle(title)
                }
            }
        }
    }

    override fun initData() {
        // the hosts the callers name are moved onto the configured server (AppDomainConfig)
        webView.loadUrl(AppDomainConfig.rewriteUrl(intent.getStringExtra("url").orEmpty()))
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
