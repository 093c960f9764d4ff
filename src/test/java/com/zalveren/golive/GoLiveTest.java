package com.zalveren.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.ZhiboQuitActivity;
import cn.valratia.zhiboadapter.UserRecyclerAdapter;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.widget.AuthenticateTipDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.standin.ImServer;
import com.telnovia.live.invite.InvitationDialog;
import com.telnovia.live.invite.adapter.LiveInvitationActiveAdapter;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.GoLiveEndpoints;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.RoomAdminEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Going live from the live home's go-live button: the real-name gate, the setup, the anchor's room, its tools, invitations, the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoLiveTest {

    @After
    public void tearDown() {
        GoLive.closeAll();
    }

    private static String text(JSONObject chat) {
        return new String(Base64.decode(chat.optString("chatmsg"), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The real-name tip; its 去认证 opens the real-name page, whose photo link uploads a picture: being checked, the go-live button opens the setup. */
    @Test
    public void unapprovedUserGetsTheRealNameTip() throws Exception {
        AppDriver.launch();
        GoLive.signIn(GoLive.account("620801", "Zoe", GoLiveEndpoints.NONE));
        ActivityController<MainActivity> live = GoLive.openLiveHome();
        live.get().findViewById(R.id.iv_zhibo_icon).performClick();
        assertTrue(AppDriver.waitFor(() -> live.get().getSupportFragmentManager().findFragmentByTag("AuthenticateTipDialog") != null, 30_000));
        AuthenticateTipDialog tip = (AuthenticateTipDialog) live.get().getSupportFragmentManager().findFragmentByTag("AuthenticateTipDialog");
        assertEquals(live.get().getString(R.string.livehome_auth_tip),
                ((TextView) tip.requireView().findViewById(R.id.tv_auth_tip)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog);

        tip.requireView().findViewById(R.id.tv_auth_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.webview_auth) != null, 30_000));
        WebView web = (WebView) AppDriver.findInWindows(R.id.webview_auth);
        String page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute().body().string();
        Matcher link = Pattern.compile("href=\"(photo://[^\"]*)\"").matcher(page);
        assertTrue(page, link.find());
        // the page's link tapped: the photo dialog's camera, a photo taken and cropped
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        GoLive.shownDialog(PhotoDialog.class, 30_000).findViewById(R.id.ll_dia_camera).performClick();
        RoomSupport.takeAndCrop(live.get());
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onPhotoSuc(1,"), 30_000));

        // the page closed, the real name is being checked: the go-live button opens the setup
        AppDriver.findInWindows(R.id.fly_back).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.webview_auth) == null, 30_000));
        live.get().findViewById(R.id.iv_zhibo_icon).performClick();
        assertNotNull(GoLive.shownDialog(cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog.class, 30_000));
    }

    @Test
    public void approvedUserGoesLiveAndAViewerSeesTheTitleAndChat() throws Exception {
        AppDriver.launch();
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620901", "Mia", GoLiveEndpoints.APPROVED), "周五夜聊").get();
        RoomServer rooms = RoomServer.start();
        LiveData.Room mine = rooms.data.roomOfAnchor(620901);
        assertTrue(mine.live);
        assertEquals("周五夜聊", mine.title);
        // a user neither matchmaker nor VIP goes live with the setup's defaults: PK, 3 seats, the first theme
        LiveStartRequest setup = LogicCenter.getInstance().getSessionManager().getLiveInfo();
        assertEquals(LiveStartRequest.TYPE_PK, mine.liveType);
        assertEquals(3, setup.getMicNum());
        assertEquals(GoLiveEndpoints.themes.get(0), setup.getTheme());

        GoLive.Viewer viewer = new GoLive.Viewer(rooms, 620902, "Ann", mine.roomId);
        assertTrue(GoLive.settle(() -> !viewer.of(RoomServer.USER_LOGIN_RS).isEmpty(), 30_000));
        assertTrue(viewer.connection.liveShowData()[0].contains("周五夜聊"));
        // the anchor's chat reaches the viewer
        AppDriver.findInWindows(R.id.iv_zhibo_talk_zhu).performClick();
        ((EditText) AppDriver.findInWindows(R.id.chatview_ed_content)).setText("欢迎大家");
        AppDriver.findInWindows(R.id.chatview_btn_send).performClick();
        assertTrue(GoLive.settle(() -> viewer.of(RoomServer.CHAT).stream().anyMatch(c -> text(c).equals("欢迎大家")), 30_000));
        assertEquals("ID:620901", ((TextView) screen.findViewById(R.id.tv_user_id)).getText().toString());
        // and the viewer's chat shows in the anchor's chat list
        viewer.send(RoomServer.CHAT, new JSONObject().put("srcUid", 620902).put("destUid", 0).put("type", 0)
                .put("chatmsg", Base64.encodeToString("主播好".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        android.widget.ListView chat = (android.widget.ListView) AppDriver.findInWindows(R.id.zhibo_listview_chatmsg);
        assertTrue(GoLive.settle(() -> {
            for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                if (((InfoMsg) chat.getAdapter().getItem(i)).getApszContent().contains("主播好")) {
                    return true;
                }
            }
            return false;
        }, 30_000));
    }

    /** Taps the user's avatar in the anchor's row of room users, then More on the card it opens. */
    private static void openMoreOf(PlayRoomActivity screen, long uid) {
        RecyclerView users = (RecyclerView) AppDriver.findInWindows(R.id.recyclerview_tou);
        UserRecyclerAdapter list = (UserRecyclerAdapter) users.getAdapter();
        int[] row = {-1};
        assertTrue(GoLive.settle(() -> {
            for (int i = 0; i < list.getItemCount(); i++) {
                if (list.getUser(i).getUserId() == uid && users.findViewHolderForAdapterPosition(i) != null) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, 30_000));
        users.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.circle_tou).performClick();
        assertTrue(GoLive.settle(() -> AppDriver.findInWindows(R.id.tv_more) != null && AppDriver.findInWindows(R.id.tv_more).isShown(), 30_000));
        // a moment on the card, as a user looks at it: the card shows the room's data at once and
        // the user's profile (which More hands on) once the backend's answer is in
        GoLive.settle(() -> false, 2_000);
        AppDriver.findInWindows(R.id.tv_more).performClick();
    }

    @Test
    public void anchorMutesAndKicksAViewer() throws Exception {
        AppDriver.launch();
        GoLive.account("620912", "Bob", GoLiveEndpoints.NONE);
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620911", "Kay", GoLiveEndpoints.APPROVED), "管理测试").get();
        RoomServer rooms = RoomServer.start();
        int roomId = rooms.data.roomOfAnchor(620911).roomId;
        GoLive.Viewer viewer = new GoLive.Viewer(rooms, 620912, "Bob", roomId);
        assertTrue(GoLive.settle(() -> screen.getmPlayRoom() != null && AppKernelManager.localUser
                .getInfoRoom().getUserLiveMap().get(620912L) != null, 30_000));
        // the viewer's avatar in the room's user row opens the card, its "more" the management menu
        openMoreOf(screen, 620912L);
        GoLive.chooseMenu(screen.getString(R.string.userpop_forbid));
        assertTrue(GoLive.settle(() -> viewer.of(3301).stream().anyMatch(n -> n.optInt("mType") == RoomAdminEndpoints.MUTE), 30_000));
        assertTrue(RoomAdminEndpoints.isMuted(roomId, 620912));
        assertTrue(GoLive.settle(() -> AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(620912L).isForbit(), 30_000));

        openMoreOf(screen, 620912L);
        GoLive.chooseMenu(screen.getString(R.string.tiren));
        assertTrue(GoLive.settle(() -> !rooms.usersIn(roomId).contains(620912L), 30_000));
        assertTrue(viewer.of(3301).stream().anyMatch(n -> n.optInt("mType") == RoomAdminEndpoints.KICK && n.optLong("uid") == 620912));
        assertTrue(GoLive.settle(() -> AppKernelManager.localUser
                .getInfoRoom().getUserLiveMap().get(620912L) == null, 30_000));
    }

    @Test
    public void anchorLocksTheRoomWithAPassword() {
        AppDriver.launch();
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620921", "Lin", GoLiveEndpoints.APPROVED), "密码房").get();
        int roomId = RoomServer.start().data.roomOfAnchor(620921).roomId;
        AppDriver.findInWindows(R.id.iv_zhibo_set).performClick();
        AppDriver.findInWindows(R.id.item_password).performClick();
        assertTrue(GoLive.settle(() -> AppDriver.findInWindows(R.id.edt_room_lock_pwd) != null, 30_000));
        ((EditText) AppDriver.findInWindows(R.id.edt_room_lock_pwd)).setText("3388");
        AppDriver.findInWindows(R.id.tv_open).performClick();
        assertTrue(GoLive.settle(() -> "3388".equals(RoomAdminEndpoints.password(roomId)), 30_000));
        // again: the dialog shows the password and offers to take the lock off
        AppDriver.findInWindows(R.id.iv_zhibo_set).performClick();
        AppDriver.findInWindows(R.id.item_password).performClick();
        assertTrue(GoLive.settle(() -> AppDriver.findInWindows(R.id.edt_room_lock_pwd) != null
                && "3388".contentEquals(((EditText) AppDriver.findInWindows(R.id.edt_room_lock_pwd)).getText()), 30_000));
        assertEquals(screen.getString(R.string.room_lock_pwd_close), ((TextView) AppDriver.findInWindows(R.id.tv_back)).getText().toString());
        AppDriver.findInWindows(R.id.tv_back).performClick();
        assertTrue(GoLive.settle(() -> RoomAdminEndpoints.password(roomId) == null, 30_000));
    }

    @Test
    public void endingTheLiveShowsTheSummary() throws Exception {
        AppDriver.launch();
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620931", "Sam", GoLiveEndpoints.APPROVED), "再见").get();
        RoomServer rooms = RoomServer.start();
        int roomId = rooms.data.roomOfAnchor(620931).roomId;
        GoLive.account("620932", "Eve", GoLiveEndpoints.NONE);
        GoLive.Viewer viewer = new GoLive.Viewer(rooms, 620932, "Eve", roomId);
        assertTrue(GoLive.settle(() -> !viewer.of(RoomServer.USER_LOGIN_RS).isEmpty(), 30_000));
        // the viewer likes the room twice and follows the anchor during the live
        viewer.send(RoomServer.LIKE, new JSONObject().put("uid", 620932));
        viewer.send(RoomServer.LIKE, new JSONObject().put("uid", 620932));
        viewer.follow(620931);
        AppDriver.findInWindows(R.id.iv_zhibo_close).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent summary = GoLive.started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(ZhiboQuitActivity.class.getName()));
        assertNotNull(summary);
        assertEquals(ZhiboQuitActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("1", summary.getStringExtra("a"));
        assertTrue(summary.getBooleanExtra("self", false));
        assertFalse(rooms.data.room(roomId).live);
        assertEquals(1, viewer.of(RoomServer.ANCHOR_QUIT_NOTIFY).size());
        ZhiboQuitActivity quit = AppDriver.<ZhiboQuitActivity>open(summary).get();
        assertEquals("1", ((TextView) quit.findViewById(R.id.tv_num_enterroom)).getText().toString());
        assertEquals("1", ((TextView) quit.findViewById(R.id.tv_fans_num_over)).getText().toString());
        assertEquals("2", ((TextView) quit.findViewById(R.id.tv_num_forbid)).getText().toString());
        assertTrue(((TextView) quit.findViewById(R.id.tv_time)).getText().toString().contains("00:00:0"));
    }

    @Test
    public void toolbarSwitchesMirrorCameraAndMutesTheMic() {
        AppDriver.launch();
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620941", "Ivy", GoLiveEndpoints.APPROVED), "工具").get();
        AppDriver.findInWindows(R.id.iv_zhibo_set).performClick();
        // the mirror is on at start: the tool turns it off and offers to turn it on again
        assertTrue(screen.getConnectMicLogic().isMirrorEnabled());
        AppDriver.findInWindows(R.id.item_mirror).performClick();
        assertFalse(screen.getConnectMicLogic().isMirrorEnabled());
        assertEquals(screen.getString(R.string.room_set_mirror_open),
                ((TextView) AppDriver.findInWindows(R.id.tv_zhibo_mirror)).getText().toString());
        // the flash, then the other camera: the flash is off again
        AppDriver.findInWindows(R.id.item_ligth).performClick();
        boolean flashed = screen.getConnectMicLogic().isFlashOn();
        assertEquals(!screen.getConnectMicLogic().isFlashUnavailable(), flashed);
        AppDriver.findInWindows(R.id.item_camera).performClick();
        GoLive.settle(() -> false, 300);
        assertFalse(screen.getConnectMicLogic().isFlashOn());
        assertEquals(screen.getString(R.string.room_set_flash_on),
                ((TextView) AppDriver.findInWindows(R.id.tv_zhibo_flash)).getText().toString());
        // the mic button of the room's bar mutes the anchor
        assertFalse(screen.getConnectMicLogic().isMuted());
        AppDriver.findInWindows(R.id.iv_zhibo_yuyin).performClick();
        assertTrue(screen.getConnectMicLogic().isMuted());
    }

    @Test
    public void anchorInvitesARecentlyActiveUserAndHerPhoneIsTold() throws Exception {
        AppDriver.launch();
        // Lea signed in lately on her phone, which listens for IM notifications: the backend counts her recently active
        AccountEndpoints.User lea = GoLive.account("620952", "Lea", GoLiveEndpoints.NONE);
        RoomSupport.loginOf(lea);
        List<CustomNotification> leaGot = new CopyOnWriteArrayList<>();
        ImServer.get().observe(ImServer.Kind.CUSTOM_NOTIFICATION, (Observer<CustomNotification>) leaGot::add, true, "620952");
        PlayRoomActivity screen = GoLive.goLive(GoLive.account("620951", "Rae", GoLiveEndpoints.APPROVED), "邀请").get();
        AppDriver.findInWindows(R.id.tv_invitate).performClick();
        assertTrue(GoLive.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("InvitationDialog") != null, 30_000));
        View dialog = ((InvitationDialog) screen.getSupportFragmentManager().findFragmentByTag("InvitationDialog")).requireView();
        dialog.findViewById(R.id.rdobtn_recenterly_active).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.srly_room).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.srly_active).getVisibility());
        // the backend's active list, then their profiles: Lea's row picked, 邀请
        RecyclerView active = dialog.findViewById(R.id.rv_active);
        int[] row = {-1};
        assertTrue(GoLive.settle(() -> {
            for (int i = 0; i < active.getAdapter().getItemCount(); i++) {
                if (((LiveInvitationActiveAdapter) active.getAdapter()).getData().get(i).getUser_id() == 620952
                        && active.findViewHolderForAdapterPosition(i) != null) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, 30_000));
        assertTrue(BackendServer.start().log.stream().anyMatch(l -> l.startsWith("cgi-bin/active_users_invite.fcgi?")));
        active.findViewHolderForAdapterPosition(row[0]).itemView.performClick();
        assertEquals("邀请", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Lea's phone gets the invitation out of a room (1000) from Rae; the backend gets the report (type 1)
        assertTrue(GoLive.settle(() -> !leaGot.isEmpty(), 30_000));
        JSONObject invitation = new JSONObject(leaGot.get(0).getContent());
        assertEquals(1000, invitation.getInt("type_noti"));
        assertEquals(620951, invitation.getLong("userId"));
        assertEquals("Rae", invitation.getString("name"));
        assertFalse(invitation.getBoolean("inRoom"));
        assertTrue(GoLive.settle(() -> BackendServer.start().log.stream().anyMatch(l -> l.startsWith("cgi-bin/statistics.fcgi?")
                && l.contains("duid=620952") && l.contains("type=1")), 30_000));
    }
}
