/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the one room link of the
 * process that the norvitec kernel classes share, as the library's global session does. The
 * Shadow* kernel classes hand their native calls to it. It connects to the room-server stand-in
 * (RoomServer, found by Connect's ip and port), sends the app's (type, JSON) requests to it, and
 * turns what comes back into the kernel's callbacks: it queues them, tells the registered
 * ISdkProcess that work is waiting (onTaskReady(2)), and makes them when the app calls
 * JRoomKernel.solveTask() on its kernel thread.
 *
 * Connection callbacks: OnConnetSuc after Connect reaches a server, onConnetEnd when nothing
 * listens there, onConnetAborted when the server drops the link; the app's own DisConnect is
 * reported with nothing. A login (0xc37 or 3075) unanswered within LOGIN_TIMEOUT_MS is reported
 * with onLoginTimeOut.
 */
package com.zalveren.stubs;

import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.zalveren.stubs.server.RoomServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

public final class NativeRoomLink implements RoomServer.Client {

    /** The task type onTaskReady reports (RoomKernelThread.TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS). */
    public static final int TASK_SDK_PROCESS = 2;
    /** How long a login may wait for its answer. */
    public static volatile long LOGIN_TIMEOUT_MS = 10_000;

    private static final NativeRoomLink INSTANCE = new NativeRoomLink();

    /** Every native call, oldest first, as "method args". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-kernel-stand-in-timer");
        t.setDaemon(true);
        return t;
    });

    // callback objects registered by JRoomKernel.initRoomProcess
    private volatile ISdkProcess sdk;
    private volatile IBaseProcess base;
    private volatile IMediaProcess media;
    private volatile IValueAddedProcess valueAdded;
    private volatile IMpsProcess mps;
    private volatile AnswerProcess answer;
    private volatile GameProcess game;

    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private volatile RoomServer.Connection connection;
    private volatile String address = "";
    private volatile ScheduledFuture<?> loginTimer;

    public static NativeRoomLink get() {
        return INSTANCE;
    }

    /** Drops the link, its callbacks and its queue (between tests). */
    public static void reset() {
        NativeRoomLink link = INSTANCE;
        RoomServer.Connection c = link.connection;
        link.connection = null;
        if (c != null) {
            c.close();
        }
        link.cancelLoginTimer();
        link.pending.clear();
        link.sdk = null;
        link.base = null;
        link.media = null;
        link.valueAdded = null;
        link.mps = null;
        link.answer = null;
        link.game = null;
        CALLS.clear();
    }

    static void call(String method, Object... args) {
        StringBuilder text = new StringBuilder(method);
        for (Object arg : args) {
            text.append(' ').append(arg instanceof byte[] ? new String((byte[]) arg, StandardCharsets.UTF_8) : arg);
        }
        CALLS.add(text.toString());
    }

    // ---- JRoomKernel

    void initRoomProcess(ISdkProcess sdk, IBaseProcess base, IMediaProcess media, IValueAddedProcess valueAdded,
                         IMpsProcess mps, AnswerProcess answer, GameProcess game) {
        this.sdk = sdk;
        this.base = base;
        this.media = media;
        this.valueAdded = valueAdded;
        this.mps = mps;
        this.answer = answer;
        this.game = game;
    }

    /** Makes the queued callbacks on the calling thread. */
    void solveTask() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }

    /** How many callbacks wait for solveTask. */
    public int pendingCount() {
        return pending.size();
    }

    // ---- JBaseKernel

    void connect(String ip, int port) {
        RoomServer.Connection old = connection;
        connection = null;
        if (old != null) {
            old.close();
        }
        cancelLoginTimer();
        RoomServer server = RoomServer.at(ip, port);
        if (server == null) {
            address = "";
            post(b -> b.onConnetEnd());
            return;
        }
        address = ip + ":" + port;
        connection = server.connect(this);
        post(b -> b.OnConnetSuc());
    }

    void disconnect() {
        RoomServer.Connection c = connection;
        connection = null;
        cancelLoginTimer();
        if (c != null) {
            c.close();
        }
    }

    /** A (type, JSON) request; dropped when not connected, as the kernel would. */
    void sendCommonReq(int type, byte[] data) {
        RoomServer.Connection c = connection;
        if (c == null || !c.isOpen()) {
            return;
        }
        String json = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        if (type == RoomServer.USER_LOGIN_RQ || type == RoomServer.ANCHOR_LOGIN_RQ) {
            armLoginTimer(json);
        }
        c.send(type, json);
    }

    void logOut(int roomId) {
        RoomServer.Connection c = connection;
        if (c != null) {
            c.leaveRoom();
        }
    }

    void getLiveShowData() {
        RoomServer.Connection c = connection;
        String[] show = c == null ? null : c.liveShowData();
        if (show != null) {
            int token = Integer.parseInt(show[4]);
            post(b -> b.onGetLiveShowData(show[0], show[1], show[2], show[3], token));
        }
    }

    void ownerLoginReady() {
        RoomServer.Connection c = connection;
        if (c != null) {
            c.ownerReady();
        }
    }

    // ---- JValueAddedKernel, JMediaKernel

    void sendGift(long toUid, int giftId, String faceId, int giftNum) {
        RoomServer.Connection c = connection;
        if (c == null || !c.isOpen()) {
            return;
        }
        RoomServer.GiftResult result = c.sendGift(toUid, giftId, "", giftNum);
        int uid = (int) c.uid();
        postValueAdded(v -> v.onSendGiftResult((byte) result.ret, result.balance, 0, result.reason, uid));
        if (result.ret == RoomServer.GIFT_SENT) {
            postValueAdded(v -> v.onBalanceNotify(result.balance));
        }
    }

    /** The stand-in has no mic service: an application is answered "not granted". */
    void applyMic() {
        if (connection != null) {
            IMediaProcess m = media;
            if (m != null) {
                enqueue(() -> m.onApplyMicRs((byte) 0));
            }
        }
    }

    // ---- RoomServer.Client: what the server sends

    @Override
    public void onMessage(int type, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        post(b -> b.onLiveShowCommonMsgJson(type, bytes));
    }

    @Override
    public void onLogin(RoomServer.Login login) {
        cancelLoginTimer();
        if (login.ok) {
            long now = System.currentTimeMillis() / 1000;
            post(b -> b.onLoginSucc(login.ulToken, login.roomState, now, login.nick, login.anchorName,
                    String.valueOf(login.roomId)));
        } else {
            byte[] reason = login.reason.getBytes(StandardCharsets.UTF_8);
            post(b -> b.onLoginFailed(login.roomId, reason));
        }
    }

    @Override
    public void onClosed() {
        connection = null;
        cancelLoginTimer();
        post(b -> b.onConnetAborted());
    }

    /** The address of the server the link is connected to ("ip:port"), or "". */
    public String address() {
        return connection == null ? "" : address;
    }

    public boolean isConnected() {
        RoomServer.Connection c = connection;
        return c != null && c.isOpen();
    }

    // ---- the queue

    private interface BaseCall {
        void on(IBaseProcess base);
    }

    private interface ValueAddedCall {
        void on(IValueAddedProcess valueAdded);
    }

    /** Queues a base callback; it is made to the IBaseProcess registered when solveTask runs. */
    private void post(BaseCall call) {
        enqueue(() -> {
            IBaseProcess b = base;
            if (b != null) {
                call.on(b);
            }
        });
    }

    private void postValueAdded(ValueAddedCall call) {
        enqueue(() -> {
            IValueAddedProcess v = valueAdded;
            if (v != null) {
                call.on(v);
            }
        });
    }

    private void enqueue(Runnable task) {
        pending.add(task);
        ISdkProcess s = sdk;
        if (s != null) {
            s.onTaskReady(TASK_SDK_PROCESS);
        }
    }

    private void armLoginTimer(String json) {
        cancelLoginTimer();
        int roomId;
        try {
            roomId = new org.json.JSONObject(json).optInt("roomid");
        } catch (Exception e) {
            roomId = 0;
        }
        int room = roomId;
        loginTimer = TIMER.schedule(() -> post(b -> b.onLoginTimeOut(room)), LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelLoginTimer() {
        ScheduledFuture<?> timer = loginTimer;
        loginTimer = null;
        if (timer != null) {
            timer.cancel(false);
        }
    }
}
