package com.zalveren.library.commonlibrary.popwindow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** The layout of the titled popups: the title, the content, then cancel and confirm side by side; full width, focusable. */
internal fun PopupWindow.setTitledTwoButtonContent(title: TextView, content: View, cancel: TextView, confirm: TextView) {
    val context = title.context
    val root = LinearLayout(context)
    root.orientation = LinearLayout.VERTICAL
    root.setBackgroundColor(Color.WHITE)
    root.setPadding(40, 30, 40, 30)
    title.textSize = 17f
    title.setTextColor(Color.BLACK)
    root.addView(title)
    root.addView(content)
    val buttons = LinearLayout(context)
    cancel.text = "取消"
    confirm.text = "确定"
    for (button in listOf(cancel, confirm)) {
        button.gravity = Gravity.CENTER
        button.setPadding(0, 24, 0, 24)
        buttons.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
    root.addView(buttons)
    contentView = root
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    isFocusable = true
    setBackgroundDrawable(ColorDrawable(0))
}
