package com.zalveren.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;

import com.brirovio.sina.libcommon.R;
import com.ksyun.media.player.KSYTextureView;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * An audio room seen by a viewer: the anchor's background (3300) shows on the room's screen; two
 * other users are put on seats and leave them (one by herself, one put off by the anchor), and the
 * screen's seats follow.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomTest {

    private ActivityController<?> home;
    private ActivityController<LookRoomActivity> controller;

    @After
    public void tearDown() {
        MicDriver.leave(controller, home);
    }

    @Test
    public void backgroundShowsAndTwoUsersTakeSeatsAndLeaveThem() throws Exception {
        home = AppDriver.launch();
        MicDriver.signIn("300931", "Kai", "1");
        RoomSupport.Peer anchor = new RoomSupport.Peer(20004).enter(10004, "Yoyo", true);
        RoomSupport.Peer bea = new RoomSupport.Peer(300932).enter(10004, "Bea", false);
        RoomSupport.Peer cai = new RoomSupport.Peer(300933).enter(10004, "Cai", false);
        controller = MicDriver.openRoom(20004);
        LookRoomActivity room = controller.get();
        assertEquals(View.VISIBLE, room.findViewById(R.id.audio_mic_ui).getVisibility());

        // the anchor sets a video background: it plays on the viewer's screen
        String video = "http://127.0.0.1/audio_bg/rain.mp4";
        anchor.send(3300, new JSONObject().put("type", 2).put("url", video).put("anchor", 20004));
        KSYTextureView player = room.findViewById(R.id.ijk_audio_bg);
        assertTrue(AppDriver.waitFor(() -> video.equals(player.getDataSource()), 30_000));
        assertEquals(View.VISIBLE, player.getVisibility());

        // Bea and Cai apply; the anchor puts them on seats 1 and 2
        bea.send(3305, new JSONObject());
        cai.send(3305, new JSONObject());
        anchor.send(3309, new JSONObject().put("opType", 2).put("bOpUid", 300932).put("micIndex", 1));
        anchor.send(3309, new JSONObject().put("opType", 2).put("bOpUid", 300933).put("micIndex", 2));
        AnchorMicController mic = room.getConnectMicLogic();
        assertTrue(AppDriver.waitFor(() -> mic.isOnMic(300932) && mic.isOnMic(300933), 30_000));

        // Bea leaves her seat; the anchor puts Cai off
        bea.send(3315, new JSONObject());
        assertTrue(AppDriver.waitFor(() -> !mic.isOnMic(300932), 30_000));
        assertTrue(mic.isOnMic(300933));
        anchor.send(3309, new JSONObject().put("opType", 3).put("bOpUid", 300933));
        assertTrue(AppDriver.waitFor(() -> !mic.isOnMic(300933), 30_000));
        assertFalse(mic.isOnMic(300931));
    }
}
