/*
 * Starts a follow request for the loaded moment's author when the view is clicked.
 */
package com.zalveren.ui_moment.detail

import android.view.View

class FollowClickListener(val activity: DetailActivity) : View.OnClickListener {

	override fun onClick(it: View) {
		// Clicks before the detail model and its user id are loaded are ignored.
		val userId = activity.detailModel?.user?.user_id?:return
		activity.mPresenter.addFollowWuta(userId, FollowResultAction(userId, this))
	}

}
