/*
 * Bottom-sheet dialog that lists caller-supplied action labels and reports which one was tapped.
 * showDialog puts the labels into the arguments Bundle and stores the callback in a field.
 * initView copies the labels into actions and builds the adapter. initListener then forwards an
 * item tap's position to the callback and dismisses. initListener only attaches the item handler
 * if mAdapter already exists, so it relies on initView having run first. onDismiss drops the
 * adapter and callback.
 */
package com.zalveren.library.commonlibrary.dialog

import android.os.Bundle
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.base.view.MVpBottomSheetDialog
import com.zalveren.library.commonlibrary.utils_kotlin.showSingleFragment
import com.zalveren.library.commonlibrary.widget.divider.SuperDividerItemDecoration
import kotlinx.android.synthetic.main.moment_dialog_more_fuinction.*

/**
 * 提供功能：更多功能的dialog
 */
class MoreFunctionDialog : MVpBottomSheetDialog<ReportPresenter>(),
    ReportConstant.PresenterView  {

    private var mAdapter: ActionAdapter? = null

    private val actions: ArrayList<String> = arrayListOf()

    private var mListener: ((Int) -> Unit)? = null
    companion object {
        /**
         * The listener defaults to a no-op. It receives the index of the tapped label in the given
         * actions list.
         */
        fun showDialog(fragmentManager: FragmentManager, actions : ArrayList<String>, listener: (Int) -> Unit = {}) {
            MoreFunctionDialog().apply {
                // This key must match the one read back in initView.
                arguments = Bundle().apply { putStringArrayList("actions", actions) }
                mListener = listener
            }.showSingleFragment(fragmentManager, MoreFunctionDialog::class.java.simpleName)
        }
    }

    override fun initLayoutId(): Int = R.layout.moment_dialog_more_fuinction

    override fun initPresenter(): ReportPresenter =
        ReportPresenter(this)

    override fun initData() {
    }

    override fun initListener() {
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            mListener?.invoke(position)
            dismissAllowingStateLoss()
        }

        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initView() {
        // Missing arguments leave actions empty, giving a list with no rows.
        arguments?.getStringArrayList("actions")?.let {
            actions.addAll(it)
        }
        mAdapter = ActionAdapter(R.layout.moment_item_action, actions)
        rv_action.addItemDecoration(SuperDividerItemDecoration(requireContext(), RecyclerView.VERTICAL) {
            // Draws a 1-pixel line between rows.
            it.intrinsicHeight = 1
            it.paint.color = resources.getColor(R.color.line_F0F0F0)
        })
        rv_action.adapter = this.mAdapter
        rv_action.layoutManager = LinearLayoutManager(activity)
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both are cleared so the dialog stops referencing the list and the caller's lambda after
        // it closes.
        mAdapter = null
        mListener = null
    }
}
