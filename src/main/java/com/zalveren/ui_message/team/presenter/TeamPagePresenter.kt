/*
 * Drives the team page of a NIM-based chat: joining, disbanding and leaving a team go through
 * signed HTTP calls built from a parameter map, while member loading and team lookup go through
 * NimTeamManager callbacks. Each signed HTTP call runs on the io scheduler, reports back on the
 * main thread, shows a progress dialog on subscribe and closes it on completion or error. Member
 * loading first fills avatars and nicks from locally cached user info and hands the list to the
 * view at once. It then fetches any missing details remotely and asks the view to refresh those
 * same member objects.
 */
package com.zalveren.ui_message.team.presenter

import android.text.TextUtils

import androidx.lifecycle.Lifecycle

import common.core.app.observer.BaseObserver
import common.net.app.codec.AvatarUrlUtils

import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.bindToPresenter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getYxUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.ui_message.model.TeamMemberDeleg
import com.zalveren.ui_message.model.TeamMemberImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class TeamPagePresenter(mPresenterView: TeamPageConstant.PresenterView) : TeamPageConstant.Presenter,
    MvpBasePresenter<TeamPageConstant.PresenterView>(mPresenterView) {
    /**
     * Cached NIM UserService, read only through getUserService, which fills it on first use and
     * reuses it afterwards.
     */
    private var mUserService: UserService? = null

    private fun getUserService(): UserService {
        if (mUserService == null) {
            mUserService = NIMClient.getService(UserService::class.java)
        }
        return mUserService!!
    }

    override fun joinTeam(teamId: String, teamOwner: String) {
        // Every key except sign must be in the map before the sign is computed, because the sign
        // is derived from the map's contents at that moment; sign is put in afterwards, so it is
        // not part of its own input.
        var paramsMap: MutableMap<String, Any> = HashMap()
        paramsMap["token"] = getUserToken2()
        paramsMap["tmt"] = getTimestamp()
        paramsMap["tid"] = teamId
        paramsMap["owner"] = teamOwner
        paramsMap["uid"] = getUserId().toLong()
        val sign: String = HttpMD5.getSign_C(paramsMap)
        paramsMap["sign"] = sign
        // Network work runs on the io scheduler and results arrive on the main thread, so the view
        // callbacks below run on the UI thread.
        ApiServiceFactory.getServiceC().intoGroupChat(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(this.bindUntilEvent<HttpResult<String>>(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onNext(t: HttpResult<String>) {
                    // Only code 0 reports success to the view, and -4 opens the recharge dialog
                    // instead of a toast; the other listed codes show a toast, and any unlisted
                    // code does nothing beyond the dialog dismissal in onComplete.
                    when (t.code) {
                        0 -> {
                            view.joinTeamSuccess(teamId)
                        }
                        -1001 -> {
                            ToastUtils.show("Token超时")
                        }
                        -1000 -> {
                            ToastUtils.show("Token认证失败")
                        }
                        -3 -> {
                            ToastUtils.show("签名认证失败")
                        }
                        -2 -> {
                            ToastUtils.show("签名认证失败")
                        }
                        -1 -> {
                            ToastUtils.show("请求失败 ${t.msg}")
                        }
                        -4 -> {
                            view.showRechargeDialog()
                        }
                    }
                }

                // The progress dialog opened in onSubscribe is closed only by a terminal event, so
                // onNext leaves it open.
                override fun onComplete() {
                    view.dismissProgressDialog()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }
            })
    }

    //解散群聊
    override fun removeTeam(mTeamId: String) {
        // Unlike joinTeam, the owner is the current user's Yx id rather than a caller-supplied
        // value, and tmt comes from ApiConstant.TEST_TIME; the sign is again computed before it is
        // added.
        val paramsMap = HashMap<String, Any>()
        paramsMap["token"] = getUserToken2()
        paramsMap["tmt"] = ApiConstant.TEST_TIME
        paramsMap["owner"] = getYxUserId()
        paramsMap["tid"] = mTeamId
        paramsMap["sign"] = HttpMD5.getSign_C(paramsMap)

        ApiServiceFactory.getServiceC().removeGroupChat(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(this.bindUntilEvent<HttpResult<Void>>(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<Void>>() {
                override fun onNext(t: HttpResult<Void>) {
                    // A non-zero code leaves the page as it is and shows the server message.
                    if (t.code == 0) {
                        ToastUtils.show("解散群成功")
                        view.removeTeamSuccess()
                    } else {
                        ToastUtils.show("解散群失败 msg ${t.msg}")
                    }
                }

                override fun onComplete() {
                    view.dismissProgressDialog()

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()

                }

                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()

                }

            })
    }

    override fun queryMemberList(teamId: String) {
        // An empty member list produces no view callback at all, and failures only toast or print.
        NimTeamManager.queryMemberList(teamId)
            .setCallback(object : RequestCallback<List<TeamMember>> {
                override fun onSuccess(param: List<TeamMember>) {
                    if (param.isNotEmpty()) {
                        val teamMemberDelegList = ArrayList<TeamMemberDeleg>(param.size)
                        // Each NIM member is wrapped once; these wrapper objects are the ones the
                        // view receives and that getUserInfoAll later changes.
                        param.forEach { teamMemberDelegList.add(TeamMemberDeleg(TeamMemberImpl(it))) }

                        val notAvatarList = ArrayList<TeamMemberDeleg>()
                        teamMemberDelegList.forEach {

                            // getUserInfo may return null for an account with no cached info; that
                            // member keeps its defaults and is queued for the remote lookup below.
                            getUserService().getUserInfo(it.account)?.apply {
                                it.avatar = this.avatar

                                // fill in a missing team nick from the user's name
                                if (TextUtils.isEmpty(it.teamNick) && it.teamMember is TeamMemberImpl && !this.name.isNullOrBlank()) (it.teamMember as TeamMemberImpl).setTeamNick(
                                    this.name
                                )
                            }

                            // A member still missing either the avatar or the nick goes to the
                            // remote lookup; for example, a cached user with an avatar but a blank
                            // name and no team nick is still queued.
                            if (it.avatar.isNullOrEmpty() || it.teamNick.isNullOrEmpty()) {
                                notAvatarList.add(it)
                            }
                        }

                        if (notAvatarList.isNotEmpty()) {
                            getUserInfoAll(notAvatarList)
                        }

                        // The view receives the list before the remote lookup finishes;
                        // getUserInfoAll fills the same objects later and then calls
                        // refreshTeamMemberInfo.
                        view.queryMemberListSuccess(teamMemberDelegList)
                    }
                }

                override fun onException(exception: Throwable) {
                    exception.printStackTrace()
                }

                override fun onFailed(code: Int) {
                    ToastUtils.show("获取群成员失败code= $code")
                }
            })
    }

    override fun quitTeam(teamId: String) {
        // Same signing pattern as removeTeam, but the leaving member is identified by accid; of
        // the three HTTP calls, only this one also shows a toast on a stream error.
        val paramsMap = HashMap<String, Any>()
        paramsMap["token"] = getUserToken2()
        paramsMap["tmt"] = ApiConstant.TEST_TIME
        paramsMap["tid"] = teamId
        paramsMap["accid"] = getYxUserId()
        paramsMap["sign"] = HttpMD5.getSign_C(paramsMap)

        ApiServiceFactory.getServiceC().leaveGroupChat(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(this.bindUntilEvent<HttpResult<Void>>(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<Void>>() {
                override fun onNext(t: HttpResult<Void>) {
                    if (t.code == 0) {
                        ToastUtils.show("退群成功")
                        view.quitTeamSuccess()
                    } else {
                        ToastUtils.show("退群失败 msg ${t.msg}")
                    }
                }

                override fun onComplete() {
                    view.dismissProgressDialog()

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.show("退群错误${e.toErrorMessage()}")
                    view.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }
            })
    }

    override fun searchTeam(teamId: String) {
        NimTeamManager.searchTeam(teamId)
            .setCallback(object : RequestCallback<Team> {
                override fun onSuccess(param: Team) {
                    view.searchTeamSuccess(param)
                }

                override fun onFailed(code: Int) {
                    view.searchTeamFailed(code, null)
                }

                override fun onException(exception: Throwable) {
                    // Exceptions are reported with a fixed code of -100 together with the
                    // throwable, while onFailed passes the SDK code and a null throwable.
                    view.searchTeamFailed(-100, exception)
                }
            })
    }

    //获取用户信息
    private fun requestUserInfoAll(userIds: Set<String>, callSuccess: (UserInfoAllResult?) -> Unit) {
        // Results arrive through UserInfoObserver2, so callSuccess also runs, with null, when the
        // request fails.
        fetchUserInfos(userIds)
            .bindToPresenter(this)
            .subscribe(UserInfoObserver2 { result -> callSuccess.invoke(result) })
    }

    override fun getUserInfoAll(list: List<TeamMemberDeleg>) {
        // Account ids are turned into a set, so a duplicated account is requested only once.
        val userIdList = ArrayList<String>(list.size)
        list.forEach { userIdList.add(it.account) }
        requestUserInfoAll(userIdList.toSet()) { result: UserInfoAllResult? ->
            if (result != null && result.code == 1) {
                // Only a non-null result with code 1 updates members; otherwise nothing changes
                // and the view is not refreshed.
                for (i in list) {
                    // Members are matched by user_id and the first match wins; for example, with
                    // accounts a and b and data only for a, a gets a built avatar url and nick_nm
                    // as nick, while b gets its account id as nick and keeps its avatar.
                    val matchItem = result.data?.firstOrNull { it.user_id == i.account }
                    if (matchItem == null) {
                        // Only TeamMemberImpl members can take a new nick; other member types keep
                        // theirs.
                        if (i.teamMember is TeamMemberImpl) (i.teamMember as TeamMemberImpl).setTeamNick(i.account)
                    } else {
                        i.avatar = AvatarUrlUtils.buildAvatarUrl(matchItem.user_id, matchItem.fileseed)

                        if (i.teamMember is TeamMemberImpl) (i.teamMember as TeamMemberImpl).setTeamNick(matchItem.nick_nm)
                    }
                }
                // A single refresh once every member is updated, because the view already holds
                // these objects.
                view.refreshTeamMemberInfo()
            }
        }
    }
}
