package com.zalveren.library.commonlibrary.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider between rows (orientation 0 = horizontal list, 1 = vertical list, as
 * DividerItemDecoration) that covers only the given share of the row, at its end side: a weight of
 * 0.75 leaves the first quarter (e.g. under the avatar) blank. The weight is 1 until set.
 */
class WeightDividerItemDecoration @JvmOverloads constructor(
    context: Context,
    private val orientation: Int = DividerItemDecoration.VERTICAL
) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }
    private var weight = 1f
    private val bounds = Rect()

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    fun setWeight(weight: Float): WeightDividerItemDecoration {
        this.weight = weight
        return this
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == DividerItemDecoration.VERTICAL) {
                val bottom = bounds.bottom + Math.round(child.translationY)
                val right = parent.width - parent.paddingRight
                val width = right - parent.paddingLeft
                divider.setBounds(right - (width * weight).toInt(), bottom - divider.intrinsicHeight, right, bottom)
            } else {
                val rightEdge = bounds.right + Math.round(child.translationX)
                val bottom = parent.height - parent.paddingBottom
                val height = bottom - parent.paddingTop
                divider.setBounds(rightEdge - divider.intrinsicWidth, bottom - (height * weight).toInt(), rightEdge, bottom)
            }
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return outRect.set(0, 0, 0, 0)
        if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }
}
