/*
 * Shows the guide image layout as a popup that closes through its close icon, which also stores a
 * true flag in DiskCache keyed by the current user id followed by "ImageManager".
 */
package com.zalveren.minelibrary.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.minelibrary.R
import razerdp.basepopup.BasePopupWindow

class GuideImagePopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    init {
        setContentView(createContentView())
    }

    private fun createContentView(): View {
        val view = createPopupById(R.layout.guide_image_manager)
        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        DiskCache.put(getUserId() + "ImageManager", true)
        dismiss()
    }

    /**
     * Returning true reports every key event as handled, so keys such as back get no default
     * handling.
     */
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        return true
    }
}
