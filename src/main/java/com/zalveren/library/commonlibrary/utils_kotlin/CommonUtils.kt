/*
 * Shared helpers for login and logout, web URLs, sharing, contact notifications, tag caching and
 * single-instance dialogs. Login and logout update LoginManager, post EventBus events and route to
 * the home screen through ARouter. showSingleFragment marks a FragmentManager in
 * pendingRequestManagerFragments and queues a message on mainHandler, whose RemoveFragmentCallback
 * clears that mark on the main thread.
 */
package com.zalveren.library.commonlibrary.utils_kotlin

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import common.net.app.codec.AvatarUrlUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.shareutil.ShareUtil
import com.shareutil.share.ShareListener
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.bean.event.LoginEvent
import com.zalveren.library.commonlibrary.bean.event.LogoutEvent
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.route.server.ARouterNimLogoutServer
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer
import com.zalveren.library.commonlibrary.route.server.CustomNotifyType
import com.zalveren.library.commonlibrary.utils.AppActivityStack
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.json.toJson
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.event.NotifyContactChangeEvent
import com.zalveren.library.model.CityTagInfo
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.library.orm_library.db_bean.Industry
import com.zalveren.library.orm_library.db_bean.InterestEntity
import com.zalveren.library.orm_library.db_bean.Location
import com.zalveren.library.orm_library.db_bean.Tags
import com.zalveren.library.orm_library.db_utils.DaoManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds at most one pending dialog per FragmentManager, covering the gap before show()'s
 * asynchronous commit lets findFragmentByTag see the dialog.
 */
internal val pendingRequestManagerFragments: MutableMap<FragmentManager, Fragment> = HashMap()
/**
 * Messages are handled on the main thread by RemoveFragmentCallback.
 */
val mainHandler = Handler(Looper.getMainLooper(), RemoveFragmentCallback)

//定一个Id
private const val ID_REMOVE_FRAGMENT_MANAGER = 1

/**
 * Runs callback only when logged in; otherwise it shows the login popup and does not call
 * callback.
 */
fun checkLogin(fm: FragmentManager, callback: () -> Unit) {
    if (!LoginManager.getInstance().isLoggedIn()) {
        //请求登录

        val topActivity = AppActivityStack.getInstance().getTopActivity() ?: return ToastUtils.show("错误，无法找到当前对应的activity!")
        (topActivity as FragmentActivity).run {
            // Reached only when a top activity exists; without one, a toast is shown instead.
            LoginManager.getInstance().showLoginPopup(fm)
        }
    } else {
        callback()
    }
}

/**
 * 登出
 */
fun logout(type: Int): Postcard {
    // Clears login, notifies listeners, blanks the cached nickname and logs out of IM if that
    // service resolves; the returned Postcard still needs navigation().
    LoginManager.getInstance().clearLoginInfo()
    EventBus.getDefault().post(LogoutEvent())
    //设置字符串
    DiskCache.put("loginNickName", "")
    //执行网易云登出
    ARouter.getInstance().navigation(ARouterNimLogoutServer::class.java)?.nimLogout()
    //跳转首页

    return goHomeActivity(type)
}


/**
 * Builds the verification page URL from the current user, token, device, product, version and
 * gender values.
 */
fun getURL_CERTIFICATION(): String {
    val params = HashMap<String, String>()
    params["user_id"] = getUserId()
    params["token"] = userToken2
    params["mac"] = deviceId
    params["pid"] = productId.toString()
    params["version"] = versionName
    params["sex"] = gender
    return params.toUrl("https://live.host.example/verified/index.html?").toString() + ""
}

/**
 * Saves before posting LoginEvent so that listeners see the new state; callback runs last, after
 * any home navigation.
 */
fun login(entity: LoginResultEntity, isNeedGoHome: Boolean = true, callback: () -> Unit) {
    LoginManager.getInstance().saveLoginInfo(entity)
    EventBus.getDefault().post(LoginEvent())
    if (isNeedGoHome) {
        goHomeActivity(0).navigation()
    }
    callback()
}

