package com.zalveren.library.commonlibrary.utils_kotlin

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.minelibrary.getWebUrl_Matchmaker

/**
 * The app's web pages, each opened in /base/WebViewActivity (which points the host at the app's
 * server). The pages of the signed-in user carry user_id, token, mac and pid.
 */
object WebPageRouter {
    private const val HOST = "https://app.example/"

    private fun page(url: String, title: String): Postcard =
        ARouter.getInstance().build("/base/WebViewActivity")
            .withString("url", url)
            .withString("title", title)

    private fun userPage(path: String, title: String): Postcard = page(
        hashMapOf("user_id" to userId, "token" to userToken2, "mac" to deviceId, "pid" to "101")
            .toUrl("$HOST$path?").toString(), title)

    /** 群组规则 */
    fun teamRules(): Postcard = page("${HOST}html/word/word_team.html", "群组规则")

    /** Who may create groups, and how many. */
    fun openGroupCreate(): Postcard = page("${HOST}html/word/word_team_create.html", "建群说明")

    /** 认证红娘/月老: the Me tab's matchmaker application page */
    fun openEnterPage(): Postcard = page(getWebUrl_Matchmaker(), "认证红娘/月老")

    /** 会员中心 */
    fun openVipCenter(): Postcard = userPage("pay/vip.html", "会员中心")
}
