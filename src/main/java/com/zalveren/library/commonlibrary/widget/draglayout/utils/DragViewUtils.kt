/*
 * Helpers for drag layouts: a screen height lookup and bitmap snapshots of a view.
 */
package com.zalveren.library.commonlibrary.widget.draglayout.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object DragViewUtils {
    fun getScreenHeight(ctx: Context): Int {
        val dm = Resources.getSystem().displayMetrics
        return dm.heightPixels
    }


    fun snapshot(contentView: View, color: Int): Bitmap {
        val content = Bitmap.createBitmap(
            contentView.width, contentView.height,
            Bitmap.Config.ARGB_8888
        )
        // The bitmap matches the view's current size, so the view must be laid out first;
        // eraseColor fills a background under whatever the view draws.
        content.eraseColor(color)
        val canvas = Canvas(content)
        contentView.draw(canvas)
        return content
    }
}
