package com.zalveren.library.commonlibrary.utils_kotlin

import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.model.FriendListResult
import com.zalveren.library.model.UserInfoAllResult
import io.reactivex.Observable

/*
 * Queries about other users that several screens share.
 */

/**
 * The profiles (nick, avatar seed, vip …) of the given user ids, in one userinfo/all request.
 */
fun fetchUserInfos(ids: Set<String>): Observable<UserInfoAllResult> {
    val params = HashMap<String, Any>()
    params["user_id"] = userId
    params["mac"] = deviceId
    params["userToken"] = userToken
    params["from"] = "101"
    params["ids"] = ids.joinToString(",")
    params["sign"] = SignUtil.signMixed(userId, deviceId, userToken, "101")
    return ApiServiceFactory.getServicePHP().userInfoAll(params)
}

/**
 * The logged-in user's friends.
 */
fun getFriendList2(): Observable<FriendListResult> {
    val params = HashMap<String, Any>()
    params["uid"] = userId
    params["token"] = userToken2
    params["tstamp"] = timestamp
    params["sign"] = SignUtil.signParams(params)
    return ApiServiceFactory.getServiceC().getFriendList(params)
}
