package com.zalveren.library.commonlibrary

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.utils.AppActivityStack
import com.zalveren.library.commonlibrary.widget.lifecycle.ActivityLifecycleAdapter

/**
 * 公共模块: the router, and the activity stack that the login interceptor reads its top activity
 * from.
 */
@Keep
class CommonApplication : AppProxy() {

    override fun initModuleApp(application: Application) {
        if (App.isDebugMode) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(application)
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppActivityStack.getInstance().push(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                AppActivityStack.getInstance().increaseStartedCount()
            }

            override fun onActivityStopped(activity: Activity) {
                AppActivityStack.getInstance().decreaseStartedCount()
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppActivityStack.getInstance().remove(activity)
            }
        })
    }
}
