package com.zalveren.library.commonlibrary.bean.event

import org.json.JSONObject

/**
 * A custom notification received from an IM account: its type ("type_noti") and JSON content.
 */
class ReceiveCustomNotificationEvent(val fromAccount: String?, val notifyType: Int, val jsonObject: JSONObject)
