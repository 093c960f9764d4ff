// Stand-in for the NetEase NIM UIKit: plays audio messages with Android's MediaPlayer, one at a time.
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.common.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.audioplayer.Playable;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * A received message becomes read when it starts playing. Progress is reported every 500 ms; a
 * file that cannot be played ends at once (onEndPlay).
 */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {
    private static final long PROGRESS_INTERVAL = 500;
    private static MessageAudioControl instance;

    private Handler handler;
    private MediaPlayer player;
    private IMMessage playingAudio;
    private Playable playable;
    private boolean earPhoneMode;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && audioControlListener != null) {
                audioControlListener.updatePlayingProgress(playable, player.getCurrentPosition());
                handler().postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private MessageAudioControl() {
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    /** Stops what is playing and plays the message after delayMillis. */
    public void startPlayAudioDelay(int delayMillis, IMMessage message, AudioControlListener listener) {
        stopAudio();
        changeAudioControlListener(listener);
        playingAudio = message;
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        playable = attachment::getDuration;
        handler().postDelayed(() -> play(message, attachment), delayMillis);
    }

    private void play(IMMessage message, AudioAttachment attachment) {
        if (playingAudio != message) {
            return;
        }
        if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
            message.setStatus(MsgStatusEnum.read);
        }
        String path = attachment.getPath();
        String source = path != null && new File(path).exists() ? path : attachment.getUrl();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(earPhoneMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(source);
            player.setOnCompletionListener(mp -> end());
            player.setOnErrorListener((mp, what, extra) -> {
                end();
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            end();
            return;
        }
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        handler().postDelayed(progress, PROGRESS_INTERVAL);
    }

    public void stopAudio() {
        handler().removeCallbacksAndMessages(null);
        if (playingAudio != null) {
            end();
        }
    }

    private void end() {
        handler().removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        Playable ended = playable;
        playingAudio = null;
        if (audioControlListener != null && ended != null) {
            audioControlListener.onEndPlay(ended);
        }
    }

    /** On the main looper (a new one after the looper was replaced, as between tests). */
    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The message playing (or about to), or null. */
    public IMMessage getPlayingAudio() {
        return playingAudio;
    }

    /** true: play through the earpiece (voice-call stream) instead of the speaker. */
    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }
}
