/*
 * Defines the contract between a recent-contacts presenter and its view. The presenter queries,
 * sorts, clears and deletes recent contacts and sends add-friend messages, while results and
 * integer error codes come back through the view's callbacks.
 */
package com.zalveren.ui_message.msg.presenter

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_message.model.RecentContactProxy

interface MsgContract {
    interface PresenterView : ProgressView {
        fun onRecentContactsLoaded(code: Int, contacts: List<RecentContact>)

        /**
         * Sorting delivers three separate lists in one call, so the view receives the whole split
         * at once.
         */
        fun onRecentContactsSorted(visitors: List<RecentContactProxy>,
                                   unMsgRef: List<RecentContactProxy>,
                                   otherRef: List<RecentContactProxy>)

        fun showError2(code: Int)

        fun onDataCleared()
    }

    interface Presenter : BasePresenter {
        fun queryRecentContacts()
        fun sortRecentContacts()
        fun clearData()
        fun deleteRecentContact(recent: RecentContact)
        fun sendAddFriendMsg(account: String)

    }
}
