/*
 * Saves a make-friends filter model off the main thread and notifies the caller's observer on the
 * main thread. The save runs on the IO scheduler, and the subscription is bound to this
 * presenter's lifecycle until ON_DESTROY.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.ui_moment.model.FilterMakeFriendsModel
import com.zalveren.ui_moment.service.FilterMakeFriendService
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilterPresenter(mPresenterView: FilterConstant.PresenterView) : MvpBasePresenter<FilterConstant.PresenterView>(mPresenterView), FilterConstant.Presenter {


    companion object {
        private val TAG = FilterPresenter::class.java.simpleName
    }

    override fun saveFilterSetting(filterMakeFriendsModel: FilterMakeFriendsModel, observer: Observer<Boolean>) {
        Observable.create<Boolean> {
            FilterMakeFriendService.saveFilterMakeFriendsModel(filterMakeFriendsModel)
            // True is emitted only after the save returns; if the save throws, Observable.create
            // sends onError to the observer instead.
            it.onNext(true)
            it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer)
    }
}
