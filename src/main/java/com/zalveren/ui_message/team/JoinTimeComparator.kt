package com.zalveren.ui_message.team

import com.zalveren.ui_message.model.TeamMemberDeleg

class JoinTimeComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val result = comparator.compare(p0, p1)
        if (result == 0) {
            // On a tie, p1 and p0 are swapped so the later joinTime sorts first. For example, 300
            // comes before 100.
            return (p1 as TeamMemberDeleg).joinTime.compareTo((p0 as TeamMemberDeleg).joinTime)
        }
        return result
    }
}
