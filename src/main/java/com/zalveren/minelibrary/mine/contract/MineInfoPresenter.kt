/*
 * Loads the signed-in user's profile from the server and turns it into a menu list for the view.
 * It also sends single-field profile edits back to the server. getInfo fetches the profile, caches
 * it in LoginManager, then calls initUserInfo. initUserInfo resolves interest, label and industry
 * IDs against local greenDAO tables, maps income and degree codes to text lists, and builds a
 * fixed 17-row list. Both network paths show a progress dialog when subscribed, dismiss it on
 * complete or error, and are bound to ON_DESTROY. The view is cast to Context, so it must be a
 * Context implementation.
 */
package com.zalveren.minelibrary.mine.contract

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData
import com.zalveren.library.commonlibrary.bean.TagitemData
import com.zalveren.library.commonlibrary.utils.DeviceIdUtil
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.library.model.QnTokenEntity
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.degreeList
import com.zalveren.minelibrary.incomeList
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class MineInfoPresenter(mview: MineInfoView) : MvpBasePresenter<MineInfoView>(mview), IMineInfoPresenter {

    /**
     * Sends one field as a top-level key of the info JSON, so key "x" with value "y" gives info
     * {"x":"y"}. The view casts throw ClassCastException if the view is not a Context.
     */
    override fun updateUserInfo(key: String, value: String) {
        val params = HashMap<String, String>()
        val upUserInfoMDParams = HashMap<String, String>()
        upUserInfoMDParams[key] = value
        params["user_id"] = getUserId()
        params["userToken"] = getUserToken2()
        params["mac"] = getDeviceId()
        params["deviceMac"] = DeviceIdUtil.getDeviceMac(view as Context)
        params["deviceId"] = DeviceIdUtil.getDeviceIdentifier()
        params["deviceImei"] = DeviceIdUtil.getDeviceImei(view as Context)
        params["info"] = JsonUtils.toJson(upUserInfoMDParams)
        toUpdateInfo(params, 1000)
    }

    override fun getInfo() {
        val loginEntity = LoginManager.getInstance().loginInfo
        val map = HashMap<String, String>()
        map["user_id"] = loginEntity.user_id
        map["userToken"] = loginEntity.userToken
        map["mac"] = DeviceIdUtil.getDeviceId()
        map["from"] = "101"
        ApiServiceFactory.getService().getMineInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<LoginResultEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    // Success is code 1; any other code only toasts, and the dialog is still
                    // dismissed by onComplete.
                    override fun onNext(result: HttpResult<LoginResultEntity>) {
                        if (result.code == 1) {
                            // The entity is cached first and then read back from LoginManager, so
                            // initUserInfo works on the cached form rather than result.data
                            // directly.
                            LoginManager.getInstance().cacheLoginInfo(result.data)

                            initUserInfo(LoginManager.getInstance().loginInfo)
                        } else {
                            ToastUtils.showToast("获取个人信息失败！")
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    // Failures here are only logged, with no toast, unlike toUpdateInfo.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Nests the field under "base", so key "x" with value "y" gives info {"base":{"x":"y"}},
     * unlike updateUserInfo's top-level form.
     */
    override fun updateBaseInfo(key: String, value: String) {
        val params = HashMap<String, String>()
        val upUserInfoParams = HashMap<String, Any>()
        val upUserInfoBaseParams = HashMap<String, String>()
        upUserInfoBaseParams[key] = value
        upUserInfoParams["base"] = upUserInfoBaseParams
        params["user_id"] = getUserId()
        params["userToken"] = getUserToken2()
        params["mac"] = getDeviceId()
        params["deviceMac"] = DeviceIdUtil.getDeviceMac(view as Context)
        params["deviceId"] = DeviceIdUtil.getDeviceIdentifier()
        params["deviceImei"] = DeviceIdUtil.getDeviceImei(view as Context)
        params["info"] = JsonUtils.toJson(upUserInfoParams)
        toUpdateInfo(params, 1000)

    }

    /**
     * requestCode is passed back through view.onResponse on success; both callers pass 1000, so
     * the view cannot tell the two update kinds apart.
     */
    private fun toUpdateInfo(map: HashMap<String, String>, requestCode: Int) {
        ApiServiceFactory.getService().upDateUserInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<QnTokenEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(result: HttpResult<QnTokenEntity>) {

                        val code = result.code
                        // Codes -1072 and -1073 get dedicated toasts about sensitive content in
                        // the signature and nickname; every other non-1 code gets a generic retry
                        // toast.
                        when (code) {
                            1 -> view.onResponse(requestCode)
                            -1072 -> ToastUtils.showToast("亲，您的个性签名中包含敏感内容哦！请您更换后再次尝试呢！")
                            -1073 -> ToastUtils.showToast("亲，您的昵称中包含敏感内容哦！请您更换后再次尝试呢！")
                            else -> ToastUtils.showToast("更新失败，请重试！")
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    // Network or parse failures show the error message before dismissing the
                    // dialog.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showToast(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }
                })
    }

    fun initUserInfo(loginEntity: LoginResultEntity) {
        val interestBeanP = ArrayList<TagitemData>()
        // The query is compiled once with a placeholder value "0", and setParameter(0, id) swaps
        // in each real ID, so one query serves the whole loop.
        val interestQuery = DBManager.getInstance()
                .daoSession.interestEntityDao.queryBuilder().where(
                        com.zalveren.library.orm_library.greendao.dao.InterestEntityDao.Properties.IId.eq("0"))
                .build()
        // inserest holds comma-separated IDs, and "0" and empty entries are skipped, so "3,,0,7"
        // looks up only 3 and 7. The !! throws if info or inserest is null. unique() gives null
        // for an unknown ID, and that ID is silently dropped.
        for (ids in loginEntity.info?.inserest!!.split(",")) {
            if ("0" == ids) {
            } else if (ids.isEmpty()) {
            } else {
                val interestEntity = interestQuery.setParameter(0, ids).unique()

                if (interestEntity != null) {
                    interestBeanP.add(TagitemData(interestEntity.interest,
                            R.drawable.selector_texttag_green,
                            interestEntity.i_id))
                }
            }
        }

        val lableBeanMDList = ArrayList<TagitemData>()
        val labelBeanList = DBManager.getInstance()
                .daoSession.tagsDao.queryBuilder()
                .where(com.zalveren.library.orm_library.greendao.dao.TagsDao.Properties.lId.eq("1"))
                .build()
        // Same scheme as interests, using the tags table and a blue selector; the !! throws if
        // label is null.
        for (lIds in loginEntity.info?.label!!.split(",")) {
            if ("0" == lIds) {
            } else if (lIds.isEmpty()) {
            } else {
                val labelBean = labelBeanList.setParameter(0, lIds).unique()
                if (labelBean != null) {
                    lableBeanMDList.add(TagitemData(labelBean.labels,
                            R.drawable.selector_texttag_blue,
                            labelBean.l_id))
                }
            }
        }
        // Either the matching industry row or null; the result is applied to row 10 further down.
        val jobStr = DBManager.getInstance().daoSession.industryDao.queryBuilder().where(
                com.zalveren.library.orm_library.greendao.dao.IndustryDao.Properties.IndId.eq(loginEntity.info?.base?.job),
        ).unique()
        var incomeStr = ""
        // The income code is 1-based, so "3" maps to incomeList[2], while "0" or empty leaves "".
        // toInt throws on non-numeric text, and a code above the list size throws out of bounds.
        if (loginEntity.info?.base?.income != null && loginEntity.info?.base?.income!!.isNotEmpty()) {
            if (loginEntity.info?.base?.income!!.toInt() > 0) {
                incomeStr = incomeList[loginEntity.info?.base?.income!!.toInt() - 1]
            }
        }
        var eduStr = ""
        // The degree code uses the same 1-based mapping as income, into degreeList.
        if (loginEntity.info?.base?.degree != null && loginEntity.info?.base?.degree!!.isNotEmpty()) {
            if (loginEntity.info?.base?.degree!!.toInt() > 0) {
                eduStr = degreeList[loginEntity.info?.base?.degree!!.toInt() - 1]
            }
        }

        val nickNm = loginEntity.info?.base?.nick_nm
        val userId = loginEntity.info?.base?.user_id
        // Only gender "1" gives 男; any other value, including null, gives 女.
        val sex = if ("1" == loginEntity.info?.base?.gender) "男" else "女"
        // The first dash becomes 年 and the rest become 月, so "1990-05-12" becomes "1990年05月12".
        // The !! throws if user_birth is null.
        val birth = loginEntity.info?.base?.user_birth!!.replaceFirst("-", "年").replace("-", "月")
        // The location is empty only when the living province is null or empty; otherwise a null
        // city is appended as the text "null" by String?.plus.
        val location: String = if (loginEntity.info?.base?.live_province.isNullOrEmpty()) {
            ""
        } else {
            loginEntity.info?.base?.live_province + loginEntity.info?.base?.live_city
        }

        // The hometown has no empty check, so null parts appear as "null" in the text.
        val province: String = loginEntity.info?.base?.user_province + loginEntity.info?.base?.user_city

        // Gives text such as "170cm 60kg"; row 8 is blanked below when height is empty or "0".
        val hw: String = loginEntity.info?.base?.height + "cm " + loginEntity.info?.base?.weight + "kg"

        val email = loginEntity.info?.base?.user_intro
        val listData = loginEntity.info
        // Rows are type 1 section headers and type 2 entries. Later code writes by fixed index (8,
        // 10, 14, 15, 16), so inserting or reordering rows breaks those assignments.
        var dataBeanList = listOf(
                MultiMenuItemData(1, "个人资料"),//0
                MultiMenuItemData(2, "昵称", "请输入昵称", nickNm),//1
                MultiMenuItemData(2, "用户ID", "", userId),//2
                MultiMenuItemData(2, "性别", "", sex),//3
                MultiMenuItemData(2, "生日", "g", birth),//4
                MultiMenuItemData(2, "地区", "选择所在地区", location),//5

                MultiMenuItemData(1, "个人信息"),//6
                MultiMenuItemData(2, "家乡", "请选择您的家乡", province),//7
                MultiMenuItemData(2, "身体体重", "请选择身高体重", hw),//8
                MultiMenuItemData(2, "个人收入", "请选择您的个人收入", incomeStr),//9
                MultiMenuItemData(2, "职业", "请选择职业"),//10
                MultiMenuItemData(2, "个性签名", "请书写属于你的个性签名", email),//11

                MultiMenuItemData(1, "其他资料"),//12
                MultiMenuItemData(2, "学历", "请选择您的学历", eduStr),//13
                MultiMenuItemData(2, "征友条件", "请选择您的征友条件"),//14
                MultiMenuItemData(2, "兴趣爱好", "请选择兴趣标签"),//15
                MultiMenuItemData(2, "个人标签", "请选择您的个性标签"))//16

        // The raw ext object is attached to the friend-criteria row rather than converted to
        // display text.
        dataBeanList[14].extBean = listData?.ext
        if (listData?.base?.height.isNullOrEmpty() || listData?.base?.height == "0") {
            dataBeanList[8].dataText = ""
        }

        // When no industry matches, the job row keeps no text, so only its hint shows.
        if (jobStr != null) {
            dataBeanList[10].dataText = jobStr.industry
            dataBeanList[10].industryBean = jobStr
        }

        dataBeanList[15].tagList = interestBeanP

        dataBeanList[16].tagList = lableBeanMDList

        // The list is delivered in one call after all lookups run on the calling thread, the main
        // thread when reached from getInfo.
        this.view.showMineInfo(dataBeanList)
    }
}
