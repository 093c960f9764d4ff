package com.zalveren.ui_message.team.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getTargetPath
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getYxUserId
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Creates or edits a group through the app server (create_group_chat / update_group_chat), which
 * makes the team on the IM. A picked avatar is uploaded first (uploadimg/index answers its url).
 */
class CreateTeamPresenter(view: CreateTeamConstant.PresenterView) :
    MvpBasePresenter<CreateTeamConstant.PresenterView>(view), CreateTeamConstant.Presenter {

    override fun createTeam(name: String, province: String, city: String, introduce: String, media: LocalMedia, longitude: Double, latitude: Double) {
        view.showProgressDialog()
        upload(media)
            .flatMap { icon ->
                val map = teamParams(name, icon, introduce, province, city)
                map["longitude"] = longitude
                map["latitude"] = latitude
                map["sign"] = HttpMD5.getSign_C(map)
                ApiServiceFactory.getServiceC().createGroupChat(map)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe({ result ->
                view.dismissProgressDialog()
                // the new team's id comes back as the data
                if (result.isSuccess) {
                    ToastUtils.show("创建群成功")
                    view.managementTeamSuccess(result.data.toString(), true)
                } else {
                    ToastUtils.show("创建群失败 ${result.msg}")
                }
            }, { e ->
                e.printStackTrace()
                view.dismissProgressDialog()
                ToastUtils.show("创建群失败 ${e.toErrorMessage()}")
            })
    }

    override fun updateTeam(teamId: String, name: String, province: String, city: String, introduce: String, media: LocalMedia?, icon: String?) {
        view.showProgressDialog()
        (if (media != null) upload(media) else Observable.just(icon.orEmpty()))
            .flatMap { newIcon ->
                val map = teamParams(name, newIcon, introduce, province, city)
                map["tid"] = teamId
                map["sign"] = HttpMD5.getSign_C(map)
                ApiServiceFactory.getServiceC().updateGroupChat(map)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe({ result ->
                view.dismissProgressDialog()
                if (result.code == 0) {
                    ToastUtils.show("修改群资料成功")
                    view.managementTeamSuccess(teamId, false)
                } else {
                    ToastUtils.show("修改群资料失败 ${result.msg}")
                }
            }, { e ->
                e.printStackTrace()
                view.dismissProgressDialog()
                ToastUtils.show("修改群资料失败 ${e.toErrorMessage()}")
            })
    }

    /** Uploads the picked image and answers its url. */
    private fun upload(media: LocalMedia): Observable<String> {
        val file = File(media.getTargetPath())
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", getUserId())
            .addFormDataPart("token", getUserToken2())
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
            .build()
        return ApiServiceFactory.getServicePHP().uploadImg(body).map { result ->
            if (result.code != 1) throw IllegalStateException("upload failed: ${result.msg}")
            result.data.toString()
        }
    }

    /** The fields that creating and editing a group both send; each adds its own and then signs. */
    private fun teamParams(name: String, icon: String, introduce: String, province: String, city: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["token"] = getUserToken2()
        map["tmt"] = getTimestamp()
        map["owner"] = getYxUserId()
        map["tname"] = name
        map["icon"] = icon
        map["intro"] = introduce
        map["province"] = province
        map["city"] = city
        return map
    }
}
