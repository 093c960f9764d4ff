package com.zalveren.gsyvideoplayer.utils

/**
 * What a list's lifecycle observer asks of the list's playback helper ([ScrollCalculatorHelper]):
 * pause the video it is playing.
 */
interface PlaybackListener {

    /** Pauses the video the helper started, if it is still playing. */
    fun pauseVideo()

    companion object {
        /**
         * DiskCache key of the moments whose greeting bar (`autoShowLayout`) has been opened, after
         * their video was watched to the end: their ids, each followed by "#*" ("12#*34#*").
         */
        const val hiTouchDisCache = "hiTouchDisCache"
    }
}
