/*
 * Sorts members by ascending typeByLevel, so lower levels come first, and returns 0 on a tie.
 */
package com.zalveren.ui_message.team

import com.zalveren.ui_message.model.TeamMemberDeleg

class TypeLevelComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return (o1 as TeamMemberDeleg).typeByLevel.compareTo((o2 as TeamMemberDeleg).typeByLevel)
    }
}
