/*
 * Turns a function that takes one result into an RxJava Observer. Each result is passed on, and an
 * error is printed and passed on as null, so callers always get a response.
 */
package com.zalveren.ui_message.contact.add_contact.presenter

import com.zalveren.library.model.UserInfoAllResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserInfoAllObserver(private val callSuccess: (UserInfoAllResult?) -> Unit):Observer<UserInfoAllResult>{
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: UserInfoAllResult) {
        callSuccess.invoke(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        callSuccess.invoke(null)
    }

    override fun onComplete() {
    }

}
