package com.zalveren.ui_moment.detail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.model.DynamicMsgLikeListResult
import com.zalveren.ui_moment.R

/** The avatars of the users who liked the moment, in a row. */
class DetailCommentIconsAdapter(layoutResId: Int, data: List<DynamicMsgLikeListResult.LikeBean>) :
    BaseQuickAdapter<DynamicMsgLikeListResult.LikeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DynamicMsgLikeListResult.LikeBean) {
        helper.getView<ImageView>(R.id.iv_like_icon).loadWithCircle(item.uid, "0")
    }
}
