package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.MobileUserInfo

/**
 * The phone-book matches: the users found, then 1000 (liked, with whether liked before) or 2000
 * (the lookup failed).
 */
interface IRecommendMobileFriendsView : ProgressView {

    fun showMobileFriend(data: List<MobileUserInfo>)

    fun onResponse(code: Int) = onResponse(code, false)

    fun onResponse(code: Int, haveLike: Boolean)
}
