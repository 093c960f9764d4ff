package com.zalveren.ui_message.msg

val recentVisitorId = "10006"
val systemMsgId = "10000"
/**
 * Display titles keyed by the two fixed ids above; other ids have no entry.
 */
val titles = hashMapOf<String, String>().apply {
    put(recentVisitorId, "最近访客")
    put(systemMsgId, "系统消息")
}

/** The account whose conversation stands for the recent visitors. */
fun getVisitorsAccount(): String = recentVisitorId

/** The built-in accounts (visitors, system messages) with their titles. */
fun getSpecialAccounts(): Map<String, String> = titles
