package com.zalveren.ui_moment.post_moment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.ui_moment.R

/**
 * An item whose path is "+" is the add-media tile; every other item is a picked file loaded from
 * its path with rounded corners.
 */
class PostMomentAdapter(layoutResId: Int, data: List<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        if (item.path == "+") {
            helper.itemView.findViewById<ImageView>(R.id.iv_delete_media).setGone()
            helper.itemView.findViewById<ImageView>(R.id.iv_post_moment_media).setImageResource(R.drawable.moment_bg_add_media)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_delete_media).setVisible()
            helper.itemView.findViewById<ImageView>(R.id.iv_post_moment_media).loadWithRound(item.path, 3)
        }
        // Registered in both branches, so the listener is attached even while the placeholder
        // hides the delete icon.
        helper.addOnClickListener(R.id.iv_delete_media)
    }

    // Two items where the first has the PictureMimeType.ofVideo() media type: show only that one; otherwise at most 9
    override fun getItemCount(): Int = when {
        // data[0] is only read when the count is exactly 2.
        super.getItemCount() == 2 && (data[0].mimeType == PictureMimeType.ofVideo()) -> 1
        // Items past index 8 are never bound, including an add tile in tenth place.
        super.getItemCount() > 9 -> 9
        else -> super.getItemCount()
    }
}
