/*
 * Click listener that only dismisses the CommonPopupWindow passed to it, used as a popup's cancel
 * action.
 */
package com.zalveren.minelibrary.mine

import android.view.View
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow

/**
 * @des 取消关注事件监听器，点击弹窗消失
 */
internal class DismissClickListener internal constructor(private val popupWindow: CommonPopupWindow): View.OnClickListener{
    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
