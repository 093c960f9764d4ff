/*
 * Shows a web page inside a full-width, top-anchored dialog with a title bar, back, close and
 * share controls, a progress bar and a loading overlay. The constructor inflates the layout and
 * wires keyboard handling, but listeners, WebView settings and the first page load happen only in
 * showDialog(), via initWebView(), so callers must use showDialog() rather than show(). While
 * pages load, the WebViewClient keeps currentUrl and the title in step and sends payment, download
 * and non-web links to other apps. Page scripts reach back through WebJsBridge, and the host
 * pushes payment outcomes into the page with onPayResult().
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.StatusBarUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.WebViewBridge;
import com.brirovio.sina.libcommon.widget.WebLoading;
import cn.valratia.main.AppInitializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Doubles as its own click listener and dismiss listener, so one instance handles the title-bar
 * buttons and the teardown of the WebView.
 */
public class RoomHuoDongDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Set while the soft keyboard covers more than a quarter of the screen, so the layout listener
     * scrolls the container once per show or hide rather than on every layout pass.
     */
    private boolean keyboardVisible = false;
    private ImageView backButton;
    private Context context;
    private Gson gson;
    /**
     * Held weakly so the dialog does not keep its host Activity alive; every use reads it through
     * get().
     */
    private WeakReference<Activity> activityRef;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView closeButton;
    private String url;
    private LinearLayout contentView;
    /**
     * Empty by default and replaced only by the four-argument constructor.
     */
    private String remark = "";
    private TextView titleView;
    /**
     * The address the page is currently showing, or the share URL reported by the page once it has
     * finished loading.
     */
    private String currentUrl;
    private String hostUrl;
    private String shareDesc;
    private String shareImageUrl;
    private String shareTitle;
    private boolean shareEnabled;
    private ImageView shareButton;
    private RelativeLayout webContainer;
    private WebLoading webLoading;

    /**
     * The context must resolve to an Activity, through findActivity(), because the layout is
     * inflated from it and the status-bar height is read from it.
     */
    public RoomHuoDongDialog(Context context, String url) {
        super(context, R.style.PhotoDialog);
        this.context = context;
        this.activityRef = new WeakReference<>(findActivity(context));
        this.url = url;
        // contentView is always null at this point in a new instance, so this block runs on every
        // construction.
        if (contentView == null) {
            this.contentView = (LinearLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.activity_web_gxb, null);
            this.titleView = (TextView)this.contentView.findViewById(R.id.tv_zhibo_money_title);
            this.closeButton = (TextView)this.contentView.findViewById(R.id.iv_zhibo_close);
            this.shareButton = (ImageView)this.contentView.findViewById(R.id.iv_zhibo_share);
            this.titleView.setText("");
            this.webView = (WebView) this.contentView.findViewById(R.id.banner_web);
            this.webContainer = (RelativeLayout)this.contentView.findViewById(R.id.rela_web);
            this.progressBar = (ProgressBar) this.contentView.findViewById(R.id.pb_web_loading);
        }
        setContentView(this.contentView);
        View titleBar = findViewById(R.id.rela_title_gxb);
        // Pads the title bar by the status-bar height so it sits below the system bar.
        StatusBarUtils.setTitleBarLayout(titleBar, context, AppUtils.getStatusBarHeight(activityRef.get()));
        gson = new Gson();
        listenKeyboard(this.webContainer);
        // The loading overlay sits inside the same container that holds the WebView, and
        // page-start and page-finish callbacks show and hide it.
        webLoading = new WebLoading(this.context);
        webLoading.attachTo((RelativeLayout) findViewById(R.id.rela_web));
    }

    @Override
    public void onBackPressed() {
        // When the WebView has history, a page matching the hard-coded shop prefix closes the
        // dialog instead of stepping back, and any other page goes back one entry; with no history
        // the dialog closes.
        if (this.webView.canGoBack()) {
            if (this.webView.getUrl().toString().contains("http://buy.shop.example/thirdparty/index.php?ctl=duobao&data_id=")) {
                dismiss();
            } else {
                this.webView.goBack();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title-bar back button reuses onBackPressed() so it behaves the same as the system
        // back key.
        if (id == R.id.iv_zhibo_back) {
            onBackPressed();
        } else if (id == R.id.iv_zhibo_close) {
            dismiss();
        } else if (id == R.id.iv_zhibo_share) {
            // The share button only records the page's current title in shareTitle.
            this.shareTitle = webView.getTitle();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any load in progress and clears the WebView cache, including disk files, then
        // drops the overlay so later page callbacks skip their null-checked show and hide.
        this.webView.stopLoading();
        this.webView.clearCache(true);
        if (this.webLoading != null) {
            this.webLoading.hide();
            this.webLoading = null;
        }
    }

    /**
     * Called once from showDialog() before the dialog is shown. It registers the buttons, exposes
     * WebJsBridge to page scripts, configures the WebView, installs the page and progress clients,
     * and then loads the first URL.
     */
    private void initWebView() {
        this.backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.webView = (WebView) findViewById(R.id.banner_web);
        this.webView.addJavascriptInterface(new WebJsBridge(), "local_kingkr_obj");
        WebSettings webSettings = this.webView.getSettings();
        String userAgent = this.webView.getSettings().getUserAgentString();
        // Appends channel information to the default user agent so the server can tell which
        // channel the app came from.
        webSettings.setUserAgentString(userAgent + AppPaths.getChannelInfo(AppInitializer.appContext));

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an HTTPS page may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the URL from the view rather than the callback argument, so currentUrl
                // follows the final address after redirects.
                currentUrl = view.getUrl();
                titleView.setText(view.getTitle());
                if (webLoading != null) {
                    webLoading.hide();
                }
                // The bridge inspects the page and adjusts the share and close buttons. A
                // non-empty share URL it reports replaces currentUrl, and an empty one leaves the
                // page URL in place.
                WebViewBridge.checkShareState(webView, shareButton, closeButton, new WebViewBridge.ShareUrlCallback() {
                    @Override
                    public void onShareUrl(String shareUrl) {
                        if (!TextUtils.isEmpty(shareUrl)) {
                            currentUrl = shareUrl;
                        }
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webLoading != null) {
                    webLoading.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Puts up a modal prompt about the certificate error. The WebView waits until the
                // handler receives a decision, so every exit from the prompt calls the handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getContext().getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getContext().getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of the back key is consumed; other keys fall through to
                        // the default handling.
                        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the page that started the navigation, not the target URL.
                currentUrl = view.getUrl();
                try {
                    // Pay links on the weixin scheme go to the Activity as a VIEW intent, so
                    // whichever app handles that scheme processes the payment.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        activityRef.get().startActivity(intent);
                        return true;
                    } else if (isAppPayUrl(url)) {
                        try {
                            // Parses intent-scheme links into an Intent, adds the BROWSABLE
                            // category and clears the component and selector, so only activities
                            // that accept browsable links can receive it.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("https") || url.startsWith("http")) {
                        // Any http or https URL containing ".apk" anywhere, even in its query
                        // string, is downloaded instead of displayed.
                        if (url.contains(".apk")) {
                            AppUtils.downloadApk(webView.getContext(), url);
                        } else {
                            // Loads the page itself with the current page as Referer; the header
                            // is omitted when the view has no URL yet.
                            Map<String, String> extraHeaders = new HashMap<>();
                            if (view.getUrl() != null) {
                                extraHeaders.put("Referer", view.getUrl());
                            }
                            view.loadUrl(url, extraHeaders);
                        }
                    } else {
                        try {
                            // Other schemes are offered to whichever app can view them, and the
                            // link is ignored when no app can.
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            context.startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                } catch (Exception e) {
                }
                // Always returns true, so the WebView never follows a link by itself; every
                // navigation goes through the branches above.
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown with the current value otherwise, so it
                // reappears on each new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Registers the shared JavaScript interface from WebViewBridge in addition to
        // local_kingkr_obj.
        WebViewBridge.injectJsInterface(webView, getContext());

        // Without a network connection nothing is loaded and only a toast is shown.
        if (NetworkUtils.isNetworkConnected(activityRef.get())) {
            AppLogger.logError("gongxianbang", url);
            // The requested URL is passed through the domain rewrite before loading. The shop-host
            // check below uses the original URL, and a match shows the close button.
            currentUrl = AppDomainConfig.rewriteUrl(url);
            this.webView.loadUrl(currentUrl);
            if (url.contains("buy.shop.example")) {
                this.closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils2.showShortToast(AppInitializer.appContext, getContext().getString(R.string.netword_error));
        }
    }

    /**
     * Exposed to page scripts as local_kingkr_obj. Its methods are called on a WebView background
     * thread rather than the UI thread.
     */
    public class WebJsBridge {

        @JavascriptInterface
        public void closeWeb() {
            dismiss();
        }

        @JavascriptInterface
        public void payType(String orderInfo, String payType, String wxAppId) {
            logPayInfo(orderInfo, payType, wxAppId);
        }
    }

    // Scrolls the web container up while the soft keyboard covers more than a quarter of the screen.
    private void listenKeyboard(final RelativeLayout layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                layout.getWindowVisibleDisplayFrame(rect);
                AppLogger.logError("roomhuodong", "visirect bottom" + rect.bottom);
                int visibleHeight = ViewUtils2.getScreenHeight(activityRef.get()) - rect.bottom;
                int screenHeight = ViewUtils2.getScreenHeight(activityRef.get());
                int diff = visibleHeight - (screenHeight / 4);
                if (diff > 0) {
                    if (!keyboardVisible) {
                        layout.scrollTo(0, visibleHeight);
                        keyboardVisible = true;
                    }
                } else if (keyboardVisible) {
                    layout.scrollTo(0, 0);
                    keyboardVisible = false;
                }
            }
        });
    }

    // Shows the dialog at the top of the screen, stretched to the full display width.
    public void showDialog() {
        initWebView();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
        Display display = activityRef.get().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Point point = new Point();
        // On API 17 and above the real display size includes system decorations, so the width can
        // cover the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        attributes.width = point.x;
        window.setAttributes(attributes);
        show();
    }

    /**
     * Calls the two-argument constructor first so the views exist before their visibility changes.
     * With sharing disabled, the share button is hidden and the close button shown.
     */
    public RoomHuoDongDialog(Context context, String url, String remark, boolean shareEnabled) {
        this(context, url);
        this.remark = remark;
        this.shareEnabled = shareEnabled;
        if (!shareEnabled) {
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Walks the ContextWrapper chain. For example, a ContextThemeWrapper around an Activity yields
     * that Activity, while an application context yields null.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void logPayInfo(String orderInfo, String payType, String wxAppId) {
        AppLogger.logError("duobao", "order=" + orderInfo + "\npayType=" + payType + "\nwxAppId=" + wxAppId);
    }

    /**
     * Maps "success", "cancel" and "fail" to the page's payResult(1), payResult(2) and
     * payResult(3). Any other value, a null result or a missing WebView sends nothing.
     */
    public void onPayResult(String payResult) {
        AppLogger.logError("ZhiboWebActivity", payResult);
        if (webView != null && payResult != null && payResult.equals("success")) {
            webView.loadUrl("javascript:payResult(1)");
        } else if (webView != null && payResult != null && payResult.equals("cancel")) {
            webView.loadUrl("javascript:payResult(2)");
        } else if (webView != null && payResult != null && payResult.equals("fail")) {
            webView.loadUrl("javascript:payResult(3)");
        }
    }

    /**
     * The literal substring matches on every API level. Above API 23 the two words also match
     * separately, so a URL containing "platformapi?x=startapp" counts as an app-pay link only
     * there.
     */
    public boolean isAppPayUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp");
    }
}
