// Stand-in for KSYun's player view (com.ksyun.media.player.KSYTextureView, not served): a view
// that keeps the player's state (source, prepared, playing, looping, muted) without decoding;
// prepareAsync reports "prepared" on the main thread as the player would once the stream opens.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private OnPreparedListener preparedListener;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean muted;
    private boolean inBackground;
    private int scalingMode;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        dataSource = path;
        prepared = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync before setDataSource");
        }
        handler.post(() -> {
            if (dataSource != null) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(this);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        dataSource = null;
    }

    public void release() {
        reset();
        preparedListener = null;
    }

    public boolean isPlaying() {
        return playing && !inBackground;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    /** 1 mutes, 0 unmutes. */
    public void setPlayerMute(int mute) {
        muted = mute == 1;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void runInBackground(boolean keepAudio) {
        inBackground = true;
    }

    public void runInForeground() {
        inBackground = false;
    }
}
