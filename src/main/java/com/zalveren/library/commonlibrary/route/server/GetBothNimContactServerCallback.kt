package com.zalveren.library.commonlibrary.route.server

/**
 * 描述：  同时获取朋友、群的回调
 */
interface GetBothNimContactServerCallback: GetFriendsCountNimContactServerCallback, GetTeamCountNimContactServerCallback
