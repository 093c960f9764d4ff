/*
 * Base for mic panels built on the Agora RtcEngine. initRtc records the room and user ids, derives
 * the host role and uid, lets the subclass build its view, then creates and configures the engine.
 * Hosts are then handed to onRtcReady, while everyone else joins the channel at once. The instance
 * registers with EventBus when built and passes MicConfig events with index 2 to handleRtcEvent,
 * and leaveRtc tears the engine down and unregisters. toggleMute and setLocalMute share audioOn,
 * which isAudioMuted reports.
 */
package cn.valratia.zhiboactivity.rtc;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.valratia.zhiboactivity.connectmic.videolib.MicConfig;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.RtcEventRelay;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RtcMicBase {
    private static final String TAG = "b";

    /**
     * leaveRtc uses this to remove the publish stream url before leaving.
     */
    protected String publishUrl;
    protected String channelName;
    protected View view;
    protected int anchorId;
    /**
     * True when userId equals anchorId; clientRole starts with the same value and then follows
     * setClientRole.
     */
    protected boolean isHost;
    protected boolean clientRole;
    protected int userId;
    protected int uid;
    protected boolean audioOn = true;
    protected int mode;

    protected RtcEngine rtcEngine;

    public RtcMicBase() {
        EventBus.getDefault().register(this);
    }

    /**
     * onDestroyView runs after the engine exists and before the role-specific start.
     */
    private void startSession() {
        createEngine();
        onDestroyView();
        if (isHost) {
            onRtcReady(view.getContext().getApplicationContext());
        } else {
            joinChannel();
        }

    }

    /**
     * Any exception from startSession, including the RuntimeException from createEngine, is
     * printed and dropped here. initRtc therefore returns normally, with rtcEngine possibly null
     * or not joined. The mirror mode is set only if startSession completed.
     */
    private void setupRtc() {
        try {
            startSession();
            rtcEngine.setLocalVideoMirrorMode(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createEngine() {
        try {
            // Engine events go through a relay built with the uid chosen in initRtc.
            RtcEventRelay mAgoraEventListener = new RtcEventRelay(uid);
            rtcEngine = RtcEngine.create(view.getContext().getApplicationContext(), view.getContext().getString(R.string.agora_app_id), mAgoraEventListener);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        // Volume reports arrive every 600 ms with a smoothing factor of 3.
        rtcEngine.enableAudioVolumeIndication(600, 3);
        rtcEngine.enableWebSdkInteroperability(true);
        rtcEngine.enableAudio();
        rtcEngine.enableAudioQualityIndication(true);
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    }


    /**
     * Example: userId 5 with anchorId 9 gives an audience member with uid 9, and userId 9 with
     * anchorId 9 gives a host. An anchorId of -1 sets uid to userId. The order matters: initView
     * needs view and mode, and setupRtc needs the ids.
     */
    public void initRtc(View v, int eventType, String channelName, String publishUrl, int userId, int anchorId) {
        this.channelName = channelName;
        this.publishUrl = publishUrl;
        view = v;
        this.userId = userId;
        this.anchorId = anchorId;
        mode = eventType;
        isHost = userId == anchorId;
        clientRole = isHost;
        if(anchorId == -1)
            uid = this.userId;
        else
            uid = anchorId;

        initView();
        setupRtc();
    }

    /** Ready once initRtc has given it its view. */
    public boolean isReady() {
        return view != null;
    }

    /**
     * Does nothing until an engine exists. onPublishState receives the old role first and the new
     * one second, before clientRole is updated.
     */
    public void setClientRole(boolean bHost) {
        if (rtcEngine != null) {
            // 1: broadcaster, 2: audience
            rtcEngine.setClientRole(bHost ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
            onPublishState(this.clientRole, bHost);
            clientRole = bHost;
        }
    }

    protected abstract void onPublishState(boolean host, boolean newRole);

    public boolean isAudioMuted() {
        return !audioOn;
    }

    public abstract boolean hitTestMic(float x, float y);

    public abstract void initView();

    /**
     * Joins with no token and uses anchorId as the user id, not the uid field.
     */
    public void joinChannel() {
        rtcEngine.setClientRole(isHost ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        rtcEngine.joinChannel(null, channelName, "", anchorId);
    }

    public abstract int getSlotStatus(int slot);

    public abstract List<MicConnectInfo> getMicList();

    public abstract void onUserEvent(int status, long state, String data, int micNumber);

    public abstract void onMessage(int msg, String txt);


    /**
     * Returns at once when there is no engine, so a second call does nothing. Afterwards view is
     * null, so isReady reports false until initRtc runs again.
     */
    public void leaveRtc() {
        if(rtcEngine == null)
            return;

        EventBus.getDefault().unregister(this);

        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(publishUrl);
            rtcEngine.leaveChannel();
        }
        RtcEngine.destroy();
        onNetworkChange(true);
        rtcEngine = null;
        view = null;
    }

    public abstract void onUserMute(long uid, boolean enable);

    protected abstract void onRtcReady(Context context);

    /**
     * Flips the mute and returns the new muted state; with no engine nothing changes and the
     * current muted state comes back.
     */
    public boolean toggleMute() {
        if (rtcEngine != null) {
            if (audioOn) {
                rtcEngine.muteLocalAudioStream(true);
                audioOn = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                audioOn = true;
            }

        }
        return !audioOn;
    }

    /**
     * Only configs whose index is 2 reach the subclass; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtcEvent(MicConfig config) {
        if (config.getIndex() == 2) {
            handleRtcEvent(config);
        }
    }

    protected abstract void handleRtcEvent(MicConfig config);

    protected abstract void onNetworkChange(boolean bPoor);

    public abstract void onRankNotify(CrsAnchorBangdanNotify bangdanNotify);

    public abstract void onMicNotify(CrsAnchorMicNotify micNotify);

    public abstract void onMicStateChange(boolean localMute, int connectStatus, boolean localMicStatus);

    public abstract boolean isUserOnMic(long uid);

    public abstract int getCurrentSlot();

    /**
     * Sets the mute directly rather than flipping it, and updates audioOn the same way toggleMute
     * does; with no engine nothing changes.
     */
    public void setLocalMute(int slot, boolean mute) {
        if (rtcEngine != null) {
            if (mute) {
                rtcEngine.muteLocalAudioStream(true);
                audioOn = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                audioOn = true;
            }
        }
    }

    public abstract void onSlotMute(int slotId, boolean muteValue);

    public abstract void kickUser(long uid);

    public abstract boolean isSlotLocked(int slot);

    public abstract void onHide();

    protected abstract void onDestroyView();
}
