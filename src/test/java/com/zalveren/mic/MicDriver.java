package com.zalveren.mic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import cn.valratia.zhiboactivity.LookRoomActivity;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.telnovia.live.entity.AnchorInfo;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.NativeRoomLink;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.UUID;

/** What the mic tests do as the users: an account signed in, a room's entry from the backend's answer, another phone in the room. */
final class MicDriver {

    private MicDriver() {
    }

    /** Signs the app in as a new backend account, without a profile picture (gender "1" male, "0" female). */
    static void signIn(String userId, String nick, String gender) throws Exception {
        AccountEndpoints.User user = new AccountEndpoints.User("1390000" + userId.substring(userId.length() - 4), userId);
        user.nickName = nick;
        user.gender = gender;
        AccountEndpoints.users.put(user.phone, user);
        RoomSupport.signIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Applies for the seat of that sex (1 men's, 2 women's) as the user does: the head-image tip a
     * user without a picture gets sets one, then the user applies again.
     */
    static void connectMic(LookRoomActivity room, int sex) {
        room.connectMic(sex);
        RoomSupport.setPictureFromTip(room);
        room.connectMic(sex);
    }

    /**
     * Closes the screens (finished, as leaving does) and the room session, and forgets the room
     * server's connections. The event bus goes too, as with the process on a phone: the mic
     * controllers stay subscribed after release (between tests).
     */
    static void leave(ActivityController<?>... screens) {
        for (ActivityController<?> screen : screens) {
            if (screen != null) {
                try {
                    screen.get().finish();
                    screen.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // already closed
                }
            }
        }
        LogicCenter.getInstance().exitRoom(false);
        AppDriver.waitFor(() -> !NativeRoomLink.get().isConnected() && NativeRoomLink.get().pendingCount() == 0, 30_000);
        NativeRoomLink.reset();
        RoomServer.start().reset();
        shadowOf(Looper.getMainLooper()).idle();
        MicUserList.getInstance().reset();
        freshBus();
        freshRoomLogic();
    }

    /**
     * A new room logic (LogicCenter), made on the main thread as the app's start makes it: its
     * message dispatcher delivers on the looper of the thread that first asks for it, and a
     * kernel thread of an earlier test is gone.
     */
    static void freshRoomLogic() {
        try {
            java.lang.reflect.Field instance = LogicCenter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LogicCenter.getInstance();
    }

    /** A new default event bus, without the subscribers an earlier test left on it. */
    static void freshBus() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the anchor's room as the app does from the backend's answer for it (OpAnchorInfo, the
     * room a danmu's jump opens: LookRoomActivity.start), opens the screen the app started
     * and waits until it is in the room. The room server answers only after the screen's first
     * 50 ms, as over a network: the screen binds its views 20 ms after it shows (a test's clock
     * stands still, where the answer would otherwise be first).
     */
    static ActivityController<LookRoomActivity> openRoom(long anchorId) throws Exception {
        AnchorInfo[] answer = new AnchorInfo[1];
        new OpAnchorInfo().loadInfo(anchorId, new ILoadAnchorListener() {
            @Override
            public void onError(String ext) {
            }

            @Override
            public void onData(AnchorInfo entity) {
                answer[0] = entity;
            }
        });
        assertTrue("no answer for the anchor's room", AppDriver.waitFor(() -> answer[0] != null, 30_000));
        LookRoomActivity.start(RuntimeEnvironment.getApplication(), null, answer[0], 0);
        Intent started = AppDriver.nextStartedActivity(30_000);
        assertNotNull(started);
        started.setClassName(RuntimeEnvironment.getApplication(), LookRoomActivity.class.getName());
        RoomServer rooms = RoomServer.start();
        ActivityController<LookRoomActivity> room;
        synchronized (rooms) {
            room = Robolectric.buildActivity(LookRoomActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the room was not entered", AppDriver.waitFor(() -> room.get().isEnterRoom()
                && room.get().getConnectMicLogic() != null && room.get().getConnectMicLogic().isViewReady(), 30_000));
        return room;
    }
}
