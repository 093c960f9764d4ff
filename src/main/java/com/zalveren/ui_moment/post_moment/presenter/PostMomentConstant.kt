package com.zalveren.ui_moment.post_moment.presenter

import com.baidu.location.BDLocation
import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_moment.model.PostMomentModel

interface PostMomentConstant {

    interface PresenterView : ProgressView {
        fun locationSuccess(city: String)

        fun uploadStart()

        fun uploadCurrentSuccess(key: String, index: Int)

        fun uploadProgress(content: String, index: Int, progress: Double)

        fun uploadFailed(index: Int)

        fun uploadAllSuccess()
    }

    interface Presenter : BasePresenter {
        fun transpondMoment(r_id: String, f_id: String, content: String, location: String, transpondUrl: String)

        fun unInitLocationed(): Boolean

        fun setLocation(location: BDLocation)

        fun postMoment(type: Int, content: String, location: String, files: List<LocalMedia>, transpondUrl: String,
                       transValue: (PostMomentModel) -> Unit = {})
    }
}
