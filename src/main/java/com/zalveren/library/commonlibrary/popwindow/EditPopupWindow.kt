package com.zalveren.library.commonlibrary.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A titled one-line text input with cancel and confirm. The click listeners are the caller's;
 * the caller reads contentEditText and closes the window.
 */
class EditPopupWindow(private val context: Context) : PopupWindow(context) {

    private val titleText = TextView(context)
    val contentEditText = EditText(context)
    private val cancelBtn = TextView(context)
    private val confirmBtn = TextView(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(40, 30, 40, 30)
        titleText.textSize = 17f
        titleText.setTextColor(Color.BLACK)
        root.addView(titleText)
        root.addView(contentEditText)
        val buttons = LinearLayout(context)
        cancelBtn.text = "取消"
        confirmBtn.text = "确定"
        for (button in listOf(cancelBtn, confirmBtn)) {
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

    fun setTitle(title: String): EditPopupWindow {
        titleText.text = title
        return this
    }

    fun setMaxLength(length: Int): EditPopupWindow {
        contentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        return this
    }

    fun setCancelClickListener(listener: View.OnClickListener): EditPopupWindow {
        cancelBtn.setOnClickListener(listener)
        return this
    }

    fun setConfirmClickListener(listener: View.OnClickListener): EditPopupWindow {
        confirmBtn.setOnClickListener(listener)
        return this
    }

    fun showPopupWindow() {
        showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }
}
