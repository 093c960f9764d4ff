/*
 * Shows a toolbar screen titled 系统消息 with a vertical list of system-message rows, which is opened
 * through the router path or the start helper. The base activity takes the layout id, toolbar and
 * presenter from the overridden hooks. initView fills menus with three fixed strings and wraps it
 * in a SystemMessageAdapter. It then gives the RecyclerView that adapter, a divider and a linear
 * layout. initData then attaches a child-click listener to that adapter, so it relies on initView
 * having run first.
 */
package com.zalveren.ui_message.system_message

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.ui_message.R
import com.zalveren.ui_message.system_message.adapter.SystemMessageAdapter
import com.zalveren.ui_message.system_message.presenter.SystemMessageConstant
import com.zalveren.ui_message.system_message.presenter.SystemMessagePresenter

import kotlinx.android.synthetic.main.message_activity_system_message.*

@Route(path = "/message/SystemMessageActivity")
class SystemMessageActivity : WuTaToolbarActivity<SystemMessagePresenter>(), SystemMessageConstant.PresenterView {

    private val menus = ArrayList<String>()
    // Because this is lateinit, reading it before initView assigns it throws
    // UninitializedPropertyAccessException, as initData would if called first.
    private lateinit var mSystemMessageAdapter: SystemMessageAdapter

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder.setTitle("系统消息")
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_system_message
    }

    override fun initView() {
        menus.add("001")
        menus.add("002")
        menus.add("003")
        mSystemMessageAdapter = SystemMessageAdapter(R.layout.message_item_system_message_layout, menus)
        rv_system_message.adapter = mSystemMessageAdapter
        rv_system_message.addItemDecoration(
                WeightDividerItemDecoration(activity))
        rv_system_message.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        mSystemMessageAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, _ ->
        }
    }

    override fun initPresenter(): SystemMessagePresenter {
        return SystemMessagePresenter(this)
    }

    override fun initListener() {

    }


    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SystemMessageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
