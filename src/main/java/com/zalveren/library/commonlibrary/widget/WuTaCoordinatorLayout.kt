package com.zalveren.library.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

/**
 * A CoordinatorLayout inside a tab page that passes its vertical scrolls on to the home screen's
 * bottom-bar behaviour: scrolling down slides the bar out, scrolling up brings it back. The bar is
 * the view of an enclosing CoordinatorLayout whose layout params carry that behaviour.
 */
class WuTaCoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayout(context, attrs) {

    private var bottomBehavior: HideBottomViewOnScrollBehavior<View>? = null

    fun setWuTaHideBottomViewOnScrollBehavior(behavior: HideBottomViewOnScrollBehavior<View>) {
        bottomBehavior = behavior
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        val behavior = bottomBehavior ?: return
        val bar = findBar(behavior) ?: return
        if (dyConsumed > 0) behavior.slideDown(bar) else if (dyConsumed < 0) behavior.slideUp(bar)
    }

    private fun findBar(behavior: HideBottomViewOnScrollBehavior<View>): View? {
        var parent = parent
        while (parent is ViewGroup) {
            if (parent is CoordinatorLayout) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if ((child.layoutParams as? LayoutParams)?.behavior === behavior) return child
                }
            }
            parent = parent.parent
        }
        return null
    }
}
