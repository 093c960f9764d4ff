package com.zalveren.library.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list row whose first child is the content and whose other children are action buttons laid
 * out after it, off screen: dragging the row to the left reveals them. In a RecyclerView the drag
 * is handled by OnSwipeItemTouchListener, which also closes an open row when another is touched.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** Total width of the action buttons: how far the row can be dragged. */
    val menuWidth: Int
        get() = (1 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }.sumOf { it.measuredWidth }

    val isOpen: Boolean
        get() = scrollX > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight
        for (i in 1 until childCount) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        getChildAt(0).layout(0, 0, width, b - t)
        var left = width
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.layout(left, 0, left + child.measuredWidth, b - t)
            left += child.measuredWidth
        }
    }

    fun dragTo(x: Int) {
        scrollTo(x.coerceIn(0, menuWidth), 0)
    }

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /** Drags the rows of a RecyclerView sideways; one row is open at a time. */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var touched: SwipeItemLayout? = null
        private var open: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var startScroll = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    dragging = false
                    touched = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    startScroll = touched?.scrollX ?: 0
                    if (open != null && open != touched) {
                        open?.close()
                        open = null
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    if (touched != null && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)) {
                        dragging = true
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = touched ?: return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> if (dragging) item.dragTo((startScroll - (e.x - downX)).toInt())
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        if (item.scrollX > item.menuWidth / 2) {
                            item.open()
                            open = item
                        } else {
                            item.close()
                            open = null
                        }
                    }
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
