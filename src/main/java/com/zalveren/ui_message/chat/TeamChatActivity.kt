/*
 * Shows a team chat on top of ChatActivity, using the injected "account" extra as the team id for
 * the header title, the member-page button and the session. One flag, mIsMyTeam, tracks whether
 * the logged-in user still belongs to the team. initListener seeds it from the SDK's team record,
 * and the member-remove and member-update callbacks change it when the logged-in user is among the
 * changed members. onMessageStatusChange reads it to post a local notice when an outgoing message
 * fails.
 */
package com.zalveren.ui_message.chat

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nim.uikit.refactor.inm.observer.NimTeamStateObserver
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.zalveren.library.commonlibrary.utils_kotlin.userId as loginUserId
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.ui_message.R

@Route(path = "/message/TeamChatActivity")
class TeamChatActivity : ChatActivity(), NimTeamStateObserver.OnTeamChatChangeObserver {
    @Autowired(name = "account")
    @JvmField
    var mChatAccount = ""

    @Autowired
    @JvmField
    var sessionType: Int = 1

    /**
     * Stays false until initListener reads the team, and stays false when the SDK has no record of
     * it.
     */
    var mIsMyTeam: Boolean = false

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.tv_browse_team_member).setOnClickListener {
            ARouter.getInstance().build("/message/login/TeamPageActivity")
                .withString("teamId", mChatAccount)
                .navigation()
        }

        val team = NIMClient.getService(TeamService::class.java).queryTeamBlock(getChatAccount)
        mIsMyTeam = team?.isMyTeam ?: false
    }

    override fun initView() {
        super.initView()
        // When the provider has no team for this id, the raw id becomes the title.
        val teamById = NimUIKit.getTeamProvider().getTeamById(getChatAccount)
        if (teamById != null) {
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle(teamById.name)
        } else {
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle(mChatAccount)
        }
    }

    override val getChatAccount: String
        get() = mChatAccount

    /**
     * This is a constant, so every use of this getter sees a team session.
     */
    override val getSessionTypeEnum: SessionTypeEnum
        get() = SessionTypeEnum.Team

    override fun observeMemberRemove(teamMembers: MutableList<TeamMember>) {
        // Only a removal that includes the logged-in user clears the flag; other members leaving
        // change nothing.
        val member = teamMembers.firstOrNull { member -> member.account == loginUserId }
        if (member != null) {
            mIsMyTeam = false
        }

        println("群聊天==群成员离开")
    }

    override fun observeMemberUpdate(members: MutableList<TeamMember>) {
        // An update that lists the logged-in user sets the flag back to true, so later send
        // failures no longer produce the notice.
        val member = members.firstOrNull { member -> member.account == loginUserId }
        if (member != null) {
            mIsMyTeam = true
        }

        println("群聊天==群成员更新")
    }

    override fun observeTeamRemove(team: Team) {
        println("群聊天==群被解散")
    }

    override fun observeTeamUpdate(teams: MutableList<Team>) {
        println("群聊天==群更新")
    }

    override fun onMessageStatusChange(message: IMMessage) {
        // A failed outgoing message while no longer in the team gets a local notice
        if (!mIsMyTeam && message.direct == MsgDirectionEnum.Out && message.status == MsgStatusEnum.fail) {
            // The notice is posted through the chat list's view 300 ms later, not inside the
            // status callback itself.
            findViewById<RecyclerView>(R.id.rv_chat_content).postDelayed({
                NimTeamManager.onSendCustomNoticeMessage(mChatAccount, "你已不是群成员，无法发言")
            }, 300L)
        }
    }
}
