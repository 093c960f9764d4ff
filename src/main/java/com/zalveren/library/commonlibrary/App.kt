/*
 * Application class that stores itself for global access, installs an RxJava error handler and
 * then starts each feature module by loading its class by name. Each module class needs a
 * no-argument constructor and must implement AppProxy to be started.
 */
package com.zalveren.library.commonlibrary

import android.app.Application
import com.zalveren.library.commonlibrary.utils.ProcessUtils
import io.reactivex.plugins.RxJavaPlugins
import kotlin.properties.Delegates

class App : Application() {
    companion object {

        /**
         * Delegates.notNull makes instance() throw if it is read before onCreate assigns this.
         */
        private var application: Application by Delegates.notNull()

        fun instance(): Application {
            return application
        }

        var isDebugMode = true

        /** Whether the app is in the background (MessageApp keeps this up to date). */
        private var background = false

        fun isBackground(): Boolean = background

        fun setBackground(background: Boolean) {
            this.background = background
        }
    }

    //程序入口
    private val mainAppClass = "com.zalveren.baseapp.app.MainApp"
    //私信模块
    private val messageAppClass = "com.zalveren.ui_message.MessageApp"
    //我的模块
    private val mineAppClass = "com.zalveren.minelibrary.MineApp"
    //动态模块
    private val momentAppClass = "com.zalveren.ui_moment.MomentApp"

    //公共模块
    private val commonAppClass = "com.zalveren.library.commonlibrary.CommonApplication"
    //直播模块
    private val liveAppClass = "com.telnovia.live.LiveApp"

    // 通过反射创建各子模块的 AppProxy 并初始化
    private fun initSubModuleApps() {
        // A missing class or a failed construction is printed, and a class that is not an AppProxy
        // is skipped without notice; either way the later modules still start.
        fun initApp(appPath: String) {
            try {
                (Class.forName(appPath).newInstance() as? AppProxy)?.init(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //common(公共模块)
        initApp(commonAppClass)
        //app(主程序模块)
        initApp(mainAppClass)
        //message(私信模块)
        initApp(messageAppClass)
        //mine(我的模块)
        initApp(mineAppClass)
        //moment(动态模块)
        initApp(momentAppClass)
        //live(直播模块)
        initApp(liveAppClass)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that modules started below can already call instance().
        application = this

        val processInfo = "App =初始化Application processName = ${ProcessUtils.getProcessName(this)}"
        // Set before the modules start, so RxJava errors raised while they initialise go to
        // NetworkErrorConsumer.
        RxJavaPlugins.setErrorHandler(NetworkErrorConsumer.instance)
        initSubModuleApps()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
