// Stand-in for GSYVideoPlayer's player view: a FrameLayout keeping the play state (url, title,
// play/pause/release, position, list tag and position, full screen) without decoding. Position runs
// on SystemClock.uptimeMillis while playing; when the length of a local file is known, playback
// completes at its end (onAutoCompletion can also be called to play to the end).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Id of the full-screen copy added to the activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mShowFullAnimation;
    protected boolean mIsTouchWiget = true;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;

    private long positionMs;
    private long playingSince = -1;
    private long durationMs = -1;
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer smallPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable prepared = this::onPrepared;
    private final Runnable completion = this::onAutoCompletion;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- set up -------------------------------------------------------------------------------

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUpLazy(url, cacheWithPlay, null, null, title);
    }

    /**
     * Sets the video to play when asked (nothing is loaded before). A player that was playing
     * another url is released first.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath,
                             Map<String, String> mapHeadData, String title) {
        if (mCurrentState != CURRENT_STATE_NORMAL && url != null && !url.equals(mUrl)) {
            release();
        }
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        durationMs = -1;
        onTitleChanged(title);
        return true;
    }

    public String getUrl() { return mUrl; }

    public String getTitle() { return mTitle; }

    // ---- play state ---------------------------------------------------------------------------

    /** Starts playback from the start: preparing, then playing once the main thread runs again. */
    public void startPlayLogic() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completion);
        positionMs = 0;
        playingSince = -1;
        if (mUrl == null || mUrl.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            return;
        }
        GSYVideoManager.instance().setListener(this);
        setState(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        handler.post(prepared);
    }

    private void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        if (durationMs < 0) durationMs = readDuration(mUrl);
        playFromHere();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    private void playFromHere() {
        playingSince = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
        handler.removeCallbacks(completion);
        if (durationMs > 0) handler.postDelayed(completion, Math.max(0, durationMs - positionMs));
    }

    private void stopClock() {
        if (playingSince >= 0) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            if (durationMs > 0) positionMs = Math.min(positionMs, durationMs);
            playingSince = -1;
        }
        handler.removeCallbacks(completion);
    }

    /**
     * Pauses playback (or a playback still preparing); the position is kept. While a full-screen
     * copy is shown, pause, resume and release act on it.
     */
    public void onVideoPause() {
        if (fullPlayer != null) {
            fullPlayer.onVideoPause();
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            handler.removeCallbacks(prepared);
            stopClock();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes a paused playback from its position. */
    public void onVideoResume() {
        if (fullPlayer != null) {
            fullPlayer.onVideoResume();
            return;
        }
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().setListener(this);
            if (durationMs < 0) durationMs = readDuration(mUrl);
            playFromHere();
        }
    }

    /** Stops playback and frees it; the player shows its cover again. */
    public void release() {
        if (fullPlayer != null) fullPlayer.release();
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completion);
        playingSince = -1;
        positionMs = 0;
        setState(CURRENT_STATE_NORMAL);
        GSYVideoManager.instance().clearListener(this);
    }

    /** Playback reached the end. */
    public void onAutoCompletion() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return;
        stopClock();
        if (durationMs > 0) positionMs = durationMs;
        setState(CURRENT_STATE_AUTO_COMPLETE);
        GSYVideoManager.instance().clearListener(this);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    public void seekTo(long position) {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        stopClock();
        positionMs = Math.max(0, durationMs > 0 ? Math.min(position, durationMs) : position);
        if (playing) playFromHere();
    }

    public int getCurrentState() { return mCurrentState; }

    /** Milliseconds played. */
    public long getCurrentPositionWhenPlaying() {
        long p = positionMs;
        if (playingSince >= 0) p += SystemClock.uptimeMillis() - playingSince;
        return durationMs > 0 ? Math.min(p, durationMs) : p;
    }

    /** Length in milliseconds; 0 when unknown. */
    public long getDuration() { return Math.max(0, durationMs); }

    protected void setState(int state) {
        mCurrentState = state;
        onStateChanged(state);
    }

    /** Called on every state change, for the player's controls. */
    protected void onStateChanged(int state) {
    }

    /** Called when the title changes, for the player's controls. */
    protected void onTitleChanged(String title) {
    }

    private static long readDuration(String url) {
        if (url == null) return 0;
        String path = url.startsWith("file://") ? url.substring(7) : url;
        if (!new File(path).isFile()) return 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    // ---- list settings --------------------------------------------------------------------------

    public String getPlayTag() { return mPlayTag; }

    /** Tag of the list the player is in, so the list can tell its playback from others. */
    public void setPlayTag(String playTag) { mPlayTag = playTag == null ? "" : playTag; }

    public int getPlayPosition() { return mPlayPosition; }

    /** The player's row in its list. */
    public void setPlayPosition(int playPosition) { mPlayPosition = playPosition; }

    public boolean isAutoFullWithSize() { return mAutoFullWithSize; }

    public void setAutoFullWithSize(boolean autoFullWithSize) { mAutoFullWithSize = autoFullWithSize; }

    public boolean isReleaseWhenLossAudio() { return mReleaseWhenLossAudio; }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) { mReleaseWhenLossAudio = releaseWhenLossAudio; }

    public boolean isShowFullAnimation() { return mShowFullAnimation; }

    public void setShowFullAnimation(boolean showFullAnimation) { mShowFullAnimation = showFullAnimation; }

    public boolean isTouchWiget() { return mIsTouchWiget; }

    /** Whether swipes on the player seek / change volume and brightness. */
    public void setIsTouchWiget(boolean isTouchWiget) { mIsTouchWiget = isTouchWiget; }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }

    // ---- full screen ------------------------------------------------------------------------------

    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }

    /** The full-screen copy while there is one, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    /** True when {@code other} is this player or its full-screen copy (or the player it copies). */
    public boolean isSameVideo(GSYBaseVideoPlayer other) {
        return other == this || (other != null && (other == fullPlayer || other == smallPlayer));
    }

    /**
     * Shows a copy of this player over the whole activity (same class, made with its
     * {@code (Context)} constructor), which takes over the playback; returns the copy.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context) constructor", e);
        }
        full.setId(FULLSCREEN_ID);
        full.mIfCurrentIsFullscreen = true;
        full.smallPlayer = this;
        fullPlayer = full;
        copyStateTo(full);
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (full.mVideoAllCallBack != null) full.mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Leaves full screen (on the full-screen copy): the playback goes back to the player it copies. */
    public void clearFullscreenLayout() {
        GSYBaseVideoPlayer small = smallPlayer;
        if (!mIfCurrentIsFullscreen || small == null) return;
        ViewGroup parent = (ViewGroup) getParent();
        copyStateTo(small);
        small.fullPlayer = null;
        smallPlayer = null;
        handler.removeCallbacksAndMessages(null);
        if (parent != null) parent.removeView(this);
        if (small.mVideoAllCallBack != null) small.mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
    }

    /** Hands url, settings, state and position to {@code to}, which becomes the one playing. */
    protected void copyStateTo(GSYBaseVideoPlayer to) {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        boolean current = GSYVideoManager.instance().listener() == this;
        long position = getCurrentPositionWhenPlaying();
        int state = mCurrentState;
        handler.removeCallbacks(prepared);
        stopClock();
        to.mUrl = mUrl;
        to.mTitle = mTitle;
        to.mCache = mCache;
        to.mCachePath = mCachePath;
        to.mMapHeadData = mMapHeadData;
        to.mPlayTag = mPlayTag;
        to.mPlayPosition = mPlayPosition;
        to.mAutoFullWithSize = mAutoFullWithSize;
        to.mReleaseWhenLossAudio = mReleaseWhenLossAudio;
        to.mShowFullAnimation = mShowFullAnimation;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.durationMs = durationMs;
        to.positionMs = position;
        to.onTitleChanged(mTitle);
        cloneParams(this, to);
        if (current) GSYVideoManager.instance().setListener(to);
        if (state == CURRENT_STATE_PREPAREING) {
            to.setState(CURRENT_STATE_PREPAREING);
            to.handler.post(to.prepared);
        } else if (playing) {
            to.playFromHere();
        } else {
            to.setState(state);
        }
    }

    /** Copies what a subclass shows (a cover ...) from one player to the other; see copyStateTo. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
    }
}
