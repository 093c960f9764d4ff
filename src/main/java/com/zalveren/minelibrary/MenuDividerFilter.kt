/*
 * Divider filter for a RecyclerView that allows a divider at every position except 2 and 4.
 */
package com.zalveren.minelibrary

import androidx.recyclerview.widget.RecyclerView
import com.zalveren.library.commonlibrary.widget.divider.BaseItemDecoration

class MenuDividerFilter internal constructor() : BaseItemDecoration.DividerFilter {

    override fun shouldDrawDivider(position: Int, parent: RecyclerView): Boolean {

        return position != 2  && position != 4
    }
}
