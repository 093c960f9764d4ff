/*
 * Presenter that loads the make-friends list, sends a like and checks an anchor's live info,
 * reporting each outcome to its PresenterView. getMakeFriendList asks the view for a location,
 * builds a signed request from the saved filter model, and zips the user's friend list with one
 * make-friends page on IO threads. The zip step drops friends, marks entries already liked in the
 * local like database and advances the paging state. Back on the main thread, page users and
 * recommended anchors get VIP flags from a user-info lookup before the view is called. The paging
 * fields persist between calls and are reset only on refresh; the list, live-check and like
 * requests are bound to end at ON_DESTROY.
 */
package com.zalveren.ui_moment.make_friend.presenter

import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getChannelId
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getFriendList
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.model.AnchorInfoResult
import com.zalveren.library.model.FriendListResult
import com.zalveren.library.model.FriendsListLikeResult
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.library.observer.Observer_C
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.ui_moment.make_friend.presenter.MakeFriendConstant.Presenter
import com.zalveren.ui_moment.make_friend.presenter.MakeFriendConstant.PresenterView
import com.zalveren.ui_moment.service.FilterMakeFriendService
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class MakeFriendPresenter(mPresenterView: PresenterView) : MvpBasePresenter<PresenterView>(mPresenterView), Presenter {

    /**
     * Distance of the first entry of the last successful page, sent back as last_user_dist; starts
     * at 0.0.
     */
    private var lastDistance = 0.0
    /**
     * Server-supplied log_info from the previous page, echoed on the next request; starts as "1".
     */
    private var logInfo = "1"
    /**
     * Starts at 0, while a refresh sets it to 1, so a first call without refresh asks for page 0;
     * it is incremented inside the zip function.
     */
    private var page = 0

    /**
     * 获取交友、排麦列表
     *
     * @param refresh 是否刷新列表 (如果刷新需重置参数)
     */
    override fun getMakeFriendList(refresh: Boolean) {
        // Nothing is requested until the view calls back with coordinates.
        view.getLocation { longitude, latitude ->
            val model = FilterMakeFriendService.getFilterMakeFriendsModel()
            // Resetting all three fields together makes the server start from the first page
            // instead of continuing after the last one.
            if (refresh) {
                logInfo = "1"
                lastDistance = 0.0
                page = 1
            }

            // The distance bounds are fixed here; only the ages and gender come from the filter
            // model.
            val map = hashMapOf<String, Any>(
                "user_id" to getUserId(),
                "longitude" to longitude,
                "latitude" to latitude,
                "min_distance" to 0, //获取注册最低距离
                "max_distance" to 3000000, //获取注册最高距离
                "min_age" to model.minAge, //用户请求的最小年龄
                "max_age" to model.maxAge, //用户请求的最大年龄
                "page" to page, //获取的页数
                "gender" to model.gender, //获取符合性别的用户
                "token" to getUserToken2(),
                "version" to getVersionName(),
                "reg_mac" to getDeviceId(),
                "pid" to getProductId(),
                "qid" to getChannelId(),
                "tstamp" to ApiConstant.TEST_TIME,
                "last_user_dist" to lastDistance,
                "log_info" to logInfo
            )
            // Signature is the MD5 of user_id, the literal "making_friends_list", longitude,
            // latitude, page, token, reg_mac, tstamp and version concatenated in that order; age,
            // gender, last_user_dist and log_info are not covered by it.
            val sign = SignUtil.md5("${map["user_id"]}" +
                "making_friends_list" +
                "${map["longitude"]}" +
                "${map["latitude"]}" +
                "${map["page"]}" +
                "${map["token"]}" +
                "${map["reg_mac"]}" +
                "${map["tstamp"]}" +
                "${map["version"]}")
            // Added only after hashing so the sign is not part of its own input.
            map["sign"] = sign

            // zip pairs the first emission of each request; an error from either one skips the
            // function and goes to onError.
            Observable.zip(
                getFriendList().subscribeOn(Schedulers.io()),
                ApiServiceFactory.getServiceC().getMakingFriendsList(map).subscribeOn(Schedulers.io()),
                BiFunction<FriendListResult, MakeFriendsListResult, Box> { firstResult, secondResult ->
                    /*
                     * 过滤掉好友
                     */
                    val firstIds = mutableListOf<String>()
                    // If the friend list fails with a nonzero code, firstIds stays empty and no
                    // one is filtered out.
                    if (firstResult.code == 0) {
                        val firstInfoBeans = firstResult.info
                        firstIds.addAll(firstInfoBeans.map { it.firend_id })
                    }

                    // Both 0 and 1 count as success; the success branch returns its own Box, so
                    // code is only used when the server reports another value.
                    val code = if (secondResult.code == 1 || secondResult.code == 0) {
                        val infoBeans = secondResult.info
                        // Taken from the unfiltered page, so a friend at the head of the page
                        // still sets the distance cursor.
                        infoBeans.firstOrNull()?.let { lastDistance = it.distance }
                        logInfo = secondResult.log_info
                        // Advanced even when filtering leaves the page empty, so the next call
                        // moves on.
                        page += 1
                        // Example: a page of 10 users where 2 uids are friends leaves 8 entries.
                        val filteredInfoBeans = secondResult.info.filter {
                            !firstIds.contains(it.uid) // 不包含好友的
                        }

                        //判断我是否给他们点喜欢了
                        filteredInfoBeans.forEach { bean ->
                            bean.isMyLike = LikeRelationDbUtils.isMyLike(getUserId(), bean.uid)
                        }

                        // Anchors are deduplicated by anchorid, so [a, b, a] becomes [a, b]; a
                        // null anchor list stays null.
                        return@BiFunction Box(
                            secondResult.code,
                            filteredInfoBeans,
                            secondResult.recposAnchorList?.distinctBy { it.anchorid }
                        )
                    } else {
                        secondResult.code
                    }
                    // Failure result: the server code with an empty list and no anchors.
                    Box(code, mutableListOf())
                }
            )
                .observeOn(AndroidSchedulers.mainThread()) //最后在主线程回调
                .`as`(bindUntilEvent(ON_DESTROY))
                .subscribe(object : Observer_C<Box>() {
                    // Runs on the main thread after observeOn.
                    override fun onNext(result: Box) {
                        if (result.code == 1 || result.code == 0) {
                            if (result.infos.isNotEmpty()) {
                                // Size after friend filtering, passed to the view together with
                                // the list.
                                val originalSize = result.infos.size
                                // A set, so an id that is both a page user and an anchor is
                                // fetched once.
                                val userIds = mutableSetOf<String>()
                                userIds.addAll(result.infos.map { it.uid })
                                result.recposAnchors?.let {
                                    userIds.addAll(it.map { it.anchorid })
                                }
                                // If the lookup fails, the callback gets null and this page is
                                // still passed to the view, just without VIP flags.
                                getUserInfoAll(userIds) { infoAll ->
                                    if (infoAll != null) {
                                        // Only code 1 applies VIP flags; any other code leaves the
                                        // entries unchanged.
                                        if (infoAll.code == 1) {
                                            result.infos.forEach {
                                                // Linear search of the returned data for each entry;
                                                // unmatched entries keep their current flag.
                                                val userInfo = infoAll.data?.firstOrNull { data -> it.uid == data.user_id }
                                                if (userInfo != null) {
                                                    it.setIsVip(userInfo.vip)
                                                }
                                            }
                                            result.recposAnchors?.forEach {
                                                val userInfo = infoAll.data?.firstOrNull { data -> data.user_id == it.anchorid }
                                                if (userInfo != null) {
                                                    it.setIsVip(userInfo.vip)
                                                }
                                            }
                                        }
                                    }
                                    // Called inside the lookup callback, so the view gets the page
                                    // only after the lookup finishes or fails.
                                    view.onGetMakeFriendListSuccess(result.infos, result.recposAnchors, originalSize, refresh)
                                }
                            } else {
                                // An empty page still delivers any recommended anchors, with size
                                // 0 and without a VIP lookup.
                                view.onGetMakeFriendListSuccess(mutableListOf(), result.recposAnchors, 0, refresh)
                            }
                        } else {
                            // Reached for any code other than 0 or 1.
                            view.onGetMakeFriendFailed(result.code, "请求失败", refresh)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Any error from either request or from the zip function is reported as
                        // -1001.
                        view.onGetMakeFriendFailed(-1001, "error", refresh)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Runs fetchUserInfos through async(this) and hands each result, or null on error, to
     * callback.
     */
    private fun getUserInfoAll(ids: Set<String>, callback: (UserInfoAllResult?) -> Unit) {
        fetchUserInfos(ids)
            .async(this)
            .subscribe(UserInfoObserver2(callback))
    }

    /**
     * Turns Observer events into callback calls: one per result, and a single null when the source
     * errors.
     */
    private class UserInfoObserver2(private val callback: (UserInfoAllResult?) -> Unit) : Observer<UserInfoAllResult> {

        override fun onSubscribe(disposable: Disposable) {

        }

        override fun onNext(result: UserInfoAllResult) {
            callback(result)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            callback(null)
        }

        override fun onComplete() {
        }
    }

    /**
     * Fetches one anchor's live info, showing a progress dialog while the request runs and handing
     * the result to callback.
     */
    override fun checkLive(anchorid: String, callback: (AnchorInfoResult) -> Unit) {
        val map = hashMapOf<String, Any>(
            "user_id" to getUserId(),
            "anchorid" to anchorid,
            "pid" to getProductId(),
            "token" to getUserToken2(),
            "timestamp" to getTimestamp()
        )
        // signParams runs over the map before "sign" is added to it.
        map["sign"] = SignUtil.signParams(map)
        ApiServiceFactory.getServiceC().getAnchorLiveInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(ON_DESTROY))
            .subscribe(object : Observer_C<AnchorInfoResult>() {
                override fun onSubscribe(disposable: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(result: AnchorInfoResult) {
                    callback(result)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Errors become a new result with necode -2000, so callback is reached on both
                    // the success and the error path.
                    callback(AnchorInfoResult().apply { necode = -2000 })
                    view.dismissProgressDialog()
                }

                // RxJava ends a stream with either onError or onComplete, never both, so the
                // dialog is dismissed once.
                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }


    /**
     * Sends a like for info.userId; pid is fixed at 3 here rather than read from getProductId.
     */
    override fun friendsListLike(info: ImplMakeFriend, successCallback: (Boolean) -> Unit) {
        val map = hashMapOf<String, Any>(
            "uid" to getUserId(),
            "to_like_id" to info.userId,
            "pid" to 3,
            "token" to getUserToken2(),
            "time" to ApiConstant.TEST_TIME
        )
        val sign = SignUtil.signParams(map)
        map["sign"] = sign

        ApiServiceFactory.getServiceC().friendsListLike(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(ON_DESTROY))
            .subscribe(object : Observer_C<FriendsListLikeResult>() {
                override fun onSubscribe(disposable: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(result: FriendsListLikeResult) {
                    // Codes 0 and 1 both mark the user as liked in memory and in the local
                    // database, which later list loads read through isMyLike.
                    if (result.code == 0 || result.code == 1) {
                        info.isMyLike = true
                        LikeRelationDbUtils.saveWithMyLike(getUserId(), info.userId)

                        // successCallback gets true only for code 1; code 0 passes false.
                        successCallback(result.code == 1)

                        view.friendsLikeResult(true)
                    } else {
                        // The dialog stays up here until onComplete closes it.
                        view.friendsLikeResult(false, result.message)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    view.friendsLikeResult(false, e.getErrorMessage())
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * Carries the zip result from the IO thread to the observer: the server code, the
     * friend-filtered users and the deduplicated anchors.
     */
    class Box(val code: Int = 0,
              val infos: List<MakeFriendsListResult.InfoBean>,
              val recposAnchors: List<MakeFriendsListResult.RecposAnchor>? = null
    )

}
