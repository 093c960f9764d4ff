package com.zalveren.ui_message.server

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.refactor.inm.LogoutHelper
import com.netease.nim.uikit.refactor.inm.Preferences
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.zalveren.library.commonlibrary.route.server.ARouterNimLogoutServer

/**
 * IM logout when the app logs out: the IM session ends, the UIKit forgets the account and the
 * saved token is cleared, so the next start does not log in automatically.
 */
@Route(path = "/message/server/ARouterNimLogoutServerImpl")
class ARouterNimLogoutServerImpl : ARouterNimLogoutServer {

    override fun init(context: Context?) {
    }

    override fun nimLogout() {
        NIMClient.getService(AuthService::class.java)?.logout()
        LogoutHelper.logout()
        Preferences.saveUserToken("")
    }
}
