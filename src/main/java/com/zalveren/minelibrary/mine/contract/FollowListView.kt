/*
 * View contract for follow-related screens: followed users and fans with their id lists,
 * recommended follows, appended pages, an empty state, numeric response codes and the result of
 * following or unfollowing a user.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.AllUserInfoEntity

interface FollowListView : ProgressView {

    /**
     * 关注列表
     */
    fun showFollowList(list: List<AllUserInfoEntity>, ids: ArrayList<Int>)

    /**
     * 粉丝列表
     */
    fun showFansList(list: List<AllUserInfoEntity>, ids: ArrayList<Int>)

    /**
     * 推荐关注列表
     */
    fun showRecommendFollowList(list: List<AllUserInfoEntity>)

    /**
     * 加载更多
     */
    fun onLoadMoreSuccess(list: List<AllUserInfoEntity>)

    fun showEmptyView()

    fun onResponse(code: Int)

    fun addOrCancelFollowResult(followStatus: Int, userId: String)
}
