package com.zalveren.ui_message.model

import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * A row of the conversation list that stands for a group of conversations ("我喜欢的人",
 * "喜欢我的人", system messages): shown with its own name and icon, the newest conversation of the
 * group as its last message, and the unread total of the group. type: 0 system, 1 likes me,
 * 2 my likes. customName also keys the row's pin tag in DiskCache.
 */
class CustomRecentContact(
    recentContact: RecentContact,
    val customName: String,
    val iconRes: Int,
    val type: Int
) : RecentContactProxy(recentContact) {

    var totalUnreadCount: Int = 0

    init {
        name = customName
    }

    override fun getUnreadCount(): Int = totalUnreadCount
}
