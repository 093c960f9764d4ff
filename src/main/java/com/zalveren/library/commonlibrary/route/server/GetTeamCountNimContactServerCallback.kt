/*
 * Callback that receives the team count as a single Int.
 */
package com.zalveren.library.commonlibrary.route.server

/**
 * 描述：  获取群的回调
 */
interface GetTeamCountNimContactServerCallback {
    fun teamCountCallback(teamCount: Int)
}
