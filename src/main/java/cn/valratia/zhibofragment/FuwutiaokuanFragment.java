/*
 * Shows a terms page in a WebView inside a full-screen activity. onCreate sets the layout, makes
 * the status bar transparent, pads the title bar and creates the loading dialog before
 * installViewFactory configures the WebView, because the WebViewClient shows that dialog when a
 * page starts. The dialog is dismissed when the page finishes, and the progress bar tracks load
 * progress. Links to another host leave for an external app, while same-host links load in place.
 * The page address depends on the channel and carries the app name as a query parameter.
 */
package cn.valratia.zhibofragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import cn.valratia.main.AppInitializer;

import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.StatusBarUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.WebViewBridge;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.net.URLEncoder;

public class FuwutiaokuanFragment extends FragmentActivityEx implements View.OnClickListener {
    private ImageView backButton;
    private WebView webView;
    private LiveProgressDialog loadingDialog;
    private ProgressBar progressBar;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_zhibo_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_fragment_fuwu);

        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.fly_title_root), this);
        // Must exist before installViewFactory runs, since onPageStarted shows this dialog as soon
        // as loading begins.
        loadingDialog = new LiveProgressDialog(this);
        installViewFactory();
    }

    private void installViewFactory() {
        progressBar = (ProgressBar) findViewById(R.id.pb_web_loading);
        webView = (WebView) findViewById(R.id.wv_guanzhu);
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        // No cache is used, so each visit fetches the page from the network again.
        localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        localWebSettings.setDefaultTextEncodingName("UTF-8");
        backButton.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ViewUtils2.dismissDialog(loadingDialog);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewUtils2.showDialog(loadingDialog);
            }

            // On a certificate error, it asks the user through a dialog built on this activity
            // rather than letting the WebView decide.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(FuwutiaokuanFragment.this);
                String message = getString(R.string.webview_ssl_verify_fail);


                builder.setMessage(message); // 添加Message
                builder.setPositiveButton(getString(R.string.webview_ssl_continue),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();

                            }
                        });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();

                            }
                        });

                // Releasing Back cancels the handler and closes the dialog; returning true
                // consumes the key, and other keys pass through.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }

                        return false;
                    }
                });

                final AlertDialog dialog = builder.create();

                dialog.show();
            }

            // Compares the target host with the current page's host. If the page is on host A, a
            // link on A loads in this WebView, while a link on host B, or any link when no page
            // URL is known yet, goes to AppUtils.openExternal. Both paths return true, so the
            // WebView never handles a navigation by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a link to another site opens in the browser, away from this page's app bridge
                if (view.getUrl() == null || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    AppUtils.openExternal(view.getContext(), url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at exactly 100; every other value shows it and sets that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Injected before loadUrl so the bridge is already present when the first page's scripts
        // run.
        WebViewBridge.injectJsInterface(webView, this);
        if (NetworkUtils.isNetworkAvailable(this)) {
            String serviceUrl = "https://terms.service-b.example/regother_provision.html";
            // Channels other than the main one load a different terms address.
            if (!NetworkUtils.isMainChannel(this)) {
                serviceUrl = "https://www.service-a.example/ageement.html";
            }
            // The app name is URL-encoded into the "name" parameter, and the whole address then
            // passes through AppDomainConfig.rewriteUrl before loading.
            webView.loadUrl(AppDomainConfig.rewriteUrl(serviceUrl + "?name=" + URLEncoder.encode(AppUtils.getAppName(this))));
        } else {
            // With no network, nothing is loaded, so the loading dialog is never shown and only a
            // toast appears.
            ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getResources().getString(R.string.netword_error));
        }
    }

}
