/*
 * Receives Agora engine callbacks. Volume reports are reposted on the default EventBus as
 * AudioVolumeEvent, and leaving the channel destroys the engine. The other callbacks only call the
 * superclass and log().
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import org.greenrobot.eventbus.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AudioEventHandler extends IRtcEngineEventHandler {

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume)  {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // Subscribers receive the speakers array and total volume on the thread mode they declare,
        // not necessarily on the engine's callback thread.
        EventBus.getDefault().post(new AudioVolumeEvent(speakers, totalVolume));
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        log("-->onError<--" + err);
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        log("-->onJoinChannelSuccess<--" + channel + "  -->uid<--" + uid);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        log("-->leaveChannel<--");

        // RtcEngine.destroy runs on a fresh thread rather than inside the engine's own callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RtcEngine.destroy();
            }
        }).start();

    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        log("-->onStreamUrlPublished<--" + url + " -->error code<--" + error);
    }


    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        log("-->onUserJoined<--" + uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        log("-->onUserOffline<--" + uid);
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        log("-->onWarning<--" + warn);
    }

    private void log(final String msg) {
    }

}
