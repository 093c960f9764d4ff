package com.zalveren.library.commonlibrary.widget.divider

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the list dividers: where a divider is drawn (DividerFilter) and in which colour
 * (ColorProvider), both asked per adapter position.
 */
abstract class BaseItemDecoration : RecyclerView.ItemDecoration() {

    interface ColorProvider {
        fun getColor(position: Int, parent: RecyclerView): Int
    }

    interface DividerFilter {
        fun shouldDrawDivider(position: Int, parent: RecyclerView): Boolean
    }
}
