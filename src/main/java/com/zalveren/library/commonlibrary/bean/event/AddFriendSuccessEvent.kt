package com.zalveren.library.commonlibrary.bean.event

/**
 * A friend was added (e.g. in a live room): the IM account of the new friend.
 */
class AddFriendSuccessEvent(val account: String)
