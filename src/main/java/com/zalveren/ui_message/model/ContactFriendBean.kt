/*
 * Wraps a NimUserInfo for the pinyin index bar. It indexes by the user's name, or by the account
 * when the name is null or empty.
 */
package com.zalveren.ui_message.model

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

@Suppress("MemberVisibilityCanBePrivate", "Unused")
class ContactFriendBean(val nimUserInfo: NimUserInfo) : BaseIndexPinyinBean() {
    override fun getTarget(): String {
        return if (nimUserInfo.name.isNullOrEmpty()) nimUserInfo.account else nimUserInfo.name
    }
}
