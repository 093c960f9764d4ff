package com.zalveren.ui_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalveren.library.commonlibrary.utils_kotlin.CommonUtilsKt;
import com.zalveren.library.commonlibrary.utils_kotlin.UserSessionKt;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.webView.JsBridge;
import com.zalveren.ui_base.ui.webView.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void rechargeDialogOpensTheWalletPageOfTheStandIn() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        BackendServer backend = BackendServer.start();
        AccountEndpoints.User user = new AccountEndpoints.User("13900100001", "100001");
        AccountEndpoints.users.put(user.phone, user);
        String token = RoomSupport.signIn(user).getUserToken();

        // the caller: "余额不足，是否充值？" -> 立即充值
        CommonUtilsKt.commonShowRechargeDialog(home, home.getSupportFragmentManager());
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("showRechargeDialog") != null, 30_000);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("showRechargeDialog");
        dialog.requireView().findViewById(com.zalveren.library.commonlibrary.R.id.tv_sure).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        WebViewActivity web = AppDriver.<WebViewActivity>open(next).get();

        WebView webView = web.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "/pay/index.html?"));
        assertTrue(AppDriver.visibleTexts(web.getWindow().getDecorView()).contains("我的钱包"));
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_NAME);
        JSONObject info = new JSONObject(bridge.Js_getUserInfo());
        assertEquals("100001", info.getString("user_id"));
        assertEquals(token, info.getString("token"));
        assertEquals(UserSessionKt.deviceId(), info.getString("mac"));

        // the stand-in computes the page from the query: the user and a zero balance
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("用户ID：100001") && page.contains("余额：0"));
    }
}
