/*
 * Shows one image per MediasBean, loading its url into a rounded image view that uses the same
 * placeholder while loading and on failure. A companion object holds a shared, reassignable list
 * of sample image URLs.
 */
package com.zalveren.ui_moment.moment.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.library.model.MediasBean
import com.zalveren.ui_moment.R

class MediaDynamicAdapter(layoutResId: Int, data: List<MediasBean>, val type: Int = 0) : BaseQuickAdapter<MediasBean, BaseViewHolder>(layoutResId, data) {

    companion object {
        /**
         * Lives in the companion object, so one list is shared by every adapter instance, and
         * assigning it replaces the list for all of them.
         */
        var sampleUrls = listOf(
                "https://pic1.zhimg.com/80/v2-45739b6f24be72ff2199f019fa40529f_hd.jpg",
                "https://pic4.zhimg.com/80/v2-f63bb070c59d48ed6770d7c3ec75033b_hd.jpg",
                "https://pic3.zhimg.com/80/v2-a1856467a936291a9895d3f08704cc2a_hd.jpg",
                "https://pic2.zhimg.com/80/v2-db604e77c8e82c12720d24ceb58a85ef_hd.jpg",
                "https://pic4.zhimg.com/80/v2-8a4e6b82c54a45c7fad51ce90ac3c2ed_hd.jpg",
                "https://pic1.zhimg.com/80/v2-895ccda22f8119e296a225c5bc3b5486_hd.jpg",
                "https://pic2.zhimg.com/80/v2-8f86182eceaa2d6a936340bdbcd0f21b_hd.jpg",
                "https://pic2.zhimg.com/80/v2-5fb54ca9519df06eef7c8d5c05b868de_hd.jpg",
                "https://pic4.zhimg.com/80/v2-8d932d8cca4e49ee88728586e9371628_hd.jpg"
        )

    }


    override fun convert(helper: BaseViewHolder, item: MediasBean) {
        // 6 is the corner radius given to loadWithRound, and the lambda sets the placeholder and
        // error images on the request before it loads.
        helper.itemView.findViewById<ImageView>(R.id.iv_photo_dynamic).loadWithRound(item.url, 6) {
            it.placeholder(R.drawable.ic_placeholder)
            it.error(R.drawable.ic_placeholder)
        }
    }

    // Intentionally does not call the base implementation
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    }

}
