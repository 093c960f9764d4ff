package cn.valratia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * Reports this client (user, app version, device, system) to the live backend once per process,
 * when the live home screen starts.
 */
public class ClientInfoService extends Service {
    private static boolean reported;

    public static void intentToStart(Context context) {
        context.startService(new Intent(context, ClientInfoService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!reported && AppKernelManager.localUser != null) {
            reported = true;
            RequestBuilder2.Params params = new RequestBuilder2.Params();
            params.add("user_id", AppKernelManager.localUser.getAiUserId() + "");
            params.add("version", ZhiboContext.getVersion(this));
            params.add("reg_mac", ZhiboContext.getMac());
            params.add("pid", Constant.PID + "");
            params.add("model", Build.MODEL);
            params.add("os", "android " + Build.VERSION.RELEASE);
            ZhiboContext.request(this, "https://external.app.example:2080/cgi-bin/put_client_info.fcgi", params, false, null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
