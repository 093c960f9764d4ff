/*
 * Closes the given CustomDialog whenever the view it is attached to is clicked.
 */
package com.zalveren.ui_moment.widget

import android.view.View
import com.luck.picture.lib.dialog.CustomDialog

internal class DismissClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
