/*
 * View contract for nearby groups and recommended friends, with callbacks for response codes, a
 * successful team join with its attach string, and a recharge dialog prompt.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.NearbyGroupListResult

interface TeamRecommendView : ProgressView {

    fun showTeamList(list: List<NearbyGroupListResult.GroupListBean>)

    fun showRecommendFriend(list: List<MakeFriendsListResult.InfoBean>)

    fun onResponse(code: Int)

    fun joinTeamSuccess(attach: String)

    fun showRechargeDialog()
}
