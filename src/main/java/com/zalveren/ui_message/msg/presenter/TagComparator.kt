package com.zalveren.ui_message.msg.presenter

import com.zalveren.ui_message.model.RecentContactProxy
import java.util.Comparator

/**
 * 按 tag 降序排列
 */
class TagComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return (o2 as RecentContactProxy).tag.compareTo(
            (o1 as RecentContactProxy).tag
        )
    }
}
