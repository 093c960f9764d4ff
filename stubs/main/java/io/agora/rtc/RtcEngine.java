/*
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc.RtcEngine), a native media engine that can't
 * run on the JVM. It carries no audio or video: it keeps the in-process channels (name -> the
 * engines in it) and reports to each engine's event handler what the others do, as the SDK does:
 * joining (onJoinChannelSuccess to the joiner, onUserJoined to the others), leaving (onLeaveChannel,
 * onUserOffline), muting (onUserMuteAudio), role changes, published stream addresses, and the first
 * remote video of a broadcaster. Handlers are called on the caller's thread. Several engines may
 * live in one JVM (one per simulated phone); destroy() drops the last one created.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {

    private static final Map<String, List<RtcEngine>> CHANNELS = new ConcurrentHashMap<>();
    private static volatile RtcEngine last;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioMuted;
    private boolean videoEnabled;
    private long joinedAt;
    private final List<String> publishUrls = new CopyOnWriteArrayList<>();
    private LiveTranscoding transcoding;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** An engine for the app id; the SDK refuses an empty id. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid app id");
        }
        last = new RtcEngine(handler);
        return last;
    }

    /** Releases the engine created last (leaving its channel if it is still in one). */
    public static synchronized void destroy() {
        if (last != null) {
            last.leaveChannel();
            last = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The uids in a channel, in join order (what the channel holds now). */
    public static List<Integer> usersIn(String channel) {
        List<Integer> uids = new ArrayList<>();
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngine e : members) {
                uids.add(e.uid);
            }
        }
        return uids;
    }

    /** Forgets every channel (between tests). */
    public static synchronized void reset() {
        CHANNELS.clear();
        last = null;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17; // already in a channel
        }
        List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArrayList<>());
        channel = channelName;
        uid = optionalUid;
        joinedAt = System.currentTimeMillis();
        members.add(this);
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : members) {
            if (other == this) {
                continue;
            }
            // each side learns of the other's presence (the SDK reports broadcasters to all, and
            // an audience member only to itself as joined)
            if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                other.handler.onUserJoined(uid, 0);
                if (videoEnabled) {
                    other.handler.onFirstRemoteVideoDecoded(uid, 0, 0, 0);
                }
            }
            if (other.role == Constants.CLIENT_ROLE_BROADCASTER) {
                handler.onUserJoined(other.uid, 0);
                if (other.videoEnabled) {
                    handler.onFirstRemoteVideoDecoded(other.uid, 0, 0, 0);
                }
            }
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            members.remove(this);
            if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                for (RtcEngine other : members) {
                    other.handler.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
                }
            }
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = members == null ? 0 : members.size();
        channel = null;
        handler.onLeaveChannel(stats);
        return 0;
    }

    /** 1 broadcaster, 2 audience: a broadcaster is seen by the others in the channel. */
    public int setClientRole(int newRole) {
        int old = role;
        role = newRole;
        if (old != newRole) {
            handler.onClientRoleChanged(old, newRole);
            if (channel != null) {
                for (RtcEngine other : CHANNELS.get(channel)) {
                    if (other == this) {
                        continue;
                    }
                    if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {
                        other.handler.onUserJoined(uid, 0);
                    } else {
                        other.handler.onUserOffline(uid, 2);
                    }
                }
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        if (channel != null) {
            for (RtcEngine other : CHANNELS.get(channel)) {
                if (other != this) {
                    other.handler.onUserMuteAudio(uid, muted);
                }
            }
        }
        return 0;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public int getRole() {
        return role;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int enableAudioQualityIndication(boolean enabled) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return true;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return channel != null;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        publishUrls.add(url);
        handler.onStreamPublished(url, 0);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (publishUrls.remove(url)) {
            handler.onStreamUnpublished(url);
        }
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        this.transcoding = transcoding;
        handler.onTranscodingUpdated();
        return 0;
    }
}
