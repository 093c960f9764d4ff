/*
 * Sets up the NetEase NIM messaging SDK as an app module. The main process gets the full setup,
 * and a sub-process whose name contains "core" gets only the SDK init. Stored login info from
 * Preferences is passed to NIMClient.init. The main process also registers push handling, UIKit
 * and the notification toggle. It adds two callbacks that share App's background flag: one marks
 * the app as background when its UI is hidden, and the other clears the flag on the next resume.
 * Both update the chatting account on the message service.
 */
package com.zalveren.ui_message

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.text.TextUtils
import androidx.annotation.Keep
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.mixpush.DemoMixPushMessageHandler
import com.netease.nim.uikit.mixpush.DemoPushContentProvider
import com.netease.nim.uikit.refactor.inm.NIMInitManager
import com.netease.nim.uikit.refactor.inm.NimCache
import com.netease.nim.uikit.refactor.inm.NimPreferences
import com.netease.nim.uikit.refactor.inm.NimSDKOptionConfig
import com.netease.nim.uikit.refactor.inm.Preferences
import com.netease.nim.uikit.refactor.inm.event.DemoOnlineStateContentProvider
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.zalveren.library.commonlibrary.App
import com.zalveren.library.commonlibrary.AppProxy
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.SPUtil
import com.zalveren.library.commonlibrary.widget.lifecycle.ActivityLifecycleAdapter
import com.zalveren.ui_message.nim.NimExt
import java.util.Locale

/**
 * 模块 Application 声明
 */
@Keep
class MessageApp : AppProxy() {

    override fun initModuleApp(application: Application) {
        initNimSDK(true)
    }

    override fun initSubProcessModule(application: Application) {
        initNimSDK(false)
    }

    /**
     * A sub-process is enabled only when its name contains "core"; for example, a name ending in
     * ":core" returns true.
     */
    override fun initSubProcessModuleEnable(application: Application, processName: String): Boolean {
        val message = "初始化云信 initSubProcessModuleEnable: processName = $processName"
        return processName.contains("core")
    }

    /**
     * ------------------------- 网易云信 ---------------------------
     */
    private fun initNimSDK(mainProcess: Boolean) {
        // SDK初始化（若已经存在用户登录信息，SDK 将完成自动登录）
        NimCache.setContext(app)
        // Runs in both main and sub processes. loginInfo() gives null unless both the stored
        // account and token are non-empty.
        NIMClient.init(app, loginInfo(), NimSDKOptionConfig.getSDKOptions(app))
        if (mainProcess) {
            // 注册厂商推送消息处理
            NIMPushClient.registerMixPushMessageHandler(DemoMixPushMessageHandler())
            // UIKit is set up only in the main process, after the mix-push handler is registered
            // and before the notification toggle and NIMInitManager.
            initUIKit()
            // 监听通知栏开关，设置免打扰通知
            NIMClient.toggleNotification(NimPreferences.getNotificationToggle())
            NIMInitManager.getInstance().init(true)
            //注册应用前后台切换监听
            app.registerActivityLifecycleCallbacks(AppForegroundCallback())
            //内存优化
            app.registerComponentCallbacks(MemoryTrimCallback())
        }
    }

    //在 APP 切换到前台重置 App 状态，标记为前台状态，以及将当前正在聊天的账户设为 all
    class AppForegroundCallback : ActivityLifecycleAdapter() {
        /**
         * Only the first resume after MemoryTrimCallback has set the background flag does
         * anything: it clears the flag and sets the chatting account to "all". Later resumes in
         * the foreground skip this.
         */
        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            if (App.isBackground()) {
                App.setBackground(false)
                val service = NIMClient.getService(MsgService::class.java)
                // The null check skips the account change when no service is returned.
                if (service != null) {
                    service.setChattingAccount("all", SessionTypeEnum.None)
                }
                LogUtils.printDebug("应用切换到前台了")
            }
        }
    }

    /**
     * 内存优化，当应用退到后台时，将聊天 id 设空
     */
    class MemoryTrimCallback : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration?) {

        }

        override fun onLowMemory() {

        }

        override fun onTrimMemory(level: Int) {
            // TRIM_MEMORY_UI_HIDDEN is sent when all of the app's UI becomes hidden, and it is
            // treated here as the switch to background. Other trim levels are ignored.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                App.setBackground(true)
                // Defaults to true if MainPresenter has never stored friendNotice. When it is
                // false, the chatting account is left as it was, and only a log line is written.
                val friendNotice = SPUtil.get("friendNotice", true) as Boolean
                if (friendNotice) {
                    LogUtils.printDebug("允许好友通知状态栏")
                    val service = NIMClient.getService(MsgService::class.java)
                    if (service != null) {
                        // 清空聊天 id，当退出聊天界面或者退到后台时将 id 设空
                        service.setChattingAccount(
                            MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None
                        )
                    }
                } else {
                    LogUtils.printDebug("关闭好友通知状态栏")
                }
                LogUtils.printDebug("应用切换到后台了")
            }
        }
    }

    /**
     * Places UIKit's cache in an "app" subfolder of the SDK cache directory, for example
     * <cacheDir>/app.
     */
    private fun buildUIKitOptions(): UIKitOptions {
        val options = UIKitOptions()
        // app sdk 缓存文件夹
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(app) + "/app"
        return options
    }

    private fun initUIKit() {
        // 初始化 UIKit
        NimUIKit.init(app, buildUIKitOptions())

        // 添加自定义推送文本
        NimUIKit.setCustomPushContentProvider(DemoPushContentProvider())
        // 在线状态提供者
        NimExt.subscribeCustomStateEvent()
        NimUIKit.setOnlineStateContentProvider(DemoOnlineStateContentProvider())
    }

    /**
     * Both account and token must be non-empty. The lowercased account goes to NimCache, while
     * LoginInfo keeps the original case; for example, "UserA" is cached as "usera" but logs in as
     * "UserA".
     */
    private fun loginInfo(): LoginInfo? {
        val account = Preferences.getUserAccount()
        val token = Preferences.getUserToken()
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NimCache.setAccount(account.lowercase(Locale.getDefault()))
            return LoginInfo(account, token)
        }
        return null
    }

    companion object {
        private val TAG = MessageApp::class.java.simpleName
    }
}
