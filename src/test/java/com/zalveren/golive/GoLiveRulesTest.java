package com.zalveren.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog;
import cn.valratia.zhiboui.LiveUserMenu;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.google.gson.Gson;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.GoLiveEndpoints;
import com.zalveren.stubs.server.RoomAdminEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules going live rests on: real-name states, who may manage whom in a room, the VIP protection, the room password. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveRulesTest {

    @After
    public void tearDown() {
        GoLive.closeAll();
    }

    /** On the main channel (no real-name switch) a user being checked, or one whose query fails, may still go live. */
    @Test
    public void checkingOrUnansweredRealNameStillOpensTheSetup() {
        AppDriver.launch();
        GoLive.signIn(GoLive.account("621001", "Ada", GoLiveEndpoints.CHECKING));
        ActivityController<MainActivity> live = GoLive.openLiveHome();
        live.get().findViewById(R.id.iv_zhibo_icon).performClick();
        LiveStartChooseDialog choose = GoLive.shownDialog(LiveStartChooseDialog.class, 30_000);
        assertTrue(choose != null);
        choose.dismiss();

        // the backend no longer knows the session: the query is refused, the setup opens all the same
        BackendServer.start().tokens.remove(LoginManager.getInstance().getLoginInfo().getUserToken());
        ShadowDialog.reset();
        live.get().findViewById(R.id.iv_zhibo_icon).performClick();
        assertTrue(GoLive.shownDialog(LiveStartChooseDialog.class, 30_000) != null);
        assertNull(live.get().getSupportFragmentManager().findFragmentByTag("AuthenticateTipDialog"));
    }

    /** The room server's management rules: the anchor does all, an admin mutes and kicks viewers only, a viewer nothing. */
    @Test
    public void onlyTheAnchorAndAdminsManageAndAdminsNotEachOther() throws Exception {
        RoomServer rooms = RoomServer.start();
        int roomId = 19951;
        rooms.data.addRoom(roomId, 629951, "Host");
        GoLive.Viewer anchor = new GoLive.Viewer(rooms, 629951, "Host", roomId, true);
        GoLive.Viewer bob = new GoLive.Viewer(rooms, 629952, "Bob", roomId);
        GoLive.Viewer cat = new GoLive.Viewer(rooms, 629953, "Cat", roomId);

        manage(bob, 629953, RoomAdminEndpoints.KICK);
        assertEquals("not a manager of this room", last(bob, 3252).optString("reason"));
        manage(anchor, 629952, RoomAdminEndpoints.APPOINT);
        assertTrue(RoomAdminEndpoints.isAdmin(roomId, 629952));
        assertEquals(RoomAdminEndpoints.APPOINT, last(cat, 3301).optInt("mType"));
        manage(bob, 629953, RoomAdminEndpoints.APPOINT);
        assertEquals("only the anchor appoints admins", last(bob, 3252).optString("reason"));
        manage(bob, 629951, RoomAdminEndpoints.MUTE);
        assertEquals("the anchor can't be managed", last(bob, 3252).optString("reason"));
        manage(bob, 629953, RoomAdminEndpoints.MUTE);
        assertTrue(RoomAdminEndpoints.isMuted(roomId, 629953));
        manage(anchor, 629953, RoomAdminEndpoints.APPOINT);
        manage(bob, 629953, RoomAdminEndpoints.KICK);
        assertEquals("an admin is managed by the anchor only", last(bob, 3252).optString("reason"));
        manage(anchor, 629952, RoomAdminEndpoints.KICK);
        assertFalse(rooms.usersIn(roomId).contains(629952L));
        assertEquals(629952, last(cat, 3301).optLong("uid"));

        // the password: only the anchor locks; a viewer's change is refused and the lock kept
        anchor.send(3180, new JSONObject().put("uid", 629951).put("isLock", 1).put("roomPwd", "5566"));
        cat.send(3180, new JSONObject().put("uid", 629953).put("isLock", 0).put("roomPwd", ""));
        assertEquals(0, last(anchor, 3180).optInt("rest"));
        assertEquals(-1, last(cat, 3180).optInt("rest"));
        assertEquals("5566", RoomAdminEndpoints.password(roomId));
        anchor.send(3181, new JSONObject().put("uid", 629951));
        assertEquals("5566", last(anchor, 3182).optString("roomPwd"));
        anchor.send(3180, new JSONObject().put("uid", 629951).put("isLock", 0).put("roomPwd", ""));
        assertNull(RoomAdminEndpoints.password(roomId));
    }

    /** The menu by the manager's level, and a VIP is not muted or kicked from an admin's (80) menu. */
    @Test
    public void menuFollowsTheManagersLevelAndProtectsVips() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoLocalUser me = new InfoLocalUser();
        me.setAiUserId(629961);
        me.setInfoRoom(new InfoRoomLocal());
        AppKernelManager.localUser = me;
        LogicCenter.getInstance().setPwdLoadRS(null);
        UserLiveInRoom vip = new Gson().fromJson("{\"uid\":629962,\"name\":\"Vic\",\"vip\":3}", UserLiveInRoom.class);
        me.getInfoRoom().getUserLiveMap().put(629962L, vip);

        String mute = activity.getString(R.string.userpop_forbid);
        String kick = activity.getString(R.string.tiren);
        String report = activity.getString(R.string.jubao);
        String cancel = activity.getString(R.string.cancel);
        assertEquals(java.util.Arrays.asList(mute, kick, report, cancel), menu(activity, 80, 0));
        int toasts = ShadowToast.shownToastCount();
        GoLive.chooseMenu(kick);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.vip_grant_tp), ShadowToast.getTextOfLatestToast());

        // appointing is offered to an admin (230) for a plain viewer; a viewer who is an admin (80) is offered the revoke
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.renming), mute, report, cancel), menu(activity, 230, 0));
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.unrenming), mute, kick, report, cancel), menu(activity, 240, 80));
        toasts = ShadowToast.shownToastCount();
        GoLive.chooseMenu(kick);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The rows of the menu for the VIP viewer, opened by a manager of that level, the viewer's own level given. */
    private static List<String> menu(FragmentActivity activity, int level, int viewerLevel) {
        LiveUserMenu menu = new LiveUserMenu(activity);
        menu.showMenu(activity, level, viewerLevel, 629962, 0, false);
        menu.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        return AppDriver.visibleTexts(shown.getWindow().getDecorView());
    }

    private static void manage(GoLive.Viewer from, long target, int op) throws Exception {
        from.send(3251, new JSONObject().put("opUid", from.uid).put("destOpUid", target).put("opType", op).put("describe", ""));
    }

    private static JSONObject last(GoLive.Viewer viewer, int type) {
        List<JSONObject> list = viewer.of(type);
        return list.isEmpty() ? new JSONObject() : list.get(list.size() - 1);
    }
}
