package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.google.gson.Gson;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.invite.BeInvitateActivity;
import com.telnovia.live.service.SDKConService;
import com.zalveren.testsupport.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * An invitation to go on mic (the IM bridge's code 1000/1001 on the bus, read by SDKConService):
 * out of a room it opens the invitation screen with the inviter; in a room it is taken only from
 * that room's anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    private static String invitation(boolean inRoom, long from, String name) {
        Inviter inviter = new Inviter(Collections.singletonList(200401L), inRoom, 0, from, name, 2, "2000-01-01", "170", 0, "北京", 3);
        return new Gson().toJson(new SDKConEvent(true, inRoom ? SDKConService.CODE_INVITATE_IN_ROOM : SDKConService.CODE_INVITATE_OUT_ROOM,
                new Gson().toJson(inviter)));
    }

    @Test
    public void invitationOutOfARoomOpensTheInviterAndInARoomOnlyTheAnchorsCounts() throws Exception {
        AppDriver.launch();
        AppDriver.nextStartedActivity(100); // drains what the launch left

        EventBus.getDefault().post(invitation(false, 300501, "Lily"));
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertNotNull(next);
        assertEquals(BeInvitateActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BeInvitateActivity> screen = Robolectric.buildActivity(BeInvitateActivity.class, next).setup();
        AppDriver.waitFor(() -> "Lily".contentEquals(((TextView) screen.get().findViewById(R.id.tv_nickname)).getText()), 30_000);
        assertEquals("Lily", ((TextView) screen.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) screen.get().findViewById(R.id.tv_attr)).getText().toString().endsWith("170cm | 北京"));
        screen.get().findViewById(R.id.cv_cancel).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // an invitation from a live anchor, accepted: the backend's answer for the anchor opens the room
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().post(invitation(false, 20001, "小鹿"));
        Intent invited = AppDriver.nextStartedActivity(30_000);
        assertNotNull(invited);
        ActivityController<BeInvitateActivity> accept = Robolectric.buildActivity(BeInvitateActivity.class, invited).setup();
        accept.get().findViewById(R.id.cv_on_mic).performClick();
        Intent room = AppDriver.nextStartedActivity(30_000);
        assertNotNull(room);
        assertEquals("com.telnovia.live.LookRoomActivity", room.getAction());
        JSONObject info = new JSONObject(room.getStringExtra("roominfo"));
        assertEquals(10001, info.getInt("hall_id"));
        assertEquals(3, info.getInt("micNum"));
        accept.pause().stop().destroy();

        // in a room: not from the room's anchor (none here), so nothing is taken
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().post(invitation(true, 300502, "Mona"));
        assertNull(EventBus.getDefault().getStickyEvent(Inviter.class));
        assertNull(AppDriver.nextStartedActivity(500));
    }
}
