package com.zalveren.library.commonlibrary.popwindow

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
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
        setTitledTwoButtonContent(titleText, mRadioGroup, cancelBtn, confirmBtn)
        confirmBtn.setOnClickListener {
            val index = mRadioGroup.checkedRadioButtonId
            if (index >= 0) {
                choiceListener?.onChoiceConfirmed(index, (mRadioGroup.getChildAt(index) as RadioButton).text.toString())
            }
        }
        cancelBtn.setOnClickListener { dismiss() }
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
