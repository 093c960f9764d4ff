package com.zalveren.gsyvideoplayer.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.zalveren.library.commonlibrary.utils.DiskCache

/**
 * Plays the video of a feed list as it comes to rest: when the list stops scrolling, the first row
 * whose player (view id [playId]) has its middle inside [rangeTop]..[rangeBottom] on screen starts
 * playing, unless the video playing now is still inside that range. A video watched to its end is
 * kept in DiskCache under [PLAY_CACHE_KEY] and is not started again by scrolling. With [isAutoShow]
 * the end of a video also opens the row's greeting bar (view id [autoShowLayoutId], tagged with the
 * moment id by the adapter) to 57dp and records the moment under [PlaybackListener.hiTouchDisCache],
 * which the adapter reads when it binds the row again.
 */
class ScrollCalculatorHelper(
    private val playId: Int,
    private val rangeTop: Int,
    private val rangeBottom: Int,
    private val autoShowLayoutId: Int,
    private val isAutoShow: Boolean
) : PlaybackListener {

    private var firstVisible = 0
    private var lastVisible = -1
    private var visibleCount = 0

    /** The player this helper started last. */
    private var startedPlayer: GSYBaseVideoPlayer? = null

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view)
        }
    }

    /** Records the adapter positions of the first and last rows on screen. */
    fun onScroll(firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        firstVisible = firstVisibleItem
        lastVisible = lastVisibleItem
        visibleCount = visibleItemCount
    }

    override fun pauseVideo() {
        startedPlayer?.let {
            if (it.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING ||
                it.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PREPAREING
            ) {
                it.onVideoPause()
            }
        }
    }

    /** Starts the first row video in range, unless the one playing is still in range. */
    fun playVideo(view: RecyclerView) {
        val rows = visibleRows(view)
        val inRange = rows.mapNotNull { row ->
            val player = row.findViewById<View>(playId) as? GSYBaseVideoPlayer
            if (player != null && player.isShown && player.height > 0 && isInRange(player)) row to player else null
        }
        val current = GSYVideoManager.instance().listener()
        if (current != null && inRange.any { it.second.isSameVideo(current) }) {
            return
        }
        val watched = DiskCache.get(PLAY_CACHE_KEY, "") as String
        val (row, player) = inRange.firstOrNull { (_, p) ->
            !p.url.isNullOrEmpty() && p.url != watched &&
                p.currentState != GSYBaseVideoPlayer.CURRENT_STATE_PLAYING
        } ?: return
        start(row, player)
    }

    private fun visibleRows(view: RecyclerView): List<View> {
        val layoutManager = view.layoutManager
        if (layoutManager != null && lastVisible >= firstVisible && firstVisible >= 0) {
            val rows = (firstVisible..lastVisible).mapNotNull { layoutManager.findViewByPosition(it) }
            if (rows.isNotEmpty()) return rows
        }
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    private fun isInRange(player: View): Boolean {
        val location = IntArray(2)
        player.getLocationOnScreen(location)
        val middle = location[1] + player.height / 2
        return middle in rangeTop..rangeBottom
    }

    private fun start(row: View, player: GSYBaseVideoPlayer) {
        val momentId = row.findViewById<View>(autoShowLayoutId)?.tag?.toString()
        player.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                DiskCache.put(PLAY_CACHE_KEY, url.orEmpty())
                if (isAutoShow && !momentId.isNullOrEmpty()) {
                    openGreetingBar(row, momentId)
                }
            }
        })
        startedPlayer = player
        player.startPlayLogic()
    }

    private fun openGreetingBar(row: View, momentId: String) {
        val touched = DiskCache.get(PlaybackListener.hiTouchDisCache, "") as String
        if (!touched.split("#*").contains(momentId)) {
            DiskCache.put(PlaybackListener.hiTouchDisCache, "$touched$momentId#*")
        }
        // The row may show another moment by now; the adapter opens the bar when it binds this one.
        val bar = row.findViewById<View>(autoShowLayoutId) ?: return
        if (bar.tag?.toString() != momentId) return
        val params = bar.layoutParams ?: return
        params.height = CommonUtil.dip2px(bar.context, 57f)
        bar.layoutParams = params
    }

    companion object {
        /** DiskCache key of the url of the last video watched to its end ("" for none). */
        const val PLAY_CACHE_KEY = "playCacheKey"
    }
}
