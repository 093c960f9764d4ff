package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirovio.sina.libcommon.info.IPInfo;
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomAllocator;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.google.gson.Gson;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.NativeRoomLink;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The room session (LogicCenter on its kernel thread, against the backend and room-server
 * stand-ins): an anchor's room allocated and logged in to, the allocation's server choice and
 * retries, a viewer's login told the room's info, refused and timed out, and a dropped link
 * logged in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionTest {

    /** What the session told its LogicCallback, as "status N" or "error N [info]". */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final LogicCenter.LogicCallback callback = new LogicCenter.LogicCallback() {
        @Override
        public void onStatus(int status) {
            told.add("status " + status);
        }

        @Override
        public void onError(int error, Object info) {
            told.add("error " + error + " " + Arrays.deepToString((Object[]) info));
        }
    };
    private BackendServer backend;
    private RoomServer rooms;
    private LogicCenter center;

    @Before
    public void setUp() {
        backend = BackendServer.start();
        rooms = RoomServer.start();
        rooms.reset();
        NativeRoomLink.reset();
        // the room kernel as the app starts it (LogicCenter.startKernel), run by the driver as the system would
        RoomKernelThread.start(RuntimeEnvironment.getApplication());
        AppDriver.waitFor(() -> RoomKernelThread.sServer != null && RoomKernelThread.sServer.getHandler() != null, 30_000);
        center = LogicCenter.getInstance();
    }

    @After
    public void tearDown() {
        // lets the exit's disconnect reach the link before the link is dropped, so that no event is
        // left half-delivered on the main looper
        center.exitRoom(false);
        settle(() -> !NativeRoomLink.get().isConnected() && NativeRoomLink.get().pendingCount() == 0);
        NativeRoomLink.reset();
        rooms.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anchorGoesLiveInTheAllocatedRoom() {
        login(20003, "Mia");
        center.getSessionManager().setLiveInfo(new LiveStartRequest(LiveStartRequest.TYPE_BROADCAST,
                LiveStartRequest.BROADCAST_TYPE_NOMAL, 9, "", "周末见"));
        center.startLogin(false, "", 0, 0, 20003, "Mia", 0, "周末见", "北京", AppKernelManager.localUser.getToken(), 0, 0, "", 0, callback);

        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("[status 0]", told.toString());
        assertEquals(10003, center.getRoomState());
        assertTrue(rooms.data.room(10003).live);
        assertEquals(Collections.singletonList(20003L), rooms.usersIn(10003));
        assertTrue(AppKernelManager.localUser.getInfoRoom().isRoomCanChat());
        assertTrue(backend.log.stream().anyMatch(r -> r.startsWith("cgi-bin/allocate_room.fcgi?") && r.contains("anchorid=20003")));
    }

    @Test
    public void allocationPicksTheSameIspAndGivesUpAfterThreeRetries() throws Exception {
        JSONObject answer = new JSONObject().put("ret", 0).put("anchorid", 20001).put("roomid", 10001).put("ip", new JSONArray()
                .put(new JSONObject().put("ip", "10.0.0.1").put("port", 80).put("isp", 1).put("property", 0))
                .put(new JSONObject().put("ip", "10.0.0.2"))
                .put(new JSONObject().put("ip", "10.0.0.3").put("port", 81).put("isp", 2).put("property", 0)));
        RoomAllocator.AllocResponse allocated = new RoomAllocator.AllocResponse();
        assertTrue(allocated.parseResponse(answer));
        assertEquals(2, allocated.getIpCount());
        NetworkStateManager.getInstance().setIpInfo(new Gson().fromJson("{\"isp\":2}", IPInfo.class));
        assertEquals("10.0.0.3", allocated.pickIp().getIp());
        NetworkStateManager.getInstance().setIpInfo(new Gson().fromJson("{\"isp\":3}", IPInfo.class));
        assertEquals("10.0.0.1", allocated.pickIp().getIp());
        NetworkStateManager.getInstance().setIpInfo(null);

        // a refused allocation (a wrong token) is asked again three times, then reported
        login(20001, "小鹿");
        int before = backend.log.size();
        center.startLogin(false, "", 0, 0, 20001, "小鹿", 0, "", "北京", "", 0, 0, "", 0, callback);
        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("[error 1 [1000, ]]", told.toString());
        assertEquals(4, backend.log.subList(before, backend.log.size()).stream()
                .filter(r -> r.startsWith("cgi-bin/allocate_room.fcgi")).count());
        assertEquals(-1, center.getRoomState());
    }

    @Test
    public void viewerIsToldTheRoomInfoOrTheRefusalOrTheTimeout() throws Exception {
        login(900001, "Ann");
        List<Object> notices = new CopyOnWriteArrayList<>();
        enter(10001);
        center.getMessageDispatcher().addListener274((ok, info) -> notices.add(info));
        assertTrue(settle(() -> !told.isEmpty() && !notices.isEmpty()));
        assertEquals("[status 0]", told.toString());
        assertEquals("[[欢迎来到小鹿的直播间]]", notices.toString());
        assertEquals(Collections.singletonList(900001L), rooms.usersIn(10001));

        told.clear();
        enter(99999);
        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("error 0 [99999, no such room: 99999]", told.get(0));

        // a token whose session the backend dropped is refused
        told.clear();
        backend.tokens.remove(AppKernelManager.localUser.getToken());
        enter(10001);
        assertTrue(settle(() -> told.contains("error 0 [10001, not logged in]")));
        assertTrue(rooms.usersIn(10001).isEmpty());
        login(900001, "Ann");

        List<Object> timeouts = new CopyOnWriteArrayList<>();
        NativeRoomLink.LOGIN_TIMEOUT_MS = 200;
        rooms.hung = true;
        try {
            enter(10002);
            center.getMessageDispatcher().addListener202((ok, info) -> timeouts.add(info));
            assertTrue(settle(() -> !timeouts.isEmpty()));
            assertEquals("[10002]", timeouts.toString());
        } finally {
            NativeRoomLink.LOGIN_TIMEOUT_MS = 10_000;
        }
    }

    @Test
    public void droppedLinkLogsInAgain() throws Exception {
        login(900001, "Ann");
        enter(10002);
        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("[status 0]", told.toString());

        told.clear();
        rooms.drop(900001);
        assertTrue(rooms.usersIn(10002).isEmpty());
        assertTrue(settle(() -> !told.isEmpty()));
        assertEquals("[status 0]", told.toString());
        assertEquals(Collections.singletonList(900001L), rooms.usersIn(10002));
    }

    // ---- helpers

    /** Signs the app in as a new backend account of the uid. */
    private static void login(long uid, String nick) {
        AccountEndpoints.User user = new AccountEndpoints.User(String.format("138%08d", uid), String.valueOf(uid));
        user.nickName = nick;
        AccountEndpoints.users.put(user.phone, user);
        RoomSupport.signIn(user);
    }

    /** A viewer enters a room as the room screen does: reconnectRoom with the room's server. */
    private void enter(int roomId) throws Exception {
        JSONObject ip = new JSONObject().put("ip", rooms.host()).put("port", rooms.port).put("isp", 0).put("property", 0);
        RoomAllocator.AllocResponse room = new RoomAllocator.AllocResponse();
        room.parseResponse(new JSONObject().put("ret", 0).put("anchorid", 0).put("roomid", roomId).put("ip", new JSONArray().put(ip)));
        center.reconnectRoom(false, "", 0, 0, room, true, false, 0, 0, "", 0, callback);
    }

    /** Runs the main looper, its clock going on, with the background threads, until the condition holds. */
    private static boolean settle(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            AppDriver.waitFor(() -> false, 20);
        }
        return false;
    }
}
