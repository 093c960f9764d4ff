package com.zalveren.ui_message.msg.presenter

import com.zalveren.ui_message.model.RecentContactProxy
import java.util.Comparator

/**
 * tag 相同时按时间降序排列
 */
class TimeFallbackComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return comparator.compare(o1, o2).let {
            if (it == 0) {
                (o2 as RecentContactProxy).time.compareTo((o1 as RecentContactProxy).time)
            } else it
        }
    }

}
