/*
 * Submits identity verification data as one signed multipart form: a name, a card type and number,
 * and two image files. submitAuthInfo first builds an MD5 sign from login info, card fields and
 * the device id, then assembles the form. It sends the form on an IO thread and handles the reply
 * on the main thread. The observer opens the view's progress dialog on subscribe and closes it on
 * completion or error. It maps the server code either to onSubmitSuccess or to a toast.
 */
package com.zalveren.minelibrary.setting.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceIdUtil
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserAuthenticPresenter(mview: IUserAuthenticView) : MvpBasePresenter<IUserAuthenticView>(mview),
    IUserAuthenticPresenter {

    override fun submitAuthInfo(
        name: String,
        cardType: String,
        cardNum: String,
        img1: String,
        img2: String
    ) {
        val loginInfo = LoginManager.getInstance().loginInfo

        // Sign source: slices of the MD5 digests of user id, card info, device id and user token
        val signSource = Md5Utils.md5(loginInfo.user_id).substring(17..26) + Md5Utils.md5(
            cardNum + name +
                    cardType
        ).substring(8..16) + Md5Utils.md5(DeviceIdUtil.getDeviceId()).substring(12..17) + Md5Utils.md5(
            LoginManager.getInstance().loginInfo.userToken
        ).substring(8..16)

        // Kotlin ranges are inclusive, so the slices take 10, 9, 6 and 9 characters, giving a
        // 34-character source that is hashed again here; changing any range, the
        // cardNum+name+cardType order or any input changes the sign.
        val sign = Md5Utils.md5(signSource)

        // Both images are sent with this generic binary type whatever their real format.
        val MEDIA_TYPE = MediaType.parse("application/octet-stream")
        // The form carries every input the sign was built from (user_id, userToken, the device id
        // as mac, card fields) next to the sign itself; each image part uses the file's own name,
        // and its bytes are read only when the body is written during the upload.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", loginInfo.user_id)
            .addFormDataPart("userToken", LoginManager.getInstance().loginInfo.userToken)
            .addFormDataPart("name", name)
            .addFormDataPart("mac", DeviceIdUtil.getDeviceId())
            .addFormDataPart("card_type", cardType)
            .addFormDataPart("card_id", cardNum)
            .addFormDataPart("sign", sign)
            .addFormDataPart("img01", File(img1).name, RequestBody.create(MEDIA_TYPE, File(img1)))
            .addFormDataPart("img02", File(img2).name, RequestBody.create(MEDIA_TYPE, File(img2)))
            .build()
        // subscribeOn(io) keeps the upload and file reads off the main thread, while
        // observeOn(main) is needed because every callback touches the view or shows toasts; the
        // chain is bound to ON_DESTROY through the base presenter's bindUntilEvent.
        ApiServiceFactory.getService().submitAuthenticInfo(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any>> {
                override fun onComplete() {
                    view.dismissProgressDialog()
                }

                // The dialog opens before the request starts and is closed in onComplete or
                // onError, the two terminal paths.
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show(e.toErrorMessage())
                    view.dismissProgressDialog()
                }

                // Code 1 is success; -1110 gets a toast saying the ID card was already uploaded
                // and awaits review, and any other code gets a generic try-later toast;
                // non-success codes still end in onComplete, so the dialog closes either way.
                override fun onNext(t: HttpResult<Any>) {
                    if (t.code == 1) {
                        view.onSubmitSuccess()
                    } else if (t.code == -1110) {
                        ToastUtils.show("您已经上传过身份证了，请耐心等待审核！")
                    } else ToastUtils.show("服务开小差了，请稍后再试！")
                }
            })
    }
}
