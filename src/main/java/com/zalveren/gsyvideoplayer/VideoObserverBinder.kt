/*
 * Attaches a VideoObserver to a lifecycle owner so playback pauses, resumes and releases along
 * with it.
 */
package com.zalveren.gsyvideoplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.zalveren.gsyvideoplayer.utils.PlaybackListener

object VideoObserverBinder {

    // 为 lifecycleOwner 注册 VideoObserver；lifecycleOwner 是 Fragment 时一并传入
    @JvmStatic
    fun bind(
        lifecycleOwner: LifecycleOwner,
        scrollListener: PlaybackListener? = null, detailPlayer: GSYBaseVideoPlayer? = null
    ) {
        // The as? cast gives null for an owner that is not a Fragment, so the observer then skips
        // its visibility check on resume.
        lifecycleOwner.lifecycle.addObserver(
            VideoObserver(
                lifecycleOwner as? Fragment,
                scrollListener,
                detailPlayer
            )
        )
    }
}
