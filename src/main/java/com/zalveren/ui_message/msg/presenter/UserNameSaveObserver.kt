package com.zalveren.ui_message.msg.presenter

import com.zalveren.library.commonlibrary.utils_kotlin.setAddFriendNotification
import com.zalveren.library.model.UserInfoAllResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserNameSaveObserver : Observer<UserInfoAllResult> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: UserInfoAllResult) {
        if (t.code == 1 && !t.data.isNullOrEmpty()) {
            val user_id = t.data.first().user_id
            val nick_nm = t.data.first().nick_nm
            setAddFriendNotification(user_id, nick_nm)
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
