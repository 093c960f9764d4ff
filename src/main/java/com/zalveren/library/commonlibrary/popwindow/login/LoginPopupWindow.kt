package com.zalveren.library.commonlibrary.popwindow.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.R

/**
 * Asks a logged-out user to log in: "登录" opens the account login screen, "取消" closes.
 */
class LoginPopupWindow : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LoginPopupWindow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.common_popup_login, container, false)
        view.findViewById<View>(R.id.tv_sure).setOnClickListener {
            ARouter.getInstance().build("/login/WuTaAccountLoginActivity").navigation(requireContext())
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
