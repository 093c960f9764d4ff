package com.zalveren.ui_base.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.ui_base.R
import java.util.Locale

/**
 * The profile a new user gives before the first login: nickname, sex ("1" male, "2" female) and
 * birthday ("yyyy-MM-dd"). "完成" submits; "完善更多资料" submits too and asks for the full profile
 * page after the login. The window stays open until its screen closes, so a refused nickname can
 * be changed and sent again.
 */
class PerfectUserInfoWindow : DialogFragment() {

    interface InfoSubmitListener {
        fun onSubmit(nickname: String, birth: String, sex: String, moreInfo: Boolean)
    }

    private var infoSubmitListener: InfoSubmitListener? = null

    fun setOnInfoSubmitListener(listener: InfoSubmitListener) {
        infoSubmitListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.base_popwindow_perfect_info, container, false)
        val birthPicker = view.findViewById<DatePicker>(R.id.perfectBirth)
        birthPicker.maxDate = System.currentTimeMillis()
        birthPicker.updateDate(2000, 0, 1)
        view.findViewById<View>(R.id.perfectSubmit).setOnClickListener { submit(view, false) }
        view.findViewById<View>(R.id.perfectMore).setOnClickListener { submit(view, true) }
        return view
    }

    private fun submit(view: View, moreInfo: Boolean) {
        val nickname = view.findViewById<EditText>(R.id.perfectNickname).text.toString().trim()
        if (nickname.isEmpty()) {
            ToastUtils.showToast("请输入昵称")
            return
        }
        val sex = when (view.findViewById<RadioGroup>(R.id.perfectSex).checkedRadioButtonId) {
            R.id.perfectMale -> "1"
            R.id.perfectFemale -> "2"
            else -> {
                ToastUtils.showToast("请选择性别")
                return
            }
        }
        val picker = view.findViewById<DatePicker>(R.id.perfectBirth)
        val birth = String.format(Locale.US, "%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth)
        infoSubmitListener?.onSubmit(nickname, birth, sex, moreInfo)
    }
}
