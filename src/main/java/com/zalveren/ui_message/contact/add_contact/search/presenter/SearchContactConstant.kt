/*
 * Defines the contract between the contact-search view and its presenter. The presenter runs
 * searches, and results or failures come back through the view's callbacks.
 */
package com.zalveren.ui_message.contact.add_contact.search.presenter

import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.SearchGroupChatsResult
import com.zalveren.library.model.SearchUsersResult

interface SearchContactConstant {
    interface PresenterView: ProgressView {
        fun showRechargeDialog()
        fun onSearchUserSuccess(data: SearchUsersResult, isEmpty: Boolean)
        fun onSearchTeamSuccess(data: List<SearchGroupChatsResult.SearchGroupBean>, isEmpty: Boolean)
        fun notifyTeamList(team: Team)
        fun onSearchFailed(msg: String, isEmpty: Boolean)
    }

    /**
     * onLoadMoreQueryTextSubmit takes no query or type, so an implementation has to keep the last
     * search's parameters between calls.
     */
    interface Presenter: BasePresenter {
        /**搜索 */
        fun onQueryTextSubmit(
            queryStr: String,
            searchType: Int,
            resetSearch:Boolean = true
        )

        /**加载更多搜索 */
        fun onLoadMoreQueryTextSubmit()
    }
}
