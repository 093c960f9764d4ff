package com.zalveren.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * The list and detail video player: the standard player with a cover picture, loaded by Glide,
 * shown until playback starts and again when it ends. The full-screen copy shows the same cover.
 */
class SampleCoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private val coverImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var coverUrl: String? = null
    private var coverRes: Int = 0

    init {
        setThumbImageView(coverImage)
    }

    /** Shows the picture at [url] as the cover, with [res] while loading and on failure. */
    fun loadCoverImage(url: String, res: Int) {
        coverUrl = url
        coverRes = res
        Glide.with(coverImage)
            .load(url)
            .apply(RequestOptions().placeholder(res).error(res).centerCrop())
            .into(coverImage)
    }

    override fun cloneParams(from: GSYBaseVideoPlayer, to: GSYBaseVideoPlayer) {
        super.cloneParams(from, to)
        if (from is SampleCoverVideo && to is SampleCoverVideo) {
            from.coverUrl?.let { to.loadCoverImage(it, from.coverRes) }
        }
    }
}
