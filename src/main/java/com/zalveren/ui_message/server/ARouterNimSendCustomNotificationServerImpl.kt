package com.zalveren.ui_message.server

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.refactor.inm.helper.NotificationHelper
import com.netease.nim.uikit.refactor.inm.server.NimFriendService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer
import com.zalveren.library.commonlibrary.utils_kotlin.getNickName

import org.json.JSONObject

/**
 * ARouter registers this class under this path, so callers obtain it through the router by path
 * rather than constructing it.
 */
@Route(path = "/message/server/ARouterNimSendCustomNotificationServerImpl")
class ARouterNimSendCustomNotificationServerImpl : ARouterNimSendCustomNotificationServer {

    /**
     * Nothing is set up here, so the send methods depend on no state prepared in init.
     */
    override fun init(context: Context?) {
    }

    override fun sendCustomNotification(sendCustomNotificationEvent: SendCustomNotificationEvent) {
        val msg = sendCustomNotificationEvent.nimAccount
        val jsonObject: JSONObject = sendCustomNotificationEvent.jsonObject
        // put changes the caller's JSONObject in place and overwrites any existing "type_noti"
        // value with the event's notifyType.
        jsonObject.put("type_noti", sendCustomNotificationEvent.notifyType)
        NotificationHelper.sendCustomNotification(msg, jsonObject)
    }

    override fun sendCustomNotification(sendCustomNotificationEvents: List<SendCustomNotificationEvent>) {
        // Events are sent one by one in list order with the same steps as the single-event
        // overload; an empty list sends nothing.
        for (nimAccount in sendCustomNotificationEvents) {
            val msg = nimAccount.nimAccount
            val jsonObject: JSONObject = nimAccount.jsonObject
            jsonObject.put("type_noti", nimAccount.notifyType)
            NotificationHelper.sendCustomNotification(msg, jsonObject)
        }
    }

    override fun sendAddFriendNotification(account: String, accountName: String) {
        // A P2P tip message addressed to the given account.
        val msg = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P)
        val extension: MutableMap<String, Any> = HashMap()
        // The "type_noti" key matches the one the custom notifications above carry.
        extension["type_noti"] = 9
        extension["type_noti_Content"] = "你添加$accountName" + "成为好友"
        msg.remoteExtension = extension
        // The displayed text starts with the current user's nickname from getNickName.
        msg.content = getNickName().toString() + "偷偷添加你为好友，余生有你不枉此生呦..."
        NimFriendService.sendAddFriendSuccessMessage(msg)
    }

}
