package com.zalveren.library.commonlibrary.widget.lifecycle

/**
 * A host screen told the total of unread messages whenever it changes.
 */
interface UnreadCountObserver {
    fun onMsgUnreadCountChangedObserver(count: Int)
}
