/*
 * Supplies item offsets and divider rectangles for a RecyclerView laid out by a GridLayoutManager,
 * through the two hooks inherited from BaseItemDecoration. Header positions below
 * getHeaderItemCount() get no space. When getOrientation() is 1, each item gets the full gap below
 * it and half of it on each side; otherwise it gets the full gap to its right and half above and
 * below. The last row drops its end gap unless hasEndDivider() is true. The span count is cached
 * in span the first time it is read, and both hooks overwrite the shared left/top/right/bottom
 * fields on every call.
 */
package com.zalveren.library.commonlibrary.widget.divider

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(builder: GridItemDecoration.Builder) : BaseItemDecoration(builder) {

    /**
     * Scratch values rewritten on each call to either hook; they carry no state between items.
     */
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    /**
     * Zero means not read yet; once set from the layout manager it is not read again.
     */
    private var span = 0


    override fun setItemOffsets(
        position: Int,
        itemCount: Int,
        outRect: Rect,
        view: View,
        parent: RecyclerView
    ) {

        if (span == 0) {
            if (parent.layoutManager is GridLayoutManager) {
                span = (parent.layoutManager as GridLayoutManager).spanCount
            } else {
                // Any other layout manager gets zero offsets and leaves span at 0.
                log()
                outRect.set(0, 0, 0, 0)
                return
            }
        }
        if (position < getHeaderItemCount()) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val orientation = getOrientation()
        if (orientation == 1) {
            // For example, a space of 10 with divide spaces [1] and [3] of 2 gives bottom 14 and 7
            // on each side; integer halving turns a total of 15 into 7 and 7.
            bottom = getSpace(position, parent) + getDivideSpace()[1] + getDivideSpace()[3]
            left = bottom / 2
            right = bottom / 2
            top = 0
            if (!hasEndDivider() && isLastRow(position, span, itemCount)) {
                bottom = 0
            }
            // The column is counted after the headers: with span 3 and one header, position 1
            // gives remainder 1 (no left side) and position 3 gives remainder 0 (no right side);
            // with span 1 the remainder is always 0, so only right is cleared.
            when ((position + 1 - getHeaderItemCount()) % span) {
                0 -> right = 0
                1 -> left = 0
            }
            outRect.set(left, top, right, bottom)
        } else {
            // Mirror of the vertical case: the full gap goes on the right, and top and bottom
            // share it in halves.
            right = getSpace(position, parent) + getDivideSpace()[0] + getDivideSpace()[2]
            left = 0
            bottom = right / 2
            top = right / 2
            if (!hasEndDivider() && isLastRow(position, span, itemCount)) {
                right = 0
            }
            when ((position + 1 - getHeaderItemCount()) % span) {
                0 -> bottom = 0
                1 -> top = 0
            }
            outRect.set(left, top, right, bottom)
        }
    }

    override fun getDrawRectBound(
        position: Int,
        itemCount: Int,
        view: View,
        parent: RecyclerView
    ): ArrayList<Rect> {
        if (parent.layoutManager !is GridLayoutManager) {
            log()
            return arrayListOf()
        }
        val rects = arrayListOf<Rect>()
        val rect = Rect()
        val space = getSpace(position, parent)
        // These bounds include the offsets set above, so the strips lie inside the reserved gap;
        // adding the view's translation keeps them on an item that is moving.
        parent.getDecoratedBoundsWithMargins(view, rect)
        if (span == 0) {
            span = (parent.layoutManager as GridLayoutManager).spanCount
        }
        if (getOrientation() == 1) {
            if (hasEndDivider() || !isLastRow(position, span, itemCount)) {
                left = rect.left + view.translationX.toInt()
                right = rect.right + view.translationX.toInt()
                // The end strip is space tall and sits getDivideSpace()[3] above the decorated
                // bottom edge.
                bottom = rect.bottom + (view.translationY.toInt() - getDivideSpace()[3])
                top = bottom - space
                rects.add(Rect(left, top, right, bottom))
            }
            top = rect.top + view.translationY.toInt()
            bottom = rect.bottom + view.translationY.toInt()
            // Columns are counted after the headers, as for the offsets. Remainder 0 paints a
            // half-gap strip on the left, 1 on the right, and any other column gets both.
            when ((position + 1 - getHeaderItemCount()) % span) {
                0 -> {
                    left = rect.left + view.translationX.toInt()
                    right = left + space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
                1 -> {
                    right = rect.right + view.translationX.toInt()
                    left = right - space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
                else -> {
                    left = rect.left + view.translationX.toInt()
                    right = left + space / 2
                    rects.add(Rect(left, top, right, bottom))

                    right = rect.right + view.translationX.toInt()
                    left = right - space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
            }
        } else {
            if (hasEndDivider() || !isLastRow(position, span, itemCount)) {
                // The end strip is space wide and sits getDivideSpace()[2] left of the decorated
                // right edge.
                right = rect.right + (view.translationX.toInt() - getDivideSpace()[2])
                left = right - space
                bottom = rect.bottom + view.translationY.toInt()
                top = rect.top + view.translationY.toInt()
                rects.add(Rect(left, top, right, bottom))
            }
            left = rect.left + view.translationX.toInt()
            right = rect.right + view.translationX.toInt()
            when ((position + 1 - getHeaderItemCount()) % span) {
                0 -> {
                    top = rect.top + view.translationY.toInt()
                    bottom = top + space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
                1 -> {
                    bottom = rect.bottom + view.translationY.toInt()
                    top = bottom - space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
                else -> {
                    top = rect.top + view.translationY.toInt()
                    bottom = top + space / 2
                    rects.add(Rect(left, top, right, bottom))

                    bottom = rect.bottom + view.translationY.toInt()
                    top = bottom - space / 2
                    rects.add(Rect(left, top, right, bottom))
                }
            }
        }
        return rects
    }

    // True when the item falls into the last (possibly incomplete) row of the grid.
    private fun isLastRow(position: Int, spanCount: Int, itemCount: Int): Boolean {
        // With 10 items, one header and span 3, the remainder is 9 % 3 = 0, which becomes 3, so
        // positions 7 to 9 form the last row; with 8 items, 7 % 3 = 1 gives only position 7.
        return itemCount - position <= ((itemCount - getHeaderItemCount()) % spanCount).let {
            if (it == 0) {
                spanCount
            } else {
                it
            }
        }
    }

    /**
     * This class takes span from the GridLayoutManager and not from the spanCount passed here.
     */
    class Builder(mContext: Context, spanCount: Int = 1) :
        BaseItemDecoration.Builder(mContext, spanCount) {

        override fun build(): BaseItemDecoration {
            return GridItemDecoration(this)
        }
    }
}
