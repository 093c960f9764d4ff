package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;

import com.brirovio.sina.libcommon.R;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Video connect-mic as the two users live it: a viewer in the room applies for the women's seat,
 * the anchor (another phone) sees the application and puts her on the seat, both are told of the
 * co-host seat; the anchor mutes her, then puts her off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectMicTest {

    private ActivityController<?> home;
    private ActivityController<LookRoomActivity> controller;

    @After
    public void tearDown() {
        MicDriver.leave(controller, home);
    }

    @Test
    public void viewerAppliesAnchorAcceptsMutesAndPutsHerOff() throws Exception {
        MicDriver.freshRoomLogic();
        home = AppDriver.launch();
        MicDriver.signIn("300921", "Ann", "0");
        RoomSupport.Peer anchor = new RoomSupport.Peer(20002).enter(10002, "阿杰", true);
        controller = MicDriver.openRoom(20002);
        LookRoomActivity room = controller.get();

        // she applies for seat 2 (the women's): the checks pass, the apply dialog waits for the camera
        MicDriver.connectMic(room, 2);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MicSettingDialog, 30_000));
        Dialog apply = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the camera check runs 1.5 s after showing
        assertTrue(apply.findViewById(R.id.tv_start_sort).isEnabled());
        apply.findViewById(R.id.tv_start_sort).performClick();
        assertTrue("the anchor was not told", AppDriver.waitFor(() -> anchor.got(3308, "\"uid\":300921"), 30_000));

        // the anchor puts her on seat 2: both are told, her screen has her on the seat
        anchor.send(3309, new JSONObject().put("opType", 2).put("bOpUid", 300921).put("micIndex", 2));
        AnchorMicController mic = room.getConnectMicLogic();
        assertTrue(AppDriver.waitFor(() -> mic.isOnMic(300921), 30_000));
        assertTrue(anchor.got(3307, "\"uid\":300921"));
        assertEquals(AnchorMicController.MIC_STATE_ON_MIC, mic.getMicState());
        assertEquals(300921, mic.getMicList().get(2).getTimestamp());

        // the anchor mutes her seat, then puts her off
        anchor.send(3313, new JSONObject().put("bOpedUid", 300921).put("index", 2).put("bState", true));
        assertTrue(AppDriver.waitFor(mic::isMicMuted, 30_000));
        anchor.send(3309, new JSONObject().put("opType", 3).put("bOpUid", 300921).put("micIndex", 2));
        assertTrue(AppDriver.waitFor(() -> !mic.isOnMic(300921), 30_000));
        assertTrue(anchor.got(3312, "\"uid\":300921"));
        assertEquals(0, mic.getMicState());
        assertFalse(mic.getMicList().get(2).getTimestamp() == 300921);

        // back on the seat, then the anchor's "mute all" (op 4) puts everyone off at once
        anchor.send(3309, new JSONObject().put("opType", 2).put("bOpUid", 300921).put("micIndex", 2));
        assertTrue(AppDriver.waitFor(() -> mic.getMicState() == AnchorMicController.MIC_STATE_ON_MIC, 30_000));
        anchor.send(3309, new JSONObject().put("opType", 4));
        assertTrue(AppDriver.waitFor(() -> mic.getMicState() == 0, 30_000));
        assertTrue(anchor.got(3312, "\"opType\":4"));
    }
}
