package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;
import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.MpsProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.NativeRoomLink;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.RoomServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.jroom.JBaseKernel;
import norvitec.jroom.JRoomKernel;
import norvitec.jroom.JValueAddedKernel;

/**
 * The room kernel (norvitec natives, on the room-server stand-in): connect, log in to a room and
 * get its info and users through the kernel's callbacks, chat reaching another user, a gift
 * refused for want of balance; the link's drop and reconnect, a refused login, an anchor going
 * live and quitting; the user list in pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomKernelTest {

    /** Every kernel callback made, as "method arg0 arg1 ...". */
    private final List<Object[]> events = new ArrayList<>();
    private RoomServer server;
    private JRoomKernel roomKernel;
    private JBaseKernel baseKernel;

    @Before
    public void setUp() {
        NativeRoomLink.reset();
        server = RoomServer.start();
        server.reset();
        roomKernel = new JRoomKernel();
        Handler kernelThread = new Handler(Looper.getMainLooper());
        // as the app's SdkProcess does: run solveTask on the kernel thread when work is waiting
        ISdkProcess sdk = taskType -> kernelThread.post(roomKernel::solveTask);
        IBaseProcess base = (IBaseProcess) Proxy.newProxyInstance(IBaseProcess.class.getClassLoader(),
                new Class<?>[]{IBaseProcess.class}, (proxy, method, args) -> {
                    events.add(concat(method.getName(), args));
                    return null;
                });
        roomKernel.initRoomProcess(sdk, base, MediaProcess.getInstance(), ValueAddedProcess.getInstance(),
                MpsProcess.getInstance(), AnswerProcess.getInstance(), GameProcess.getInstance());
        baseKernel = new JBaseKernel();
    }

    @After
    public void tearDown() {
        NativeRoomLink.reset();
        server.reset();
        ValueAddedProcess.getInstance()._roomMsgCallback = null;
    }

    @Test
    public void userEntersChatsAndIsRefusedAGift() throws Exception {
        LiveData.Room room = server.data.room(10001);
        Phone bob = new Phone(server);
        bob.send(RoomServer.USER_LOGIN_RQ, login(900002, room.roomId, "Bob"));

        baseKernel.Connect("127.0.0.1", server.port);
        pump();
        assertTrue(called("OnConnetSuc"));

        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, room.roomId, "Ann")));
        pump();
        Object[] succ = last("onLoginSucc");
        assertEquals(3, succ[2]); // chat and gifts allowed
        assertEquals("10001", succ[6]);
        assertEquals(0, message(RoomServer.USER_LOGIN_RS).getInt("res"));
        JSONObject info = message(RoomServer.ROOM_INFO);
        assertEquals(room.anchorId, info.getLong("anchorid"));
        assertEquals(room.notice, info.getJSONArray("msg").getJSONObject(0).getString("content"));
        JSONArray users = message(RoomServer.USER_SET).getJSONArray("ulist");
        assertEquals(2, users.length());
        assertEquals(900002, users.getJSONObject(0).getLong("uid"));
        assertEquals(900001, users.getJSONObject(1).getLong("uid"));
        assertEquals(900001, bob.last(RoomServer.USER_ENTER).getLong("uid"));
        assertEquals(2, bob.last(RoomServer.USER_COUNT).getInt("count"));

        JSONObject chat = new JSONObject().put("srcUid", 900001).put("destUid", 0).put("chatmsg", "aGVsbG8=").put("type", 2);
        baseKernel.sendCommonReq(RoomServer.CHAT, bytes(chat.toString()));
        pump();
        assertEquals("aGVsbG8=", bob.last(RoomServer.CHAT).getString("chatmsg"));
        assertEquals(900001, bob.last(RoomServer.CHAT).getLong("srcUid"));
        assertEquals("aGVsbG8=", message(RoomServer.CHAT).getString("chatmsg"));

        // a danmu (type 16) costs coins: at zero balance it is refused and goes to nobody
        baseKernel.sendCommonReq(RoomServer.CHAT, bytes(chat.put("type", 16).put("chatmsg", "ZGFubXU=").toString()));
        pump();
        assertEquals(-1, message(RoomServer.LESS_BALANCE).getInt("res"));
        assertEquals("aGVsbG8=", bob.last(RoomServer.CHAT).getString("chatmsg"));

        JSONObject gift = new JSONObject().put("uid", 900001).put("destUid", room.anchorId).put("propid", 5)
                .put("propName", "rose").put("useCount", 1).put("usebag", 0).put("useType", 0);
        baseKernel.sendCommonReq(RoomServer.GIFT_RQ, bytes(gift.toString()));
        pump();
        assertEquals(RoomServer.GIFT_NO_BALANCE, message(RoomServer.GIFT_RS).getInt("ret"));
        assertEquals(-1, message(RoomServer.LESS_BALANCE).getInt("res"));
        assertNull(bob.last(RoomServer.GIFT_NOTIFY));

        // the same through the value-added kernel, answered to the app's ValueAddedProcess
        List<Object[]> results = new ArrayList<>();
        ValueAddedProcess.getInstance()._roomMsgCallback = (LiveShowMessageListener) Proxy.newProxyInstance(
                LiveShowMessageListener.class.getClassLoader(), new Class<?>[]{LiveShowMessageListener.class},
                (proxy, method, args) -> {
                    results.add(concat(method.getName(), args));
                    return method.getReturnType() == int.class ? 0 : null;
                });
        new JValueAddedKernel().sendGift(room.anchorId, 5, "", 1);
        pump();
        assertEquals("onSendGiftResult", results.get(0)[0]);
        assertEquals((byte) RoomServer.GIFT_NO_BALANCE, results.get(0)[1]);
        assertEquals(0L, results.get(0)[2]);

        baseKernel.logOut(room.roomId);
        pump();
        assertEquals(900001, bob.last(RoomServer.USER_LEAVE).getLong("srcUid"));
        assertEquals(1, bob.last(RoomServer.USER_COUNT).getInt("count"));
    }

    @Test
    public void linkDropsAndReconnects() throws Exception {
        baseKernel.Connect("127.0.0.1", 1);
        pump();
        assertTrue(called("onConnetEnd"));

        baseKernel.Connect("127.0.0.1", server.port);
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 10002, "Ann")));
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 10002, "Ann"))); // keep-alive
        pump();
        assertEquals(2, count("onLoginSucc"));
        assertEquals(1, server.usersIn(10002).size());

        server.drop(900001);
        pump();
        assertTrue(called("onConnetAborted"));
        assertTrue(server.usersIn(10002).isEmpty());

        baseKernel.Connect("127.0.0.1", server.port);
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 99999, "Ann")));
        pump();
        assertEquals(RoomServer.LOGIN_NO_ROOM, message(RoomServer.USER_LOGIN_RS).getInt("res"));
        assertEquals("no such room: 99999", new String((byte[]) last("onLoginFailed")[2], StandardCharsets.UTF_8));
        assertFalse(server.usersIn(10002).contains(900001L));

        JSONObject anchorLogin = new JSONObject(login(20003, 10003, "Mia")).put("title", "hello");
        baseKernel.sendCommonReq(RoomServer.ANCHOR_LOGIN_RQ, bytes(anchorLogin.toString()));
        pump();
        assertEquals(0, message(RoomServer.ANCHOR_LOGIN_RS).getInt("res"));
        assertTrue(server.data.room(10003).live);
        baseKernel.sendCommonReq(RoomServer.ANCHOR_QUIT_RQ, bytes("{\"uid\":20003}"));
        pump();
        assertFalse(server.data.room(10003).live);
    }

    @Test
    public void aMaleViewerPaysTheEntryOfAnExclusiveRoom() throws Exception {
        new Phone(server).send(RoomServer.ANCHOR_LOGIN_RQ, new JSONObject(login(20003, 10003, "Mia")).put("roomType", 1).toString());
        baseKernel.Connect("127.0.0.1", server.port);
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 10003, "Ann")));
        pump();
        assertEquals(RoomServer.LOGIN_NO_BALANCE, message(RoomServer.USER_LOGIN_RS).getInt("res"));
        assertFalse(server.usersIn(10003).contains(900001L));

        server.data.setBalance(900001, RoomServer.EXCLUSIVE_ENTRY_PRICE);
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 10003, "Ann")));
        pump();
        assertEquals(0, message(RoomServer.USER_LOGIN_RS).getInt("res"));
        assertEquals(0, server.data.balance(900001));
    }

    @Test
    public void userListComesInPages() throws Exception {
        for (int uid = 800000; uid < 800000 + RoomServer.PAGE_SIZE + 5; uid++) {
            new Phone(server).send(RoomServer.USER_LOGIN_RQ, login(uid, 10001, "u" + uid));
        }
        baseKernel.Connect("127.0.0.1", server.port);
        baseKernel.sendCommonReq(RoomServer.USER_LOGIN_RQ, bytes(login(900001, 10001, "Ann")));
        pump();
        assertEquals(RoomServer.PAGE_SIZE, message(RoomServer.USER_SET).getJSONArray("ulist").length());
        assertEquals(RoomServer.PAGE_SIZE + 6, message(RoomServer.USER_COUNT).getInt("count"));
        baseKernel.sendCommonReq(RoomServer.LOAD_USERS_RQ, bytes("{\"uid\":900001}"));
        pump();
        JSONArray rest = message(RoomServer.LOAD_USERS_RS).getJSONArray("ulist");
        assertEquals(6, rest.length());
        assertEquals(900001, rest.getJSONObject(5).getLong("uid"));
    }

    // ---- helpers

    /** A user login as the app's CrsUserLoginRQ sends it. */
    private static String login(long uid, int roomId, String nick) throws Exception {
        return new JSONObject().put("uid", uid).put("roomid", roomId).put("nick", nick).put("token", RoomSupport.tokenOf(uid))
                .put("pid", 1).put("sex", 1).put("pnum", 0).put("age", 20).put("heigh", 170).toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Object[] concat(String name, Object[] args) {
        Object[] event = new Object[1 + (args == null ? 0 : args.length)];
        event[0] = name;
        if (args != null) {
            System.arraycopy(args, 0, event, 1, args.length);
        }
        return event;
    }

    /** Runs the kernel thread's queue (the posted solveTask calls). */
    private static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean called(String method) {
        return last(method) != null;
    }

    private int count(String method) {
        int n = 0;
        for (Object[] e : events) {
            if (e[0].equals(method)) {
                n++;
            }
        }
        return n;
    }

    private Object[] last(String method) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[0].equals(method)) {
                return events.get(i);
            }
        }
        return null;
    }

    /** The last room message of a type the kernel delivered (onLiveShowCommonMsgJson), or null. */
    private JSONObject message(int type) throws Exception {
        for (int i = events.size() - 1; i >= 0; i--) {
            Object[] e = events.get(i);
            if (e[0].equals("onLiveShowCommonMsgJson") && (int) e[1] == type) {
                return new JSONObject(new String((byte[]) e[2], StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** Another user's phone, connected to the room server directly. */
    private static final class Phone implements RoomServer.Client {
        final List<Object[]> messages = new ArrayList<>();
        final RoomServer.Connection connection;

        Phone(RoomServer server) {
            connection = server.connect(this);
        }

        void send(int type, String json) {
            connection.send(type, json);
        }

        @Override
        public void onMessage(int type, String json) {
            messages.add(new Object[]{type, json});
        }

        JSONObject last(int type) throws Exception {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if ((int) messages.get(i)[0] == type) {
                    return new JSONObject((String) messages.get(i)[1]);
                }
            }
            return null;
        }
    }
}
