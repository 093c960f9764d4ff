package com.zalveren.ui_moment.moment.presenter

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.bean.event.DeleteMomentEvent
import com.zalveren.library.commonlibrary.bean.event.PraiseEvent
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.*
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.HotMomentHttpResult
import com.zalveren.ui_moment.moment.BaseCommentPresenter
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * The feed (moment/hot), paged by the server's lastIndex/maxIndex: a refresh starts from 0, a
 * load-more sends the indexes of the last page.
 */
class MomentPresenter(mPresenterView: MomentContract.PresenterView) :
    BaseCommentPresenter<MomentContract.PresenterView>(mPresenterView), MomentContract.Presenter {

    private var lastIndex = 0
    private var maxIndex = 0
    /** Moments shown so far, the index the next page starts at. */
    private var loadedSize = 0

    override fun getMomentList(refresh: Boolean) {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId()
        map["mac"] = getDeviceId()
        map["token"] = getUserToken2()
        map["lastIndex"] = if (refresh) 0 else lastIndex
        map["maxIndex"] = if (refresh) 0 else maxIndex
        map["sign"] = SignUtil.signParams(map)
        ApiServiceFactory.getServicePHP().getMoment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HotMomentHttpResult>() {
                override fun onNext(result: HotMomentHttpResult) {
                    val model = result.data
                    if (result.code == 1 && model != null) {
                        val moments = ArrayList(model.moments.orEmpty())
                        lastIndex = model.lastIndex
                        maxIndex = model.maxIndex
                        val oldSize = if (refresh) 0 else loadedSize
                        loadedSize = oldSize + moments.size
                        view.onGetMomentListSuccess(moments, moments.size, oldSize, refresh)
                    } else {
                        view.onGetMomentFailed(result.code, result.msg.orEmpty(), refresh)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.onGetMomentFailed(-1, e.message.orEmpty(), refresh)
                }
            })
    }

    override fun likeMoment(authorId: String, momentId: String) {
        val map = HashMap<String, Any>()
        map["content_id"] = momentId
        map["click_id"] = getUserId()
        map["token"] = getUserToken2()
        map["author_id"] = authorId
        map["tmt"] = ApiConstant.TEST_TIME
        map["sign"] = SignUtil.signParams(map)
        ApiServiceFactory.getServiceC().dynamicMsgLike(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onNext(result: HttpResult<String>) {
                    if (result.code == 0) {
                        EventBus.getDefault().post(PraiseEvent(momentId))
                    } else {
                        ToastUtils.show(result.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.show(e.message ?: "")
                }
            })
    }

    override fun addFollowWuta(userId: String) {
        val map = HashMap<String, String>()
        map["op_type"] = "1"
        map["user_id"] = getUserId()
        map["follow_uid"] = userId
        map["token"] = getUserToken2()
        map["version"] = getVersionName()
        map["reg_mac"] = getDeviceId()
        map["pid"] = getProductId().toString()
        map["qid"] = getChannelId()
        map["tstamp"] = getTimestamp()
        map["sign"] = Md5Utils.md5(map["user_id"] + "add_follow_wuta" + map["follow_uid"]
                + map["version"] + map["token"] + map["reg_mac"] + map["tstamp"])
        ApiServiceFactory.getService().addFollow(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<*>>() {
                override fun onNext(t: HttpResult<*>) {
                    when (t.code) {
                        0 -> {
                            ToastUtils.showShort("添加关注成功")
                            view.addFollowWutaSuccess(userId)
                        }
                        1 -> ToastUtils.showShort("您已关注该用户")
                        else -> ToastUtils.showShort("服务异常请稍后重试！")
                    }
                }
            })
    }

    override fun deleteMoment(momentId: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId()
        map["mac"] = getDeviceId()
        map["token"] = getUserToken2()
        map["moment_id"] = momentId
        map["sign"] = SignUtil.signMixed(getUserId(), getDeviceId(), getUserToken2(), momentId)
        ApiServiceFactory.getServicePHP().deleteMoment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<Any>>() {
                override fun onNext(result: HttpResult<Any>) {
                    if (result.code == 1) {
                        view.deleteMomentSuccess(momentId, true)
                        EventBus.getDefault().post(DeleteMomentEvent(momentId))
                    } else {
                        ToastUtils.show("操作失败")
                    }
                }
            })
    }

    override fun shareCount(c_id: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId()
        map["mac"] = getDeviceId()
        map["c_id"] = c_id
        map["sign"] = SignUtil.signMixed(getUserId(), getDeviceId(), getUserToken2(), c_id)
        ApiServiceFactory.getServicePHP().shareIndex(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<HttpResult<Any>>() {
                override fun onNext(result: HttpResult<Any>) {}
            })
    }
}
