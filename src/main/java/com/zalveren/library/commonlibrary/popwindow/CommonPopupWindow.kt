package com.zalveren.library.commonlibrary.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zalveren.library.commonlibrary.R

/**
 * The app's plain question popup: a title, a message, and cancel/confirm buttons, shown in the
 * middle of the screen. The click listeners are the caller's; neither button closes it by itself.
 */
class CommonPopupWindow(private val context: Context) : PopupWindow(
        LayoutInflater.from(context).inflate(R.layout.common_dialog_notice_choice, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    val title: TextView = contentView.findViewById(R.id.tv_title)
    val content: TextView = contentView.findViewById(R.id.tv_message)
    val cancelBtn: TextView = contentView.findViewById(R.id.tv_cancel)
    val confirmBtn: TextView = contentView.findViewById(R.id.tv_sure)

    init {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun setTitle(text: CharSequence?): CommonPopupWindow {
        title.text = text
        return this
    }

    fun setContent(text: CharSequence?): CommonPopupWindow {
        content.text = text
        return this
    }

    fun setCancelClickListener(listener: View.OnClickListener): CommonPopupWindow {
        cancelBtn.setOnClickListener(listener)
        return this
    }

    fun setConfirmClickListener(listener: View.OnClickListener): CommonPopupWindow {
        confirmBtn.setOnClickListener(listener)
        return this
    }

    fun showPopupWindow() {
        showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }

    fun showPopup() = showPopupWindow()

    fun dismissPopup() = dismiss()
}
