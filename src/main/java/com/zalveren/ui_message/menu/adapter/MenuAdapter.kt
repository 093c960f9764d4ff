package com.zalveren.ui_message.menu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.ui_message.R

/**
 * One row per menu entry, showing its name.
 */
class MenuAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(R.id.tv_menu).text = item
    }
}
