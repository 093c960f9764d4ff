/*
 * Sends a report about a moment or user to the PHP report endpoint and handles the reply on the
 * main thread. reportMoment builds the request from the signed-in user's id, the device id, the
 * token and the report fields. It runs the call on the IO scheduler and binds the subscription to
 * the view's lifecycle up to ON_DESTROY. A progress dialog is shown when the call is subscribed
 * and dismissed when it completes or fails.
 */
package com.zalveren.ui_moment.report.presenter

import android.app.Activity
import androidx.lifecycle.Lifecycle
import common.core.app.observer.BaseObserver
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.model.ReportResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReportActivityPresenter (mview: ReportView)
    : MvpBasePresenter<ReportView>(mview),IReportPresenterPresenter {
    override fun reportMoment(reportUserId: String, momentContent: String, reportType: String, reportId: String) {
        // reportId is sent under object_id and reportUserId under object_idx.
        val map = HashMap<String, Any>().apply {
            put("user_idx", userId)
            put("mac", deviceId)
            put("token", userToken2)
            put("object_id", reportId)
            put("qdesc", momentContent)
            put("type", reportType)
            put("object_idx", reportUserId)
        }

        ApiServiceFactory.getServicePHP().report(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<ReportResult>() {
                    override fun onNext(result: ReportResult) {
                        // Code 0 finishes the screen by casting the view to Activity, so the view
                        // must be an Activity. Code 201 and code 203 each show their own message,
                        // and any other code shows a generic failure toast.
                        if (result.code == 0) {
                            ToastUtils.show("举报成功！")
                            (view as Activity).finish()
                        } else if (result.code == 201) {
                            ToastUtils.show("您已举报过该用户了！");
                        } else if (result.code == 203) {
                            ToastUtils.show("不能举报自己！");
                        } else {
                            ToastUtils.show("举报失败请重试！");
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    // RxJava calls either onError or onComplete, never both, so the dialog must
                    // also be dismissed here.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }
                })
    }
}
