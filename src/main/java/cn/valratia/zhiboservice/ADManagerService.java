package cn.valratia.zhiboservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import cn.valratia.zhiboui.ADManagerDialog;

import com.brirovio.sina.libcommon.R;

/**
 * showAD starts this service with the splash action, and onHandleIntent runs on the service's
 * worker thread, which posts the dialog to the main thread.
 */
public class ADManagerService extends IntentService {
	private static final String SPLASH_AD_ACTION_NAME="SPLASH_AD_ACTION";
    private ADManagerDialog dialog;

	public ADManagerService() {
		super("ADManagerService");
	}

    private void showDialog() {
	    dialog=new ADManagerDialog(this, R.style.MyphotoDialog);
	    // The system-alert window type lets the dialog show from a service context, which has no
	    // activity window.
	    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    // The ad is picked from the cache first; with none cached no dialog is shown.
	    if (dialog.loadAdFromCache() != null) {
		    dialog.showAd();
	    }
    }

	public static void showAD(Context context) {
		Intent intent = new Intent(context, ADManagerService.class);
        intent.setAction(SPLASH_AD_ACTION_NAME);
        context.startService(intent);
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && intent.getAction().equals(SPLASH_AD_ACTION_NAME)) {
            // The worker's looper quits when handling ends, so the dialog and its auto-dismiss
            // are made on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
		}
	}
}
