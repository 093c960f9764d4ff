/*
 * Turns an RxJava Observer into a single callback: each emitted result is passed on, and an error
 * is printed and reported as null, so callers treat null as failure.
 */
package com.zalveren.ui_message.team.presenter

import com.zalveren.library.model.UserInfoAllResult

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserInfoObserver2(private val callback: ((UserInfoAllResult?) -> Unit)) :
    Observer<UserInfoAllResult> {
    override fun onNext(t: UserInfoAllResult) {
        callback(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        callback(null)
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }


}
