/*
 * Turns custom notifications from the NIM SDK into app events. Each notification's content is
 * parsed as JSON, and a system notification is shown when push text is present. A
 * ReceiveCustomNotificationEvent carrying the sender, type and parsed JSON is then posted to the
 * default EventBus.
 */
package com.zalveren.ui_message.nim

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.zalveren.library.commonlibrary.bean.event.ReceiveCustomNotificationEvent
import com.zalveren.library.commonlibrary.utils_kotlin.NotificationHelper2
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

object NimExt {
    /**
     * 监听自定义通知
     */
    fun subscribeCustomStateEvent() {
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeCustomNotification({ notification ->
            if (notification != null) {
                try {
                    val json = JSONObject(notification.content)
                    // Content without "type_noti" gives type -1, and the notification and event
                    // still go out with that value.
                    val type = json.optInt("type_noti", -1)
                    println("收到自定义通知 = ${notification.content}")
                    val apnsText = notification.apnsText
                    if (apnsText != null) {
                        NotificationHelper2.showNotification(apnsText, type, notification.fromAccount)
                    }
                    EventBus.getDefault().post(ReceiveCustomNotificationEvent(
                            notification.fromAccount, type, json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    println("自定义通知解析出错 = ${notification.content}")
                }
            }
        }, true)
    }

}
