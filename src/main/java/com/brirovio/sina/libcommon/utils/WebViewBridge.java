package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The live module's pages in a WebView: the app object their scripts ask for the user (id, token,
 * mac, product), and the share link a page offers (its {@code <meta name="share-url">}).
 */
public class WebViewBridge {

    public interface ShareUrlCallback {
        void onShareUrl(String shareUrl);
    }

    public static void injectJsInterface(WebView webView, Context context) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AppInfo(), "wuta_app");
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
        @JavascriptInterface
        public String getUserId() {
            return AppKernelManager.localUser == null ? "" : String.valueOf(AppKernelManager.localUser.getAiUserId());
        }

        @JavascriptInterface
        public String getToken() {
            return AppKernelManager.localUser == null ? "" : AppKernelManager.localUser.getToken();
        }

        @JavascriptInterface
        public String getMac() {
            return ZhiboContext.getMac();
        }

        @JavascriptInterface
        public String getPid() {
            return ZhiboContext.PID;
        }
    }
}
