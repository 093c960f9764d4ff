/*
 * Shows a DialogFragment in one of two modes: an AlertDialog set up by a callback, or a view
 * inflated from a layout and bound by a callback. The mode is set by whichever of setCustomView or
 * setInitDialogListener was called last, so it must be chosen before showing, because
 * onCreateDialog and onCreateView both read it. The nested Builder gathers title, message, button
 * texts and actions, puts a dialog into view mode with a notice layout, and passes it to
 * showSingleFragment. Dismissing runs the dismiss listener, then drops all stored callbacks.
 */
package com.zalveren.library.commonlibrary.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.utils_kotlin.showSingleFragment
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible

/**
 * 描    述：弹框基类 包含带回调弹框 / 带view弹框
 */
class BDialog constructor() : DialogFragment() {
    /**
     * Assigned only in onCreateDialog when the mode is dialog mode, so it stays uninitialized in
     * view mode.
     */
    private lateinit var builder: AlertDialog.Builder
    private var initViewListener: ((BDialog, View) -> Unit)? = null
    private var initDialogListener: ((BDialog, AlertDialog.Builder) -> Unit)? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Defaults to dialog mode, so if neither setter is called, onCreateDialog builds an
     * AlertDialog with nothing configured on it.
     */
    @Type2
    private var mode = Type2.TYPE_DIALOG

    /**
     * Read only in view mode; a value of 0 makes onCreateView fall back to the default (no view).
     */
    @LayoutRes
    private var layoutRes: Int = R.layout.dialog_prompt

    fun setCustomView(
        @LayoutRes layoutRes: Int,
        initViewListener: (dialog: BDialog, view: View) -> Unit
    ): BDialog {
        mode = Type2.TYPE_VIEW
        this.layoutRes = layoutRes
        this.initViewListener = initViewListener
        return this
    }

    /**
     * Forces dialog mode even after setCustomView; the listener gets the builder before create()
     * is called, so anything it sets on the builder appears in the dialog.
     */
    fun setInitDialogListener(initDialogListener: (dialog: BDialog, builder: AlertDialog.Builder) -> Unit): BDialog {
        mode = Type2.TYPE_DIALOG
        this.initDialogListener = initDialogListener
        return this
    }

    /**
     * Attaches a new Bundle only when none exists, so repeated calls return the same bundle and
     * values put into it stay on the fragment.
     */
    fun getArgumentsOrCreate(): Bundle {
        val bundle = arguments ?: Bundle()
        if (arguments == null) arguments = bundle
        return bundle
    }

    /**
     * 创建Dialog
     *
     * @param savedInstanceState 保存实例状态
     * @return Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // In view mode the plain Dialog from DialogFragment is used, and the view from
        // onCreateView becomes its content.
        if (mode == Type2.TYPE_VIEW) return super.onCreateDialog(savedInstanceState)
        builder = AlertDialog.Builder(requireContext())
        initDialogListener?.invoke(this, builder)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mode == Type2.TYPE_DIALOG || layoutRes == 0) {//Does not set the contentView
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        // Inflated without a parent, then handed to the listener to bind before it is returned.
        val view = inflater.inflate(layoutRes, null)
        initViewListener?.invoke(this, view)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first, then the caller's listener; the callbacks are cleared
        // afterwards, so a later show would have none.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
        getDialog()?.setOnKeyListener(null)
        dismissListener = null
        initViewListener = null
        initDialogListener = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Always removes the title; a theme of 0 means none was set, so
        // TransBottomSheetDialogTheme is used, while a theme set earlier (as Builder.show does) is
        // kept.
        setStyle(
            STYLE_NO_TITLE,
            if (theme == 0) R.style.TransBottomSheetDialogTheme else theme
        )//Modify the Theme
        return super.onGetLayoutInflater(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?): BDialog {
        this.dismissListener = dismissListener
        return this
    }

    class Builder {
        private var title: CharSequence? = null
        /**
         * With no setContent call the message view is set to an empty string.
         */
        private var content: CharSequence = ""
        private var negativeStr: CharSequence? = null
        private var positiveStr: CharSequence = "确定"
        private var onPositive: () -> Unit = { }
        /**
         * Stays null until setNegativeButton is called; with no negative text the cancel view is
         * hidden.
         */
        private var onNegative: (() -> Unit)? = null
        private var applyDialog: (BDialog.() -> Unit)? = null

        fun setTitle(
            title: CharSequence
        ) = apply {
            this.title = title
        }

        fun setContent(
            content: CharSequence = "文本内容"
        ) = apply {
            this.content = content
        }

        fun setPositiveButton(
            text: CharSequence = "确定",
            onPositive: () -> Unit
        ) = apply {
            this.positiveStr = text
            this.onPositive = onPositive
        }

        fun setNegativeButton(
            text: CharSequence = "取消",
            onNegative: () -> Unit = { }
        ) = apply {
            this.negativeStr = text
            this.onNegative = onNegative
        }

        fun setApplyDialog(
            applyDialog: BDialog.() -> Unit
        ) = apply {
            this.applyDialog = applyDialog
        }

        fun show(fm: FragmentManager, tag: String) {
            val dialog = BDialog.create()
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransBottomSheetDialogTheme)
            // Runs after the style is set but before setCustomView, so any mode change made here
            // is overridden by view mode.
            applyDialog?.invoke(dialog)
            dialog.setCustomView(
                R.layout.common_dialog_notice_choice
            ) { curDialog, innerView ->
                curDialog.apply {
                    // Null or empty hides the title, e.g. setTitle("") gives no title row.
                    if (title.isNullOrEmpty()) {
                        innerView.findViewById<TextView>(R.id.tv_title).setGone()
                    } else {
                        innerView.findViewById<TextView>(R.id.tv_title).text = title
                        innerView.findViewById<TextView>(R.id.tv_title).setVisible()
                    }

                    innerView.findViewById<TextView>(R.id.tv_message).text = content

                    // The cancel view is hidden when there is no negative text, but its click
                    // handler is still attached below.
                    if (negativeStr.isNullOrEmpty()) {
                        innerView.findViewById<TextView>(R.id.tv_cancel).setGone()
                    } else {
                        innerView.findViewById<TextView>(R.id.tv_cancel).text = negativeStr
                        innerView.findViewById<TextView>(R.id.tv_cancel).setVisible()
                    }
                    // Each button runs its action first and only then dismisses the dialog.
                    innerView.findViewById<TextView>(R.id.tv_cancel).setOnClickListenerSafe {
                        onNegative?.invoke()
                        dismiss()
                    }

                    innerView.findViewById<TextView>(R.id.tv_sure).text = positiveStr
                    innerView.findViewById<TextView>(R.id.tv_sure).setOnClickListenerSafe {
                        onPositive.invoke()
                        dismiss()
                    }
                }
            }.showSingleFragment(fm, tag)
        }
    }

    /**
     * Source-only marker for Int fields that hold one of the two mode values, 1 for dialog and 2
     * for view.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type2 {
        companion object {
            const val TYPE_DIALOG: Int = 1

            const val TYPE_VIEW: Int = 2
        }
    }

    companion object {
        fun create(): BDialog {
            return BDialog()
        }
    }
}
