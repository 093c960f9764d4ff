/*
 * Adapts a Kotlin lambda to View.OnClickListener by passing each clicked view straight to the
 * lambda.
 */
package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import android.view.View

internal class ClickListenerWrapper(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        listener(v)
    }
}
