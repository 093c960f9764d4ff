package com.zalveren.library.event

/**
 * Content of the friend-change notification: who changed and how (opType).
 */
class NotifyContactChangeEvent {
    var info: InfoBean? = null

    class InfoBean {
        var userId: String? = null
        var opType: String? = null
    }
}
