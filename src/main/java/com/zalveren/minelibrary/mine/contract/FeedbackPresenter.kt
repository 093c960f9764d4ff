/*
 * Sends a feedback form, with an optional image file, and reports the result through the view. A
 * sign built from slices of MD5 digests travels with the same fields in a multipart form. The
 * request runs on the io scheduler, results arrive on the main thread, and the subscription ends
 * at the view's ON_DESTROY. On success the view is cast to Activity and finished.
 */
package com.zalveren.minelibrary.mine.contract

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.orhanobut.logger.Logger
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceIdUtil
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.RequestBody

class FeedbackPresenter(mview: BareMineView) : MvpBasePresenter<BareMineView>(mview), IFeedbackPresenter {

    override fun submitFeedBack(content: String, img: String) {
        val loginInfo = LoginManager.getInstance().loginInfo
        // Each slice is a fixed span of a digest string: substring(17, 27) gives ten characters
        // and (8, 17) gives nine. Substring throws if md5 returns fewer than 27 characters.
        val s1 = Md5Utils.md5(loginInfo.user_id).substring(17, 27)
        val s2 = Md5Utils.md5(content).substring(8, 17)
        val s3 = Md5Utils.md5(DeviceIdUtil.getDeviceId()).substring(12, 18)
        val s4 = Md5Utils.md5("YOUR_FEEDBACK_KEY").substring(8, 17)

        val sign = Md5Utils.md5(s1 + s2 + s3 + s4)

        val mediaType = okhttp3.MediaType.parse("application/octet-stream")
        val builder = okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("user_id", loginInfo.user_id)
                .addFormDataPart("key", "YOUR_FEEDBACK_KEY")
                .addFormDataPart("content", content)
                .addFormDataPart("mac", DeviceIdUtil.getDeviceId())
                .addFormDataPart("sign", sign)

        // An empty img path sends the form without a file part. Otherwise the file's name and
        // bytes go in as an octet-stream part named img.
        val body = if (img.isNotEmpty()) builder
                .addFormDataPart("img", File(img).name, RequestBody.create(mediaType, File(img))).build() else builder.build()
        ApiServiceFactory.getService().submitFeedBackInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent<HttpResult<Any>>(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(entity: HttpResult<Any>) {
                        // Only code 1 counts as success. Any other code shows the server's msg and
                        // leaves the screen open.
                        if (entity.code == 1) {
                            ToastUtils.show("反馈成功！")
                            (view as Activity).finish()
                        } else {
                            ToastUtils.show(entity.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.e(e, "error")
                        view.dismissProgressDialog()
                        ToastUtils.show("反馈失败！")
                    }

                    // The dialog is closed here or in onError, since an Rx stream ends with
                    // exactly one of the two.
                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })

    }


}
