/*
 * Wraps an Agora RtcEngine for one voice channel. The constructor reads the local user id, then
 * creates the engine with AudioEventHandler as its callback sink, sets the live-broadcasting
 * profile and the role, and joins the channel at once. After that, setClientRole, toggleMute and
 * setMute act only while the engine field is non-null, and release leaves the channel and destroys
 * the engine. audioEnabled mirrors the last mute call made through this object.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.valratia.main.AppInitializer;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AudioEngine {
    private static final String TAG = "a";

    int localUid;
    IRtcEngineEventHandler eventHandler;
    private String channelName;
    private RtcEngine rtcEngine;

    private int userId = 0;
    private Context context;
    private Activity activity;


    private boolean audioEnabled = true;
    private boolean isAnchor;

    public AudioEngine(Activity activity, String channelName, boolean isAnchor) {

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.channelName = channelName;
        // The long id is cast to int, the uid type joinChannel takes, and this value is the uid
        // the client joins with.
        this.userId = (int) AppKernelManager.localUser.getAiUserId();
        this.isAnchor = isAnchor;

        initEngine();
    }

    private void initEngine() {

        try {
            eventHandler = new AudioEventHandler();
            // Any creation failure is rethrown unchecked with its stack trace, so construction
            // never continues with a null engine.
            rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), eventHandler);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // Volume reports come every 600 ms with smoothing factor 3 and reach
        // AudioEventHandler.onAudioVolumeIndication.
        rtcEngine.enableAudioVolumeIndication(600, 3);
        rtcEngine.enableAudioQualityIndication(true);

        // The role is set before joining, so an anchor joins as broadcaster and anyone else as
        // audience.
        setClientRole(isAnchor);

        joinChannel();
    }

    private void joinChannel() {
        // A non-zero return means the join call was refused. The activity is then finished and a
        // toast is shown with the anchor or audience message.
        if (rtcEngine.joinChannel(null, channelName, "", userId) != 0) {
            activity.finish();
            ViewUtils2.showShortToast(AppInitializer.appContext, isAnchor ? activity.getString(R.string.audio_join_channel_error_anchor) : activity.getString(R.string.audio_join_channel_error_audience));
        }
    }

    private void leaveChannel() {
        rtcEngine.leaveChannel();
    }


    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setClientRole(boolean isAnchor) {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(isAnchor ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        }

    }

    /**
     * Flips the local stream between muted and live and returns true when it is now muted. With no
     * engine it changes nothing and reports the current state.
     */
    public boolean toggleMute() {
        if (rtcEngine != null) {
            if (audioEnabled) {
                rtcEngine.muteLocalAudioStream(true);
                audioEnabled = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                audioEnabled = true;
            }
        }
        return !audioEnabled;
    }

    /**
     * A true argument mutes the local stream and clears audioEnabled; false unmutes it and sets
     * audioEnabled.
     */
    public void setMute(boolean enabled) {
        if (rtcEngine != null) {
            if (enabled) {
                rtcEngine.muteLocalAudioStream(true);
                audioEnabled = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                audioEnabled = true;
            }
        }
    }

    public void release() {
        if (rtcEngine != null) {
            rtcEngine.enableAudioQualityIndication(false);
            leaveChannel();
            // Nulling the field turns later role and mute calls into no-ops.
            rtcEngine = null;
            RtcEngine.destroy();
        }
        activity = null;
    }
}
