package com.zalveren.library.commonlibrary.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1px line under each row of a list (vertical, 1) or beside each column (horizontal, 0), inset
 * by the builder's margins (dimension resources). The last row gets one only with
 * setShowLastDivider(true); the filter and the colour provider are asked per position.
 */
class LinerItemDecoration(private val builder: Builder) : BaseItemDecoration() {

    private val paint = Paint()

    class Builder(val context: Context, val orientation: Int) {
        internal var left = 0
        internal var top = 0
        internal var right = 0
        internal var bottom = 0
        internal var showLastDivider = false
        internal var colorProvider: ColorProvider? = null
        internal var dividerFilter: DividerFilter? = null

        fun setMargins(@DimenRes left: Int, @DimenRes top: Int, @DimenRes right: Int, @DimenRes bottom: Int): Builder {
            val res = context.resources
            this.left = res.getDimensionPixelSize(left)
            this.top = res.getDimensionPixelSize(top)
            this.right = res.getDimensionPixelSize(right)
            this.bottom = res.getDimensionPixelSize(bottom)
            return this
        }

        fun setShowLastDivider(show: Boolean): Builder {
            showLastDivider = show
            return this
        }

        fun setColorProvider(provider: ColorProvider): Builder {
            colorProvider = provider
            return this
        }

        fun setDividerFilter(filter: DividerFilter): Builder {
            dividerFilter = filter
            return this
        }
    }

    private fun drawsAfter(position: Int, parent: RecyclerView): Boolean {
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        if (position == count - 1 && !builder.showLastDivider) return false
        return builder.dividerFilter?.shouldDrawDivider(position, parent) ?: true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (!drawsAfter(position, parent)) return
        if (builder.orientation == RecyclerView.VERTICAL) outRect.bottom = 1 else outRect.right = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!drawsAfter(position, parent)) continue
            paint.color = builder.colorProvider?.getColor(position, parent) ?: 0xFFF1F2F5.toInt()
            if (builder.orientation == RecyclerView.VERTICAL) {
                val y = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + builder.left).toFloat(), y,
                    (parent.width - parent.paddingRight - builder.right).toFloat(), y + 1, paint)
            } else {
                val x = child.right.toFloat()
                c.drawRect(x, (parent.paddingTop + builder.top).toFloat(), x + 1,
                    (parent.height - parent.paddingBottom - builder.bottom).toFloat(), paint)
            }
        }
    }
}
