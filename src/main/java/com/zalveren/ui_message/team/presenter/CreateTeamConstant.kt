package com.zalveren.ui_message.team.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface CreateTeamConstant {
    interface PresenterView : ProgressView {
        /**
         * The team was created (isCreate) or its profile updated.
         */
        fun managementTeamSuccess(teamId: String, isCreate: Boolean)
    }

    interface Presenter : BasePresenter {
        fun createTeam(name: String, province: String, city: String, introduce: String, media: LocalMedia, longitude: Double, latitude: Double)

        /**
         * media is a newly picked avatar; without one the team keeps icon.
         */
        fun updateTeam(teamId: String, name: String, province: String, city: String, introduce: String, media: LocalMedia?, icon: String?)
    }
}
