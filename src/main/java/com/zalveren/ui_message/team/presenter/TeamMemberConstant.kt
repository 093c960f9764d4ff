package com.zalveren.ui_message.team.presenter

import com.netease.nimlib.sdk.team.model.TeamMember
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_message.model.TeamMemberDeleg

interface TeamMemberConstant {
    interface PresenterView : ProgressView {
        fun onQueryTeamMemberSuccess(members: List<TeamMemberDeleg>)

        fun quitTeamSuccess()

        fun removeMemberSuccess()

        /**
         * The members already shown got their avatars, nicks, ages or genders.
         */
        fun refreshTeamMemberInfo()
    }

    interface Presenter : BasePresenter {
        fun queryTeamMember(teamId: String)

        fun quitTeam(teamId: String)

        /**
         * isManager is the account's current role: true demotes it, false promotes it.
         */
        fun changeManager(isManager: Boolean, teamId: String, account: String, onSuccess: (List<TeamMember>) -> Unit)

        fun removeMember(teamId: String, owner: String, account: String, onSuccess: () -> Unit)
    }
}
