/*
 * View contract receiving the presenter's results: the login entity and separate team and friend
 * counts.
 */
package com.zalveren.minelibrary

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.LoginResultEntity

interface IMineFragmentView:ProgressView {
    fun showLoginEntity(loginResultEntity: LoginResultEntity)
    fun showTeamCount(teamCount: Int)
    fun showFriendsCount(friendsCount: Int)
}
