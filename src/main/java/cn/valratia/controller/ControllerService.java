/*
 * Runs a bound Android service with one background worker. The worker drains a shared static queue
 * of InfoTask requests and forwards each one, by its numeric taskType, to a method on the
 * BinManager singleton. Callers hand in work through the static addTask, which queues the task and
 * wakes the worker through the shared lock. A type-31 task skips the queue and runs logoutRoom on
 * its own new thread. onCreate starts the worker, which loops while isRunning holds and sleeps on
 * lock while the queue is empty; onUnbind clears the flag and wakes it so the loop can end.
 */
package cn.valratia.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.valratia.info.InfoTask;

import com.brirovio.sina.libcommon.bin.BinManager;
import com.brirovio.sina.libcommon.utils.AppLogger;

import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ControllerService extends Service implements Serializable {
    private static final String TAG = ControllerService.class.getSimpleName();

    /**
     * Monitor shared by addTask, onUnbind and the worker: producers notify on it after queueing,
     * and the worker waits on it while the queue is empty.
     */
    public final static Object lock = new Object();
    /**
     * Loop flag for TaskThread; volatile so the worker sees the false written by onUnbind on the
     * main thread.
     */
    private volatile boolean isRunning ;
    private Context _context;
    private ServiceBinder binder = new ServiceBinder();
    /**
     * Static so addTask, which has no service instance, can reach it; set in onCreate, or lazily
     * in the logout thread if it is still null.
     */
    private static  BinManager _binManager;
    private static InfoTask mInfo;
    /**
     * Thread-safe FIFO that addTask fills from any thread and only TaskThread drains; with a
     * single consumer, queued tasks run in the order they were added.
     */
    private static ConcurrentLinkedQueue<InfoTask> taskQuene = new ConcurrentLinkedQueue<InfoTask>();

    /**
     * Start time recorded in onCreate; afterwards only the worker loop reads and updates it.
     */
    private long timecurrentTimeMillis;

    /**
     * The task must be non-null, since taskType is read at once. Queued tasks only run after
     * onCreate has started the worker.
     */
    public static void addTask(final InfoTask info) {
        mInfo = info;

        // 退出房间在单独线程中立即执行，其余任务入队
        if (info.taskType == 31) {
            // Type 31 runs immediately on a fresh thread so it is not held behind queued tasks;
            // any exception from the call is logged rather than thrown to the caller.
            new Thread() {
                public void run() {
                    try {
                        // onCreate may not have run yet, so the singleton is fetched here if the
                        // static field is still empty.
                        if (null == _binManager) {
                            _binManager = BinManager.getInstance();
                        }

                        _binManager._roomBin.logoutRoom(info.handler);

                    } catch (Exception e) {
                        AppLogger.logError("logout", e.toString());
                    }
                }
            }.start();
        } else {
            // The task is added before notifying. The worker rechecks the queue under the same
            // lock before it waits, so a task added while it is busy is found on its next pass
            // even if no one is waiting for this notify.
            taskQuene.add(info);
            synchronized (lock) {
                lock.notify();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logError(TAG,"ControllerService onBind");
        // Returns the same ServiceBinder on every bind, through which a bound client reaches this
        // instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.logError(TAG,"ControllerService onCreate");


        _context=this;
        // Set before the worker starts so its first loop check passes.
        isRunning = true;

        _binManager = BinManager.getInstance();


        timecurrentTimeMillis = System.currentTimeMillis();

        // Starts one worker per onCreate; because the queue is static, tasks added before this
        // point are picked up once the worker runs.
        new Thread(new TaskThread()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logError(TAG,"ControllerService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logError(TAG,"ControllerService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.logError(TAG,"ControllerService onUnbind");
        // Clearing the flag and then calling notifyAll lets a worker blocked in wait return, see
        // isRunning false and leave its loop; onDestroy only logs.
        isRunning=false;
        synchronized (lock) {
            lock.notifyAll();
        }
        return super.onUnbind(intent);
    }

    /**
     * Worker loop: each pass either takes one task and calls the matching BinManager method, or
     * waits on lock while the queue is empty. Any exception from a task is logged and the loop
     * carries on.
     */
    private class TaskThread implements Runnable{
        @Override
        public void run() {
            while (isRunning) {
                AppLogger.logError("ControllerService","ControllerService");
                try {
                    if (!taskQuene.isEmpty()) {//有的话
                        // poll can still return null, so the result is checked before dispatch.
                        InfoTask info = taskQuene.poll();
                        if (null != info) {
                            // Each case expects its own taskObj shape; a mismatched type raises
                            // ClassCastException, which the outer catch logs before the task is
                            // dropped.
                            switch (info.taskType) {
                                case 34:
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_RELEASEHANDLER......");
                                    _binManager._roomInBin.releaseHandler();
                                    break;
                                case 208:
                                    // Type 208 expects an Object[] of Long, Integer, Integer and
                                    // String in that order; for example {5L, 1, 2, "x"} becomes
                                    // managerHandle(handler, 5, 1, 2, "x").
                                    Object[] args = (Object[]) info.taskObj;
                                    _binManager._roomInBin.managerHandle(info.handler, (Long) args[0], (Integer) args[1], (Integer) args[2], (String) args[3]);
                                    break;
                                case 36:
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_INITHANDLERRECONNECTED......");
                                    _binManager._roomInBin.initHandlerReconnected(info.handler);

                                    break;
                                case 31://退出房间
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_LOGOUT......");
                                    _binManager._roomBin.logoutRoom(info.handler);

                                    break;


                                case 42: {
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_HIDE_CHANGE......");
                                    _binManager._roomInBin.userHideChange(info.handler);
                                    break;
                                }
                                case 204:
                                    _binManager._AvsBestIpBin.AvsBestIpData();
                                    break;

                                case 64://音频
                                    // taskObj is the raw audio byte array, passed with a first
                                    // argument of 0 and the current wall-clock time.
                                    byte[] data = (byte[]) info.taskObj;
                                    AppLogger.logError("SEND AUDIO DATA", "data");
                                    _binManager._roomInBin.sendAudio(0, data, System.currentTimeMillis());
                                    break;
                                case 63://视频
                                    // Video tasks wrap the frame in MediaData: getObjData must
                                    // hold a byte[], and isbKeyFrame is passed through unchanged.
                                    InfoTask.MediaData mediaData = (InfoTask.MediaData) info.taskObj;
                                    byte[] vdata = (byte[]) mediaData.getObjData();
                                    AppLogger.logError("AvcEncoder", "SendAvsVideoFrameSL begin");
                                    _binManager._roomInBin.sendVideo(0, vdata, System.currentTimeMillis(), mediaData.isbKeyFrame());
                                    AppLogger.logError("AvcEncoder", "SendAvsVideoFrameSL end");
                                    break;

                                case 59://申请连麦
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_APPLYMIC......");
                                    _binManager._roomInBin.applyMic();
                                    break;

                                case 55:
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_CHANGEMIC......");

                                    // Expects an int array with at least two entries; only the
                                    // first two are used.
                                    int[] micIndexes = (int[]) info.taskObj;
                                    _binManager._roomInBin.changeAvsMic(micIndexes[0], micIndexes[1]);
                                    break;
                                case 52://关闭音视频
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_CLOSE......");
                                    _binManager._roomInBin.closeMedia();
                                    break;

                                case 57://关闭音频
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_CLOSEAUDIO......");
                                    // Types 53, 54, 56 and 57 all expect taskObj to be an Integer,
                                    // which is unboxed for the call, so null throws and is logged.
                                    _binManager._roomInBin.pauseAvsAudio((Integer) info.taskObj);
                                    break;

                                case 56://打开音频
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_OPENAUDIO......");
                                    _binManager._roomInBin.openAvsAudio((Integer) info.taskObj);
                                    break;

                                case 54://关闭视频
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_CLOSEVIDEO......");
                                    _binManager._roomInBin.pauseAvsVideo((Integer) info.taskObj);
                                    break;

                                case 53://打开视频
                                    AppLogger.logError(TAG, "Task TYPE_ROOM_MEIDA_OPENVIDEO......");
                                    _binManager._roomInBin.openAvsVideo((Integer) info.taskObj);
                                    break;

                                default:
                                    break;
                            }
                        }
                    } else {//队列为空时等待新任务
                        try {
                            synchronized (lock) {
                                // Emptiness and isRunning are rechecked under the lock. A task
                                // queued, or a stop signalled, just before this point therefore
                                // does not leave the worker waiting; wait returns on notify from
                                // addTask or on notifyAll from onUnbind.
                                if (isRunning && taskQuene.isEmpty()) {
                                    lock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt only ends this wait; the loop then rechecks isRunning.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG,e.toString());
                }

                long timenow = System.currentTimeMillis();
                long offset = timenow - timecurrentTimeMillis;
                // Moves the stored timestamp forward whenever 60 ms or more have passed since it
                // was last set; for example, 100 ms after onCreate it becomes the current time.
                if(offset >= 60) {

                    timecurrentTimeMillis = timenow;
                }
            }

        }
    }

    /**
     * getService gives bound clients this service instance so they can call it directly.
     */
    public class ServiceBinder extends Binder {

        public ControllerService getService() {
            return ControllerService.this;
        }

    }
}
