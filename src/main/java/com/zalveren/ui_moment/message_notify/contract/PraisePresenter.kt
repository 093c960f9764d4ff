/*
 * Loads the current user's likes list page by page, fetches the total like count, and hands both
 * to an IPraiseView. Each request builds a map of user, device and app fields and adds an MD5
 * sign. It runs the call on the io scheduler and delivers the result on the Android main thread,
 * bound to the ON_DESTROY lifecycle event. The paging state (page, lastId, totalSize) persists
 * between getPraiseList calls: a refresh resets it, and only a successful response advances it.
 * Before a page goes to the view, each like entry is filled with the fileseed and nickname of the
 * matching base_info user.
 */
package com.zalveren.ui_moment.message_notify.contract

import androidx.lifecycle.Lifecycle
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils_kotlin.*
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.model.PraiseListResult
import com.zalveren.library.model.PraiseNumResult

class PraisePresenter(mview : IPraiseView) : MvpBasePresenter<IPraiseView>(mview), IPraisePresenter {

    /**
     * Running count of like entries delivered since the last refresh; the view receives totalSize
     * minus the current page size as surPlus.
     */
    private var totalSize = 0
    //最后一条点赞数据id
    private var lastId = 0
    //请求页码
    private var page = 1;

    /**
     * 说明：  该方法用于获取点赞列表
     */
    override fun getPraiseList(refresh: Boolean) {
        // Refresh restarts paging at page 1 and clears lastId and totalSize.
        if (refresh) {
            page = 1
            lastId = 0
            totalSize = 0
        }
        // Parameters read page and lastId at call time, and those change only in onNext, so a
        // second call made before the first response arrives sends the same page and last_id.
        val paramsMap = HashMap<String, Any>()
        paramsMap["user_id"] = getUserId().toLong()
        paramsMap["page"] = page
        paramsMap["token"] = getUserToken2()
        paramsMap["version"] = getVersionName()
        paramsMap["reg_mac"] = getDeviceId()
        paramsMap["pid"] = getProductId()
        paramsMap["qid"] = getChannelId()
        paramsMap["tstamp"] = getTimestamp()
        // last_id is sent but, like pid and qid, is not part of the signature below.
        paramsMap["last_id"] = lastId
        // 签名：按固定顺序拼接参数与接口名后取MD5
        val sign =
            HttpMD5.getMD5("${paramsMap["user_id"]}" + "personal_page_thumbup_list" + paramsMap["version"] + paramsMap["token"] + paramsMap["reg_mac"] + paramsMap["tstamp"] + paramsMap["page"])
        paramsMap["sign"] = sign
        ApiServiceFactory.getServiceC()
                .personalPageThumbUpList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<PraiseListResult>() {
                    override fun onNext(praiseListResult: PraiseListResult) {
                        if (praiseListResult.isSuccess) {
                            // page and lastId advance only on success, so a failed or errored
                            // request leaves them as they were and the next call asks for the same
                            // page again.
                            page++
                            lastId = praiseListResult.last_id
                            val praiseListResultThumbuplist = praiseListResult.thumbup_list
                            val size = praiseListResultThumbuplist.size
                            // An empty page leaves totalSize unchanged and passes all of it as
                            // surPlus; for example, after pages of 20 and 15, an empty page
                            // reports size 0 and surPlus 35.
                            if (size == 0) {
                                view.getPraiseListSuccess(praiseListResultThumbuplist, size, totalSize - size, refresh)
                            } else {
                                // totalSize grows before surPlus is computed, so surPlus is the
                                // count from earlier pages: a first page of 20 gives 20-20=0, and
                                // a second page of 15 gives 35-15=20.
                                totalSize += praiseListResultThumbuplist.size
                                for (bean in praiseListResultThumbuplist) {
                                    val baseInfoBeans = praiseListResult.base_info
                                    var baseInfoBean: PraiseListResult.BaseInfoBean? = null
                                    // Linear search for the first base_info entry with the same
                                    // user_id; it runs once per like entry, so the cost grows with
                                    // the size of both lists.
                                    for (baseInfoBeanTemp in baseInfoBeans) {
                                        if (baseInfoBeanTemp.user_id == bean.user_id) {
                                            baseInfoBean = baseInfoBeanTemp
                                            break
                                        }
                                    }
                                    if (baseInfoBean != null) {
                                        bean.fileseed = baseInfoBean!!.fileseed
                                        bean.nick_nm = baseInfoBean.nick_nm
                                        continue
                                    }
                                    // 未找到对应用户信息时使用默认值
                                    bean.fileseed = 0
                                    // Entries with no matching user get fileseed 0, this
                                    // placeholder nickname, and their user_id printed to standard
                                    // output.
                                    bean.nick_nm = "[已重置]"
                                    System.out.println("未知错误 = " + bean.user_id)
                                }
                                // The view receives the response's own list, whose entries were
                                // modified in place above.
                                view.getPraiseListSuccess(praiseListResultThumbuplist, size, totalSize - size, refresh)
                            }
                        } else {
                            // An unsuccessful response reaches the view the same way as a
                            // transport error, with only the refresh flag.
                            view.getPraiseListFailed(refresh)
                        }

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.getPraiseListFailed(refresh)
                    }

                    override fun onComplete() {

                    }
                })
    }


    /**
     * Fetches the like count without touching the paging state, signing the same fields as the
     * list request minus page under its own endpoint name.
     */
    override fun getPraiseNum() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["user_id"] = getUserId().toLong()
        paramsMap["token"] = getUserToken2()
        paramsMap["version"] = getVersionName()
        paramsMap["reg_mac"] = getDeviceId()
        paramsMap["pid"] = getProductId()
        paramsMap["qid"] = getChannelId()
        paramsMap["tstamp"] = getTimestamp()
        val sign = HttpMD5.getMD5("${paramsMap["user_id"]}" + "personal_page_thumbup_nums" + paramsMap["version"] + paramsMap["token"] + paramsMap["reg_mac"] + paramsMap["tstamp"])
        paramsMap["sign"] = sign

        ApiServiceFactory.getServiceC()
                .personalPageThumbUpNums(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<PraiseNumResult>() {
                    override fun onNext(praiseNumResult: PraiseNumResult) {
                        // An unsuccessful response and an error both report 0, so the view cannot
                        // tell a failed lookup from a real count of zero.
                        if (praiseNumResult.isSuccess) {
                            view.getPraiseNum(praiseNumResult.thumbup_nums)
                        } else {
                            view.getPraiseNum(0)
                        }

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.getPraiseNum(0)
                    }

                    override fun onComplete() {

                    }
                })
    }


}
