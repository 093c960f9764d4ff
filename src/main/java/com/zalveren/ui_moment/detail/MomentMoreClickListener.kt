/*
 * Opens the more-options dialog for the loaded moment. Which choices it offers depends on whether
 * the current user wrote the moment, and the tapped index goes to the matching action.
 */
package com.zalveren.ui_moment.detail

import android.view.View
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId

class MomentMoreClickListener(val activity: DetailActivity) : View.OnClickListener {

	override fun onClick(v: View) {
		val model = activity.detailModel?:return

		// The author gets delete (index 0) and forward (1); anyone else gets forward (0) and
		// report (1).
		if (model.moment.user_id == getUserId()) {
			MoreFunctionDialog.showDialog(activity.supportFragmentManager,
					arrayListOf("删除", "转发"),
					MomentMoreDeleteOrForwardAction(model, this)
			)
		} else {
			MoreFunctionDialog.showDialog(activity.supportFragmentManager,
					arrayListOf("转发", "举报"),
					MomentMoreForwardOrReportAction(model, this)
			)
		}
	}

}
