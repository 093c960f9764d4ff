/*
 * Builds a WeightDividerItemDecoration whose divider is a new PaintDrawable. The caller styles the
 * drawable through option, and the drawable is set on the decoration only after option has run.
 */
package com.zalveren.library.commonlibrary.widget.divider

import android.content.Context
import android.graphics.drawable.PaintDrawable

/**
 * This overload always uses orientation 0.
 */
fun SuperDividerItemDecoration(
    context: Context,
    option: (paintDrawable: PaintDrawable) -> Unit = {}
): WeightDividerItemDecoration {
    val decoration = WeightDividerItemDecoration(context, 0)
    val drawable = PaintDrawable()
    option(drawable)
    decoration.setDrawable(drawable)
    return decoration
}

fun SuperDividerItemDecoration(
    context: Context,
    orientation: Int = 0,
    option: (paintDrawable: PaintDrawable) -> Unit = {}
): WeightDividerItemDecoration {
    val decoration = WeightDividerItemDecoration(context, orientation)
    val drawable = PaintDrawable()
    option(drawable)
    decoration.setDrawable(drawable)
    return decoration
}
