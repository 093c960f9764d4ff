/*
 * Callback that receives the friend count as a single Int.
 */
package com.zalveren.library.commonlibrary.route.server

/**
 * 描述：  获取朋友数量的回调
 */
interface GetFriendsCountNimContactServerCallback {
    fun friendsCountCallback(friendsCount: Int)
}
