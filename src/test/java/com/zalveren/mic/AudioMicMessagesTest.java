package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.audiomic.StarRoomMicNofity;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserConnectMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserConnectMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserOffMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserOnMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserStopMicRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomAllocator;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.NativeRoomLink;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The audio-room mic messages (6200-6218) through the app's room session: sent with the app's own
 * request classes, and the room's answers parsed by the kernel's message path (RoomInBin ->
 * CRSBase.parse) and posted on the EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMicMessagesTest {

    /** What the EventBus delivered, in order. */
    public static final class Heard {
        final List<CRSBase> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(StarUserConnectMicRS rs) {
            events.add(rs);
        }

        @Subscribe
        public void on(StarUserOnMicNotify notify) {
            events.add(notify);
        }

        @Subscribe
        public void on(StarUserOffMicNotify notify) {
            events.add(notify);
        }

        @Subscribe
        public void on(StarRoomMicNofity notify) {
            events.add(notify);
        }

        <T> T last(Class<T> type) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i))) {
                    return type.cast(events.get(i));
                }
            }
            return null;
        }
    }

    private final Heard heard = new Heard();
    private RoomServer rooms;
    private LogicCenter center;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        rooms = RoomServer.start();
        rooms.reset();
        NativeRoomLink.reset();
        MicDriver.signIn("900101", "Ann", "0");
        // the room kernel as the app starts it (LogicCenter.startKernel), run by the driver as the system would
        RoomKernelThread.start(RuntimeEnvironment.getApplication());
        AppDriver.waitFor(() -> RoomKernelThread.sServer != null && RoomKernelThread.sServer.getHandler() != null, 30_000);
        center = LogicCenter.getInstance();
        EventBus.getDefault().register(heard);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(heard);
        center.exitRoom(false);
        settle(() -> !NativeRoomLink.get().isConnected() && NativeRoomLink.get().pendingCount() == 0);
        NativeRoomLink.reset();
        rooms.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seatsFillInOrderAndEmptyAsUsersLeaveThem() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        JSONObject ip = new JSONObject().put("ip", rooms.host()).put("port", rooms.port).put("isp", 0).put("property", 0);
        RoomAllocator.AllocResponse room = new RoomAllocator.AllocResponse();
        room.parseResponse(new JSONObject().put("ret", 0).put("anchorid", 0).put("roomid", 10001).put("ip", new JSONArray().put(ip)));
        center.reconnectRoom(false, "", 0, 0, room, true, false, 0, 0, "", 0, new LogicCenter.LogicCallback() {
            @Override
            public void onStatus(int status) {
                told.add("status " + status);
            }

            @Override
            public void onError(int error, Object info) {
                told.add("error " + error);
            }
        });
        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("[status 0]", told.toString());

        // another user in the room takes the first seat; the app hears it
        Phone bob = new Phone(rooms);
        bob.connection.send(RoomServer.USER_LOGIN_RQ, new JSONObject().put("uid", 900102).put("roomid", 10001)
                .put("nick", "Bob").put("token", RoomSupport.tokenOf(900102)).put("pnum", 3).toString());
        bob.connection.send(6203, new StarUserConnectMicRQ(900102, "", "").toJson());
        assertTrue(settle(() -> heard.last(StarUserOnMicNotify.class) != null));
        assertEquals(900102, heard.last(StarUserOnMicNotify.class).getUid());
        assertEquals(1, heard.last(StarUserOnMicNotify.class).getMicIndex());

        // the app asks for a seat with its own request class and gets the next one
        center.getSessionManager().sendCrsObj(new StarUserConnectMicRQ(900101, "", ""));
        assertTrue(settle(() -> heard.last(StarUserConnectMicRS.class) != null
                && heard.last(StarUserOnMicNotify.class).getUid() == 900101
                && heard.last(StarRoomMicNofity.class).getMicInfo().get(1).getOpUser() == 900101));
        assertTrue(heard.last(StarUserConnectMicRS.class).isSuc());
        assertEquals(2, heard.last(StarUserOnMicNotify.class).getMicIndex());
        StarRoomMicNofity seats = heard.last(StarRoomMicNofity.class);
        assertEquals(900102, seats.getMicInfo().get(0).getOpUser());
        assertEquals(900101, seats.getMicInfo().get(1).getOpUser());
        assertEquals(0, seats.getMicInfo().get(2).getOpUser());

        // Bob leaves his seat: the app is told seat 1 is free
        bob.connection.send(6214, new StarUserStopMicRQ(900102, 20001, 1).toJson());
        assertTrue(settle(() -> heard.last(StarUserOffMicNotify.class) != null
                && heard.last(StarRoomMicNofity.class).getMicInfo().get(0).getOpUser() == 0));
        assertEquals(900102, heard.last(StarUserOffMicNotify.class).getUid());
        assertEquals(1, heard.last(StarUserOffMicNotify.class).getMicIndex());
        assertEquals(900101, heard.last(StarRoomMicNofity.class).getMicInfo().get(1).getOpUser());
    }

    private static final class Phone implements RoomServer.Client {
        final RoomServer.Connection connection;

        Phone(RoomServer server) {
            connection = server.connect(this);
        }

        @Override
        public void onMessage(int type, String json) {
        }
    }

    /** Runs the main looper, its clock going on, with the background threads, until the condition holds. */
    private static boolean settle(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            AppDriver.waitFor(() -> false, 20);
        }
        return false;
    }
}
