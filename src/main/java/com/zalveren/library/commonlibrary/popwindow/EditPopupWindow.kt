package com.zalveren.library.commonlibrary.popwindow

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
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
        setTitledTwoButtonContent(titleText, contentEditText, cancelBtn, confirmBtn)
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
