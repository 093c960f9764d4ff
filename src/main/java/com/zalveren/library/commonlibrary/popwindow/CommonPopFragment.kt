/*
 * Dialog fragment that shows a title, a message and confirm and cancel buttons from
 * popwindow_common. It reports button presses and every start to an optional
 * PopStatusChangeListener. Callers set the listener and then call showPop, which stores the title
 * and content in the arguments bundle and shows the dialog; initView later reads them back into
 * the text views. The buttons never dismiss the dialog themselves, so the listener has to do it
 * through the fragment passed to it.
 */
package com.zalveren.library.commonlibrary.popwindow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.view.MvpDialogFragment
import kotlinx.android.synthetic.main.popwindow_common.*

class CommonPopFragment : MvpDialogFragment<BasePresenter>(), View.OnClickListener {
    private val KEY_POP_TITLE = "titleKey"
    private val KEY_POP_CONTENT = "contentKey"
    private var listener: PopStatusChangeListener? = null

    interface PopStatusChangeListener {
        /**
         * 弹窗开始显示
         */
        fun onStart()

        /**
         * 按钮点击状态回调
         * @param  popFragment  未来扩展弹窗标识作用
         * @param  isConfirm 判断是否是点击确定
         */
        fun onButtonClick(popFragment: CommonPopFragment, isConfirm: Boolean)
    }


    fun setListener(listener: PopStatusChangeListener) {
        this.listener = listener
    }

    override fun initLayoutId(): Int {
        return R.layout.popwindow_common
    }

    override fun initData() {
    }


    override fun initListener() {
        confirmBtn.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
    }


    override fun initView() {
        arguments?.also {
            // A missing key falls back to an empty string, and with no arguments at all the
            // layout's own texts stay.
            mRootView.findViewById<TextView>(R.id.title).text = it.getString(KEY_POP_TITLE, "")
            mRootView.findViewById<TextView>(R.id.content).text = it.getString(KEY_POP_CONTENT, "")
        }
    }

    /**
     * 获取取消按钮
     */
    fun getCancelBtn() = cancelBtn

    /**
     * 获取确定按钮
     */
    fun getConfirmBtn() = confirmBtn


    override fun onClick(v: View?) {
        when (v) {
            confirmBtn -> {
                listener?.onButtonClick(this, true)
            }
            cancelBtn -> {
                listener?.onButtonClick(this, false)
            }
        }
    }

    // This fires on every start, so a dialog that comes back from the background reports to the
    // listener again.
    override fun onStart() {
        super.onStart()
        listener?.onStart()

    }

    /**
     * 弹出提示窗口
     * @param title 标题内容
     * @param content 提示内容
     */
    fun showPop(manager: FragmentManager, title: String, content: String): CommonPopFragment {
        val bundle = Bundle().also {
            it.putString(KEY_POP_TITLE, title)
            it.putString(KEY_POP_CONTENT, content)
        }
        arguments = bundle
        // The content text also serves as the fragment's tag in the manager.
        show(manager, content)
        return this
    }

    override fun initPresenter(): Nothing? = null
}
