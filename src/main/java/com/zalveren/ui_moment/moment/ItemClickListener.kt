package com.zalveren.ui_moment.moment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.model.MomentBean

/** A tap on a feed row opens the moment's detail. */
class ItemClickListener(private val fragment: MomentFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? MomentBean ?: return
        fragment.dynamicPosition = position
        ARouter.getInstance().build("/moment/DetailActivity")
            .withString("momentId", item.c_id)
            .navigation(fragment.activity)
    }
}
