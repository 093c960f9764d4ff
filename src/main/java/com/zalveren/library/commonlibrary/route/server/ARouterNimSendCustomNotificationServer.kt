/*
 * ARouter service contract for sending notifications: an add-friend notice for an account and its
 * name, or one or many ready-made custom notification events. The two custom-event calls are
 * declared to throw JSONException.
 */
package com.zalveren.library.commonlibrary.route.server

import com.alibaba.android.arouter.facade.template.IProvider
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent
import org.json.JSONException

interface ARouterNimSendCustomNotificationServer: IProvider {
    /**
     * 发送添加好友消息
     */
    fun sendAddFriendNotification(account: String, accountName:String)
    /**
     * 发送现成的自定义消息
     */
    @Throws(JSONException::class)
    fun sendCustomNotification(sendCustomNotificationEvent: SendCustomNotificationEvent)
    /**
     * 发送现成的自定义消息
     */
    @Throws(JSONException::class)
    fun sendCustomNotification(sendCustomNotificationEvents: List<SendCustomNotificationEvent>)
}
