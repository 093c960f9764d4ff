/*
 * Exposes two methods to JavaScript running in a WebView through @JavascriptInterface. One returns
 * the current user's id, token, device id, app version and channel as a JSON string. The other
 * opens another user's profile screen by route.
 */
package com.zalveren.ui_base.ui.webView

import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.gender
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.versionName
import org.json.JSONObject

class JsBridge {
    @JavascriptInterface
    fun Js_getUserInfo(): String? {
        val jObject = JSONObject()
        jObject.put("user_id", userId)
        jObject.put("token", userToken2)
        jObject.put("mac", deviceId)
        jObject.put("version", versionName)
        jObject.put("channel1", Constants.channel1)
        // Gender is added only for a logged-in user, so page scripts must handle the key being
        // absent.
        if (LoginManager.getInstance().isLoggedIn()) {
            jObject.put("gender", gender)
        }
        return jObject.toString()
    }

    /**
     * 查看用户信息
     * @param param 需要查看的用户ID
     */
    @JavascriptInterface
    fun Js_UserInfo(param: String) {
        // The param string is passed unchanged as otherUserId.
        ARouter.getInstance().build("/mine/OtherUserInfoActivity")
            .withString("otherUserId", param)
            .navigation()
    }
}
