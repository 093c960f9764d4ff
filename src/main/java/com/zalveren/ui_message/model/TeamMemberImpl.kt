package com.zalveren.ui_message.model

import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * The app's own team member: a copy of one the SDK gave (or a new one) whose nick and role the app
 * fills in, as the SDK's members are read-only.
 */
class TeamMemberImpl() : TeamMember {
    private var account: String? = null
    private var type: TeamMemberType = TeamMemberType.Normal
    private var teamNick: String? = null
    private var joinTime = 0L

    constructor(member: TeamMember) : this() {
        account = member.account
        type = member.type
        teamNick = member.teamNick
        joinTime = member.joinTime
    }

    override fun getAccount(): String? = account

    fun setAccount(account: String?) {
        this.account = account
    }

    override fun getType(): TeamMemberType = type

    fun setType(type: TeamMemberType) {
        this.type = type
    }

    override fun getTeamNick(): String? = teamNick

    fun setTeamNick(teamNick: String?) {
        this.teamNick = teamNick
    }

    override fun getJoinTime(): Long = joinTime
}
