/*
 * Adapts a team member for an index list with suspension headers, delegating all TeamMember calls
 * to the wrapped member. Every member shows a header tagged with its role label, and typeByLevel
 * ranks the same roles as numbers. The extra profile fields are left for callers to fill.
 */
package com.zalveren.ui_message.model

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

class TeamMemberDeleg(val teamMember: TeamMember) : ISuspensionInterface, TeamMember by teamMember {
    override fun isShowSuspension(): Boolean = true

    override fun getSuspensionTag(): String = getTitle()

    var avatar: String? = null
    var gender: Int = 0
    var user_birth: String? = null

    /**
     * Any type other than Owner, Manager and Normal falls to the last label, so every member gets
     * a header.
     */
    private fun getTitle():String{
        return when(this.teamMember.type){
            TeamMemberType.Owner -> "群主"
            TeamMemberType.Manager -> "管理员"
            TeamMemberType.Normal -> "普通成员"
            else -> {"待审核成员"}
        }
    }

    val typeByLevel: Int get() {
        return when(this.teamMember.type){
            TeamMemberType.Owner -> 0
            TeamMemberType.Manager -> 1
            TeamMemberType.Normal -> 2
            else -> 3
        }
    }
}
