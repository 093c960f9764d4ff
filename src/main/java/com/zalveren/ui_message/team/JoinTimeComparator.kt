package com.zalveren.ui_message.team

import com.zalveren.ui_message.model.TeamMemberDeleg

class JoinTimeComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val result = comparator.compare(o1, o2)
        if (result == 0) {
            // On a tie, o2 and o1 are swapped so the later joinTime sorts first. For example, 300
            // comes before 100.
            return (o2 as TeamMemberDeleg).joinTime.compareTo((o1 as TeamMemberDeleg).joinTime)
        }
        return result
    }
}
