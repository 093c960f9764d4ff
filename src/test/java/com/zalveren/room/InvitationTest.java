package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.standin.ImServer;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.invite.BeInvitateActivity;
import com.telnovia.live.service.SDKConService;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * An invitation to go on mic, as the signed-in invitee's phone gets it: an IM custom notification
 * from the inviter (1000/1001), which the app passes on to SDKConService. Out of a room it opens
 * the invitation screen with the inviter; in a room it is taken only from that room's anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    private static final String INVITEE = "200401";

    /** The inviter's app's notification to the invitee: the Inviter's JSON with its type_noti, from the inviter's IM account. */
    private static void invite(boolean inRoom, long from, String name) throws Exception {
        Inviter inviter = new Inviter(Collections.singletonList(Long.valueOf(INVITEE)), inRoom, 0, from, name, 2, "2000-01-01", "170", 2, "北京", 3);
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(INVITEE);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(new JSONObject(new Gson().toJson(inviter))
                .put("type_noti", inRoom ? SDKConService.CODE_INVITATE_IN_ROOM : SDKConService.CODE_INVITATE_OUT_ROOM).toString());
        ImServer.get().sendCustomNotification(String.valueOf(from), notification);
    }

    @Test
    public void invitationOutOfARoomOpensTheInviterAndInARoomOnlyTheAnchorsCounts() throws Exception {
        AppDriver.launch();
        AccountEndpoints.User invitee = new AccountEndpoints.User("13900200401", INVITEE);
        AccountEndpoints.users.put(invitee.phone, invitee);
        RoomSupport.signIn(invitee);
        AppDriver.nextStartedActivity(100); // drains what the launch left

        invite(false, 300501, "Lily");
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertNotNull(next);
        assertEquals(BeInvitateActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BeInvitateActivity> screen = AppDriver.open(next);
        AppDriver.waitFor(() -> "Lily".contentEquals(((TextView) screen.get().findViewById(R.id.tv_nickname)).getText()), 30_000);
        assertEquals("Lily", ((TextView) screen.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) screen.get().findViewById(R.id.tv_attr)).getText().toString().endsWith("170cm | 北京"));
        screen.get().findViewById(R.id.cv_cancel).performClick();
        assertTrue(AppDriver.waitFor(screen.get()::isDestroyed, 30_000));

        // an invitation from a live anchor, accepted: the backend's answer for the anchor opens the room
        EventBus.getDefault().removeAllStickyEvents();
        invite(false, 20001, "小鹿");
        Intent invited = AppDriver.nextStartedActivity(30_000);
        assertNotNull(invited);
        ActivityController<BeInvitateActivity> accept = AppDriver.open(invited);
        accept.get().findViewById(R.id.cv_on_mic).performClick();
        Intent room = AppDriver.nextStartedActivity(30_000);
        assertNotNull(room);
        assertEquals("com.telnovia.live.LookRoomActivity", room.getAction());
        JSONObject info = new JSONObject(room.getStringExtra("roominfo"));
        assertEquals(10001, info.getInt("hall_id"));
        assertEquals(3, info.getInt("micNum"));
        assertTrue(AppDriver.waitFor(accept.get()::isDestroyed, 30_000));

        // in a room: not from the room's anchor (none here), so nothing is taken
        EventBus.getDefault().removeAllStickyEvents();
        invite(true, 300502, "Mona");
        assertNull(AppDriver.nextStartedActivity(500));
        assertNull(EventBus.getDefault().getStickyEvent(Inviter.class));
    }
}
