/*
 * Item click handler for the certification badges. It reads the integer tag that the adapter
 * stored under R.id.tag_first on each badge image and maps that value to an action.
 */
package com.zalveren.minelibrary.mine.adapter

import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getURL_CERTIFICATION
import com.zalveren.minelibrary.R

internal object RealNameAuthItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        i: Int
    ) {
        // Position i is ignored, and the action depends only on the tag set during binding.
        val imageView = view.findViewById<ImageView>(R.id.renzhengImg)
        // The tag is compared by value: 100 opens phone binding, 0 and 5 open the certification
        // web page, and 3 and 7 only warn. A missing tag or any other value does nothing.
        val renzhengFlag = imageView.getTag(R.id.tag_first)
        when {
            100 == renzhengFlag -> {
                ARouter.getInstance().build("/mine/BindPhoneNumActivity").navigation()
            }
            5 == renzhengFlag || 0 == renzhengFlag -> {
                ARouter.getInstance().build("/base/WebViewActivity")
                    .withString("url", getURL_CERTIFICATION())
                    .withString("title", "实名认证")
                    .navigation()
            }
            3 == renzhengFlag -> {
                ToastUtils.showWarning("实名认证信息已提交，请耐心等待审核！")
            }
            7 == renzhengFlag -> {
                ToastUtils.showWarning("您已通过实名认证，无需再次申请！")
            }
        }
    }

}
