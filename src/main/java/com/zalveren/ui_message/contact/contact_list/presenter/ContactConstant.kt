/*
 * Declares the contract between the contact-list view and its presenter. The presenter loads teams
 * and friends and deletes friends, and it reports results through the view callbacks.
 */
package com.zalveren.ui_message.contact.contact_list.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_message.contact.contact_list.UserInfoBeanProxy
import com.zalveren.ui_message.model.ContactTeam

interface ContactConstant {

    interface PresenterView : ProgressView {
        fun onGetTeamListResult(teamList: List<ContactTeam>)
        fun onGetMyFriedListResult(myFriendList: List<UserInfoBeanProxy>)
        /**
         * Only the friend list has a failure callback, and none is declared for the team list.
         */
        fun onGetMyFriedListResultfailed()
        fun deleteFriendSuccess(userInfoBean: UserInfoBeanProxy)
    }

    interface Presenter : BasePresenter {
        fun getTeamList()
        fun getMyFriendList()
        fun deleteFriend(userInfoBeanProxy: UserInfoBeanProxy)
    }

}
