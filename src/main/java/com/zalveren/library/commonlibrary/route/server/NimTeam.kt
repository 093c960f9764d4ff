package com.zalveren.library.commonlibrary.route.server

/**
 * A NIM team as the other modules see it (the messages module builds it from the SDK's Team).
 */
data class NimTeam(
    val teamId: String,
    val teamCreator: String?,
    val teamName: String?,
    val teamIcon: String?,
    val teamType: Int,
    val teamAnnouncement: String?,
    val teamIntroduce: String?,
    val teamMemberCount: Int,
    val teamMemberLimit: Int,
    val isMyTeam: Boolean,
    /** The team's server-side custom field (JSON, e.g. its city). */
    val getExtServer: String?
)
