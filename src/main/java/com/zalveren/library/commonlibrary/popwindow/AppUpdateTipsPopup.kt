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
     * makes the i() call.
     */
    private var hideCloseIcon: Boolean  = false  ;


    override fun S() {
        super.S()
        // The icon is only hidden here, so a flag set after this runs leaves it visible.
        if (hideCloseIcon) {
            l().findViewById<ImageView>(R.id.close_icon).setVisibility(View.GONE)
        }
    }

    fun isHideCloseIcon(): Boolean {
        return hideCloseIcon
    }

    override fun a(e: KeyEvent?): Boolean {
        return if (hideCloseIcon) true else super.a(e)
    }

    override  fun c(): View {
        val view = a(R.layout.app_update_tips)

        view.findViewById<Button>(R.id.btnUpdate).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.btnUpdate) {
            val intent = Intent()
            // If no app handles this view intent, startActivity throws ActivityNotFoundException.
            intent.action = "android.intent.action.VIEW"
            val url = "https://www.update-site.example/"
            intent.data = Uri.parse(url)
            m().startActivity(intent)
            if(!hideCloseIcon) i()
        }else if(id != null&&id == R.id.close_icon){
            if(!hideCloseIcon){
                i()
            }
        }
    }


    /**
     * 隐藏关闭图标
     *
     */
    fun withHideCloseIcon( isHideCloseIcon:Boolean): AppUpdateTipsPopup {
        // Unlike setHideCloseIcon, this also calls o(false) and n(false).
        this.hideCloseIcon = isHideCloseIcon ;
        o(false)
        n(false)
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
