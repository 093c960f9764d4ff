/*
 * Runs room kernel work on a dedicated background thread inside an Android Service. Each start
 * command calls onInit, which only the first time, and only once AppKernelManager.localUser is
 * non-null, creates a HandlerThread, attaches a Handler to its looper and queues
 * AppKernelManager.initRoom as the first task. Later messages with what equal to 2 make the
 * handler call roomKernel.solveTask on that thread. If localUser is still null, setup waits for a
 * later start command.
 */
package com.brirovio.sina.libcommon.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/******************************************************************
 RoomKernelThread,继承于Service，定义一系列任务类型，初始化RoomKernelThread服务，
 及返回RoomKernelThread的Handler句柄到调用方
******************************************************************/
public class RoomKernelThread extends Service {

    /**
     * Only this type is acted on in handleMessage; messages carrying 3 or 4 fall through without
     * effect.
     */
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;           //回调SDK处理函数
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;           //回调OMG消息处理函数
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 4;          //回调状态变化处理函数

    public static RoomKernelThread sServer;
    static RoomKernelThread sInstance;
    private boolean initialized = false;

    private HandlerThread handlerThread;
    /**
     * Null until onInit passes its guard, so getHandler returns null before then.
     */
    private Handler   handler;

    // 启动RoomKernelThread服务
    public static void start(Context context) {
        Intent intent = new Intent(context, RoomKernelThread.class);
        context.startService(intent);
    }

    public Handler getHandler() {
        return handler;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding returns no interface.
        return null;
    }

    public void onInit(String name) {
        // The initialized flag makes repeat start commands harmless, and the localUser check lets
        // a start before login retry setup later.
        if (!initialized&& AppKernelManager.localUser!=null)
        {
            sServer =this;
            initialized=true;
            handlerThread = new HandlerThread(name);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    message.getData();
                    switch(message.what) {
                        case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS:
                            AppKernelManager.roomKernel.solveTask();
                            break;
                    }
                    // Returning false lets Handler's own handleMessage run as well after this
                    // callback.
                    return false;
                }
            });
            // initRoom is queued before any message is sent to the new handler, so it runs first
            // on the background thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppKernelManager.initRoom();
                }
            });

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onInit("RoomKernelThread");
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start is called again.
        return START_NOT_STICKY;
    }

}
