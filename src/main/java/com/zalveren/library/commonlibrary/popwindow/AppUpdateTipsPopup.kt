/*
 * Shows an update prompt from the app_update_tips layout: the update button opens a web page
 * through a VIEW intent, and the close icon dismisses the popup. The hideCloseIcon flag controls
 * the locked mode, in which onShowing hides the icon, onDispatchKeyEvent swallows keys and onClick
 * skips dismiss. Set the flag through withHideCloseIcon or setHideCloseIcon before show, because
 * onShowing reads it only then.
 */
package com.zalveren.library.commonlibrary.popwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.zalveren.library.commonlibrary.R
import razerdp.basepopup.BasePopupWindow

/**
 * Description :版本更新提示
 */
class AppUpdateTipsPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    /**
     * When true, the close icon is hidden, key events are reported as handled, and neither button
     * dismisses the popup.
     */
    private var hideCloseIcon: Boolean  = false  ;


    init {
        setContentView(createContentView())
    }

    /**
     * This runs as the popup appears, so changing the flag while the popup is on screen does not
     * hide an icon that is already visible.
     */
    override fun onShowing() {
        super.onShowing()
        if (hideCloseIcon) {
            contentView.findViewById<ImageView>(R.id.close_icon).setVisibility(View.GONE)
        }
    }

    fun isHideCloseIcon(): Boolean {
        return hideCloseIcon
    }

    /**
     * Returning true marks every key event, back included, as consumed, so the base class never
     * handles keys while the flag is set.
     */
    override fun onDispatchKeyEvent(e: KeyEvent?): Boolean {
        return if (hideCloseIcon) true else super.onDispatchKeyEvent(e)
    }

    private fun createContentView(): View {
        val view = createPopupById(R.layout.app_update_tips)

        view.findViewById<Button>(R.id.btnUpdate).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.btnUpdate) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val url = "https://www.update-site.example/"
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            if(!hideCloseIcon) dismiss()
        }else if(id != null&&id == R.id.close_icon){
            if(!hideCloseIcon){
                dismiss()
            }
        }
    }


    /**
     * 隐藏关闭图标
     *
     */
    fun withHideCloseIcon( isHideCloseIcon:Boolean): AppUpdateTipsPopup {
        // Unlike setHideCloseIcon, this also turns off outside-touch and back-press dismissal.
        this.hideCloseIcon = isHideCloseIcon ;
        // These two calls run whatever value is passed, so withHideCloseIcon(false) still blocks
        // outside-touch and back-press dismissal.
        setOutSideDismiss(false)
        setBackPressEnable(false)
        return this
    }

 /**
     * 隐藏关闭图标
     *
     */
    fun setHideCloseIcon(withHideCloseIcon:Boolean){
            this.hideCloseIcon = withHideCloseIcon
    }


}
