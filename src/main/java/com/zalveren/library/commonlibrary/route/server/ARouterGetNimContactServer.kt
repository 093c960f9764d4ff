package com.zalveren.library.commonlibrary.route.server

import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 描述：  获取朋友、群的数量
 */
interface ARouterGetNimContactServer : IProvider {
    /**
     * 绑定生命周期
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner): ARouterGetNimContactServer
    /**
     * 获取朋友、群的数量
     */
    fun requestBoth(callback: GetBothNimContactServerCallback)
    /**
     * 获取朋友数量
     */
    fun requestFriendsCount(callback: GetFriendsCountNimContactServerCallback)
    /**
     * 获取群的数量
     */
    fun requestTeamCount(callback: GetTeamCountNimContactServerCallback)
}
