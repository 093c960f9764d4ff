package com.zalveren.library.commonlibrary.route.server

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 描述：  获取群信息 (provided by the messages module)
 */
interface ARouterGetNimTeamListServer : IProvider {
    /** The user's own teams. */
    fun getTeamList(onNimTeamCallback: (List<NimTeam>) -> Unit)

    /** The teams of the given ids. */
    fun getTeamList(teamIdList: List<String>, onNimTeamCallback: (List<NimTeam>) -> Unit)
}
