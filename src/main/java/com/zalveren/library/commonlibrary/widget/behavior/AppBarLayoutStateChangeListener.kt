package com.zalveren.library.commonlibrary.widget.behavior

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Tells an AppBarLayout's collapse state: onStateChanged when it becomes expanded, collapsed or
 * in between, onVerticalOffsetChanging on every offset change.
 */
abstract class AppBarLayoutStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /** A host that wants the state of a page's app bar. */
    interface OnAppBarLayoutStateChangeListener {
        fun onStateChanged(appBarLayout: AppBarLayout, state: State)
        fun onVerticalOffsetChanging(appBarLayout: AppBarLayout, verticalOffset: Int)
    }

    private var currentState: State? = null

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.INTERMEDIATE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
        onVerticalOffsetChanging(appBarLayout, verticalOffset)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    abstract fun onVerticalOffsetChanging(appBarLayout: AppBarLayout, verticalOffset: Int)
}
