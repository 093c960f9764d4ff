package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.getFriendList
import com.zalveren.minelibrary.bean.Person
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The user's friends: the ids from get_firend_list, their nicknames from userinfo/all.
 */
class FriendsPresenter(mview: SimpleMineView) : MvpBasePresenter<SimpleMineView>(mview), IFriendsPresenter {

    fun getFriends(onFriends: (List<Person>) -> Unit) {
        getFriendList()
                .flatMap { result ->
                    val ids = result.info.orEmpty().map { it.firend_id }.toSet()
                    if (result.code != 0 || ids.isEmpty()) {
                        Observable.just(emptyList())
                    } else {
                        fetchUserInfos(ids).map { infos -> infos.data.orEmpty().map { Person(it.nick_nm, it.user_id) } }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent<List<Person>>(Lifecycle.Event.ON_DESTROY))
                .subscribe({ onFriends(it) }, { ToastUtils.show(it.getErrorMessage()) })
    }
}
