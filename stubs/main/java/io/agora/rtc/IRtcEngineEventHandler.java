/*
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc), a native media engine that can't run on the
 * JVM: the engine's event handler, called by the RtcEngine stand-in (see RtcEngine).
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker of a volume report. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** A call's statistics, reported when leaving a channel. */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onTranscodingUpdated() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
