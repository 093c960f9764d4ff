/*
 * Builds moment posts from user input and the last coordinates received, then hands them to
 * PostMomentService. setLocation stores the coordinates from a location fix and sends a place
 * label to the view. postMoment and transpondMoment copy those stored coordinates into a
 * PostMomentModel, so a fix must arrive before posting for real coordinates to be sent.
 * unInitLocationed lets callers check for that.
 */
package com.zalveren.ui_moment.post_moment.presenter

import com.baidu.location.BDLocation
import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.ui_moment.model.PostMomentModel
import com.zalveren.ui_moment.service.PostMomentService

class PostMomentPresenter(mPresenterView: PostMomentConstant.PresenterView) :
    MvpBasePresenter<PostMomentConstant.PresenterView>(mPresenterView),
    PostMomentConstant.Presenter {

    /**
     * Starting coordinates; unInitLocationed counts this exact pair as unset.
     */
    private var longitude: Double = 116.2317
    private var latitude: Double = 39.5427

    override fun transpondMoment(
        r_id: String,
        f_id: String,
        content: String,
        location: String,
        transpondUrl: String
    ) {
        // Reposts use type 4 and no files, and the lambda adds both ids.
        postMoment(4, content, location, mutableListOf(), transpondUrl) {
            it.r_id = r_id
            it.f_id = f_id
        }
    }

    override fun unInitLocationed(): Boolean {
        // A zero or the untouched starting values count as unset.
        return longitude == 0.0 || latitude == 0.0 || (longitude == 116.2317 && latitude == 39.5427)
    }

    override fun setLocation(location: BDLocation) {
        val province = location.province
        val city = location.city
        val district = location.district
        longitude = location.longitude
        latitude = location.latitude
        // The fallback label is chosen from longitude alone, while unInitLocationed checks both
        // values.
        view.locationSuccess(
            if (longitude == 0.0 || longitude == 116.2317)
                "可能在火星？"
            else "${province}·${city}·${district}"
        )
    }

    /**
     * 发布朋友圈
     */
    override fun postMoment(
        type: Int,
        content: String,
        location: String,
        files: List<LocalMedia>,
        transpondUrl: String,
        transValue: (PostMomentModel) -> Unit
    ) {
        val model = PostMomentModel().apply {
            mMomentType = type
            momentContent = content
            momentCity = location
            momentFiles = files
            this.longitude = this@PostMomentPresenter.longitude
            this.latitude = this@PostMomentPresenter.latitude
            this.transpondUrl = transpondUrl
        }
        // Runs after apply, so the caller may overwrite any field set above before sending.
        transValue.invoke(model)

        PostMomentService.postMoment(model)
    }

}
