package com.zalveren.library.commonlibrary.utils_kotlin

import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.model.FriendListResult
import com.zalveren.library.model.UserInfoAllResult
import io.reactivex.Observable

/*
 * The requests several modules share for the user's friends and for other users' profiles.
 */

/**
 * The signed-in user's friend ids (get_firend_list.fcgi). Not yet subscribed; callers pick the
 * schedulers.
 */
fun getFriendList(): Observable<FriendListResult> {
    val map = HashMap<String, Any>().apply {
        put("user_id", userId)
        put("token", userToken2)
        put("reg_mac", deviceId)
        put("tstamp", timestamp)
        put("sign", SignUtil.md5("${get("user_id")}get_firend_list${get("token")}${get("reg_mac")}${get("tstamp")}"))
    }
    return ApiServiceFactory.getServiceC().getFriendList(map)
}

/**
 * The profiles (nick, avatar seed, vip, birthday, gender) of these users (userinfo/all), the ids
 * sent comma-joined. Not yet subscribed.
 */
fun fetchUserInfos(ids: Set<String>): Observable<UserInfoAllResult> {
    val params: MutableMap<String, Any> = HashMap()
    params["user_id"] = userId
    params["mac"] = deviceId
    params["userToken"] = userToken
    params["from"] = "101"
    params["ids"] = ids.joinToString(",")
    params["sign"] = SignUtil.signMixed(userId, deviceId, userToken, "101")
    return ApiServiceFactory.getServicePHP().userInfoAll(params)
}
