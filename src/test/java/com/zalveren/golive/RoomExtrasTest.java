package com.zalveren.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicAnchorSettingDialog;
import cn.valratia.zhiboui.PhoneDialog;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.SystemUBB_Dialog;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.telnovia.live.dialog.LiveShareDialog;
import com.telnovia.live.room.userlist.UserListDialog;
import com.zalveren.stubs.server.GoLiveEndpoints;
import com.zalveren.stubs.server.RoomNoticeEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import widget.MarqueeTextView;

/** The anchor's room beyond going live: the audience list, the room's banners and notes, the anchor's notice, sharing, a phone call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomExtrasTest {

    @After
    public void tearDown() {
        GoLive.closeAll();
    }

    /** The anchor's room, live. */
    private static PlayRoomActivity live(String anchorId, String nick) {
        AppDriver.launch();
        return GoLive.goLive(GoLive.account(anchorId, nick, GoLiveEndpoints.APPROVED), "extras").get();
    }

    private static int roomOf(String anchorId) {
        return RoomServer.start().data.roomOfAnchor(Long.parseLong(anchorId)).roomId;
    }

    /** The nicknames the audience list shows. */
    private static List<String> listed(UserListDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.rv_user);
        List<String> names = new ArrayList<>();
        for (Object user : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((UserLiveInRoom) user).getUserNickName());
        }
        return names;
    }

    @Test
    public void anchorOpensTheAudienceListAndSeesTheViewers() throws Exception {
        live("621001", "Ada");
        int roomId = roomOf("621001");
        new RoomSupport.Peer(621002).enter(roomId, "Ben", false);
        new RoomSupport.Peer(621003).enter(roomId, "Cat", false);
        assertTrue(GoLive.settle(() -> "3".contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_zhibo_online)).getText()), 30_000));
        AppDriver.findInWindows(R.id.tv_zhibo_online).performClick();
        UserListDialog dialog = GoLive.shownDialog(UserListDialog.class, 30_000);
        assertNotNull(dialog);
        assertTrue(GoLive.settle(() -> listed(dialog).size() == 2, 30_000));
        assertTrue(listed(dialog).containsAll(Arrays.asList("Ben", "Cat")));
    }

    /** The anchor's connect-mic setting: the on-mic mode chosen (the anchor's choice, mode 1) is the one sent to the room. */
    @Test
    public void theMicModeChosenIsTheOneSent() throws Exception {
        live("621201", "Fay");
        RoomSupport.Peer viewer = new RoomSupport.Peer(621202).enter(roomOf("621201"), "Gus", false);
        AppDriver.findInWindows(R.id.iv_room_set).performClick();
        assertTrue(GoLive.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rb_choose) != null, 30_000));
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.rb_choose).performClick();
        settings.findViewById(R.id.tv_confirm).performClick();
        assertTrue(viewer.received.toString(), GoLive.settle(() -> viewer.got(3304, "\"mode\":1"), 30_000));
    }

    @Test
    public void roomServerNoticesShowTheirBanners() throws Exception {
        live("621101", "Eva");
        int roomId = roomOf("621101");
        // a VIP user entering: the VIP banner with the name
        RoomNoticeEndpoints.setVip(621102, true);
        RoomSupport.Peer vip = new RoomSupport.Peer(621102).enter(roomId, "Vic", false);
        View vipBanner = AppDriver.findInWindows(R.id.tv_name);
        assertTrue(GoLive.settle(() -> vipBanner.isShown() && ((TextView) vipBanner).getText().toString().contains("Vic"), 30_000));
        // a level-up of that user: the level banner with the name
        RoomNoticeEndpoints.levelUp(RoomServer.start(), roomId, 621102, 1, 3, 12);
        TextView levelName = (TextView) AppDriver.findInWindows(R.id.tv_level_name);
        assertTrue(GoLive.settle(() -> "Vic".contentEquals(levelName.getText()), 30_000));
        // system notes to the anchor: the marquee (type 0) and the note dialog (type 1)
        vip.send(0xca1, new JSONObject().put("kind", 8).put("type", 0).put("content", "marquee note")
                .put("userids", new JSONArray().put(621101)).put("uid", 621102));
        assertTrue(GoLive.settle(() -> AppDriver.findInWindows(R.id.tv_system_note) != null
                && AppDriver.findInWindows(R.id.tv_system_note).isShown(), 30_000));
        vip.send(0xca1, new JSONObject().put("kind", 8).put("type", 1).put("content", "请遵守直播规范")
                .put("userids", new JSONArray().put(621101)).put("uid", 621102));
        assertTrue(GoLive.settle(() -> ShadowDialog.getLatestDialog() instanceof SystemUBB_Dialog && ShadowDialog.getLatestDialog().isShowing(), 30_000));
        assertEquals("请遵守直播规范", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xitong)).getText().toString());
    }

    /** The anchor's notice, written in the notice dialog: the anchor's notice line takes it, and a viewer entering afterwards is given it. */
    @Test
    public void theAnchorsNoticeShowsAndReachesALaterViewer() throws Exception {
        live("621401", "Kim");
        AppDriver.findInWindows(R.id.iv_notification).performClick();
        AlertDialog dialog = GoLive.shownDialog(AlertDialog.class, 30_000);
        assertNotNull(dialog);
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("今晚八点唱歌");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the anchor's marquee takes the notice as the next text it runs (Robolectric stops a marquee that
        // runs: its instrumentation lets TextView's layout call the view's stopMarquee, where a phone calls
        // TextView's own private one; so the test reads the queue)
        Field queued = MarqueeTextView.class.getDeclaredField("pendingTexts");
        queued.setAccessible(true);
        MarqueeTextView notice = (MarqueeTextView) AppDriver.findInWindows(R.id.tv_notice);
        assertTrue(GoLive.settle(() -> {
            try {
                return ((Map<?, ?>) queued.get(notice)).containsValue("今晚八点唱歌");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 30_000));
        RoomSupport.Peer viewer = new RoomSupport.Peer(621402).enter(roomOf("621401"), "Lou", false);
        assertTrue(viewer.got(RoomServer.USER_LOGIN_RS, "\"notice\":\"今晚八点唱歌\""));
    }

    /** The anchor's 小时榜 (shown on a phone in China) opens the room's web dialog on the hour list of this anchor. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void theHourEntryOpensTheHourList() {
        live("621501", "Hal");
        View entry = AppDriver.findInWindows(R.id.rl_hour_entry);
        assertTrue(GoLive.settle(entry::isShown, 30_000));
        entry.performClick();
        RoomHuoDongDialog dialog = GoLive.shownDialog(RoomHuoDongDialog.class, 30_000);
        assertNotNull(dialog);
        String page = shadowOf((WebView) dialog.findViewById(R.id.banner_web)).getLastLoadedUrl();
        assertTrue(page, page.contains("/hourList/index.html?qid=") && page.endsWith("&anchor_id=621501"));
    }

    @Test
    public void choosingAShareTargetOpensTheShareSheet() {
        live("621211", "Ida");
        AppDriver.findInWindows(R.id.iv_zhibo_share_zhu).performClick();
        LiveShareDialog dialog = GoLive.shownDialog(LiveShareDialog.class, 30_000);
        assertNotNull(dialog);
        dialog.findViewById(R.id.iv_share_wechat).performClick();
        Intent chooser = GoLive.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ida"));
    }

    /**
     * A change of the phone's call state, told to the receivers registered for it with the
     * activity as their context, as Android hands it to a receiver an activity registered
     * (Robolectric's sendBroadcast would hand them its ContextImpl).
     */
    private static void phoneState(PlayRoomActivity screen, int state) {
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction("android.intent.action.PHONE_STATE")) {
                receiver.getBroadcastReceiver().onReceive(screen, new Intent("android.intent.action.PHONE_STATE"));
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aRingingCallMutesTheRoomUntilTheCallEnds() {
        PlayRoomActivity screen = live("621301", "Joy");
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        phoneState(screen, TelephonyManager.CALL_STATE_RINGING);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // the call ends: the anchor is told, and closing the notice brings the sound back
        phoneState(screen, TelephonyManager.CALL_STATE_IDLE);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PhoneDialog && notice.isShowing());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        notice.findViewById(R.id.ll_phone_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    /** A page of the room's web dialog whose certificate fails is not shown, even when the user asks to go on. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aPageWithABadCertificateIsNotShown() {
        live("621502", "Hil");
        View entry = AppDriver.findInWindows(R.id.rl_hour_entry);
        assertTrue(GoLive.settle(entry::isShown, 30_000));
        entry.performClick();
        RoomHuoDongDialog dialog = GoLive.shownDialog(RoomHuoDongDialog.class, 30_000);
        WebView page = dialog.findViewById(R.id.banner_web);
        List<String> answers = new ArrayList<>();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("hour list", "nobody", "", ""), page.getUrl()));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), answers);
    }

    /** The anchor's audience list, open, with the viewers (V1, V2, ...) already in the room: shows the first page. */
    private static UserListDialog audience(String anchorId, String nick, List<RoomSupport.Peer> peers, int viewers) throws Exception {
        live(anchorId, nick);
        int roomId = roomOf(anchorId);
        for (int i = 1; i <= viewers; i++) {
            peers.add(new RoomSupport.Peer(Long.parseLong(anchorId) + i).enter(roomId, "V" + i, false));
        }
        assertTrue(GoLive.settle(() -> String.valueOf(viewers + 1).contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_zhibo_online)).getText()), 30_000));
        AppDriver.findInWindows(R.id.tv_zhibo_online).performClick();
        UserListDialog dialog = GoLive.shownDialog(UserListDialog.class, 30_000);
        assertTrue(GoLive.settle(() -> listed(dialog).size() == 10, 30_000));
        return dialog;
    }

    /** The list pulled up (load more) once it is still again. */
    private static void pullUp(UserListDialog dialog) {
        SmartRefreshLayout pull = dialog.findViewById(R.id.sm_refresh);
        assertTrue(GoLive.settle(() -> pull.getState() == RefreshState.None, 30_000));
        pull.autoLoadMore();
        assertTrue(GoLive.settle(() -> pull.getState() == RefreshState.None, 30_000));
    }

    /** Twenty-two viewers, ten listed; five of the others leave: pulled up, the list shows the seven left. */
    @Test
    public void theAudienceListShowsTheLastFewViewers() throws Exception {
        List<RoomSupport.Peer> peers = new ArrayList<>();
        UserListDialog dialog = audience("621600", "Max", peers, 22);
        List<String> shown = listed(dialog);
        int left = 0;
        for (int i = 1; i <= 22 && left < 5; i++) {
            if (!shown.contains("V" + i)) {
                peers.get(i - 1).connection.leaveRoom();
                left++;
            }
        }
        assertTrue(GoLive.settle(() -> "18".contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_zhibo_online)).getText()), 30_000));
        pullUp(dialog);
        assertTrue(listed(dialog).toString(), GoLive.settle(() -> listed(dialog).size() == 17, 5_000));
    }

    /** Fifteen viewers, ten listed: pulled up, the list shows the other five too. */
    @Test
    public void theAudienceListShowsTheViewersPastTheFirstPage() throws Exception {
        UserListDialog dialog = audience("622000", "Oda", new ArrayList<>(), 15);
        pullUp(dialog);
        assertTrue(listed(dialog).toString(), GoLive.settle(() -> listed(dialog).size() == 15, 5_000));
    }

    /**
     * Forty viewers, three pages shown; ten more come in among those shown (as viewers of equal
     * rank do), so the next page holds only viewers already shown: pulled up twice, the list goes
     * on past them to the rest.
     */
    @Test
    public void theAudienceListGoesPastAPageItAlreadyShows() throws Exception {
        UserListDialog dialog = audience("621700", "Ned", new ArrayList<>(), 40);
        pullUp(dialog);
        pullUp(dialog);
        assertTrue(GoLive.settle(() -> listed(dialog).size() == 30, 5_000));
        for (int i = 41; i <= 50; i++) {
            new RoomSupport.Peer(621700 + i).enter(roomOf("621700"), "V" + i, false);
        }
        assertTrue(GoLive.settle(() -> "51".contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_zhibo_online)).getText()), 30_000));
        pullUp(dialog);
        pullUp(dialog);
        assertTrue(listed(dialog).toString(), GoLive.settle(() -> listed(dialog).size() == 40, 5_000));
    }

    /** The phone turns in the anchor's room: the room screen comes back. */
    @Test
    public void theAnchorsRoomComesBackWhenThePhoneTurns() throws Exception {
        AppDriver.launch();
        ActivityController<PlayRoomActivity> room = GoLive.goLive(GoLive.account("621900", "Pia", GoLiveEndpoints.APPROVED), "extras");
        room.recreate();
        assertFalse(room.get().isFinishing());
    }

    /** The anchor's mic settings are open when the phone turns: the room screen comes back, the settings with it. */
    @Test
    public void theRoomWithTheMicSettingsOpenComesBackWhenThePhoneTurns() throws Exception {
        AppDriver.launch();
        ActivityController<PlayRoomActivity> room = GoLive.goLive(GoLive.account("621800", "Ola", GoLiveEndpoints.APPROVED), "extras");
        AppDriver.findInWindows(R.id.iv_room_set).performClick();
        assertTrue(GoLive.settle(() -> room.get().getSupportFragmentManager().findFragmentByTag("mic_setting") != null, 30_000));
        room.recreate();
        assertTrue(room.get().getSupportFragmentManager().findFragmentByTag("mic_setting") instanceof MicAnchorSettingDialog);
    }
}
