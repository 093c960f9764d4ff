// Stand-in for GSYVideoPlayer's player callbacks. objects are {title, player}.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** Playback was asked for; the player prepares. */
    void onStartPrepared(String url, Object... objects);

    /** Prepared: playing from now. */
    void onPrepared(String url, Object... objects);

    /** The start button was clicked on a player that was not playing yet. */
    void onClickStartIcon(String url, Object... objects);

    /** The start button paused playback. */
    void onClickStop(String url, Object... objects);

    /** The start button resumed playback. */
    void onClickResume(String url, Object... objects);

    /** Played to the end. */
    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /** No playable url. */
    void onPlayError(String url, Object... objects);
}
