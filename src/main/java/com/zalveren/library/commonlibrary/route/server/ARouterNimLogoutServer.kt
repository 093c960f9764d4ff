/*
 * ARouter service contract that exposes a single nimLogout call.
 */
package com.zalveren.library.commonlibrary.route.server

import com.alibaba.android.arouter.facade.template.IProvider

 interface ARouterNimLogoutServer : IProvider {

    fun nimLogout()
}
