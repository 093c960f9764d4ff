/*
 * Shows a full-screen bottom dialog that hosts a WebView where the local user binds a phone
 * number. showBindPage builds the bind URL from the user's token, MAC, id and version.
 * loadUrlAndShow stores that URL, configures the WebView in initWebView, then sizes and shows the
 * window. The page reports its result by navigating to a gouserinfo URL, whose JSON payload is
 * toasted, may set the phone returned by getPhone, and closes the dialog. Other links stay in the
 * WebView only on the bind page's host, and a JavaScript object named external exposes user and
 * anchor data to the page.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.CipherUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.StatusBarUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindNewDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private WebView webView;
    private LinearLayout loadBindUrl;
    /**
     * Unrewritten URL set by loadUrlAndShow. initWebView loads its rewritten form, and
     * isBindPageOrigin compares link hosts against that same rewritten form.
     */
    private String url;
    private Activity activity;
    private Gson gson;
    /**
     * Set only when the page reports code 100, so it stays null after a cancel, a failure or any
     * other code.
     */
    private String phone;
    private String s_userId;
    private String aiUserId;

    public PhoneBindNewDialog(Context context) {
        super(context, R.style.MyphotoDialog);
        // context must be an Activity. The cast throws otherwise, and loadUrlAndShow needs the
        // Activity's WindowManager to size the window.
        activity = (Activity) context;
        if (this.loadBindUrl == null) {
            loadBindUrl = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_phone_bind_new, null);
            loadBindUrl.findViewById(R.id.iv_zhibo_close).setOnClickListener(this);
        }
        this.setContentView(loadBindUrl);
        // fly_title is looked up through the dialog, which finds it only because setContentView
        // has already run.
        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.fly_title),context);

        gson = new Gson();
    }

    /**
     * Must run before show, and loadUrlAndShow calls it. It binds the back button, enables
     * JavaScript, turns off caching, sets UTF-8, installs both clients and the bridge, and then
     * loads url. With no network it only shows a toast and leaves the page blank.
     */
    private void initWebView() {
        progressBar = loadBindUrl.findViewById(R.id.pb_web_loading);
        backButton = findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);
        webView = loadBindUrl.findViewById(R.id.banner_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Leaves the decision to the user. The continue button proceeds with the load, while
            // the cancel button or the Back key cancels it.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getContext().getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getContext().getResources().getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.proceed();
                    }
                });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                    }
                });

                builder.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Acting only on ACTION_UP handles a single Back press once instead of on
                        // both its down and up events.
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            sslHandler.cancel();
                            dialog.dismiss();
                            return true;
                        } else
                            return false;
                    }

                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates by itself. Allowed
                // URLs are loaded explicitly with loadUrl.
                if (url.indexOf("gouserinfo/?param=") != -1) {
                    String params = url.substring(25);
                    try {
                        JSONObject jsonObject = new JSONObject(URLDecoder.decode(params));
                        // optInt yields 0 for a missing code, so only an explicit 100 reads the
                        // phone. If phone is absent, getString throws and dismiss below is
                        // skipped, although the message toast has already been shown.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        ViewUtils2.showLongToast(getContext(), msg);
                        if (code == 100) {
                            phone = jsonObject.getString("phone");
                        }
                        // Closes after any parsed result, whatever the code.
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (!url.startsWith("photo://")) {
                    // Same-host links stay in the dialog. Links to other hosts, and hostless
                    // links, open in the external browser.
                    if (isBindPageOrigin(url)) {
                        view.loadUrl(url);
                    } else {
                        AppUtils.openInBrowser(getContext(), url);
                    }
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar once loading reaches 100. Otherwise it shows the bar at the
                // reported value, so 40 gives a bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // The bridge is added before loadUrl, so the first page loaded already sees the external
        // object.
        addJsBridge(webView);

        if (NetworkUtils.isNetworkAvailable(activity)) {

            // The same rewrite is applied in isBindPageOrigin, so host checks match the page that
            // was actually loaded.
            webView.loadUrl(AppDomainConfig.rewriteUrl(url));
        } else {
            ViewUtils2.showShortToast(getContext(), getContext().getString(R.string.netword_error));

        }
    }

    /**
     * Requires AppKernelManager.localUser to be non-null. The ver parameter carries the value of
     * getAndroidVersion. When NetworkUtils reports overseas, country and language codes are
     * appended before the URL goes to loadUrlAndShow.
     */
    public void showBindPage() {
        s_userId = String.valueOf(LogicCenter.getInstance().getAnchorId());
        aiUserId = "" + AppKernelManager.localUser.getAiUserId();
        String token = AppKernelManager.localUser.getToken();
        String mac = ZhiboContext.getMac();
        String interfaceToken = ServiceManager.getInstance().getPrimaryManager(getContext()).getAndroidVersion();
        String bindUrl = "https://app.live-host.example/frontend/web/index.php?r=phonebind/index&token=" + token + "&reg_mac=" + mac + "&user_id=" + aiUserId + "&ver=" + interfaceToken + "&pid=" + ZhiboContext.PID;
        if(NetworkUtils.isOverseas(getContext()))bindUrl+="&country_code="+MultiLanguageUtil.getInstance().resolveCountryCode()+"&language_code="+MultiLanguageUtil.getInstance().getLanguageTag();
        loadUrlAndShow(bindUrl);
    }


    /**
     * Close and back both dismiss the dialog. Back does not step through the WebView's history.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_zhibo_close || v.getId() == R.id.iv_zhibo_back)
            dismiss();
    }


    /**
     * Relies on webView, which is assigned only in initWebView, so the dialog must have gone
     * through loadUrlAndShow first.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        webView.stopLoading();
        webView.clearCache(true);
    }

    public static void addJsBridge(final WebView content) {
        final Object testJSInterface = new Object() {

            @JavascriptInterface
            public String getUserInfo() {
                InfoLocalUser info = AppKernelManager.localUser;
                if (info == null) {
                    return "";
                }
                long userId = info.getAiUserId();
                String token = AppKernelManager.localUser.getToken();
                String mac = ZhiboContext.getMac();
                return userId + "," + URLEncoder.encode(CipherUtils.encryptToken(content.getContext().getApplicationContext(), token)) + "," + mac + "," + ZhiboContext.PID + "," + AppUtils.getClientInfo(content.getContext());
            }

            @JavascriptInterface
            public String getUserInfo_new() {
                InfoLocalUser info = AppKernelManager.localUser;
                if (info == null) {
                    return "";
                }

                return "liveapp," + URLEncoder.encode(CipherUtils.encryptValue(content.getContext().getApplicationContext(), (AppKernelManager.localUser.getAiUserId()) + "")) + "," +
                        URLEncoder.encode(CipherUtils.encryptValue(content.getContext().getApplicationContext(), AppKernelManager.localUser.getToken())) + "," +
                        URLEncoder.encode(CipherUtils.encryptValue(content.getContext().getApplicationContext(), ZhiboContext.getMac())) + "," +
                        URLEncoder.encode(CipherUtils.encryptValue(content.getContext().getApplicationContext(), ZhiboContext.PID)) + "," +
                        URLEncoder.encode(CipherUtils.encryptValue(content.getContext().getApplicationContext(), AppUtils.getClientInfo(content.getContext())));

            }

            @JavascriptInterface
            public String getanchorinfo() {

                return "liveapp," + LogicCenter.getInstance().getAnchorId() + "," + LogicCenter.getInstance().getRoomState();
            }

            @JavascriptInterface
            public void jumpOutBrowser(String url) {
                AppUtils.openInBrowser(content.getContext(), url);
            }


        };
        // Page scripts reach this object under the name external, for example
        // external.getUserInfo().
        content.addJavascriptInterface(testJSInterface, "external");

    }

    /**
     * Public entry point after construction. A second call on the same dialog reinstalls the
     * clients and the bridge and reloads the page.
     */
    public void loadUrlAndShow(String uri) {
        url = uri;
        initWebView();
        Window window = this.getWindow();
        setStatusBarTransparent(window);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        Point point = new Point();
        // getRealSize, available from API 17, includes the system bars, so the window covers the
        // whole physical screen. Older versions fall back to getSize, which excludes them.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        wl.width = point.x;
        wl.height = point.y;
        window.setAttributes(wl);
        show();

    }

    /**
     * On Lollipop and later it lays content out under a transparent status bar. On KitKat it only
     * sets the translucent-status flag on the window attributes.
     */
    protected void setStatusBarTransparent(Window window) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * Null until the page reports code 100 with a phone.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Compares only hosts, ignoring case. A target that differs by case, scheme, port or path
     * still counts as the bind page, a hostless target never does, and a base without a host
     * rejects every target.
     */
    private boolean isBindPageOrigin(String target) {
        Uri base = Uri.parse(AppDomainConfig.rewriteUrl(url));
        Uri dest = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost());
    }
}
