/*
 * Mutes and unmutes the music stream through the system AudioManager, using adjustStreamVolume on
 * API 23 and later and setStreamMute on older releases; getInstance shares one helper across
 * callers.
 */
package com.brirovio.sina.libcommon.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioVolumeHelper {
    private AudioManager audioManager;
    /**
     * Created by the first getInstance call and reused afterwards, so the AudioManager is the one
     * from the context passed first; later contexts are ignored.
     */
    static AudioVolumeHelper instance=null;

    public AudioVolumeHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioVolumeHelper getInstance(Context context) {
        if (instance==null) {
            instance = new AudioVolumeHelper(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void unmute() {
        if (Build.VERSION.SDK_INT >= 23) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 512);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void mute() {
        if (Build.VERSION.SDK_INT >= 23) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 512);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }


}
