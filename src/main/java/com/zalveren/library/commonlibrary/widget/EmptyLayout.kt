package com.zalveren.library.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalveren.library.commonlibrary.R

/**
 * The view a list shows while it is empty: a picture over a message.
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val messageView = TextView(context)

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
    }

    fun setEmpetMessage(message: String) {
        messageView.text = message
    }

    fun setEmptyImageVisible(visible: Boolean) {
        imageView.visibility = if (visible) VISIBLE else GONE
    }
}
