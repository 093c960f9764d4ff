package com.zalveren.library.commonlibrary.widget.behavior

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns the app bar's offsets into states: onStateChanged2 when the bar becomes expanded,
 * collapsed or in between, onVerticalOffsetChanging2 on every offset.
 */
abstract class AppBarLayoutStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /** A host screen that follows the app bar of a page it shows. */
    interface OnAppBarLayoutStateChangeListener {
        fun onStateChanged(appBarLayout: AppBarLayout, state: State)
        fun onVerticalOffsetChanging(appBarLayout: AppBarLayout, verticalOffset: Int)
    }

    private var currentState: State? = null

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        onVerticalOffsetChanging2(appBarLayout, verticalOffset)
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.INTERMEDIATE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged2(appBarLayout, state)
        }
    }

    abstract fun onStateChanged2(appBarLayout: AppBarLayout, state: State)

    open fun onVerticalOffsetChanging2(appBarLayout: AppBarLayout, verticalOffset: Int) {}
}
