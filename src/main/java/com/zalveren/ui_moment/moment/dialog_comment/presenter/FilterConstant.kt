/*
 * Defines the contract for saving make-friends filter settings: a progress view, and a presenter
 * whose save reports its result through a caller-supplied observer.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.ui_moment.model.FilterMakeFriendsModel
import io.reactivex.Observer

interface FilterConstant {
    interface PresenterView: ProgressView {

    }
    interface Presenter: BasePresenter {
        fun saveFilterSetting(filterMakeFriendsModel: FilterMakeFriendsModel, observer: Observer<Boolean>)
    }
}
