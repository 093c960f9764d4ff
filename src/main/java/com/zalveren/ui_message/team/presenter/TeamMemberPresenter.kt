/*
 * Loads a team's member list through the NIM SDK, fills in each member's profile data and reports
 * to the member screen's view. queryTeamMember sorts the members and copies birthday, gender,
 * avatar and nick from UserService. Members still lacking an avatar or nick are then fetched from
 * the app server in one batch, after which the view is asked to refresh the same objects. An empty
 * member list falls back to searchTeam, which shows only the team's creator. Leaving the team goes
 * through a signed HTTP request, while changing managers and removing members go through the SDK,
 * with toasts and progress dialogs around each call.
 */
package com.zalveren.ui_message.team.presenter

import android.text.TextUtils
import common.net.app.codec.AvatarUrlUtils
import common.core.app.observer.BaseObserver
import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.bindToPresenter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.ui_message.model.TeamMemberDeleg
import com.zalveren.ui_message.model.TeamMemberImpl
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TeamMemberPresenter(
        mPresenterView: TeamMemberConstant.PresenterView
) : MvpBasePresenter<TeamMemberConstant.PresenterView>(mPresenterView), TeamMemberConstant.Presenter {


    /**
     * Turns an Rx stream into a single callback: onNext passes the result through and onError
     * passes null, so callers must treat null as a failed fetch.
     */
    class UserInfoObserver2(private val callSuccess: (UserInfoAllResult?) -> Unit) : Observer<UserInfoAllResult> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(userInfoAllResult: UserInfoAllResult) {
            callSuccess(userInfoAllResult)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            callSuccess(null)
        }

    }

    /**
     * Uses the wrapped comparator first and breaks ties by joinTime descending. For example, with
     * equal levels and join times 100 and 200, compare(100, 200) returns 200.compareTo(100) = 1,
     * so the member who joined at 200 sorts first.
     */
    class JoinTimeComparator(private val comparator: Comparator<TeamMemberDeleg>) : Comparator<TeamMemberDeleg> {
        override fun compare(o1: TeamMemberDeleg, o2: TeamMemberDeleg): Int {
            val compare = comparator.compare(o1, o2)
            return if (compare == 0) {
                o2.joinTime.compareTo(o1.joinTime)
            } else {
                compare
            }
        }
    }

    /**
     * Orders by typeByLevel ascending, so lower values come first in the list.
     */
    class LevelComparator : Comparator<TeamMemberDeleg> {
        override fun compare(o1: TeamMemberDeleg, o2: TeamMemberDeleg): Int {
            return o1.typeByLevel.compareTo(o2.typeByLevel)
        }

    }

    /**
     * isManager describes the member's current state: true means the request removed them, which
     * is why the toasts say removal. The callback runs only on success, and onException just
     * prints the error without any toast.
     */
    class ManagerCallback(private val callback: (List<TeamMember>) -> Unit, val isManager: Boolean) : RequestCallback<List<TeamMember>> {
        override fun onSuccess(members: List<TeamMember>) {
            callback(members)
            if (isManager) {
                ToastUtils.show("移除群管理员成功")
            } else {
                ToastUtils.show("添加群管理员成功")
            }
        }

        override fun onFailed(code: Int) {
            if (isManager) {
                ToastUtils.show("移除群管理员失败")
            } else {
                ToastUtils.show("添加群管理员失败")
            }
        }

        override fun onException(exception: Throwable) {
            exception.printStackTrace()
        }

    }

    override fun queryTeamMember(teamId: String) {
        NimTeamManager.queryMemberList(teamId).setCallback(object : RequestCallback<MutableList<TeamMember>> {
            override fun onSuccess(members: MutableList<TeamMember>) {
                // An empty list is not shown directly; searchTeam builds a one-member list from
                // the team's creator instead.
                if (members.isNotEmpty()) {
                    // Sort by member level, newest joiners first within the same level
                    val list = members.map { TeamMemberDeleg(TeamMemberImpl(it)) }.sortedWith(JoinTimeComparator(LevelComparator()))
                    // Collects the delegates that the local profile lookup could not complete, for
                    // one server request later.
                    val membersToFetch = ArrayList<TeamMemberDeleg>()
                    list.forEach {
                        // A null result skips the local copy, so the member's avatar and nick keep
                        // whatever the delegate already holds, and an empty value sends the member
                        // to membersToFetch.
                        getUserService().getUserInfo(it.account)?.let { userInfo ->
                            it.user_birth = userInfo.birthday
                            it.gender = userInfo.genderEnum.value
                            it.avatar = userInfo.avatar
                            // The profile name replaces the nick only when the team nickname is
                            // empty and the name is not blank. Renaming works only through
                            // TeamMemberImpl, so other TeamMember types keep their nick.
                            if (TextUtils.isEmpty(it.teamNick)) {
                                val teamMember = it.teamMember as? TeamMemberImpl
                                if (teamMember != null) {
                                    if (!userInfo.name.isNullOrBlank()) {
                                        teamMember.setTeamNick(userInfo.name)
                                    }
                                }
                            }
                        }

                        // Members still missing an avatar or nick are fetched from the server
                        if (it.avatar.isNullOrEmpty() || it.teamNick.isNullOrEmpty()) {
                            membersToFetch.add(it)
                        }
                    }

                    // toSet removes duplicate accounts before the request, while the loop below
                    // still updates every delegate in membersToFetch.
                    if (membersToFetch.isNotEmpty()) {
                        // This runs asynchronously, so the view has already received the list at
                        // the call below and sees these changes only through
                        // refreshTeamMemberInfo.
                        getUserInfoAll(membersToFetch.map { it.account }.toSet()) {
                            it?.let {
                                // Only code 1 counts as success here. A null result from a failed
                                // request, or any other code, leaves the members unchanged and
                                // triggers no refresh.
                                if (it.code == 1) {
                                    membersToFetch.forEach { teamMemberDeleg ->
                                        val userInfoBean = it.data?.find { userInfoBean -> teamMemberDeleg.account == userInfoBean.user_id }
                                        if (userInfoBean != null) {
                                            teamMemberDeleg.user_birth = userInfoBean.user_birth
                                            teamMemberDeleg.gender = userInfoBean.gender
                                            // The avatar is overwritten with a URL built from
                                            // user_id and fileseed, even if a local avatar was set
                                            // earlier.
                                            teamMemberDeleg.avatar = AvatarUrlUtils.buildAvatarUrl(userInfoBean.user_id, userInfoBean.fileseed)
                                            if (teamMemberDeleg.teamNick.isNullOrEmpty()) {
                                                (teamMemberDeleg.teamMember as? TeamMemberImpl)?.setTeamNick(userInfoBean.nick_nm)
                                            }
                                        } else {
                                            // A member absent from the server data and still
                                            // without a nick falls back to showing the raw
                                            // account.
                                            if (teamMemberDeleg.teamNick.isNullOrEmpty()) {
                                                (teamMemberDeleg.teamMember as? TeamMemberImpl)?.setTeamNick(teamMemberDeleg.account)
                                            }
                                        }
                                    }
                                    // Called once after every delegate has been updated, so the
                                    // view redraws the objects it already holds.
                                    view.refreshTeamMemberInfo()
                                }
                            }
                        }
                    }
                    // Passed before the server fetch completes; the mutable delegates are updated
                    // in place afterwards.
                    view.onQueryTeamMemberSuccess(list)
                } else {
                    searchTeam(teamId)
                }
            }

            // Failures leave the view without any callback, so the screen keeps its previous
            // state.
            override fun onFailed(code: Int) {
            }

            override fun onException(exception: Throwable?) {
            }

        })
    }

    /**
     * Builds a placeholder Owner member from team.creator and shows it at once, then fetches its
     * profile. An SDK failure here only prints the exception.
     */
    private fun searchTeam(teamId: String) {
        NimTeamManager.searchTeam(teamId).setCallback(object : RequestCallback<Team> {
            override fun onSuccess(team: Team) {
                val teamMemberImpl = TeamMemberImpl()
                teamMemberImpl.setAccount(team.creator)
                teamMemberImpl.setType(TeamMemberType.Owner)
                val creator = TeamMemberDeleg(teamMemberImpl)
                view.onQueryTeamMemberSuccess(listOf(creator))
                getUserInfoAll(setOf(creator.account)) {
                    it?.let {
                        if (it.code == 1) {
                            val bean = it.data?.find { userInfoBean -> creator.account == userInfoBean.user_id }
                            if (bean != null) {
                                // Unlike queryTeamMember, the nick is replaced unconditionally,
                                // because the placeholder starts without one.
                                creator.avatar = AvatarUrlUtils.buildAvatarUrl(bean.user_id, bean.fileseed)
                                (creator.teamMember as? TeamMemberImpl)?.setTeamNick(bean.nick_nm)
                            } else {
                                (creator.teamMember as? TeamMemberImpl)?.setTeamNick(creator.account)
                            }
                            view.refreshTeamMemberInfo()
                        }
                    }
                }
            }

            override fun onFailed(code: Int) {
            }

            override fun onException(exception: Throwable?) {
                exception?.printStackTrace()
            }

        })
    }

    /**
     * The sign is computed over the map after token, tmt, tid and accid are inserted, so any
     * parameter added after the sign line would not be covered by it.
     */
    override fun quitTeam(teamId: String) {
        val map = HashMap<String, Any>()
        map["token"] = getUserToken2()
        map["tmt"] = getTimestamp()
        map["tid"] = teamId
        map["accid"] = getUserId()
        map["sign"] = HttpMD5.getSign_C(map)
        // The dialog is shown on subscribe and hidden on completion. Only code 0 counts as
        // success, unlike the code 1 used by the profile fetch.
        ApiServiceFactory.getServiceC().leaveGroupChat(map).bindToPresenter(this).subscribe(object : BaseObserver<HttpResult<Void>>() {
            override fun onComplete() {
                view.dismissProgressDialog()
            }

            override fun onSubscribe(d: Disposable) {
                view.showProgressDialog()
            }

            override fun onNext(t: HttpResult<Void>) {
                if (t.code == 0) {
                    ToastUtils.show("退群成功")
                    view.quitTeamSuccess()
                } else {
                    ToastUtils.show("退群失败 msg ${t.msg}")
                }
            }

            // Under the Rx contract, onComplete is not called after onError, so the dialog has to
            // be dismissed here as well.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                ToastUtils.show("退群错误${e.toErrorMessage()}")
                view.dismissProgressDialog()
            }

        })
    }

    /**
     * Held so the service is fetched from NIMClient once and reused by later queries.
     */
    private var userService: UserService? = null

    private fun getUserService(): UserService {
        if (userService == null) {
            userService = NIMClient.getService(UserService::class.java)
        }
        return userService!!
    }

    /**
     * Sends a single-account list: isManager true removes the manager role and false adds it, and
     * ManagerCallback picks its toasts from the same flag.
     */
    override fun changeManager(isManager: Boolean, teamId: String, account: String, onSuccess: (List<TeamMember>) -> Unit) {
        (if (isManager) NIMClient.getService(TeamService::class.java).removeManagers(teamId, listOf(account)) else NIMClient.getService(TeamService::class.java).addManagers(teamId, listOf(account)))
                .setCallback(ManagerCallback(onSuccess, isManager))

    }


    /**
     * Errors reach callSuccess as null through UserInfoObserver2, so each caller checks for null
     * before reading code.
     */
    private fun getUserInfoAll(ids: Set<String>, callSuccess: (UserInfoAllResult?) -> Unit) {
        fetchUserInfos(ids).bindToPresenter(this).subscribe(UserInfoObserver2(callSuccess))
    }

    /**
     * The dialog is shown before the call and dismissed in each of the three callbacks. On
     * success, the caller's onSuccess runs before the dismissal.
     */
    override fun removeMember(teamId: String, owner: String, account: String, onSuccess: () -> Unit) {
        view.showProgressDialog()
        NimTeamManager.removeMember(teamId, account).setCallback(object : RequestCallback<Void> {

            override fun onSuccess(result: Void?) {
                onSuccess.invoke()
                view.dismissProgressDialog()
            }

            override fun onFailed(code: Int) {
                ToastUtils.show("操作失败 $code")
                view.dismissProgressDialog()
            }

            override fun onException(exception: Throwable?) {
                exception?.printStackTrace()
                ToastUtils.show("操作失败 ${exception?.toErrorMessage()}")
                view.dismissProgressDialog()
            }

        })
    }
}
