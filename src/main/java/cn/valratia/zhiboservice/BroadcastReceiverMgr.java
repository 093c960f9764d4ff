/*
 * Mutes audio through AudioVolumeHelper when a call starts ringing and restores it once the phone
 * is idle again. The ringing flag links these separate broadcasts, so an idle state with no
 * earlier ringing is ignored. In normal mode, audio comes back when the PhoneDialog shown at idle
 * is dismissed; in silent mode, it is unmuted at once.
 */
package cn.valratia.zhiboservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.valratia.zhiboui.PhoneDialog;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AudioVolumeHelper;

public class BroadcastReceiverMgr extends BroadcastReceiver {
    private final String TAG = "MyBroadcastReceiver";
    private boolean ringing = false;
    private boolean silentMode = false;
    private PhoneDialog phoneDialog;
    private Context context;

    public  BroadcastReceiverMgr(boolean isSilentMode){
        super();
        // silentMode is fixed at construction and decides between showing the dialog and unmuting
        // directly.
        this.silentMode = isSilentMode;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        this.context = context;
        AppLogger.logError(TAG, "[Broadcast]" + action);

        if (action.equals("android.intent.action.PHONE_STATE")) {
            AppLogger.logError(TAG, "[Broadcast]PHONE_STATE");
            onPhoneStateChanged(context, intent);
        }
    }

    public void onPhoneStateChanged(final Context context, Intent intent) {

        intent.getStringExtra("incoming_number");
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The call state comes from TelephonyManager, not from the broadcast's extras.
        int state = telephony.getCallState();

        switch (state) {

            case TelephonyManager.CALL_STATE_RINGING:
                // Repeated RINGING broadcasts for the same call mute only once.
                if(!ringing) {
                   AudioVolumeHelper.getInstance(context).mute();
                }
                ringing = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle state that no ringing preceded, such as an outgoing call ending, changes
                // nothing.
                if(!ringing) {
                    return;
                }
                if(!silentMode) {
                    phoneDialog = new PhoneDialog(context, R.style.MyDialog, new PhoneDialog.PhoneClickListener() {
                        @Override
                        public void onViewClicked(View view) {
                            // The button only dismisses the dialog; unmuting lives in the dismiss
                            // listener, so any way of closing the dialog restores audio.
                            phoneDialog.dismiss();
                        }
                    });

                    phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            AudioVolumeHelper.getInstance(context).unmute();
                        }
                    });

                    phoneDialog.show();
                } else {
                    AudioVolumeHelper.getInstance(context).unmute();
                }
                // Clearing the flag lets the next incoming call mute again.
                ringing = false;
                break;
            // Off-hook leaves ringing set, so an answered call keeps audio muted until the line
            // goes idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }
}
