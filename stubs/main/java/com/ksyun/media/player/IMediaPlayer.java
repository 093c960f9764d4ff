// Stand-in for KSYun's player SDK (com.ksyun.media.player, not served): the player interface's
// listener the app uses.
package com.ksyun.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
