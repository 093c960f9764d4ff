/*
 * Drives the play room's reconnect loop and a short-delay speak check on the main thread, holding
 * the activity weakly. Each reconnect message replaces the progress dialog with one showing the
 * attempt number. It then calls the activity's reConnect, or re-queues itself in 3 seconds when
 * there is no network. At MAX_RETRY it closes the dialog, shows a network-error toast and finishes
 * the activity. dismissProgress closes a showing dialog and resets the count.
 */
package cn.valratia.zhiboactivity.handler;

import android.os.Handler;
import android.os.Message;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.lang.ref.WeakReference;

public class PlayRoomHandler extends Handler {
    private static final int MSG_RECONNECT = 888;
    private static final int MSG_CHECK_SPEAK = 889;
    private int retryCount = 0;
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public final static int MAX_RETRY = 10;
    WeakReference<PlayRoomActivity> activity;
    LiveProgressDialog progressDialog;

    public PlayRoomHandler(PlayRoomActivity roomActivity)
    {
        activity = new WeakReference<>(roomActivity );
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
    /**
     * Returns true only when a showing dialog was closed, and only then resets retryCount to 0;
     * with no dialog showing, the count stays as is.
     */
    public boolean dismissProgress()
    {
        boolean result = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            this.setRetryCount(0);
            result = true;
        }
        return result;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception, such as one from a cleared activity reference, is swallowed without
        // logging.
        try
        {
            switch (msg.what)
            {
                case MSG_RECONNECT:
                    // Example: after ten attempts retryCount is 10, so the eleventh message gives
                    // up instead of retrying.
                    if(retryCount >=MAX_RETRY )
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                        ViewUtils2.showShortToast(AppInitializer.appContext, activity.get().getResources().getString(R.string.net_error));
                        activity.get().finish();
                    }else {
                        retryCount++;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The tip is formatted with the attempt number just incremented, for
                        // example 3 on the third attempt.
                        String error = String.format(activity.get().getResources().getString(R.string.reconnect_tip), retryCount);
                        progressDialog = new LiveProgressDialog(activity.get(), error, false);
                        progressDialog.show();
                        if (!NetworkStateManager.getInstance().isNetworkAvailable(activity.get())) {
                            sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
                        } else {
                            activity.get().reConnect();
                        }
                    }
                    break;
                case MSG_CHECK_SPEAK:
                    activity.get().checkStartSpeak();
                    break;
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * Posts MSG_CHECK_SPEAK 10 ms later, so checkStartSpeak runs from the message queue rather
     * than inside the caller.
     */
    public void scheduleCheckSpeak() {
        sendEmptyMessageDelayed(MSG_CHECK_SPEAK,10);
    }
}
