package com.zalveren.library.commonlibrary.bean.event

import org.json.JSONObject

/**
 * A custom notification to send to an IM account: its type ("type_noti") and JSON content.
 */
class SendCustomNotificationEvent(val nimAccount: String, val notifyType: Int, val jsonObject: JSONObject)
