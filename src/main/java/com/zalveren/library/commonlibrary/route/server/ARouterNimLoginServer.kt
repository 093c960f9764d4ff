package com.zalveren.library.commonlibrary.route.server

import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * IM login after the app login, resolved through ARouter as an IProvider.
 */
interface ARouterNimLoginServer : IProvider {

    /**
     * Drops the callback when the owner is destroyed. Returns this provider for chaining.
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner): ARouterNimLoginServer

    fun loginIm(nimAccount: String, nimToken: String, requestCallback: NimRequestCallback)
}
