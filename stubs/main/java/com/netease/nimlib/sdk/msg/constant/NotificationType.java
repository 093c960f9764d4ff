// Stand-in for the NetEase NIM SDK: the kinds of team notification message.
package com.netease.nimlib.sdk.msg.constant;

/** In the SDK's order; the ordinal is the "id" of the notification's attachment JSON. */
public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, UpdateTeam, DismissTeam, PassTeamApply, TransferOwner,
    AddTeamManager, RemoveTeamManager
}
