package cn.valratia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brirovio.sina.libcommon.utils.SwitchUtil;

/**
 * The small-game service of the live home screen: runs only while the small-game switch is on,
 * and has no game to host in this build, so it ends at once.
 */
public class SGameService extends Service {

    public static void start(Context context) {
        if (SwitchUtil.getInstance().isSmallGame()) {
            context.startService(new Intent(context, SGameService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
