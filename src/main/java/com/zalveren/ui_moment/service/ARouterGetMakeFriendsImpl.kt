/*
 * A service registered under an ARouter path that fetches the first page of the make-friends list
 * near a given location. It reads the current age and gender filter from FilterMakeFriendService.
 * It then builds the request map from the user's credentials, the device and app identifiers and a
 * signature over some of those values. It returns the API observable, subscribed on IO and
 * observed on the main thread. The caller subscribes to it and owns its disposal.
 */
package com.zalveren.ui_moment.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.commonlibrary.route.server.ARouterGetMakeFriendsServer
import com.zalveren.library.commonlibrary.utils_kotlin.channelId
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.versionName
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.ui_moment.model.FilterMakeFriendsModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/moment/server/ARouterGetMakeFriends")
class ARouterGetMakeFriendsImpl : ARouterGetMakeFriendsServer {

    /**
     * No setup is needed, because every value is read again on each call.
     */
    override fun init(context: Context?) {

    }

    override fun getMakingFriendsList(longitude: Double, latitude: Double): Observable<MakeFriendsListResult> {
        val filterMakeFriendsModel: FilterMakeFriendsModel = FilterMakeFriendService.getFilterMakeFriendsModel()
        val map = HashMap<String, Any>().apply {
            put("user_id",userId)
            put("longitude",longitude)
            put("latitude",latitude)
            // The distance bounds, page and last_user_dist are fixed, so this method only ever
            // requests page 1 over the same distance range.
            put("min_distance",10)
            put("max_distance",3000000)
            put("min_age",filterMakeFriendsModel.minAge)
            put("max_age",filterMakeFriendsModel.maxAge)
            put("page",1)
            put("gender",filterMakeFriendsModel.gender)
            put("token",userToken2)
            put("version",versionName)
            put("reg_mac",deviceId)
            put("pid",productId)
            put("qid",channelId)
            put("tstamp",ApiConstant.TEST_TIME)
            put("last_user_dist",0)
            // The signature hashes values read back from the map in a fixed order: user_id, the
            // literal method name, longitude, latitude, page, token, reg_mac, tstamp and version.
            // The filter, pid and qid values are not part of it.
            put("sign",SignUtil.md5("${get("user_id")}making_friends_list${get("longitude")}${get("latitude")}"+
                    "${get("page")}${get("token")}${get("reg_mac")}${get("tstamp")}${get("version")}"))
        }

        return ApiServiceFactory.getServiceC().getMakingFriendsList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
