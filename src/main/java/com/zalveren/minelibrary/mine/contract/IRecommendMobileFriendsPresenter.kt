package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.bean.ContactInfoBean
import com.zalveren.library.model.MobileUserInfo

/**
 * Matches phone-book contacts to users (userinfo/getallbyphone) and likes one of them.
 */
interface IRecommendMobileFriendsPresenter : BasePresenter {

    fun getMobileFriends(allContact: List<ContactInfoBean>)

    fun likeFriends(user: MobileUserInfo)
}
