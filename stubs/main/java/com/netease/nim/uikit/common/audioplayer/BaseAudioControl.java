// Stand-in for the NetEase NIM UIKit: an audio player's listener plumbing.
package com.netease.nim.uikit.common.audioplayer;

/** T is what is played (a message); subclasses do the playing and call the listener on the main thread. */
public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        /** curPosition in milliseconds. */
        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected AudioControlListener audioControlListener;

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }
}
