package com.zalveren.library.commonlibrary.widget.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The image grid of a moment, as in a friend circle: one image takes the whole row, two or four
 * go two to a row, any other count three to a row. The count is read from [adapter] at layout time.
 */
class FriendCircleLayoutManager(context: Context, private val adapter: RecyclerView.Adapter<*>) :
    GridLayoutManager(context, 6) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (adapter.itemCount) {
                1 -> 6
                2, 4 -> 3
                else -> 2
            }
        }
    }
}
