package com.zalveren.library.commonlibrary.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * A titled single choice: one radio button per choice (each button's id is its index), with
 * cancel and confirm. Confirm hands the checked index and its text to the choice listener; the
 * caller closes the window.
 */
class SingleChoicePopupWindow(private val context: Context) : PopupWindow(context) {

    interface OnChoiceListener {
        fun onChoiceConfirmed(choiceIndex: Int, choice: String)
    }

    private val titleText = TextView(context)
    private val mRadioGroup = RadioGroup(context)
    private val cancelBtn = TextView(context)
    private val confirmBtn = TextView(context)
    private var choiceListener: OnChoiceListener? = null

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(40, 30, 40, 30)
        titleText.textSize = 17f
        titleText.setTextColor(Color.BLACK)
        root.addView(titleText)
        root.addView(mRadioGroup)
        val buttons = LinearLayout(context)
        cancelBtn.text = "取消"
        confirmBtn.text = "确定"
        for (button in listOf(cancelBtn, confirmBtn)) {
            button.gravity = Gravity.CENTER
            button.setPadding(0, 24, 0, 24)
            buttons.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        confirmBtn.setOnClickListener {
            val index = mRadioGroup.checkedRadioButtonId
            if (index >= 0) {
                choiceListener?.onChoiceConfirmed(index, (mRadioGroup.getChildAt(index) as RadioButton).text.toString())
            }
        }
        cancelBtn.setOnClickListener { dismiss() }
        root.addView(buttons)
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setTitle(title: String): SingleChoicePopupWindow {
        titleText.text = title
        return this
    }

    /** One button per choice, the one at checkedIndex checked; the listener hears later checks. */
    fun addChoices(choices: Array<String>, checkedIndex: Int, listener: RadioGroup.OnCheckedChangeListener): SingleChoicePopupWindow {
        choices.forEachIndexed { index, choice ->
            val button = RadioButton(context)
            button.id = index
            button.text = choice
            mRadioGroup.addView(button)
        }
        mRadioGroup.check(checkedIndex)
        mRadioGroup.setOnCheckedChangeListener(listener)
        return this
    }

    fun setCancelClickListener(listener: View.OnClickListener): SingleChoicePopupWindow {
        cancelBtn.setOnClickListener(listener)
        return this
    }

    fun setChoiceListener(listener: OnChoiceListener): SingleChoicePopupWindow {
        choiceListener = listener
        return this
    }

    fun getmRadioGroup(): RadioGroup = mRadioGroup

    fun showPopupWindow() {
        showAtLocation((context as Activity).window.decorView, Gravity.BOTTOM, 0, 0)
    }

    fun show() = showPopupWindow()
}
