/*
 * Presenter that loads the user's account data over HTTP and the contact counts through a routed
 * service, then passes both to IMineFragmentView. getMineInfo runs the request on an IO thread and
 * handles the response on the main thread. A response with code 1 is saved through LoginManager.
 * On completion, whatever LoginManager then holds is shown. loadContactCounts starts right after
 * the request is subscribed, so the two loads run at the same time and their results can reach the
 * view in any order.
 */
package com.zalveren.minelibrary

import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimContactServer
import com.zalveren.library.commonlibrary.route.server.GetBothNimContactServerCallback
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MineFragmentPresenter(private val mview: IMineFragmentView) : MvpBasePresenter<IMineFragmentView>(mview),
    IMineFragmentPresenter {
    fun loadContactCounts() {
        // The service is looked up through ARouter on each call and tied to lifecycleOwner; the
        // team count and the friend count come back through separate callbacks, and each is passed
        // to the view unchanged.
        val nimContactServer = ARouter.getInstance().navigation(ARouterGetNimContactServer::class.java)
        nimContactServer.addLifecycleObserver(lifecycleOwner).requestBoth(object :
            GetBothNimContactServerCallback {
            override fun friendsCountCallback(friendsCount: Int) {
                mview.showFriendsCount(friendsCount)
            }

            override fun teamCountCallback(teamCount: Int) {
                mview.showTeamCount(teamCount)
            }
        })
    }

    override fun getMineInfo() {
        val params = HashMap<String, String>()
        params["user_id"] = getUserId()
        params["userToken"] = getUserToken2()
        params["mac"] = DeviceUtils.getDeviceId()
        params["from"] = "101"

        // Binding to ON_DESTROY drops the subscription when the owner is destroyed, so no view
        // call is made after that.
        ApiServiceFactory.getService().getMineInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<LoginResultEntity>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: HttpResult<LoginResultEntity>) {
                    // Code 1 means success, and the data replaces the saved login info; any other
                    // code only shows the server message and leaves the saved info as it was.
                    if (t.code == 1) {
                        LoginManager.getInstance().saveLoginInfo(t.data)
                    } else {
                        ToastUtils.showToast(t.msg)
                    }
                }

                override fun onComplete() {
                    // The entity is read back from LoginManager rather than from the response, so
                    // after a non-1 code the view gets the earlier saved info.
                    mview.showLoginEntity(LoginManager.getInstance().loginInfo)
                }

                override fun onError(e: Throwable) {
                    // Errors are only printed; onComplete does not run, so the view gets no login
                    // entity.
                    e.printStackTrace()
                }
            })
        // This runs as soon as the request above is set up, without waiting for its response.
        loadContactCounts()
    }
}
