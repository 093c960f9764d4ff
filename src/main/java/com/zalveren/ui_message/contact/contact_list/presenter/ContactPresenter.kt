/*
 * Loads a contact screen's joined teams and friend list, and deletes friends, reporting each
 * result back to the view. Team loading queries teams through NimTeamManager, reads each team's
 * city from its server extension JSON, then fetches user infos for the distinct creators to fill
 * in owner nicknames. The friend list is fetched on an io thread and flat-mapped by
 * FriendInfoMapper into a signed user-info request, whose users are wrapped as UserInfoBeanProxy
 * on the main thread. Deletion signs a sorted parameter map; on success it sends a "del"
 * notification through a lazily routed server, removes the P2P recent contact and tells the view.
 * Each Rx chain is bound to this presenter through bindToPresenter.
 */
package com.zalveren.ui_message.contact.contact_list.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.refactor.inm.observer.NimContactObserver
import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.TeamCustomValue
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer
import com.zalveren.library.commonlibrary.utils.json.JsonUtils
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getFriendList
import com.zalveren.library.commonlibrary.utils_kotlin.timestamp
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.setNotification
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.bindToPresenter
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.FriendListResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.library.model.UserInfoAllResult.UserInfoBean
import com.zalveren.ui_message.contact.contact_list.UserInfoBeanProxy
import com.zalveren.ui_message.model.ContactTeam
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.TreeMap

