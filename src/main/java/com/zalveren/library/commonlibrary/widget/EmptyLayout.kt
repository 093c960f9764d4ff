package com.zalveren.library.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalveren.library.commonlibrary.R

/**
 * The view a list shows while it is empty: a picture over a message, and a button once one is
 * given a text.
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val messageView = TextView(context)
    private val buttonView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = (resources.displayMetrics.density * 40).toInt()
        setPadding(0, padding, 0, padding)
        imageView.setImageResource(R.drawable.ic_empty)
        messageView.gravity = Gravity.CENTER
        messageView.setTextColor(0xFF999999.toInt())
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        buttonView.setTextColor(0xFFFF5A8C.toInt())
        buttonView.setPadding(padding / 2, padding / 4, padding / 2, padding / 4)
        buttonView.visibility = GONE
        addView(buttonView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setButtonMessage(message: String) {
        buttonView.text = message
        buttonView.visibility = VISIBLE
    }

    fun setEmpetButtonClickListener(listener: (android.view.View) -> Unit) {
        buttonView.setOnClickListener(listener)
    }

    fun setEmpetMessage(message: String) {
        messageView.text = message
    }

    fun setEmptyImageVisible(visible: Boolean) {
        imageView.visibility = if (visible) VISIBLE else GONE
    }
}
