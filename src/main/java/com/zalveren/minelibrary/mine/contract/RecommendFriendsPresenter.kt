/*
 * Presenter for the nearby-groups and recommended-friends screens: it loads both lists, enriches
 * them, and sends join-group and like requests. Each public method builds a parameter map, signs
 * it, calls the service on the io scheduler, and handles the result on the main thread, tied to
 * the view's ON_DESTROY. Group results pass through getTeamInfoList, which adds team service data
 * and owner nicknames before showTeamList. Friend results pass through getUserInfoAll to add VIP
 * flags. The only state carried between calls is logInfo, which each friend-list response hands to
 * the next request, and the lazily cached team service.
 */
package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.TeamCustomValue
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.route.server.NimTeam
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.json.JsonUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getChannelId
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.FriendsListLikeResult
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.NearbyGroupListResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.library.observer.Observer_C
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecommendFriendsPresenter(mview: TeamRecommendView) : MvpBasePresenter<TeamRecommendView>(mview),
    IRecommendFriendsPresenter {

    /**
     * Starts as "0" and is replaced by log_info from each accepted friend-list response, then sent
     * as log_info in the next getMakeFriendListForNet request, so paging depends on calls running
     * in order.
     */
    var logInfo: String = "0"

    private var server: ARouterGetNimTeamListServer? = null

    // Looks up the team list service through ARouter on first use
    private fun getServer(): ARouterGetNimTeamListServer {
        // Looks up the service once and caches it in server, so later calls reuse the same
        // instance.
        if (server == null) {
            server = ARouter.getInstance()?.navigation(ARouterGetNimTeamListServer::class.java)
        }
        return server!!
    }

    /**
     * Join request signed with HttpMD5.getSign_C over token, tmt, tid, owner and uid; the result
     * is reported to the view and also written into the passed group bean.
     */
    override fun toJoinTeam(group: NearbyGroupListResult.GroupListBean) {
        val params = HashMap<String, Any>()
        params["token"] = getUserToken2()
        params["tmt"] = getTimestamp()
        params["tid"] = group.group_id
        params["owner"] = group.manager_id
        params["uid"] = getUserId().toLong()
        // The sign entry is added last, so the map handed to getSign_C holds only the other five
        // entries.
        params["sign"] = HttpMD5.getSign_C(params)
        ApiServiceFactory.getServiceC()
                .intoGroupChat(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer_C<HttpResult<String>>() {
                    override fun onNext(t: HttpResult<String>) {
                        // Each listed error code shows its own toast; any code not listed changes
                        // nothing but the progress dialog.
                        when (t.code) {
                            -1000 -> ToastUtils.show("Token认证失败")
                            -1001 -> ToastUtils.show("Token超时")
                            -3, -2 -> ToastUtils.show("签名认证失败")
                            -1 -> ToastUtils.show("请求失败 ${t.msg}")
                            0 -> {
                                // The bean is changed in place, so a list that holds it shows
                                // membership without reloading.
                                group.isMyTeam = true
                                view.joinTeamSuccess(group.group_id)
                            }
                            -4 -> view.showRechargeDialog()
                        }
                    }

                    // Under the RxJava contract onComplete does not follow onError, so the dialog
                    // is dismissed here as well.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    override fun getTeamListForNet(pager: Int, lastDist: Double, longitude: Double, latitude: Double) {
        val params = HashMap<String, Any>()

        params["user_id"] = getUserId().toLong()
        params["token"] = getUserToken2()
        params["version"] = getVersionName()
        params["reg_mac"] = getDeviceId()
        params["pid"] = getProductId()
        params["qid"] = getChannelId()
        params["tstamp"] = getTimestamp()

        params["latitude"] = latitude
        params["longitude"] = longitude
        // The distance window sent for groups is fixed at 1 to 1000000, whatever the caller
        // passes.
        params["min_distance"] = 1
        params["max_distance"] = 1000000
        params["page"] = pager
        // The signature is the MD5 of fields joined in a fixed order, with the literal
        // "nearby_group_list" after user_id; pid, qid, the distances and latitude order beyond
        // what is listed are not part of it. For user_id 42 the string starts
        // "42nearby_group_list" and then has longitude, latitude, page and so on.
        params["sign"] = HttpMD5.getMD5(
            params["user_id"].toString() +
                    "nearby_group_list" +
                    params["longitude"].toString() + params["latitude"].toString() +
                    params["page"].toString() + params["token"] + params["reg_mac"].toString() +
                    params["tstamp"].toString() + params["version"]
        )

        ApiServiceFactory.getServiceC()
                .nearbyGroupList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer_C<NearbyGroupListResult>() {
                    override fun onNext(t: NearbyGroupListResult) {
                        // A failed response shows an empty list, so the view still gets a result
                        // to clear its loading state.
                        if (t.isSuccess) {
                            getTeamInfoList(t)
                        } else {
                            view.showTeamList(ArrayList())
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.dismissProgressDialog()
                        view.showTeamList(ArrayList())
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Enriches the groups from the network response in place, using two separate lookups: team
     * details from the team service and owner nicknames from user info.
     */
    private fun getTeamInfoList(result: NearbyGroupListResult) {
        // An empty list is shown right away, and neither lookup runs.
        if (result.group_list.isEmpty()) {
            view.showTeamList(result.group_list)
        } else {
            val ids = result.group_list.map { it.group_id }
            getServer().getTeamList(ids) {
                result.group_list.forEach { groupListBean ->
                    val team: NimTeam? = it.find { it.teamId == groupListBean.group_id }
                    if (team != null) {
                        groupListBean.isMyTeam = team.isMyTeam
                        groupListBean.teamIcon = team.teamIcon
                        groupListBean.numbers = team.teamMemberCount
                        // The team's server extension is JSON; when it parses into
                        // TeamCustomValue, its city is copied onto the group.
                        val extServer = team.getExtServer
                        if (extServer != null) {
                            val customValue: TeamCustomValue? =
                                JsonUtils.fromJson(extServer, TeamCustomValue::class.java)
                            if (customValue != null) groupListBean.setTeamCity(customValue.city)
                        }
                    }
                }
            }

            // Manager ids are collected into a set, so a manager who owns several groups is
            // requested once. The team-service callback above does not call the view; showTeamList
            // is only called here.
            getUserInfoAll(result.group_list.map { it.manager_id }.toSet()) { resultAll ->
                resultAll?.let { resultAll ->
                    if (resultAll.code == 1)
                        // Nicknames are filled only when the user-info code is 1. If the lookup
                        // returns null, showTeamList is not called from this method.
                        result.group_list.forEach {
                            resultAll.data?.find { item -> item.user_id == it.manager_id }
                                    ?.let { user -> it.setOwnerNickName(user.nick_nm) }
                        }

                    view.showTeamList(result.group_list)
                }
            }
        }
    }


    /**
     * Shows the progress dialog before building the request, because this observer does not
     * override onSubscribe. The user id and token come from LoginManager and the MAC from
     * DeviceUtils.
     */
    override fun getMakeFriendListForNet(pager: Int, lastDist: Double, longitude: Double, latitude: Double) {
        view.showProgressDialog()
        val user_id = LoginManager.getInstance().loginInfo.user_id
        val userToken = LoginManager.getInstance().loginInfo.userToken
        val reg_mac = DeviceUtils.getMac()

        val params = HashMap<String, Any>()


        params["user_id"] = user_id
        params["longitude"] = longitude
        params["latitude"] = latitude
        // Fixed search filters: distance 0 to 50000, age 0 to 100, gender 2.
        params["min_distance"] = 0
        params["max_distance"] = 50000
        params["min_age"] = 0
        params["max_age"] = 100

        params["page"] = pager
        params["gender"] = 2
        params["token"] = userToken
        params["version"] = getVersionName()
        params["reg_mac"] = reg_mac


        params["log_info"] = logInfo


        params["pid"] = "101"
        params["qid"] = getChannelId()
        params["tstamp"] = ApiConstant.TEST_TIME
        // The caller's lastDist is sent as last_user_dist, next to page and log_info.
        params["last_user_dist"] = lastDist
        // Same scheme as the group signature, with "making_friends_list" as the literal; tstamp is
        // appended as it is, without toString.
        params["sign"] = HttpMD5.getMD5(
            params["user_id"].toString() + "making_friends_list" +
                    params["longitude"].toString() + params["latitude"].toString() +
                    params["page"].toString() + params["token"] + params["reg_mac"].toString() +
                    params["tstamp"] + params["version"]
        )

        ApiServiceFactory.getServiceC()
                .getMakingFriendsList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer_C<MakeFriendsListResult>() {
                    override fun onNext(t: MakeFriendsListResult) {
                        // Codes 1 and 0 are both treated as success; only then is logInfo updated
                        // for the next page.
                        if (t.code == 1 || t.code == 0) {
                            logInfo = t.log_info
                            // At most the first 50 uids are looked up, with duplicates removed, so
                            // entries after the fiftieth keep their VIP flag unchanged.
                            getUserInfoAll(t.info.map { it.uid }.take(50)
                                    .toSet()) { resultAll ->
                                if (resultAll != null) {
                                    if (resultAll.code == 1) t.info.forEach {
                                        resultAll.data?.find { item -> item.user_id == it.uid }
                                                ?.let { user -> it.setIsVip(user.vip) }
                                    }

                                    // The list is shown for any non-null lookup result, even when
                                    // its code is not 1 and no VIP flags were set.
                                    view.showRecommendFriend(t.info)
                                } else {
                                    // A null result means the user-info call failed (see
                                    // UserInfoObserver2), and it gets the same onResponse(2000) as
                                    // the error path.
                                    view.onResponse(2000)
                                }
                            }
                        } else {
                            view.onResponse(2000)
                            // Page 1 gets a different message from later pages.
                            ToastUtils.showMessage(if (pager == 1) "暂无推荐好友" else "暂无更多推荐好友")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showMessage(e.getErrorMessage())
                        view.dismissProgressDialog()
                        view.onResponse(2000)
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Sends a like for info.uid. On success it marks the bean, stores the relation locally and
     * calls successCallback.
     */
    override fun likeFriends(info: MakeFriendsListResult.InfoBean, successCallback: (haveLike: Boolean) -> Unit) {
        view.showProgressDialog()
        getLikeObserver(info.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer_C<FriendsListLikeResult>() {
                    override fun onNext(t: FriendsListLikeResult) {
                        // Codes 0 and 1 both count as a successful like; haveLike is true only for
                        // code 1.
                        if (t.code == 0 || t.code == 1) {
                            info.isMyLike = true
                            // Stores the like in the local relation table, keyed by the current
                            // user id and the liked uid.
                            LikeRelationDbUtils.saveWithMyLike(getUserId(), info.uid)
                            successCallback(if (t.code == 1) true else false)
                            view.onResponse(1000)
                        } else {
                            ToastUtils.showMessage("出错了请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showMessage(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Builds the signed like request with getSign_C added after the other entries; nothing is sent
     * until the returned Observable is subscribed.
     */
    private fun getLikeObserver(friendsId: String): Observable<FriendsListLikeResult> {
        val params = HashMap<String, Any>()
        params["uid"] = getUserId()
        params["to_like_id"] = friendsId
        params["pid"] = getProductId()
        params["token"] = getUserToken2()
        params["time"] = getTimestamp()
        params["sign"] = HttpMD5.getSign_C(params)
        return ApiServiceFactory.getServiceC().friendsListLike(params)
    }

    /**
     * Turns an Observer into a single callback: a result is passed through, and an error becomes
     * null. Callers must treat null as failure; onSubscribe and onComplete do nothing.
     */
    class UserInfoObserver2(private val callback: (UserInfoAllResult?) -> Unit?) : Observer<UserInfoAllResult> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(result: UserInfoAllResult) {
            callback(result)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            callback(null)
        }
    }

    /**
     * Fetches user info for the given ids through the async extension, with this presenter as its
     * argument, and delivers the result or null to callSuccess.
     */
    private fun getUserInfoAll(ids: Set<String>, callSuccess: (result: UserInfoAllResult?) -> Unit) {

        fetchUserInfos(ids)
                .async(this).subscribe(UserInfoObserver2(callSuccess))
    }

}
