/*
 * Bottom sheet offering actions toward another user, identified by the otherUserId argument: open
 * their profile, a forced removal behind a confirmation pop, a plain removal application, or
 * cancel. The removal clicks call the presenter's toApplyRemove with a type string and the user
 * id. The presenter reports back through onResponse with an Int code. onResponse closes the sheet
 * for most codes and shows follow-up pops or toasts. It notifies appListener on code 1007.
 */
package com.zalveren.minelibrary.view

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.base.view.MVpBottomSheetDialog
import com.zalveren.library.commonlibrary.popwindow.CommonPopFragment
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.getJumpPar_MYWALLET

class ChooseRelievePopWindow : MVpBottomSheetDialog<IChooseRelievePresenter>(), IChooseRelieveView, View.OnClickListener {

    /**
     * Empty until initData runs, and it stays empty when the argument is missing; it is then still
     * passed to the router and the presenter as is.
     */
    var objectId: String = ""
    /**
     * Optional callback notified on code 1007 with this window; when unset, that code only shows a
     * toast.
     */
    var appListener: ApplyRemoveResultListener? = null


    override fun initData() {
        objectId = arguments?.getString("otherUserId") ?: ""
    }

    override fun initLayoutId() = R.layout.pop_choose_relieve

    /**
     * All four buttons share this fragment as their click listener, and onClick dispatches by view
     * id.
     */
    override fun initView() {
        rootView.findViewById<TextView>(R.id.cpInfo).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.unforced).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.applyRemove).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.cancelBtn).setOnClickListener(this)
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cpInfo -> {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", objectId).navigation()
            }
            // Forced path: the confirm pop is hosted in childFragmentManager, onStart relabels its
            // two buttons, and only the right (confirm) button triggers toApplyRemove with type
            // "7"; either button closes the pop first.
            R.id.unforced -> CommonPopFragment().showPop(childFragmentManager, "", "亲，情侣有效期分手需要支付1990爱心补偿呦！").run {
                setListener(object : CommonPopFragment.PopStatusChangeListener {
                    override fun onStart() {
                        getCancelBtn().text = "下次再说"
                        getConfirmBtn().text = "去意已决"
                    }

                    override fun onButtonClick(pop: CommonPopFragment, rightBtnClicked: Boolean) {
                        pop.dismissAllowingStateLoss()
                        if (rightBtnClicked) {
                            presenter.toApplyRemove("7", objectId)
                        }
                    }
                })
            }
            // The plain application uses type "3" and needs no confirmation.
            R.id.applyRemove -> presenter.toApplyRemove("3", objectId)
            R.id.cancelBtn -> dismissAllowingStateLoss()
        }
    }

    interface ApplyRemoveResultListener {
        fun onApplyRemoveResult(window: ChooseRelievePopWindow)
    }

    override fun onResponse(code: Int) {
        // 1016 and 1007 keep the sheet open: 1016 shows a child pop through childFragmentManager,
        // which needs the sheet alive, and 1007 hands the window to appListener; every other code,
        // unknown ones included, dismisses it before its toast.
        if (code != 1016 && code != 1007) {
            dismissAllowingStateLoss()
        }
        when (code) {
            1003 -> ToastUtils.show("申请成功")
            1015 -> ToastUtils.show("请勿重复申请")
            // Confirming opens the web view with the wallet address that toUrl builds from
            // getJumpPar_MYWALLET parameters; cancelling only closes the pop.
            1016 -> CommonPopFragment().showPop(childFragmentManager, "提示", "余额不足，是否充值？").run {
                setListener(object : CommonPopFragment.PopStatusChangeListener {
                    override fun onStart() {
                        getConfirmBtn().text = "立即充值"
                    }

                    override fun onButtonClick(pop: CommonPopFragment, rightBtnClicked: Boolean) {
                        pop.dismissAllowingStateLoss()
                        if (rightBtnClicked)
                            ARouter.getInstance().build("/base/WebViewActivity")
                                    .withString("url", "${getJumpPar_MYWALLET().toUrl("https://live.service.example/pay/index.html?")}")
                                    .withString("title", "我的钱包")
                                    .navigation()
                    }
                })
            }
            1017 -> ToastUtils.show("强制解除加币失败请重试！")
            1007 -> {
                // The listener runs before the toast and receives this sheet while it is still
                // shown.
                appListener?.onApplyRemoveResult(this)
                ToastUtils.show("解除成功")
            }
            else -> ToastUtils.show("操作失败请重试!")
        }
    }

    /**
     * Supplies the presenter that onClick calls as presenter.
     */
    override fun initPresenter() = ChooseRelievePresenter(this)
}