//跳转首页
private fun goHomeActivity(type: Int): Postcard {
    // CLEAR_TOP removes activities above an existing home screen; NEW_TASK allows starting it from
    // a non-activity context.
    return ARouter.getInstance().build("/base/HomeActivity").withInt("eventType", type)
        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

fun commonShowRechargeDialog(context: Context, fm: FragmentManager) {
    BDialog.Builder()
        .setContent("余额不足，是否充值？")
        .setNegativeButton()
        .setPositiveButton("立即充值") {
            val params = HashMap<String, String>()
            params["user_id"] = getUserId()
            params["token"] = userToken2
            params["mac"] = deviceId
            params["pid"] = productId.toString()
            // Built at tap time, so the current user id and token are used.
            val url = params.toUrl("https://live.host.example/pay/index.html?").toString()
            ARouter.getInstance().build("/base/WebViewActivity").withString("url", url).withString("title", "我的钱包").navigation(context)
        }.show(fm, "showRechargeDialog")
}

fun shareMoment(
    context: Context,
    platform: Int,
    userId: String?,
    c_id: String?,
    fileseed: String?,
    shareListener: ShareListener
) {
    //---------网页分享需要---------
    val params = HashMap<String, String>()
    // Null ids become the literal strings "userId" and "c_id".
    params["user_id"] = userId ?: "userId"
    params["c_id"] = c_id ?: "c_id"
    params["mac"] = deviceId
    val shareUrl = params.toUrl("http://static.host.example/" + "html/share/share.html?").toString() + ""

    // Any fileseed but "0", null included, asks for an avatar URL; "0" uses the launcher resource
    // id.
    val drawable = if ("0" != fileseed) AvatarUrlUtils.buildAvatarUrl(userId, fileseed) else R.mipmap.ic_launcher
    // Falls back to the launcher icon if no avatar URL comes back.
    val shareIcon = drawable ?: R.mipmap.ic_launcher
    // Only platform 5 gets the link appended to its text.
    ShareUtil.shareMedia(
        context, platform, "晴天交友", "这是一条很有意思的动态,\n一起来看看吧~" + if (5 == platform) shareUrl else "", shareUrl, shareIcon, shareListener
    )
}

/**
 * Sends the logged-in user's id and opType to receiveAccount as a JSON friends-change
 * notification.
 */
fun setNotification(notificationServer: ARouterNimSendCustomNotificationServer, receiveAccount: String, opType: String) {
    val sendCustomNotificationEvent = NotifyContactChangeEvent()
    val infoBean = NotifyContactChangeEvent.InfoBean()
    infoBean.userId = loginEntity.user_id
    infoBean.opType = opType
    sendCustomNotificationEvent.info = infoBean
    val msg = sendCustomNotificationEvent.toJson()
    notificationServer.sendCustomNotification(
        SendCustomNotificationEvent(
            receiveAccount,
            CustomNotifyType.chatCustomNotiType_friendsChange,
            JSONObject(msg)
        )
    )
}

fun setAddFriendNotification(receiveAccount: String, accountName: String) {
    ARouter.getInstance().navigation(ARouterNimSendCustomNotificationServer::class.java).sendAddFriendNotification(receiveAccount, accountName)
}

/**
 * 缓存城市标签信息
 */
fun cacheCityTagInfo(cityTagInfo: CityTagInfo) {
    // An unchanged hash of the whole CityTagInfo skips every database write.
    val md5 = Md5Utils.md5(JsonUtils.toJson(cityTagInfo))
    if ((DiskCache.get("cityTagMD5", "") as String) == md5) {
        return
    }
    val gson = Gson()
    val daoSession = DaoManager.getInstance().daoSession
    //缓存行业
    val industrys =
        gson.fromJson<List<Industry>>(
            JsonUtils.toJson(cityTagInfo.industry),
            object : TypeToken<List<Industry>>() {}.type
        )
    // Lists are round-tripped through JSON to become entity types and are written in one
    // transaction per table; rows with the same key are replaced.
    daoSession.industryDao.insertOrReplaceInTx(industrys.toTypedArray().toList())
    //缓存兴趣
    cityTagInfo.interest.forEach {
        // Interests are copied field by field and written one row at a time.
        val item = InterestEntity()
        item.i_id = it.interest.i_id
        item.interest = it.interest.interest
        item.itype = it.itype
        daoSession.interestEntityDao.insertOrReplace(item)
    }
    //缓存位置
    val locations =
        gson.fromJson<List<Location>>(
            gson.toJson(cityTagInfo.location),
            object : TypeToken<List<Location>>() {}.type
        )
    daoSession.locationDao.insertOrReplaceInTx(locations.toTypedArray().toList())
    //缓存标签
    val tags =
        gson.fromJson<List<Tags>>(gson.toJson(cityTagInfo.tags), object : TypeToken<List<Tags>>() {}.type)
    daoSession.tagsDao.insertOrReplaceInTx(tags.toTypedArray().toList())
    // Saved only after all writes, so an error thrown midway leaves the old hash and the next call
    // redoes the cache.
    DiskCache.put("cityTagMD5", md5)
}

/**
 * Returns true only when show() was called, which requires no added fragment under TAG and nothing
 * pending for fm.
 */
fun DialogFragment.showSingleFragment(fm: FragmentManager, TAG: String): Boolean {
    val fragment = fm.findFragmentByTag(TAG)
    //避免相同的fragment，只显示一次。
    if (fragment == null || !fragment.isAdded) {
        if (pendingRequestManagerFragments[fm] == null) {
            // Set before show() so that another call in the same main-loop pass returns false.
            pendingRequestManagerFragments[fm] = this
            show(fm, TAG)
            // The entry is cleared when the main loop reaches this message.
            mainHandler
                .obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget()
            return true
        } else {
            return false
        }
    } else {
        return false
    }
}
