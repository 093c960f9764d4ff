/*
 * Pauses and resumes video playback along with a lifecycle owner, acting on the given detail
 * player when there is one and on the global GSYVideoManager otherwise. onPause stores in
 * needResume whether a video was playing, and onResume reads that flag. On destroy the player, or
 * all videos, are released.
 */
package com.zalveren.gsyvideoplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.zalveren.gsyvideoplayer.utils.PlaybackListener

class VideoObserver constructor(
    private val fragment: Fragment? = null,
    private val scrollCalculatorHelper: PlaybackListener? = null,
    private val detailPlayer: GSYBaseVideoPlayer? = null
) : LifecycleObserver {

    /**
     * Written by onPause and read by onResume; it stays false until a pause happens while a video
     * is playing.
     */
    private var needResume = false

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (GSYVideoManager.instance().isPlaying) {
            needResume = true
            scrollCalculatorHelper?.pauseVideo()
            // Falls back to GSYVideoManager.onPause() only when detailPlayer is null.
            detailPlayer?.onVideoPause() ?: GSYVideoManager.onPause()
        } else {
            needResume = false
        }
    }

    // 只在暂停前处于播放状态时恢复播放；fragment 存在时需已添加且对用户可见
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Skips resuming when this observer did not pause anything, or when playback has already
        // restarted elsewhere.
        if (!needResume || GSYVideoManager.instance().isPlaying) {
            return
        }
        if (fragment != null) {
            fragment.apply {
                if (isAdded && userVisibleHint) {
                    detailPlayer?.onVideoResume() ?: GSYVideoManager.onResume()
                }
            }
        } else {
            detailPlayer?.onVideoResume() ?: GSYVideoManager.onResume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Releases only the detail player when one is given; otherwise releases every video held
        // by GSYVideoManager.
        detailPlayer?.release() ?: GSYVideoManager.releaseAllVideos()
    }
}
