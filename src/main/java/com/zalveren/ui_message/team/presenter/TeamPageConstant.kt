package com.zalveren.ui_message.team.presenter

import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_message.model.TeamMemberDeleg

interface TeamPageConstant {
    interface PresenterView : ProgressView {
        fun searchTeamSuccess(team: Team)

        /**
         * code is the IM's failure code, or -100 with the exception.
         */
        fun searchTeamFailed(code: Int, exception: Throwable?)

        fun queryMemberListSuccess(teamMembers: List<TeamMemberDeleg>)

        /**
         * The members already shown got their avatars or nicks.
         */
        fun refreshTeamMemberInfo()

        fun joinTeamSuccess(teamId: String)

        fun quitTeamSuccess()

        fun removeTeamSuccess()

        fun showRechargeDialog()
    }

    interface Presenter : BasePresenter {
        fun searchTeam(teamId: String)

        fun queryMemberList(teamId: String)

        fun joinTeam(teamId: String, teamOwner: String)

        fun quitTeam(teamId: String)

        fun removeTeam(mTeamId: String)

        fun getUserInfoAll(list: List<TeamMemberDeleg>)
    }
}
