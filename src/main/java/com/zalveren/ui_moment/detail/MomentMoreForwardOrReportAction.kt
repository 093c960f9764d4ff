/*
 * Handles a non-author's choice from the more-options dialog. Index 0 forwards the moment through
 * the post screen, and index 1 opens the report screen for it; any other index does nothing.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.model.DetailHttpResult
import com.zalveren.ui_moment.model.TranspondModel

class MomentMoreForwardOrReportAction(private val model: DetailHttpResult.DetailModel,
                                      private val listener: MomentMoreClickListener
) : (Int) -> Unit {

	override fun invoke(position: Int) {
		when (position) {
			0 -> {
				// Attaches the author to the moment so that the forwarded model carries the user.
				model.moment.user = model.user
				ARouter.getInstance().build("/moment/PostMomentActivity")
						.withParcelable("TranspondModel", TranspondModel.formMomentsBean(model.moment))
						.navigation(listener.activity)
			}

			1 -> {
				// Passes report type "2" with the moment's author id and c_id as the reported user
				// and item.
				ARouter.getInstance().build("/moment/ReportActivity")
						.withString("reportType", "2")
						.withString("reportUserId", model.moment.user_id)
						.withString("reportId", model.moment.c_id)
						.navigation(listener.activity)
			}
		}
	}

}
