package com.zalveren.library.commonlibrary.route.server

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The IM teams, resolved through ARouter as an IProvider.
 */
interface ARouterGetNimTeamListServer : IProvider {

    /**
     * All teams of the logged-in account.
     */
    fun getTeamList(onNimTeamCallback: (List<NimTeam>) -> Unit)

    /**
     * The teams with these ids, whether or not the account is in them.
     */
    fun getTeamList(teamIdList: List<String>, onNimTeamCallback: (List<NimTeam>) -> Unit)
}
