package com.zalveren.library.commonlibrary.route.server

/**
 * An IM team as the other modules see it (ARouterGetNimTeamListServer). The type is the team
 * type's int value; getExtServer is the server-side extension (province/city JSON).
 */
data class NimTeam(
    val teamId: String,
    val creator: String?,
    val teamName: String?,
    val teamIcon: String?,
    val type: Int,
    val announcement: String?,
    val teamIntroduce: String?,
    val teamMemberCount: Int,
    val memberLimit: Int,
    val isMyTeam: Boolean,
    val getExtServer: String?
)
