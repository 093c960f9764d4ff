package com.zalveren.library.commonlibrary.utils_kotlin

import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.model.LoginResultEntity

/*
 * The signed-in user's session, read from LoginManager's record. Callers use both the property
 * and the getX() form of each name.
 */

val loginEntity: LoginResultEntity
    @JvmName("loginEntity") get() = LoginManager.getInstance().loginInfo

fun getLoginEntity(): LoginResultEntity = loginEntity

/** The user's id, or "" while nobody is logged in. */
val userId: String
    @JvmName("userId") get() = loginEntity.user_id.orEmpty()

fun getUserId(): String = userId

val userToken2: String
    @JvmName("userToken2") get() = loginEntity.userToken.orEmpty()

fun getUserToken2(): String = userToken2

/** The user's token, or the visitor's while nobody is logged in. */
val userToken: String
    @JvmName("userToken") get() = loginEntity.userToken.takeUnless { it.isNullOrEmpty() } ?: loginEntity.visitor_token.orEmpty()

fun getUserToken(): String = userToken

val deviceId: String
    @JvmName("deviceId") get() = DeviceUtils.getMacAddress()

fun getDeviceId(): String = deviceId

/** Seconds since the epoch. */
val timestamp: String
    @JvmName("timestamp") get() = (System.currentTimeMillis() / 1000).toString()

fun getTimestamp(): String = timestamp

/** The client's product id (cpid) that every request sends. */
val productId: Int
    @JvmName("productId") get() = 101

fun getProductId(): Int = productId

val versionName: String
    @JvmName("versionName") get() = AppUtils.getVersionName()

fun getVersionName(): String = versionName

/** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
fun compareVersion(v1: String, v2: String): Int {
    val a = v1.split(".")
    val b = v2.split(".")
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrNull(i)?.toIntOrNull() ?: 0
        val y = b.getOrNull(i)?.toIntOrNull() ?: 0
        if (x != y) return x.compareTo(y)
    }
    return 0
}

val channelId: String
    @JvmName("channelId") get() = Constants.channel1

fun getChannelId(): String = channelId

val gender: String
    @JvmName("gender") get() = loginEntity.info?.base?.gender.orEmpty()

val nickName: String
    @JvmName("nickName") get() = loginEntity.info?.base?.nick_nm.orEmpty()

fun getNickName(): String = nickName

fun getYxUserId(): String = loginEntity.yx_user_id.orEmpty()

/** The visitor id saved by the last visitor login, or "". */
fun getTempId(): String = (DiskCache.read("loginInfo") as? LoginResultEntity)?.visitor_id.orEmpty()

/** The visitor token saved by the last visitor login, or "". */
fun getTempToken(): String = (DiskCache.read("loginInfo") as? LoginResultEntity)?.visitor_token.orEmpty()
