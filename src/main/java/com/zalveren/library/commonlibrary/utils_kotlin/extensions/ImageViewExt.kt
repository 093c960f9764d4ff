package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Shows a drawable resource, with the options the caller sets. */
fun ImageView.loadResource(@DrawableRes resourceId: Int, option: (RequestOptions) -> Unit = {}) {
    val options = RequestOptions()
    option(options)
    Glide.with(context).load(resourceId).apply(options).into(this)
}

/** Loads the url as it is (no crop), with the placeholder and error images the caller sets. */
fun ImageView.loadWithOptions(url: String?, option: (RequestOptions) -> Unit = {}) {
    val options = RequestOptions()
    option(options)
    Glide.with(context).load(url).apply(options).into(this)
}