class ContactPresenter(mPresenterView: ContactConstant.PresenterView) :
    MvpBasePresenter<ContactConstant.PresenterView>(mPresenterView), ContactConstant.Presenter {

    /**
     * 获取已经加入的群列表
     */
    override fun getTeamList() {
        NimTeamManager.queryTeamList(object : RequestCallback<List<Team>> {
            override fun onSuccess(data: List<Team>) {
                // The list is presized to the team count, since exactly one ContactTeam is built
                // per Team.
                val teams: MutableList<ContactTeam> = ArrayList(data.size)
                for (team: Team in data) {
                    val contactTeam = ContactTeam(team)
                    val extServer = team.extServer
                    // A null extension, or JSON that JsonUtils cannot turn into TeamCustomValue,
                    // leaves the team's city unset instead of failing the whole list.
                    if (extServer != null) {
                        val teamCustomValue = JsonUtils.fromJson(extServer, TeamCustomValue::class.java)
                        if (teamCustomValue != null) {
                            contactTeam.city = teamCustomValue.city
                        }
                    }
                    teams.add(contactTeam)
                }
                // The LinkedHashSet drops repeated creators in first-seen order, so teams created
                // by A, A and B give the ids {A, B} and one lookup covers them all.
                val ids: MutableSet<String> = LinkedHashSet(teams.size)
                for (team: ContactTeam in teams) {
                    ids.add(team.creator)
                }
                // The callback gets null when the user-info request errors; the teams are still
                // delivered, only without owner nicknames.
                getUserInfoAll(ids, { userInfoAll ->
                    if (userInfoAll == null) {
                        view.onGetTeamListResult(teams)
                        return@getUserInfoAll
                    }
                    // Only a result code of 1 is trusted; any other code leaves every
                    // ownerNickName unset but still returns the teams.
                    if (userInfoAll!!.code == 1) {
                        for (team: ContactTeam in teams) {
                            // the first user whose id matches the creator names the owner
                            for (user: UserInfoBean in userInfoAll!!.data) {
                                if (user.user_id == team.creator) {
                                    team.ownerNickName = user.nick_nm
                                    break
                                }
                            }
                        }
                    }
                    view.onGetTeamListResult(teams)
                })
            }

            // Failure and exception both deliver an empty list, so the view always gets exactly
            // one onGetTeamListResult per call.
            override fun onFailed(code: Int) {
                view.onGetTeamListResult(ArrayList())
            }

            override fun onException(exception: Throwable?) {
                if (exception != null) {
                    exception.printStackTrace()
                }
                view.onGetTeamListResult(ArrayList())
            }
        })
    }

    override fun getMyFriendList() {
        // subscribeOn moves the friend-list request and the mapped user-info request onto the io
        // scheduler, while observeOn makes the Observer below run on the main thread where the
        // view is touched.
        getFriendList()
            .subscribeOn(Schedulers.io())
            .flatMap(FriendInfoMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToPresenter(this@ContactPresenter)
            .subscribe(object : Observer<UserInfoAllResult> {
                override fun onSubscribe(d: Disposable) {
                    // The dialog shown here is closed by either onError or onComplete, whichever
                    // ends the stream.
                    view.showProgressDialog()
                }

                override fun onNext(t: UserInfoAllResult) {
                    // Code 1 is success for this endpoint; each UserInfoBean is wrapped one-to-one
                    // in a UserInfoBeanProxy, and any other code reports failure.
                    if (t.code == 1) {
                        val userInfoBeanProxies: MutableList<UserInfoBeanProxy> = ArrayList(t.data.size)
                        for (userInfoBean: UserInfoBean in t.data) {
                            userInfoBeanProxies.add(UserInfoBeanProxy(userInfoBean))
                        }
                        view.onGetMyFriedListResult(userInfoBeanProxies)
                    } else {
                        view.onGetMyFriedListResultfailed()
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    view.onGetMyFriedListResultfailed()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    override fun deleteFriend(userInfoBeanProxy: UserInfoBeanProxy) {
        val faccid: String = userInfoBeanProxy.value.getUser_id()

        // TreeMap keeps the keys ordered by name (accid, faccid, tmt, token), so the map that is
        // signed always iterates in the same order.
        val params: MutableMap<String, Any> = TreeMap()
        params["token"] = userToken
        params["tmt"] = timestamp
        params["accid"] = userId
        params["faccid"] = faccid
        // The signature is computed before "sign" is put into the map, so it covers only the four
        // request fields.
        val sign = SignUtil.signParams(params)
        params["sign"] = (sign)

        ApiServiceFactory.getServiceC().deleteFirend(params)
            .bindToPresenter(this@ContactPresenter)
            .subscribe(object : Observer<HttpResult<String>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<String>) {
                    // Unlike the user-info calls, this endpoint treats code 0 as success; any
                    // other code calls no view method, and onComplete only closes the dialog.
                    if (t.code == 0) {
                        // server is resolved through its getter on first use; after the
                        // notification, the P2P recent contact for the same id is removed before
                        // the view drops the row.
                        setNotification(server!!, faccid, "del")
                        NimContactObserver.deleteRecentContact2(faccid, SessionTypeEnum.P2P)
                        view.deleteFriendSuccess(userInfoBeanProxy)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * Bridges an Rx user-info lookup to a plain callback, so getTeamList can continue from a
     * single call that carries either the result or null.
     */
    private fun getUserInfoAll(ids: Set<String>, callSuccess: (result: UserInfoAllResult?) -> Unit) {
        fetchUserInfos(ids)
            .bindToPresenter(this)
            .subscribe(ResultCallbackObserver(callSuccess))
    }

    /**
     * Builds the user-info request from the friend list, using the current user's id, device id
     * and token, with "from" fixed to "101".
     */
    private class FriendInfoMapper : Function<FriendListResult, ObservableSource<UserInfoAllResult>> {
        override fun apply(friendListResult: FriendListResult): ObservableSource<UserInfoAllResult> {
            val params: MutableMap<String, Any> = HashMap()
            params["user_id"] = userId
            params["mac"] = deviceId
            params["userToken"] = userToken
            params["from"] = "101"
            // Friend ids are joined with commas, so friends 7 and 9 become "7,9"; an empty friend
            // list gives an empty string.
            val ids = ArrayList<String?>()
            for (friend in friendListResult.info) {
                ids.add(friend.getFirend_id())
            }
            params["ids"] = ids.joinToString(",")
            // The signature is built from the user id, device id, token and "101" only, so the ids
            // list is not part of it.
            val sign = SignUtil.signMixed(userId, deviceId, userToken, "101")
            params["sign"] = sign
            return ApiServiceFactory.getServicePHP().userInfoAll(params)
        }
    }

    /**
     * Turns both outcomes into one callback: onNext passes the result, and onError logs the error
     * and passes null, so the caller never has to handle the error separately.
     */
    private class ResultCallbackObserver(private val callback: (result: UserInfoAllResult?) -> Unit) :
        Observer<UserInfoAllResult> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(result: UserInfoAllResult) {
            callback(result)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            callback(null)
        }

        override fun onComplete() {}
    }

    /**
     * Resolved through ARouter on first access and cached in the backing field; if navigation
     * returns null, the lookup is tried again on the next access.
     */
    private var server: ARouterNimSendCustomNotificationServer? = null

        get() {
            if (field == null) {
                field = ARouter.getInstance().navigation(ARouterNimSendCustomNotificationServer::class.java)
            }
            return field
        }

}
