/*
 * Shows one web page, given by the "href" argument, inside a WebView with a title bar, a progress
 * bar and a loading overlay. onCreateView binds the views and reads url, then configureWebView
 * sets the WebView options and registers a JavaScript bridge. It also installs a chrome client for
 * progress and title, and a view client that sorts each navigation: some go to an external app or
 * browser, some to payment apps, some change orientation or broadcast a tab jump, and only plain
 * http(s) links load in place. The back button shows after a load completes, and only when the
 * current URL differs from the starting one.
 */
package cn.valratia.main.homepage;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valratia.main.AppInitializer;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.StatusBarUtils;
import com.brirovio.sina.libcommon.utils.WebViewBridge;
import com.brirovio.sina.libcommon.widget.WebLoading;

/**
 * 首页 WebView 承载 Fragment。
 *
 * <p>用于展示 H5 页面，并处理标题、加载状态以及与页面的 JS 交互。</p>
 */
public class WebFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String KEY_HREF = "href";
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private String url;
    private boolean pendingReload = false;
    private WebLoading loadingView;

    /**
     * 响应返回按钮点击事件，WebView 可后退时执行后退。
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.iv_zhibo_back) {
            goBack();
        }
    }


    /**
     * 初始化 WebView 视图并加载传入的链接。
     *
     * @param inflater           布局填充器
     * @param container          父容器
     * @param savedInstanceState Fragment 保存状态
     * @return 根视图
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        // The back button starts invisible until a page finishes loading.
        View view = inflater.inflate(R.layout.fragment_web, null);
        StatusBarUtils.applyStatusBarPadding(view.findViewById(R.id.fly_title), getContext());
        webView = (WebView) view.findViewById(R.id.wb_main);
        titleView = (TextView) view.findViewById(R.id.tv_zhibo_title);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_web_loading);
        backButton = (ImageView) view.findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.INVISIBLE);
        // Must be set before configureWebView, which loads this URL and compares page URLs against
        // it.
        url = getArguments().getString(KEY_HREF);
        loadingView = new WebLoading(getContext());
        RelativeLayout loadingContainer = view.findViewById(R.id.rela_web);
        loadingView.attachTo(loadingContainer);
        configureWebView();
        return view;
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread. closeWeb therefore posts
     * stopLoading to the WebView's own thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void closeWeb() {
            webView.post(webView::stopLoading);
        }

        @JavascriptInterface
        public void payType(String order, String payType, String wxAppId) {
            logPayInfo(order, payType, wxAppId);
        }
    }

    /**
     * 释放加载动画资源。
     */
    @Override
    public void onDestroy() {
        // Nulling the overlay makes later onPageStarted and onPageFinished callbacks skip it,
        // because both check for null.
        super.onDestroy();
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HREF, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 配置 WebView 行为与参数，涵盖缓存策略、JS 交互支持以及自定义客户端实现。
     */
    private void configureWebView() {
        WebSettings wse = webView.getSettings();
        // LOAD_NO_CACHE makes every page load fetch from the network.
        wse.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wse.setSupportZoom(true);
        wse.setLoadWithOverviewMode(true);
        wse.setAppCacheEnabled(false);
        wse.setUseWideViewPort(true);
        wse.setDisplayZoomControls(false);
        wse.setBuiltInZoomControls(true);
        wse.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wse.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wse.setDefaultTextEncodingName("UTF-8");
        wse.setDomStorageEnabled(true);
        wse.setJavaScriptEnabled(true);
        wse.setJavaScriptCanOpenWindowsAutomatically(true);
        // On API 21 and above, http sub-resources on an https page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wse.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 在 userAgent 后追加客户端信息
        wse.setUserAgentString(webView.getSettings().getUserAgentString()
                + AppPaths.getChannelInfo(AppInitializer.appContext));
        // Page scripts reach JsBridge through a global object with this name.
        webView.addJavascriptInterface(new JsBridge(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        // At 100 percent the progress bar is hidden and the current URL is compared with the start
        // URL, ignoring case. For example, after following a link to another page, the back button
        // becomes visible.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (view.getUrl().compareToIgnoreCase(url) != 0) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        backButton.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Hides the loading overlay once a page finishes, if the fragment has not yet been
            // destroyed.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
            }

            // Shows the overlay again at each navigation start, including redirects and in-page
            // links that load in place.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.logError("urlurl", "url=" + url);
                if (loadingView != null) {
                    loadingView.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setMessage(getString(R.string.webview_ssl_verify_fail));
                alert.setPositiveButton(
                        getString(R.string.webview_ssl_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                handler.cancel();
                            }
                        });

                alert.setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                handler.cancel();
                            }
                        });
                // Releasing the back key cancels the handler and closes the dialog. Returning true
                // consumes the key event.
                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            // 关闭dialog
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                alert.create().show();

            }

            // Returning true stops the WebView from loading the URL. Only the http(s) branch
            // without ".apk" and without "island=1" returns the superclass result, which lets the
            // page load. Because "open=2" is checked first, it sends a URL of any scheme out
            // through openExternal.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                try {
                    if (urls.contains("open=2")) {
                        AppUtils.openExternal(view.getContext(), urls);
                        return true;
                    }
                    if (urls.startsWith("weixin://wap/pay?")) { //微信支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urls));
                        startActivity(intent);
                        return true;
                    } else if (isAlipayScheme(urls)) {//支付宝支付
                        // Clearing the component and selector and adding BROWSABLE means the
                        // intent can resolve only to browsable activities, not to a component
                        // named in the URI.
                        Intent intent = Intent.parseUri(urls, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } else if (urls.startsWith("onauthsuc://") || urls.startsWith("yaoguo://Suc")
                            || urls.startsWith("yaoguo://")) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        return true;
                    } else if (urls.toLowerCase().startsWith("opentab://")) {
                        String jumpTab = urls.toLowerCase().substring("opentab://".length());
                        AppLogger.logError("TabFragment", "tab=" + jumpTab);
                        Intent intent = new Intent();
                        intent.setAction("game.center.jump");
                        intent.putExtra("jump", jumpTab);
                        getActivity().sendBroadcast(intent);
                        return true;
                    } else if (urls.startsWith("https") || urls.startsWith("http")) {
                        if (urls.contains(".apk")) {
                            AppUtils.openExternal(webView.getContext(), urls);
                        } else if (!urls.contains("island=1")) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return super.shouldOverrideUrlLoading(view, urls);
                        }
                    } else if (urls.startsWith("liveroom://")) {
                    } else {
                        // Any other scheme is handed to the system. If no app can handle it, the
                        // ActivityNotFoundException is ignored.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        WebViewBridge.injectJsInterface(webView, getContext());
        // Without a network the URL is never loaded; the WebView is only made visible.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            webView.loadUrl(AppDomainConfig.rewriteUrl(url));
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "platformapi/startapp" matches on any API level. Above API 23, the two words anywhere in the
     * string also match, for example "platformapi?a=startapp".
     */
    public boolean isAlipayScheme(String scheme) {
        if (scheme.contains("platformapi/startapp")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (scheme.contains("platformapi") && scheme.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    public static String extractQueryParam(String url, String paramName) {
        int index = url.indexOf("/");
        url = url.substring(index + 2);
        String[] parts = url.split("&");

        String value = "";
        for (String part : parts) {
            if (part.contains(paramName)) {
                value = part.replace(paramName + "=", "");
                break;
            }
        }
        return value;
    }

    /**
     * Does nothing when the WebView has no history.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void logPayInfo(String order, String payType, String wxAppId) {
        AppLogger.logError("duobao", "order=" + order + "\npayType=" + payType + "\nwxAppId=" + wxAppId);
    }
}
