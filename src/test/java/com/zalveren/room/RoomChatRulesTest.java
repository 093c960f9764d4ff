package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;


import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.valratia.zhiboactivity.LookRoomActivity;

/**
 * The viewer's chat panel (DanmuPanel) in the room: the danmu kinds a non-VIP may send with coins,
 * and the spam filter's repeated line, kept on the sender's screen only.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatRulesTest {

    private ActivityController<LookRoomActivity> room;
    private LookRoomActivity screen;
    private boolean typed;

    @After
    public void tearDown() {
        RoomDriver.leave(room);
    }

    /** A new viewer in room 10001 (its anchor on air), entered from the live tab, with the chat input open. */
    private void enter(String viewerId, String nick) throws Exception {
        room = RoomDriver.watch(new RoomSupport.Peer(20001), viewerId, nick);
        screen = room.get();
        screen.findViewById(R.id.iv_look_chat).performClick();
    }

    /** Types the line and sends it, after the pause the panel asks between a low-level user's lines (5 s, on the wall clock). */
    private void send(String line) {
        if (typed) {
            AppDriver.waitFor(() -> false, 5_100);
        }
        typed = true;
        ((EditText) screen.findViewById(R.id.chatview_ed_content)).setText(line);
        screen.findViewById(R.id.chatview_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request under way reach the room server. */
    private static void settleBriefly() {
        AppDriver.waitFor(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withCoinsTheRoomDanmuIsSentAndTheVipKindsAreRefused() throws Exception {
        enter("300891", "Ola");
        // coins given, loaded as the app loads the account
        LiveData.get().setBalance(300891, 1000);
        UserSet.instatnce().loadAcount(RuntimeEnvironment.getApplication());
        assertTrue(RoomDriver.settle(() -> "1000".equals(UserSet.instatnce().getCurUserAcount().getTotalVirtualRemain())
                && AppKernelManager.localUser.getDanmuList().size() == 3));

        // danmu on: the room's kind (16) is picked and sent
        ((CompoundButton) screen.findViewById(R.id.chat_send_switch_btn)).setChecked(true);
        send("大家好");
        assertTrue(RoomDriver.settle(() -> RoomDriver.requests("300891", RoomServer.CHAT).size() == 1));
        assertTrue(RoomDriver.requests("300891", RoomServer.CHAT).get(0).contains("\"type\":16"));
        assertEquals(990, LiveData.get().balance(300891));

        // the coloured (19) and the broadcast (18) kinds: a non-VIP is told so and nothing is sent
        for (int kind : new int[]{R.id.lly_danmu_kintom, R.id.lly_danmu_all_room}) {
            ShadowToast.reset();
            screen.findViewById(kind).performClick();
            send("看我" + kind);
            assertEquals(screen.getString(R.string.is_not_vip_power), ShadowToast.getTextOfLatestToast());
        }
        settleBriefly();
        assertEquals(1, RoomDriver.requests("300891", RoomServer.CHAT).size());
    }

    @Test
    public void repeatedLineIsKeptOnTheSendersScreenOnly() throws Exception {
        enter("300895", "Uma");
        send("你好呀");
        assertTrue(RoomDriver.settle(() -> RoomDriver.requests("300895", RoomServer.CHAT).size() == 1
                && RoomDriver.chatShows(screen, "你好呀") == 1));
        int before = RoomDriver.chatShows(screen, "你好呀");
        send("你好呀");
        assertTrue(RoomDriver.settle(() -> RoomDriver.chatShows(screen, "你好呀") == before + 1));
        settleBriefly();
        assertEquals(1, RoomDriver.requests("300895", RoomServer.CHAT).size());
    }
}
