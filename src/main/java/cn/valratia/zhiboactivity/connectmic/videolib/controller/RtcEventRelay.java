/*
 * Agora engine callbacks arrive here on one handler object. Each override first calls the base
 * implementation and then logs under the "videoConnect" tag through AppLogger. Some overrides also
 * post an object to the default EventBus. Join and leave of the local user and of remote users
 * become MicConfig objects with index 2, where action 1 means joined, action 2 means left, and the
 * local flag tells self from others. A stream-publish result becomes a MicConfig with index 3.
 * Volume reports and the first decoded remote frame become their own event objects.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.controller;

import cn.valratia.zhiboactivity.connectmic.audiolib.AudioVolumeEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.FirstRemoteVideoEvent;

import com.brirovio.sina.libcommon.utils.AppLogger;

import io.agora.rtc.IRtcEngineEventHandler;

import cn.valratia.zhiboactivity.connectmic.videolib.MicConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Relays Agora engine callbacks. Join, leave and publish callbacks build a MicConfig or event
 * object and pass it to EventBus.getDefault().post; the others only log or call the base handler.
 */
public class RtcEventRelay extends IRtcEngineEventHandler {
    /**
     * Read only by onLeaveChannel, because RtcStats carries no uid; the uid reported by
     * onJoinChannelSuccess is not stored here.
     */
    private int uid;


    public RtcEventRelay(int uid){
        this.uid=uid;
    }

    private void log(String text){
        AppLogger.logDebug("videoConnect",text);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // Posted on every volume report, not only when the volume changes; subscribers get the
        // engine's speakers array as passed in.
        EventBus.getDefault().post(new AudioVolumeEvent( speakers, totalVolume));
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        log("-->onClientRoleChanged<--"+oldRole+"newRole: "+newRole);
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        log("-->onConnectionInterrupted<--");
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        log("-->onConnectionLost<--");
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        log("-->onError<--"+err);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        super.onFirstLocalVideoFrame(width, height, elapsed);
        log("-->onFirstLocalVideoFrame<--");

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        log("-->onFirstRemoteVideoDecoded<-- width :"+width+" height:"+height);
        // Only the decoded callback posts FirstRemoteVideoEvent; onFirstRemoteVideoFrame below
        // just logs the frame size.
        EventBus.getDefault().post(new FirstRemoteVideoEvent(uid));
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

        log("-->onFirstRemoteVideoFrame<--"+"width :"+width+" height:"+height);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        log("-->onJoinChannelSuccess<--"+channel+"  -->uid<--"+uid);

        // Uses the uid parameter of this callback, which shadows the field, so the event carries
        // the uid the engine reported for the join.
        MicConfig config=new MicConfig.Builder()
                .setUid(uid)
                .setIndex(2)
                .setAction(1)
                .setLocal(true)
                .build();

        EventBus.getDefault().post(config);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);

        log("-->leaveChannel<--");

        // Local leave event, with action 2 against action 1 for join; the uid is the constructor
        // value, which may differ from the one the join event carried.
        MicConfig config=new MicConfig.Builder()
                .setUid(uid)
                .setIndex(2)
                .setAction(2)
                .setLocal(true)
                .build();

        EventBus.getDefault().post(config);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);

        log(uid+" -->RejoinChannel<--");
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        log("-->onStreamUrlPublished<--"+url+" -->error code<--"+error);

        // Sets no uid, action or local flag; subscribers tell the publish result apart by index 3
        // and read the engine error code from flags.
        MicConfig config=new MicConfig.Builder()
                .setIndex(3)
                .setFlags(error)
                .build();

        EventBus.getDefault().post(config);

    }

    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);
        log("-->onStreamUrlUnpublished<--"+url);
    }

    @Override
    public void onTranscodingUpdated() {
        super.onTranscodingUpdated();
    }

    @Override
    public void onUserJoined(int uid, int elapsd) {
        super.onUserJoined(uid, elapsd);
        log("-->onUserJoined<--"+uid);

        // Remote counterpart of the join event: same index and action, but local is false and the
        // uid is the remote user's.
        MicConfig config=new MicConfig.Builder()
                .setUid(uid)
                .setIndex(2)
                .setAction(1)
                .setLocal(false)
                .build();

        EventBus.getDefault().post(config);

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        log("-->onUserOffline<--"+uid+"reason: "+reason);

        // The engine's offline reason travels in the level field; no other event here sets level.
        MicConfig config=new MicConfig.Builder()
                .setUid(uid)
                .setIndex(2)
                .setAction(2)
                .setLevel(reason)
                .setLocal(false)
                .build();

        EventBus.getDefault().post(config);
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);

        log("-->onWarning<--"+warn);

    }
}
