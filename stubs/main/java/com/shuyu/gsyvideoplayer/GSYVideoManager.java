// Stand-in for GSYVideoPlayer's GSYVideoManager: one playback at a time, held by the current player
// view (see GSYBaseVideoPlayer); the static calls act on that player. No decoding.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static GSYVideoManager instance;

    private WeakReference<GSYBaseVideoPlayer> current = new WeakReference<>(null);
    private String playTag = "";
    private int playPosition = -1;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    /** The player holding the playback, or null. */
    public GSYBaseVideoPlayer listener() {
        return current.get();
    }

    /**
     * Makes {@code player} the one holding the playback; the one before it is released. Its play
     * tag and position become the manager's.
     */
    public void setListener(GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer before = current.get();
        current = new WeakReference<>(player);
        if (before != null && before != player && !before.isSameVideo(player)) {
            before.release();
        }
        if (player != null) {
            playTag = player.getPlayTag();
            playPosition = player.getPlayPosition();
        }
    }

    /** Forgets {@code player} if it holds the playback (tag "" and position -1 then). */
    public void clearListener(GSYBaseVideoPlayer player) {
        if (current.get() == player) {
            current = new WeakReference<>(null);
            playTag = "";
            playPosition = -1;
        }
    }

    public boolean isPlaying() {
        GSYBaseVideoPlayer p = current.get();
        return p != null && p.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public String getPlayTag() { return playTag; }

    public void setPlayTag(String playTag) { this.playTag = playTag == null ? "" : playTag; }

    /** The list position of the row playing; below 0 when none. */
    public int getPlayPosition() { return playPosition; }

    public void setPlayPosition(int playPosition) { this.playPosition = playPosition; }

    /** Pauses the current playback. */
    public static void onPause() {
        GSYBaseVideoPlayer p = instance().listener();
        if (p != null) p.onVideoPause();
    }

    /** Resumes the current playback if it was paused. */
    public static void onResume() {
        GSYBaseVideoPlayer p = instance().listener();
        if (p != null && p.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) p.onVideoResume();
    }

    /** Stops and releases the current playback. */
    public static void releaseAllVideos() {
        GSYVideoManager m = instance();
        GSYBaseVideoPlayer p = m.listener();
        if (p != null) p.release();
        m.current = new WeakReference<>(null);
        m.playTag = "";
        m.playPosition = -1;
    }

    /** True while a player is shown full screen in the activity. */
    public static boolean isFullState(Activity activity) {
        return fullPlayerIn(activity) != null;
    }

    /** Leaves full screen if a player is shown so; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer full = fullPlayerIn(CommonUtil.scanForActivity(context));
        if (full == null) return false;
        full.clearFullscreenLayout();
        return true;
    }

    private static GSYBaseVideoPlayer fullPlayerIn(Activity activity) {
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return null;
        View v = content.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        return v instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) v : null;
    }
}
