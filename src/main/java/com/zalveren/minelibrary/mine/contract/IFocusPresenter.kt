package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.model.AllUserInfoEntity

/**
 * The follow, fans and recommended lists of the current user, and following from them.
 */
interface IFocusPresenter : BasePresenter {

    fun addOrCancelFollow(action: String, item: AllUserInfoEntity)

    fun getRecommendFollowList()

    fun getMoreUserInfo(ids: String)

    fun getFansList()

    fun getFollowList()
}
