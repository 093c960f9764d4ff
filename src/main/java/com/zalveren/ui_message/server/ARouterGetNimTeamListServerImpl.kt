/*
 * Exposes NIM team lookups to other modules through an ARouter service and converts each SDK Team
 * into the shared NimTeam model. The all-teams query passes results straight through, while the
 * by-id query first asks NimTeamManager and then searches one at a time for any ids missing from
 * that answer, merging both lists before invoking the caller. Failure paths hand the caller an
 * empty list rather than an error, so callers cannot tell "no teams" from "query failed".
 */
package com.zalveren.ui_message.server

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.refactor.inm.observer.NimTeamManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.route.server.NimTeam

@Route(path = "/message/server/ARouterGetNimTeamListServerImpl")
class ARouterGetNimTeamListServerImpl : ARouterGetNimTeamListServer {

    override fun init(context: Context) {

    }

    /**
     * Failure and exception both end in an empty list.
     */
    override fun getTeamList(onNimTeamCallback: (List<NimTeam>) -> Unit) {
        NimTeamManager.queryTeamList(object : RequestCallback<List<Team>> {
            override fun onSuccess(param: List<Team>) {
                val teamList = mutableListOf<NimTeam>()
                param.forEach { team ->
                    teamList.add(createNimTeam(team))
                }
                onNimTeamCallback.invoke(teamList)
            }

            override fun onFailed(code: Int) {
                onNimTeamCallback.invoke(emptyList())
            }

            override fun onException(exception: Throwable?) {//抛出异常的情况
                exception?.printStackTrace()
                onNimTeamCallback.invoke(emptyList())
            }
        })
    }

    override fun getTeamList(teamIdList: List<String>, onNimTeamCallback: (List<NimTeam>) -> Unit) {
        // With no ids there is nothing to query, so the caller gets an empty list and no SDK
        // request is made.
        if (teamIdList.isEmpty()) {
            onNimTeamCallback.invoke(emptyList())
            return
        }
        // If queryTeamListById returns null, the elvis branch below answers with an empty list
        // instead of leaving the caller waiting.
        NimTeamManager.queryTeamListById(teamIdList)?.setCallback(object : RequestCallback<List<Team>> {
            override fun onSuccess(param: List<Team>) {
                var teamList = mutableListOf<NimTeam>()
                param.forEach { team ->
                    teamList.add(createNimTeam(team))
                }
                // A size mismatch means some requested ids were not returned. For example, asking
                // for three ids and getting two back leads to searching the one missing id
                // individually.
                if (teamList.size == teamIdList.size) {
                    onNimTeamCallback.invoke(teamList)
                } else {
                    //查询不到的群，做特殊处理
                    val nimTeamIds = mutableListOf<String>()
                    param.forEach {
                        nimTeamIds.add(it.id)
                    }
                    // Ids requested but absent from the first result, found by checking each
                    // requested id against the returned team ids.
                    val noTeamList = mutableListOf<String>()
                    teamIdList.forEach {
                        if (!nimTeamIds.contains(it)) {
                            noTeamList.add(it)
                        }
                    }
                    // Searched teams come first in the merged list, followed by the teams from the
                    // first query. So with A and B returned and C found by search, the caller
                    // receives C, A, B.
                    queryTeamById(noTeamList) { tListTeam ->
                        tListTeam.addAll(teamList)
                        onNimTeamCallback.invoke(tListTeam)
                    }
                }
            }

            override fun onFailed(code: Int) {
                onNimTeamCallback.invoke(emptyList())
            }

            override fun onException(exception: Throwable?) {
                exception?.printStackTrace()
                onNimTeamCallback.invoke(emptyList())
            }

        }) ?: kotlin.run {
            onNimTeamCallback.invoke(emptyList())
        }
    }

    /**
     * 没有在我的群组里,单独处理
     */
    private fun queryTeamById(teamIdList: List<String>, onNimTeamCallback: (MutableList<NimTeam>) -> Unit) {
        // Counts finished searches; the callback fires only when this reaches the number of ids.
        // Results are appended as searches complete, so their order follows completion order, not
        // input order.
        var mLoopNumber = 0//已完成的查询次数
        val cyclicIndex = teamIdList.size
        val teamList = mutableListOf<NimTeam>()
        val getNext: () -> Unit = {
            if (mLoopNumber == cyclicIndex) {
                onNimTeamCallback.invoke(teamList)
            }
        }
        // With no ids no search starts, so getNext is called once here to deliver the empty list.
        if (cyclicIndex == 0) getNext.invoke()
        teamIdList.forEach { teamId ->
            NIMClient.getService(TeamService::class.java)?.searchTeam(teamId)?.setCallback(object : RequestCallback<Team> {
                override fun onSuccess(param: Team) {
                    mLoopNumber += 1
                    teamList.add(createNimTeam(param))
                    getNext.invoke()
                }

                // A failed search still counts as finished but adds no team, so the result can be
                // shorter than the id list.
                override fun onFailed(code: Int) {
                    mLoopNumber += 1
                    getNext.invoke()
                }

                override fun onException(exception: Throwable?) {
                    exception?.printStackTrace()
                    mLoopNumber += 1
                    getNext.invoke()
                }
            }) ?: kotlin.run {
                // When the service or the search request is null, the counter jumps straight to
                // the total so getNext can fire without waiting.
                mLoopNumber = cyclicIndex
                getNext.invoke()
            }
        }
    }

    /**
     * Copies the team fields one to one; the team type enum is passed as its int value.
     */
    private fun createNimTeam(param: Team): NimTeam {
        return NimTeam(
                param.id, param.creator, param.name, param.icon, param.type.value,
                param.announcement, param.introduce, param.memberCount, param.memberLimit, param.isMyTeam, param.extServer
        )
    }
}
