package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.NearbyGroupListResult

/**
 * Nearby people and groups around a location; liking a person, joining a group (paid).
 */
interface IRecommendFriendsPresenter : BasePresenter {

    fun toJoinTeam(group: NearbyGroupListResult.GroupListBean)

    fun getTeamListForNet(pager: Int, lastDist: Double, longitude: Double, latitude: Double)

    fun getMakeFriendListForNet(pager: Int, lastDist: Double, longitude: Double, latitude: Double)

    fun likeFriends(info: MakeFriendsListResult.InfoBean, successCallback: (haveLike: Boolean) -> Unit)
}
