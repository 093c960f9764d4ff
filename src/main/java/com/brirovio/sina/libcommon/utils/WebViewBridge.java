package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The live module's pages in a WebView: the app object their scripts ask for the user (id, token,
 * mac, product), and the share link a page offers (its {@code <meta name="share-url">}). The user
 * is told only to a page on the host of the page the app opened in the view; another site the view
 * is sent on to (a link or a redirect) gets "" as when no one is signed in.
 */
public class WebViewBridge {

    public interface ShareUrlCallback {
        void onShareUrl(String shareUrl);
    }

    public static void injectJsInterface(WebView webView, Context context) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AppInfo(webView), "wuta_app");
    }

    /** Shows the share button when the page offers a share link (handed to the callback); the close button always. */
    public static void checkShareState(WebView webView, final View shareButton, View closeButton, final ShareUrlCallback callback) {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        webView.evaluateJavascript("(function(){var m=document.querySelector('meta[name=share-url]');return m?m.content:'';})()",
                value -> {
                    String url = value == null ? "" : value.replace("\"", "");
                    if (shareButton != null) {
                        shareButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
                    }
                    if (callback != null) {
                        callback.onShareUrl(url);
                    }
                });
    }

    static final class AppInfo {
        private final WebView webView;

        AppInfo(WebView webView) {
            this.webView = webView;
        }

        /**
         * Whether the page shown is on the host of the first page of the view, as the app asked for
         * it. Read on the view's thread, as the WebView allows; the scripts call in on another.
         */
        private boolean onAppPage() {
            FutureTask<Boolean> check = new FutureTask<>(() -> {
                WebBackForwardList pages = webView.copyBackForwardList();
                String shown = webView.getUrl();
                if (pages.getSize() == 0 || shown == null) {
                    return false;
                }
                String opened = Uri.parse(pages.getItemAtIndex(0).getOriginalUrl()).getHost();
                return opened != null && opened.equalsIgnoreCase(Uri.parse(shown).getHost());
            });
            webView.post(check);
            try {
                return check.get();
            } catch (InterruptedException | ExecutionException e) {
                return false;
            }
        }

        @JavascriptInterface
        public String getUserId() {
            return AppKernelManager.localUser == null || !onAppPage() ? "" : String.valueOf(AppKernelManager.localUser.getAiUserId());
        }

        @JavascriptInterface
        public String getToken() {
            return AppKernelManager.localUser == null || !onAppPage() ? "" : AppKernelManager.localUser.getToken();
        }

        @JavascriptInterface
        public String getMac() {
            return onAppPage() ? ZhiboContext.getMac() : "";
        }

        @JavascriptInterface
        public String getPid() {
            return ZhiboContext.PID;
        }
    }
}
