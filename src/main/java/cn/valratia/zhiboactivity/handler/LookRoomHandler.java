/*
 * Runs the viewer room's delayed main-thread jobs by message code and holds the activity weakly.
 * It hides the activity's image view shortly after a call, handles the enter-room result, retries
 * reconnects every 3 seconds, and runs a two-stage idle heartbeat that finishes the room. The
 * imageHidden flag links two paths: once the image is hidden, reconnects no longer stop at
 * MAX_RETRY. retryCount is shared with the activity through setRetryCount and hasRetried.
 * handleMessage reads the activity first and catches every exception, so a collected activity
 * turns each message into a printed stack trace.
 */
package cn.valratia.zhiboactivity.handler;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import app.model.StatusCode;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LookRoomHandler extends Handler {
    private static final int MSG_SHOW_IMAGE = 1;
    private static final int MSG_MSG_TWO = 2;
    private static final int MSG_ENTER_RESULT = 3;
    private static final int MSG_MIC_SWITCH = 10;
    private static final int MSG_SPEAK = 15;
    private static final int MSG_RECONNECT = 888;
    private static final int MSG_HEARTBEAT = 20;
    private static final int MSG_HEARTBEAT_END = 21;

    /**
     * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
     */
    private static final int HEARTBEAT_INTERVAL = 1000*60*5;
    public static final int MAX_RETRY = 10;

    private long startTime;
    private long lastTime;
    private Point point;
    private boolean micPending;
    private String roomId;
    private boolean imageHidden = false;
    private String tip;
    private int errorCode;
    private boolean speaking;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private int retryCount = 0;

    private WeakReference<LookRoomActivity> activity;

    public Point getPoint() {
        return point;
    }

    public LookRoomHandler(LookRoomActivity roomActivity)
    {
        activity = new WeakReference<>(roomActivity );
    }

    /**
     * Removing both stages first makes each call restart the cycle. MSG_HEARTBEAT fires 5 minutes
     * after the last call and MSG_HEARTBEAT_END 5 minutes after that, so without a new call or
     * stopHeartbeat the activity finishes 10 minutes later.
     */
    public void startHeartbeat() {
        removeMessages(MSG_HEARTBEAT);
        removeMessages(MSG_HEARTBEAT_END);
        this.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL);
    }
    public void stopHeartbeat() {
        removeMessages(MSG_HEARTBEAT);
        removeMessages(MSG_HEARTBEAT_END);
    }
    /**
     * True once any reconnect attempt has run since retryCount was last set to 0.
     */
    public boolean hasRetried()
    {
        return  retryCount != 0;
    }
    /**
     * Drops a queued reconnect so only one is pending, firing 3 seconds after the latest call.
     */
    public void scheduleReconnect()
    {
        if( hasMessages(MSG_RECONNECT))
        {
            removeMessages(MSG_RECONNECT);
        }
        sendEmptyMessageDelayed(MSG_RECONNECT,3000);
    }
    public void cancelAll()
    {
        // A null token removes every pending message and posted callback, heartbeat and reconnect
        // included.
        removeCallbacksAndMessages(null);
    }
    public void scheduleImageHide()
    {
       // After 300 ms the image view is hidden and imageHidden is set, which lifts the retry cap
       // in MSG_RECONNECT.
       sendEmptyMessageDelayed(MSG_SHOW_IMAGE, 300);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try
        {
            // Read before the switch for every message; once the weak reference is cleared this
            // throws, and the catch below absorbs it.
            RelativeLayout imageView = activity.get().getImageView();
            switch (msg.what)
            {
                case MSG_SHOW_IMAGE:
                    imageHidden = true;
                    imageView.setVisibility(View.GONE);
                    break;
                case MSG_MSG_TWO:
                    break;
                case MSG_ENTER_RESULT:
                    // Payload built by postEnterResult: payload[0] is the Integer code and payload[1] the
                    // tip text. These locals shadow the fields of the same name.
                    Object[] payload = (Object[]) msg.obj;
                    String tip = (String)payload[1];
                    int errorCode = (Integer)payload[0];
                    // Code 2 retries in 3 seconds without going through scheduleReconnect, so a
                    // reconnect already queued is not removed.
                    boolean requiredPass = errorCode==2;
                    if (requiredPass) {
                        sendEmptyMessageDelayed(MSG_RECONNECT,3000);
                    }else
                    {
                        // Codes 10 and -13, or a tip containing either ended-live string, remove
                        // the current anchor locally; the second argument is true only for -13.
                        if(activity.get()!=null && (errorCode == 10 ||errorCode == -13 ||
                                    tip.contains(AppInitializer.appContext.getString(R.string.live_is_ended)) ||
                                    tip.contains(AppInitializer.appContext.getString(R.string.anchor_end_tip))) ) {
                            activity.get().deleteFromLocal(LogicCenter.getInstance().getAnchorId(),errorCode == -13);
                        }
                        activity.get().onEnterRoomFailed( tip);
                        // Code -1 also logs out after the failure is shown.
                        if(errorCode == -1) {
                            activity.get().logout();
                        }
                    }
                    break;
                case MSG_HEARTBEAT:
                    EventBus.getDefault().post(new StatusCode(1));
                    // Second stage: unless startHeartbeat or stopHeartbeat is called within the
                    // next 5 minutes, the room finishes.
                    this.sendEmptyMessageDelayed(MSG_HEARTBEAT_END, 1000*60*5);

                    break;
                case MSG_HEARTBEAT_END:
                    if( activity!= null && activity.get()!=null) {
                        activity.get().finish();
                    }
                    break;
                case MSG_RECONNECT:
                        // The cap applies only while the image is still shown; after
                        // MSG_SHOW_IMAGE, retries keep counting past MAX_RETRY. Example: at
                        // retryCount 10 with the image shown the room finishes, but with the image
                        // hidden the count becomes 11 and it tries again.
                        if(retryCount >= MAX_RETRY && !imageHidden)
                        {
                            ViewUtils2.showShortToast(AppInitializer.appContext, activity.get().getResources().getString(R.string.net_error));
                            activity.get().finish();
                        }else {
                            retryCount++;
                            // With no network the attempt is still counted and is re-queued in 3
                            // seconds without calling reConnect.
                            if (!NetworkStateManager.getInstance().isNetworkAvailable(activity.get())) {
                                sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
                            } else {
                                activity.get().reConnect();
                            }
                        }
                        // Runs after every reconnect outcome, including the finish branch.
                        activity.get().setFirstLoginRoom(false);

                    break;
                case MSG_MIC_SWITCH:
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects an Object[] of {Integer code, String tip}, as the MSG_ENTER_RESULT case casts it;
     * any other shape throws there and is caught. It is delivered after 500 ms.
     */
    public void postEnterResult(Object payload )
    {
        Message message = new Message();
        message.obj = payload;
        message.what = MSG_ENTER_RESULT;
       sendMessageDelayed(message,500);
    }
    /**
     * Same as sendMicSwitch(mute, true): arg1 is 1 for mute, and arg2 is always 1.
     */
    public void sendMicSwitch(boolean mute)
    {
        this.micPending = false;
        Message message = this.obtainMessage(MSG_MIC_SWITCH);
        message.arg1 = mute?1:0;
        message.arg2 = 1;
        sendMessage(message);
    }
    public void sendMicSwitch(boolean mute, boolean open)
    {
        this.micPending = false;
        Message message = this.obtainMessage(MSG_MIC_SWITCH);
        message.arg1 = mute?1:0;
        message.arg2 = open?1:0;
        sendMessage(message);
    }
    /**
     * Stores the start time and the speaking state and marks a mic request pending, which either
     * sendMicSwitch clears, before posting the user name as MSG_SPEAK.
     */
    public void sendSpeakRequest(String userName,boolean isSpeaking, long startTime)
    {
        this.startTime = startTime;
        this.micPending = true;
        this.speaking = isSpeaking;
        Message message = this.obtainMessage(MSG_SPEAK);
        message.obj = userName;
        sendMessage(message);
    }

    public long getStartTime() {
        return startTime;
    }
}
