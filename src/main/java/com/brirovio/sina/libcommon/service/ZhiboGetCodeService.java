/*
 * Runs a 30-second countdown in 100 ms ticks on a Timer thread and reports it to a registered
 * Handler. Each tick posts IN_RUNNING with the remaining milliseconds. Once the time drops below
 * zero, it posts END_RUNNING carrying handlerArg, resets the countdown and stops the service.
 * isTiming and remainingTime are static and shared across service instances, and onStart schedules
 * the task only while isTiming is false.
 */
package com.brirovio.sina.libcommon.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZhiboGetCodeService extends Service {

    public static final int DEFAULT = 30000;

    private final static int TICK_INTERVAL = 100;
    public static final int IN_RUNNING = 1001;
    public static final int END_RUNNING = 1002;//定时器结束
    /**
     * The handler is held weakly so this static field does not keep it alive. If it was collected
     * or never set, no message is sent and the countdown still runs to its end.
     */
    private static WeakReference<Handler> handlerRef;//回调句柄
    private static int handlerArg;

    public  static boolean isTiming = false;//定时器是否在计时
    private  TimerTask timerTask;
    private  Timer timer;

    /**
     * Counts down in milliseconds. It is reset to DEFAULT in onCreate and again when the countdown
     * ends.
     */
    private  static int remainingTime = DEFAULT;

    public static Handler getHandler() {
        if (handlerRef == null) {
            return null;
        } else {
            return handlerRef.get();
        }
    }

    /**
     * 设置接收计时消息的Handler，handlerArg在结束消息的arg1中返回
     */
    public static void setHandler(Handler handler, int handlerArg) {
        ZhiboGetCodeService.handlerRef = new WeakReference<>(handler);
        ZhiboGetCodeService.handlerArg = handlerArg;
    }

    /**
     * Compares serviceClassName with the full class name of each running service that
     * ActivityManager reports, so callers must pass a fully qualified name.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        remainingTime = DEFAULT;
        timer =new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Handler handler = getHandler();
                    if (handler != null) {
                        // The time is sent before it is decremented, so the handler sees 30000,
                        // 29900, down to 0: 301 IN_RUNNING messages. END_RUNNING follows in the
                        // same tick that reported 0, about 30 s after the start.
                        handler.obtainMessage(IN_RUNNING, remainingTime).sendToTarget();
                    }
                    if (remainingTime <= DEFAULT  && remainingTime >= 0) {
                        remainingTime = remainingTime - TICK_INTERVAL;
                    }

                    if (remainingTime < 0) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage(END_RUNNING);
                            msg.arg1 = handlerArg;
                            msg.sendToTarget();
                        }
                        stopTimer();
                    }

                } catch (Exception e){
                }

            }
        };

    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        isTiming = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!isTiming) {
            // Delay 0 makes the first tick immediate. The isTiming check stops a repeated start
            // command from scheduling the same task twice, which Timer rejects with
            // IllegalStateException.
            timer.schedule(timerTask, 0, TICK_INTERVAL);
            isTiming = true;
        }
    }

    /**
     * Called from the timer thread when the countdown ends. It puts remainingTime back to DEFAULT,
     * cancels the timer so no further ticks run, clears isTiming and stops the service.
     */
    public  void stopTimer() {
        if (remainingTime < 0) {
            remainingTime=DEFAULT;
        }
        if (timer != null) {
            timer.cancel();
        }

        isTiming = false;

        if(!isTiming){
            stopSelf();
        }
    }

}
