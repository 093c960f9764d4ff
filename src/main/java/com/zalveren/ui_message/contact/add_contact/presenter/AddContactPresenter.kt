/*
 * Presenter for the add-contact screen: it loads nearby groups and friend-making posts for the
 * current location, sends likes, joins groups and reports results to the view. Nearby groups come
 * from a signed HTTP request and are filled in place with team data from the ARouter team service,
 * then with owner nicknames from getUserInfoAll, before the view gets them. Friend posts are
 * marked liked from the IM friend list or the local like table, then given VIP flags in the same
 * way. Most requests are bound to the view's ON_DESTROY. The page counter and the cached team
 * service are kept across calls.
 */
package com.zalveren.ui_message.contact.add_contact.presenter

import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.TeamCustomValue
import com.zalveren.library.commonlibrary.route.server.ARouterGetMakeFriendsServer
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.json.JsonUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.bindToPresenter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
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
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import common.core.app.observer.BaseObserver
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AddContactPresenter(mPresenterView: AddContactConstant.PresenterView) :
        MvpBasePresenter<AddContactConstant.PresenterView>(mPresenterView), AddContactConstant.Presenter {

    /**
     * Page number for the next nearby-group request. It starts at 1 and rises only after a
     * successful response, so each later call asks for the next page. Nothing here resets it.
     */
    private var page = 1

    private var server: ARouterGetNimTeamListServer? = null

    /**
     * Looks up the team-list service through ARouter on first use and reuses it afterwards. If the
     * lookup gives null, the !! throws a NullPointerException.
     */
    private fun getServer(): ARouterGetNimTeamListServer {
        //获取路由
        if (server == null) {
            server = ARouter.getInstance()?.navigation(ARouterGetNimTeamListServer::class.java)
        }
        return server!!
    }

    override fun getNearbyTeamList() {
        // The request is built only inside the location callback, so no request is sent until the
        // view supplies coordinates.
        view.initLocation { longitude, latitude ->
            val args = HashMap<String, Any>()
            // toLong() throws NumberFormatException if the stored user id is not numeric.
            args["user_id"] = getUserId().toLong()
            args["token"] = getUserToken2()
            args["version"] = getVersionName()
            args["reg_mac"] = getDeviceId()
            args["pid"] = getProductId()
            args["qid"] = getChannelId()
            args["tstamp"] = getTimestamp()
            args["latitude"] = latitude
            args["longitude"] = longitude
            args["max_distance"] = 1000000
            args["min_distance"] = 1
            args["page"] = page
            //生成MD5
            val signSrc = args["user_id"].toString() +
                    "nearby_group_list" +
                    args["longitude"] +
                    args["latitude"] +
                    args["page"] +
                    args["token"] +
                    args["reg_mac"] +
                    args["tstamp"] +
                    args["version"]
            val sign = HttpMD5.getMD5(signSrc)
            // The sign is added after the digest is computed, so it is not part of its own input.
            args["sign"] = sign

            ApiServiceFactory.getServiceC().nearbyGroupList(args)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(object : BaseObserver<NearbyGroupListResult>() {
                        override fun onSubscribe(d: Disposable) {
                            // The dialog opened here is closed in onError or onComplete.
                            view.showProgressDialog()
                        }

                        override fun onNext(nearbyGroupListResult: NearbyGroupListResult) {
                            if (nearbyGroupListResult.isSuccess) {
                                // The page advances before enrichment, so a later failure in the
                                // team or nickname lookup does not repeat this page.
                                page++
                                getTeamInfoList(nearbyGroupListResult)
                            } else {
                                // A non-success response gives the view an empty list and leaves
                                // page unchanged.
                                view.getNearbyGroupListResult(ArrayList())
                            }
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            view.dismissProgressDialog()
                            view.getNearbyGroupListResult(ArrayList())
                        }

                        override fun onComplete() {
                            view.dismissProgressDialog()
                        }
                    })
        }
    }


    override fun getMyCreateTeamCountThenGoCreate() {
        view.showProgressDialog()
        //请求网易云信群列表
        NimTeamManager.queryTeamList(object : RequestCallback<List<Team>> {
            override fun onSuccess(teams: List<Team>) {
                //筛选出我创建的群
                val myCreate = teams.filter { team -> team.creator == getUserId() }
                val createCount = myCreate.count()
                view.getMyCreateTeamCountSuccess(createCount)
            }

            override fun onFailed(i: Int) {
                view.dismissProgressDialog()
                // The SDK failure code is shown in the toast.
                ToastUtils.showToast("失败${i}")
            }

            override fun onException(throwable: Throwable?) {
                throwable?.printStackTrace()
                ToastUtils.showToast("失败${throwable?.toErrorMessage()}")
                view.dismissProgressDialog()
            }
        })
    }

    override fun getMakeFriendsServer() {
        view.initLocation { longitude, latitude ->
            getMakeFriendList(longitude, latitude)
        }
    }

    override fun friendsListLike(info: MakeFriendsListResult.InfoBean, successCallback: ((Boolean) -> Unit)) {
        val args = HashMap<String, Any>()
        args["uid"] = LoginManager.getInstance().loginInfo.user_id
        args["to_like_id"] = info.uid
        args["pid"] = 3
        args["token"] = LoginManager.getInstance().loginInfo.userToken
        args["time"] = ApiConstant.TEST_TIME
        // getSign_C gets the map before "sign" is added, so the signature covers uid, to_like_id,
        // pid, token and time only.
        val sign = HttpMD5.getSign_C(args)
        args["sign"] = sign

        ApiServiceFactory.getServiceC().friendsListLike(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<FriendsListLikeResult>() {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(result: FriendsListLikeResult) {
                        //0:喜欢成功  1:已喜欢(也算喜欢成功)
                        if (result.code == 0 || result.code == 1) {
                            // The passed-in item is changed in place and the like is saved
                            // locally. For code 1 the callback gets true and the view still gets a
                            // success; for code 0 the callback gets false.
                            info.isMyLike=true
                            //保存数据库
                            LikeRelationDbUtils.saveWithMyLike(getUserId(), info.uid)
                            //code==0喜欢成功   code==1是已喜欢(也判定喜欢成功)
                            successCallback.invoke(result.code==1)
                            view.friendsLikeResult(true, info)

                        }else{
                            view.friendsLikeResult(false, info,result.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.dismissProgressDialog()
                        view.friendsLikeResult(false, info,e.toErrorMessage())
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Errors reach callSuccess as null through UserInfoAllObserver, so callers always continue and
     * must handle a null result.
     */
    private fun getUserInfoAll(ids: Set<String>, callSuccess: (UserInfoAllResult?) -> Unit) {
        fetchUserInfos(ids).bindToPresenter(this).subscribe(
                UserInfoAllObserver { userInfoAllResult ->
                    callSuccess(userInfoAllResult)
                })
    }



    /**
     * 获取组队信息列表
     */
    private fun getTeamInfoList(result: NearbyGroupListResult) {
        // An empty list goes straight to the view and skips both lookups.
        if(result.group_list.isEmpty()){
            view.getNearbyGroupListResult(result.group_list)
            return
        }
        //获取所有组id,去网易请求群信息
        val groupIds = ArrayList(result.group_list.map { group -> group.group_id })
        // Team details are written into the same group objects the view receives; the nickname
        // lookup below starts once they are in, and only it notifies the view.
        getServer().getTeamList(groupIds) { teamInfoList ->
            //从网易获取到的人数、Icon、所在城市 填入response
            for(groupBean in result.group_list){
                // This is a linear search for each group. Groups with no matching team keep the
                // values they came with.
                val teamInfoBean =teamInfoList.find { team -> team.teamId == groupBean.group_id }
                teamInfoBean?.let {
                    groupBean.isMyTeam=it.isMyTeam
                    groupBean.teamIcon=it.teamIcon
                    groupBean.numbers=it.teamMemberCount
                    //获取自定义字段的值 城市名
                    val extServer=it.getExtServer
                    // The city comes from the team's custom JSON. If that is missing or fails to
                    // parse into TeamCustomValue, teamCity is left as it was.
                    if(extServer != null){
                        //本地自定义json转成实体类
                        JsonUtils.fromJson(extServer,TeamCustomValue::class.java)?.let {info->
                            groupBean.teamCity=info.city
                        }
                    }

                }

            }

        //从后台获取所有群主昵称
        val ids = result.group_list.map { group -> group.manager_id }.toSet()
        // The set removes duplicate owners, so three groups run by the same user need one id in
        // the request.
        getUserInfoAll(ids) { userInfoAllResult ->
            userInfoAllResult.let { userInfoAll ->
                if (userInfoAll != null && userInfoAll.code == 1) {
                    //填入群主昵称
                    for (groupBean in result.group_list) {
                        // If data is null or has no entry for an owner, that group has no
                        // nickname. The view is still notified below, even when the result is null
                        // or its code is not 1.
                        val userInfoBean = userInfoAll.data?.find { it.user_id == groupBean.manager_id }
                        userInfoBean?.let {
                            groupBean.ownerNickName = it.nick_nm
                        }
                    }
                }
                view.getNearbyGroupListResult(result.group_list)
            }
        }
        }
    }


    /**
     * 获取交友动态
     *
     */
    private fun getMakeFriendList(longitude: Double, latitude: Double) {
        // The service is looked up again on every call and is not cached, unlike getServer.
        ARouter.getInstance().navigation(ARouterGetMakeFriendsServer::class.java).getMakingFriendsList(longitude, latitude)
                .`as`(bindLifecycleDestroy()).subscribe(object : Observer<MakeFriendsListResult> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(result: MakeFriendsListResult) {
                        // For any code other than 0 or 1 the view is never called, so the screen
                        // gets no list from this request.
                        if (result.code == 1 || result.code == 0) {
                            result.info.forEach { infoBean ->
                                //网易云判断好友关系，本地数据库是否喜欢过
                                val isMyFriend = NIMClient.getService(FriendService::class.java).isMyFriend(infoBean.uid)
                                val likeEntity = LikeRelationDbUtils.getLikeBean(getUserId(),infoBean.uid)
                                infoBean.isMyLike = isMyFriend || likeEntity != null
                            }
                            //获取用户信息
                            val ids =result.info.map { info -> info.uid }.toSet()

                            getUserInfoAll(ids) { userInfoAllResult ->
                                userInfoAllResult.let { userInfoAll ->
                                    if (userInfoAll != null && userInfoAll.code == 1) {
                                        //填入是否VIP
                                        for (groupBean in result.info) {
                                            val userInfoBean = userInfoAll.data?.find { it.user_id == groupBean.uid }
                                            userInfoBean?.let {
                                                // VIP flags are filled only when the user-info
                                                // result has code 1. Otherwise the list is passed on
                                                // without them.
                                                groupBean.setIsVip(it.vip)
                                            }
                                        }
                                    }
                                    view.onGetMakeFriendListSuccess(result.info)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showToast("请求失败" + e.toErrorMessage())
                        // An empty list still sets up the pages, so the groups tab stays usable.
                        view.onGetMakeFriendListSuccess(ArrayList())
                    }

                    override fun onComplete() {}
                })
    }



    override fun joinTeam(group: NearbyGroupListResult.GroupListBean) {
        val args = HashMap<String, Any>()
        args["token"] = getUserToken2()
        args["tmt"] = getTimestamp()
        // The group id and owner id both go into the signed map, so they are covered by the sign.
        args["tid"] = group.group_id
        args["owner"] = group.manager_id
        args["uid"] = getUserId().toLong()
        val sign = HttpMD5.getSign_C(args)
        args["sign"] = sign
        ApiServiceFactory.getServiceC().intoGroupChat(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<HttpResult<String?>>() {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(stringHttpResult: HttpResult<String?>) {
                        // A code not listed here gives no message; the dialog is still closed in
                        // onComplete.
                        when (stringHttpResult.code) {
                            0 -> {
                                // The group object is changed in place, so any list holding it
                                // shows the new member count and membership.
                                group.numbers++
                                group.setMyTeam(true)
                                view.joinTeamSuccess(group.group_id)
                            }
                            -1000 -> ToastUtils.showToast("Token认证失败")
                            -1001 -> ToastUtils.showToast("Token超时")
                            -1 -> ToastUtils.showToast("请求失败 " + stringHttpResult.msg)
                            -2 -> ToastUtils.showToast("签名认证失败")
                            -3 -> ToastUtils.showToast("签名认证失败")
                            -4 -> {
                                // Code -4 opens the recharge dialog.
                                view.showRechargeDialog()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showToast("请求失败" + e.toErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }
}
