/*
 * Background service that starts a HandlerThread when created and routes messages on its looper to
 * handleRequest. It also registers with EventBus to receive TabConfig events on the main thread.
 * onDestroy quits that looper and unregisters. Binding is not supported, since onBind throws, and
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataService extends Service {
    Map<Integer, AnchorListLoader<AbsInfo>> loaders;
    private Handler handler;
    private Looper looper;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("DataServer");
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper,new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleRequest(msg);
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread started in onCreate; unregistering stops
        // EventBus from delivering further events to this destroyed instance.
        looper.quit();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private boolean handleRequest(Message msg) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorDataReq(Models.TabConfig config) {

    }
}
