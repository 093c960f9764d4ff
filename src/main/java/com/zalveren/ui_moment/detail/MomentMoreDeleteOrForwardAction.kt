/*
 * Handles the author's choice from the more-options dialog. Index 0 deletes the moment, first
 * removing its locally stored rows matched by c_id, and index 1 opens the post screen to forward
 * it.
 */
package com.zalveren.ui_moment.detail

import com.zalveren.library.model.DetailHttpResult
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.library.orm_library.greendao.dao.VideoMomentEntityDao
import com.zalveren.ui_moment.model.TranspondModel
import com.alibaba.android.arouter.launcher.ARouter

class MomentMoreDeleteOrForwardAction(private val model: DetailHttpResult.DetailModel,
                                      private val listener: MomentMoreClickListener
) : (Int) -> Unit {

	override fun invoke(position: Int) {
		when (position) {
			0 -> {
				// Remove the locally cached entry of this moment before deleting it
				DBManager.getInstance().daoSession
						.videoMomentEntityDao
						.queryBuilder().where(VideoMomentEntityDao.Properties.cId.eq(model.moment.c_id)).buildDelete().executeDeleteWithoutDetachingEntities()
				// The deletion itself is left to the activity's presenter once the local rows are
				// gone.
				listener.activity.mPresenter.deleteMoment(model.moment)

			}
			1 -> {
				// The moment is given its author before conversion so that the forwarded model
				// carries the user.
				model.moment.user = model.user
				// Unlike the forward in MomentMoreForwardOrReportAction, this navigation passes no
				// activity context.
				ARouter.getInstance().build("/moment/PostMomentActivity")
						.withParcelable("TranspondModel", TranspondModel.formMomentsBean(model.moment))
						.navigation()
			}
		}
	}

}
