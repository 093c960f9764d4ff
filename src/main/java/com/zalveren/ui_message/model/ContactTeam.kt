/*
 * Adapts a NIM Team for a pinyin-indexed contact list. It implements Team by forwarding each
 * getter, and setExtension, to the wrapped team. The team name is the index target. It adds two
 * fields of its own, city and ownerNickName, whose getters give placeholder text in place of a
 * null or empty value.
 */
package com.zalveren.ui_message.model

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.netease.nimlib.sdk.team.model.Team

@Suppress("MemberVisibilityCanBePrivate", "Unused")
class ContactTeam(val team: Team) : BaseIndexPinyinBean(), Team {

    override fun getExtension() = team.extension

    override fun getCreateTime(): Long = team.createTime

    override fun getTarget(): String = getName()

    /**
     * Writes straight to the wrapped team, so any holder of that Team object sees the change.
     */
    override fun setExtension(extension: String?) {
        team.extension = extension
    }

    override fun getTeamUpdateMode() = team.teamUpdateMode

    override fun getCreator() = team.creator

    override fun getTeamBeInviteMode() = team.teamBeInviteMode

    override fun getType() = team.type

    override fun getVerifyType() = team.verifyType

    // 为空时返回 [未知]
    var city: String? = null
        get() = if (field.isNullOrEmpty()) "[未知]" else field

    override fun getName() = team.name

    override fun getTeamExtensionUpdateMode() = team.teamExtensionUpdateMode

    /**
     * The setter stores values as given, but reading a null or empty value back returns "[已注销]".
     */
    var ownerNickName: String? = null
        get() = if (field.isNullOrEmpty()) "[已注销]" else field

    /**
     * Forwards the deprecated mute() so that the Team interface is still fully implemented.
     */
    @Deprecated("Deprecated in Java")
    override fun mute(): Boolean = team.mute()

    override fun getMessageNotifyType() = team.messageNotifyType

    override fun getTeamInviteMode() = team.teamInviteMode

    override fun getExtServer() = team.extServer

    override fun isAllMute(): Boolean = team.isAllMute

    override fun isMyTeam(): Boolean = team.isMyTeam

    override fun getIntroduce() = team.introduce

    override fun getId() = team.id

    override fun getIcon() = team.icon

    override fun getMemberLimit(): Int = team.memberLimit

    override fun getMemberCount(): Int = team.memberCount

    override fun getMuteMode() = team.muteMode

    override fun getAnnouncement() = team.announcement

}
