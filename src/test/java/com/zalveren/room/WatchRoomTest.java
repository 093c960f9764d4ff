package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboOverActivity;

/**
 * Watching a room from the start: home's live tab, a room click, the room entered on the room
 * server with its anchor (another phone, a connection of its own); the anchor's chat line, a like,
 * the anchor's end and the end card.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    private RoomDriver.Peer anchor;
    private ActivityController<LookRoomActivity> room;

    @org.junit.After
    public void tearDown() {
        RoomDriver.leave(room);
    }

    /** Signs in a new viewer, puts the anchor of room 10001 on air and enters that room from the live tab. */
    private LookRoomActivity enter(String viewerId, String nick) throws Exception {
        anchor = new RoomDriver.Peer(20001).enter(10001, "小鹿", true);
        ActivityController<Activity> home = AppDriver.launch();
        RoomDriver.account("20001", "小鹿", "2");
        RoomDriver.signIn(RoomDriver.account(viewerId, nick, "0"));
        room = RoomDriver.enterFromLiveTab((FragmentActivity) home.get());
        return room.get();
    }

    private static boolean chatShows(LookRoomActivity screen, String line) {
        ListAdapter list = ((android.widget.ListView) screen.getLookFloat().getRoomAdapter().getListView()).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            if (line.equals(((InfoMsg) list.getItem(i)).getApszContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void viewerEntersFromTheLiveTabSeesTheAnchorsChatAndLikes() throws Exception {
        LookRoomActivity screen = enter("300801", "Ann");
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("小鹿"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_look_online)).getText().toString());

        // the anchor's phone sends its line as the app does (the text encoded for the wire)
        anchor.send(RoomServer.CHAT, new JSONObject(new com.google.gson.Gson().toJson(
                new com.brirovio.sina.libcommon.crs.wuta.CrsChatRQRS(20001, 0, "欢迎Ann", 0))));
        assertTrue(RoomDriver.settle(() -> chatShows(screen, "欢迎Ann")));

        screen.findViewById(R.id.iv_look_like).performClick();
        assertTrue(RoomDriver.settle(() -> RoomServer.start().log.contains("300801 3345 {\"uid\":300801}")));
    }

    @Test
    public void anchorEndsTheRoomAndTheViewerSeesTheEndCard() throws Exception {
        LookRoomActivity screen = enter("300821", "Kai");
        AppDriver.nextStartedActivity(100);
        anchor.send(RoomServer.ANCHOR_QUIT_RQ, new JSONObject());
        Intent end = AppDriver.nextStartedActivity(5_000);
        assertNotNull(end);
        assertEquals(ZhiboOverActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity card = AppDriver.open(end).get();
        assertTrue(AppDriver.visibleTexts(card.getWindow().getDecorView()).contains("The live has ended"));
    }
}
