package com.zalveren.ui_message.model

/**
 * The conversations of a like list changed: followType 1 likes me, 2 my likes (as LikeActivity's
 * followType).
 */
class RefreshLikePageList(val followType: Int, val mFriendAccounts: List<RecentContactProxy>)
