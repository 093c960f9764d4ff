package com.zalveren.library.commonlibrary.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the list dividers: where a divider is drawn (DividerFilter) and in which colour
 * (ColorProvider), both asked per adapter position.
 *
 * A decoration made from a [Builder] lays out and paints its gaps through [setItemOffsets] and
 * [getDrawRectBound], with the builder's space, extra divide spaces (left, top, right, bottom),
 * header count, orientation (1 vertical, 0 horizontal) and end-divider choice.
 */
abstract class BaseItemDecoration() : RecyclerView.ItemDecoration() {

    private var builder: Builder? = null
    private val paint = Paint()

    constructor(builder: Builder) : this() {
        this.builder = builder
        paint.color = builder.color
    }

    interface ColorProvider {
        fun getColor(position: Int, parent: RecyclerView): Int
    }

    interface DividerFilter {
        fun shouldDrawDivider(position: Int, parent: RecyclerView): Boolean
    }

    open fun setItemOffsets(position: Int, itemCount: Int, outRect: Rect, view: View, parent: RecyclerView) {}

    open fun getDrawRectBound(position: Int, itemCount: Int, view: View, parent: RecyclerView): ArrayList<Rect> = arrayListOf()

    protected fun getHeaderItemCount(): Int = builder?.headerItemCount ?: 0

    protected fun getOrientation(): Int = builder?.orientation ?: RecyclerView.VERTICAL

    protected fun getSpace(position: Int, parent: RecyclerView): Int = builder?.space ?: 0

    protected fun getDivideSpace(): IntArray = builder?.divideSpace ?: IntArray(4)

    protected fun hasEndDivider(): Boolean = builder?.showEndDivider ?: false

    protected fun log() {
        Log.w(javaClass.simpleName, "unsupported layout manager: no divider")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (builder == null) return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        setItemOffsets(position, parent.adapter?.itemCount ?: 0, outRect, view, parent)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (builder == null) return
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position < getHeaderItemCount()) continue
            getDrawRectBound(position, itemCount, child, parent).forEach { c.drawRect(it, paint) }
        }
    }

    abstract class Builder(val context: Context, val orientation: Int) {
        internal var space = 0
        internal var divideSpace = IntArray(4)
        internal var headerItemCount = 0
        internal var showEndDivider = false
        internal var color = 0xFFF1F2F5.toInt()

        fun setSpace(px: Int): Builder {
            space = px
            return this
        }

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setHeaderItemCount(count: Int): Builder {
            headerItemCount = count
            return this
        }

        fun setShowEndDivider(show: Boolean): Builder {
            showEndDivider = show
            return this
        }

        abstract fun build(): BaseItemDecoration
    }
}
