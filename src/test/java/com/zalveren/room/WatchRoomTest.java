package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;


import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.adapter.GiftGridAdapter;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.telnovia.live.invite.AutoInvitationDialog;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboOverActivity;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;
import cn.valratia.zhiboui.UserPopupWnd;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Watching a room from the start: home's live tab, a room click, the room entered on the room
 * server with its anchor (another phone, a connection of its own) and its stream played; the anchor's chat line, a like,
 * the viewer's chat line, the paid danmu, the gift panel's names and a gift refused at zero balance, the anchor's card (a
 * follow, the profile, the @, a gift) and its 加好友, 无法连接房间 only while the link is down, a phone call muting the room, the anchor's end
 * and the end card; a second room after the first (and the mic applied for there once), the same room
 * again at once or after the live home's launcher entry closed it, and a man offered a seat of a three-seat room, who pays for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    private RoomSupport.Peer anchor;
    private ActivityController<LookRoomActivity> room;

    @org.junit.After
    public void tearDown() {
        RoomDriver.leave(room);
    }

    /** Signs in a new viewer, puts the anchor of room 10001 on air and enters that room from the live tab. */
    private LookRoomActivity enter(String viewerId, String nick) throws Exception {
        anchor = new RoomSupport.Peer(20001);
        room = RoomDriver.watch(anchor, viewerId, nick);
        return room.get();
    }

    @Test
    public void viewerEntersFromTheLiveTabPlaysTheRoomsStreamSeesTheAnchorsChatAndLikes() throws Exception {
        LookRoomActivity screen = enter("300801", "Ann");
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("小鹿"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_look_online)).getText().toString());
        // the viewer's player plays the room's stream, the pull URL of the room login
        assertEquals(RoomServer.start().data.room(10001).pullUrl(),
                ((com.ksyun.media.player.KSYTextureView) screen.findViewById(R.id.ksy_look_video)).getDataSource());

        anchorSays("欢迎Ann");
        assertTrue(RoomDriver.settle(() -> RoomDriver.chatShows(screen, "欢迎Ann") == 1));

        screen.findViewById(R.id.iv_look_like).performClick();
        assertTrue(RoomDriver.settle(() -> anchor.got(RoomServer.LIKE, "300801")));
    }

    @Test
    public void aRoomStartedOnAnotherPhoneIsListedAndEnteredWithItsSeats() throws Exception {
        // the anchor's phone goes live as the app's setup does by default: a blind date (live type 1) with 3 seats
        RoomDriver.account("20031", "Lulu", "2");
        String token = RoomSupport.tokenOf(20031);
        String allocated = new OkHttpClient().newCall(new Request.Builder().url(BackendServer.start().url()
                + "/cgi-bin/allocate_room.fcgi?anchorid=20031&anchorname=Lulu&token=" + token).build()).execute().body().string();
        int roomId = new JSONObject(allocated).getInt("roomid");
        // and has set its picture (its first: photo 1) as the app uploads one
        new OkHttpClient().newCall(new Request.Builder().url(BackendServer.start().url() + "/userinfo/upload/avatar.html?user_id=20031")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("code", token)
                        .addFormDataPart("photo", "me.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1})).build())
                .build()).execute().close();
        anchor = new RoomSupport.Peer(20031);
        anchor.send(RoomServer.ANCHOR_LOGIN_RQ, new JSONObject().put("uid", 20031).put("roomid", roomId).put("token", token)
                .put("nick", "Lulu").put("liveType", LiveStartRequest.TYPE_PK).put("micNum", 3).put("title", "相亲"));

        ActivityController<Activity> home = AppDriver.launch();
        RoomDriver.signIn(RoomDriver.account("300861", "Nia", "0"));
        // nobody seated: the row shows the anchor's picture
        assertEquals(1, RoomDriver.blindDateList((FragmentActivity) home.get(), 20031).getMLiveHallAdapter().getData()
                .stream().filter(r -> r.getAnchorid() == 20031).findFirst().get().getPhotonum());
        room = RoomDriver.enterFromLiveTab((FragmentActivity) home.get(), 20031);
        assertTrue(RoomDriver.settle(() -> room.get().getConnectMicLogic() != null && room.get().getConnectMicLogic().isViewReady()));
        assertEquals(3, room.get().getConnectMicLogic().getMicList().size());
        assertEquals(java.util.Arrays.asList(20031L, 300861L), RoomServer.start().usersIn(roomId));
    }

    /**
     * A viewer watches two rooms one after the other: the first left with the back key, the second
     * entered from the hall, its login on the room server and a line sent. She applies for the mic
     * there once, and one application goes out (the first room's mic logic is gone with it).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerLeavesARoomAndWatchesAnotherFromTheHall() throws Exception {
        anchor = new RoomSupport.Peer(20001).enter(10001, "小鹿", true);
        RoomSupport.Peer mia = new RoomSupport.Peer(20003).enter(10003, "Mia", true);
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        RoomDriver.signIn(RoomDriver.account("300871", "Eve", "0"));
        room = RoomDriver.enterFromLiveTab(home, 20001);
        room.get().onBackPressed();

        room = RoomDriver.enterFromLiveTab(home, 20003);
        assertEquals(java.util.Arrays.asList(20003L, 300871L), RoomServer.start().usersIn(10003));
        assertEquals(java.util.Arrays.asList(20001L), RoomServer.start().usersIn(10001));
        LookRoomActivity screen = room.get();
        say(screen, "又见面了");
        assertTrue(RoomDriver.settle(() -> mia.got(RoomServer.CHAT, "300871")));

        screen.connectMic(2);
        RoomSupport.setPictureFromTip(screen);
        screen.connectMic(2);
        startQueueing();
        assertTrue(RoomDriver.settle(() -> mia.got(3308, "\"uid\":300871")));
        assertEquals(1, RoomDriver.requests("300871", 3305).size());
    }

    /**
     * A viewer leaves a room with the back key and at once enters it again from the hall: the room
     * stays open past the link's 3 s retry, with lines going both ways, and leaving said no 网络错误.
     */
    @Test
    public void viewerLeavesARoomAndEntersItAgainAtOnce() throws Exception {
        anchor = new RoomSupport.Peer(20001).enter(10001, "小鹿", true);
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        RoomDriver.signIn(RoomDriver.account("300891", "Ida", "0"));
        room = RoomDriver.enterFromLiveTab(home, 20001);
        room.get().onBackPressed();
        room = RoomDriver.enterFromLiveTab(home, 20001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        LookRoomActivity screen = room.get();
        say(screen, "我又来了");
        assertTrue(RoomDriver.settle(() -> anchor.got(RoomServer.CHAT, "300891")));
        anchorSays("欢迎回来");
        assertTrue(RoomDriver.settle(() -> RoomDriver.chatShows(screen, "欢迎回来") == 1));
        assertFalse(screen.isFinishing());
        assertEquals(java.util.Arrays.asList(20001L, 300891L), RoomServer.start().usersIn(10001));
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.net_error)));
    }

    /**
     * The live home opened from its launcher entry closes the room the viewer is in (it finishes
     * every open screen); the same room entered again from its hall keeps the viewer in: their line
     * reaches the anchor and the room server lists them.
     */
    @Test
    public void aRoomClosedByTheLiveHomesLauncherEntryIsEnteredAgainFromItsHall() throws Exception {
        enter("300901", "Ivy");
        FragmentActivity live = com.zalveren.livehome.LiveHomeTest.openLiveHome().get();
        room = RoomDriver.enterFromLiveTab(live, 20001);
        say(room.get(), "又回来了");
        assertTrue(RoomDriver.settle(() -> anchor.got(RoomServer.CHAT, "300901")));
        assertEquals(java.util.Arrays.asList(20001L, 300901L), RoomServer.start().usersIn(10001));
    }

    /** The room's route opened with no room in its extras: the screen closes at once. */
    @Test
    public void theRoomsRouteWithoutARoomClosesTheScreen() throws Exception {
        Activity home = AppDriver.launch().get();
        RoomDriver.signIn(RoomDriver.account("300911", "Uma", "0"));
        AppDriver.nextStartedActivity(100);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/livelibrary/LookRoomActivity").navigation(home);
        // as a phone does with a screen that finishes in onCreate: no start or resume, only its destroy
        room = org.robolectric.Robolectric.buildActivity(LookRoomActivity.class, AppDriver.nextStartedActivity(30_000)).create();
        assertTrue(room.get().isFinishing());
        room.destroy();
    }

    /** The anchor's phone sends its line as the app does (the text encoded for the wire). */
    private void anchorSays(String line) throws Exception {
        anchor.send(RoomServer.CHAT, new JSONObject(new com.google.gson.Gson().toJson(
                new com.brirovio.sina.libcommon.crs.wuta.CrsChatRQRS(anchor.uid, 0, line, 0))));
    }

    /** The viewer opens the room's chat input, types the line and sends it. */
    private static void say(LookRoomActivity screen, String line) {
        screen.findViewById(R.id.iv_look_chat).performClick();
        ((EditText) screen.findViewById(R.id.chatview_ed_content)).setText(line);
        screen.findViewById(R.id.chatview_btn_send).performClick();
    }

    /** Taps 开始排麦 on the apply dialog once its camera check has enabled it. */
    private static void startQueueing() {
        assertTrue(RoomDriver.settle(() -> ShadowDialog.getLatestDialog() instanceof MicSettingDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_sort).isEnabled()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_sort).performClick();
    }

    /** Taps 上麦 on the seat offered to a man entering the room. */
    private void takeOfferedSeat() {
        AutoInvitationDialog[] offer = new AutoInvitationDialog[1];
        assertTrue(RoomDriver.settle(() -> (offer[0] = (AutoInvitationDialog) room.get().getSupportFragmentManager()
                .findFragmentByTag("autoInvation")) != null && offer[0].getView() != null));
        offer[0].getView().findViewById(R.id.cv_on_mic).performClick();
    }

    /**
     * A man entering a three-seat blind-date room with no man on its seats (the hall's micInfo) is
     * offered a seat. With 100 coins (the backend staff's to give) he takes it: a picture first, the
     * seat's price confirmed, his application, and the anchor seats him; the seat cost him 20.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aManEnteringAThreeSeatRoomWithNoManSeatedIsOfferedASeatAndPaysForIt() throws Exception {
        anchor = new RoomSupport.Peer(20001).enter(10001, "小鹿", true);
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        RoomDriver.signIn(RoomDriver.account("300881", "Max", "1"));
        LiveData.get().setBalance(300881, 100);
        room = RoomDriver.enterFromLiveTab(home, 20001);
        takeOfferedSeat();
        // no picture yet: the tip sets one, and he takes the seat again
        RoomSupport.setPictureFromTip(room.get());
        room.get().connectMic(1);
        String price = RuntimeEnvironment.getApplication().getString(R.string.live_charge_reminder_ex, 20);
        assertTrue(RoomDriver.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && AppDriver.visibleTexts(
                ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(price)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        startQueueing();
        assertTrue(RoomDriver.settle(() -> anchor.got(3308, "\"uid\":300881")));

        anchor.send(3309, new JSONObject().put("opType", 2).put("bOpUid", 300881).put("micIndex", 1));
        assertTrue(RoomDriver.settle(() -> room.get().getConnectMicLogic().isOnMic(300881)));
        assertTrue(RoomDriver.settle(() -> "80".equals(UserSet.instatnce().getCurUserAcount().getTotalVirtualRemain())));
    }

    @Test
    public void anchorEndsTheRoomAndTheViewerSeesTheEndCard() throws Exception {
        LookRoomActivity screen = enter("300821", "Kai");
        AppDriver.nextStartedActivity(100);
        anchor.send(RoomServer.ANCHOR_QUIT_RQ, new JSONObject());
        Intent end = AppDriver.nextStartedActivity(30_000);
        assertNotNull(end);
        assertEquals(ZhiboOverActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity card = AppDriver.open(end).get();
        assertTrue(AppDriver.visibleTexts(card.getWindow().getDecorView()).contains("直播已结束"));
    }

    /** The latest dialog says the balance is too low (GiftDialog's not-enough dialog). */
    private static boolean notEnoughShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && AppDriver.visibleTexts(dialog.getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.gift_balance_not_enough));
    }

    @Test
    public void viewersChatLineReachesTheAnchorAndPaidDanmuIsRefused() throws Exception {
        LookRoomActivity screen = enter("300831", "Lin");
        screen.findViewById(R.id.iv_look_chat).performClick();
        EditText input = screen.findViewById(R.id.chatview_ed_content);
        input.setText("你好主播");
        screen.findViewById(R.id.chatview_btn_send).performClick();
        assertTrue(RoomDriver.settle(() -> anchor.got(RoomServer.CHAT, "300831")));
        // the sender's own line is added once the chat has the sender's card, which may load after the send
        assertTrue(RoomDriver.settle(() -> RoomDriver.chatShows(screen, "你好主播") == 1));

        // danmu on, at zero balance: the recharge offer, nothing sent
        ((CompoundButton) screen.findViewById(R.id.chat_send_switch_btn)).setChecked(true);
        input.setText("弹幕");
        screen.findViewById(R.id.chatview_btn_send).performClick();
        assertTrue(RoomDriver.settle(WatchRoomTest::notEnoughShown));
        assertEquals(1, RoomDriver.requests("300831", RoomServer.CHAT).size());
    }

    @Test
    public void giftPanelListsTheGiftsAndZeroBalanceIsRefused() throws Exception {
        LookRoomActivity screen = enter("300841", "Mo");
        GiftGridAdapter grid = RoomDriver.pickGift(screen, 0, "0");
        assertEquals(2, grid.getData().size());
        assertEquals("玫瑰", grid.getData().get(0).getGift_name());
        // each cell shows its gift's name under its picture
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().findViewById(R.id.vp_gift_groups))
                .containsAll(java.util.Arrays.asList("玫瑰", "跑车")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send).performClick();
        assertTrue(RoomDriver.settle(WatchRoomTest::notEnoughShown));
        assertTrue(RoomDriver.requests("300841", CrsGiftSendRQ.CRS_MSG).isEmpty());

        // the list GiftManager cached on disk outlives this test (its cache is a static's): dropped,
        // so later panels of this JVM run get only the lists their tests post
        java.lang.reflect.Field cache = GiftManager.class.getDeclaredField("mCache");
        java.lang.reflect.Field dir = ACache.class.getDeclaredField("dir");
        cache.setAccessible(true);
        dir.setAccessible(true);
        for (java.io.File file : ((java.io.File) dir.get(cache.get(GiftManager.getInstancility()))).listFiles()) {
            file.delete();
        }
    }

    @Test
    public void viewerOpensTheAnchorsCardAndFollowsThem() throws Exception {
        LookRoomActivity screen = enter("300851", "Zoe");
        Dialog card = openAnchorsCard(screen);
        TextView fans = card.findViewById(R.id.tv_fensi);
        assertTrue(RoomDriver.settle(() -> "0".equals(fans.getText().toString())));
        card.dismiss();

        screen.findViewById(R.id.tv_look_follow).performClick();
        assertTrue(RoomDriver.settle(() -> screen.findViewById(R.id.tv_look_follow).getVisibility() == View.GONE));
        Dialog cardNow = openAnchorsCard(screen);
        TextView fansNow = cardNow.findViewById(R.id.tv_fensi);
        assertTrue(RoomDriver.settle(() -> "1".equals(fansNow.getText().toString())));

        // the card's profile opens the anchor's page; its @ opens the chat input with the mention
        AppDriver.nextStartedActivity(100);
        cardNow.findViewById(R.id.ll_information).performClick();
        Intent profile = AppDriver.nextStartedActivity(30_000);
        assertEquals("20001", profile.getStringExtra("otherUserId"));
        cardNow.findViewById(R.id.ll_talktohe).performClick();
        assertTrue(RoomDriver.settle(() -> screen.findViewById(R.id.chatview_ed_content) != null
                && "@小鹿:".equals(((EditText) screen.findViewById(R.id.chatview_ed_content)).getText().toString())));

        // its gift opens the gift panel for the anchor
        cardNow.findViewById(R.id.ll_liwu).performClick();
        assertTrue(RoomDriver.settle(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog
                && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("小鹿")));
    }

    /**
     * The anchor's card offers +加好友 to a viewer who is not her friend: a gift is the way to apply,
     * and 申请添加 opens the gift panel. Once the anchor (on her phone) has added the viewer, the
     * card shows 加好友 greyed, and a tap does nothing.
     */
    @Test
    public void theCardsAddFriendAsksANonFriendForAGiftAndIsGreyForAFriend() throws Exception {
        LookRoomActivity screen = enter("300901", "Bea");
        Dialog card = openAnchorsCard(screen);
        TextView add = card.findViewById(R.id.tv_add_friend);
        assertTrue(RoomDriver.settle(() -> "+加好友".equals(add.getText().toString())));
        int strangersColour = add.getCurrentTextColor();
        card.findViewById(R.id.ll_add_friend).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.visibleTexts(ask.getWindow().getDecorView()).contains("送TA一份礼物即可申请加为好友"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(RoomDriver.settle(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog));
        ShadowDialog.getLatestDialog().dismiss();

        new OkHttpClient().newCall(new Request.Builder().url(BackendServer.start().url() + "/add_firend.fcgi?uid=20001&token="
                + RoomSupport.tokenOf(20001) + "&friend_id=300901&msg=").build()).execute().close();
        Dialog again = openAnchorsCard(screen);
        TextView added = again.findViewById(R.id.tv_add_friend);
        assertTrue(RoomDriver.settle(() -> "加好友".equals(added.getText().toString())));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_add_friend).getVisibility());
        assertNotNull(((ImageView) again.findViewById(R.id.iv_add_friend)).getDrawable());
        assertEquals(screen.getColor(R.color.shen), added.getCurrentTextColor());
        assertNotEquals(strangersColour, added.getCurrentTextColor());
        again.findViewById(R.id.ll_add_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A connected room shows no 无法连接房间, also back from the anchor's profile (the card's 资料);
     * a dropped link shows it until the room is logged in again.
     */
    @Test
    public void theRoomShowsItsLinkErrorOnlyWhileTheLinkIsDown() throws Exception {
        LookRoomActivity screen = enter("300871", "Max");
        View error = screen.findViewById(R.id.rl_look_error);
        assertEquals(View.GONE, error.getVisibility());
        AppDriver.nextStartedActivity(100);
        openAnchorsCard(screen).findViewById(R.id.ll_information).performClick();
        AppDriver.open(AppDriver.nextStartedActivity(30_000)).get().finish();
        assertTrue(AppDriver.waitFor(() -> screen.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED, 30_000));
        assertEquals(View.GONE, error.getVisibility());

        RoomServer.start().drop(300871);
        assertTrue(RoomDriver.settle(() -> error.getVisibility() == View.VISIBLE));
        assertTrue(RoomDriver.settle(() -> error.getVisibility() == View.GONE));
    }

    /** The viewer's player plays the room's stream once the room is entered, not kept in the background. */
    @Test
    public void theRoomsStreamIsInTheForegroundOnceTheRoomIsEntered() throws Exception {
        LookRoomActivity screen = enter("300961", "Ada");
        assertFalse(playerInBackground(screen));
    }

    /** The room's player goes to the background while another screen (the anchor's profile) covers the room, and comes back with the room. */
    @Test
    public void theRoomsStreamPausesWhileTheRoomIsCoveredAndComesBackWithIt() throws Exception {
        LookRoomActivity screen = enter("300951", "Bo");
        AppDriver.nextStartedActivity(100);
        openAnchorsCard(screen).findViewById(R.id.ll_information).performClick();
        Activity profile = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        assertTrue(playerInBackground(screen));
        profile.finish();
        assertTrue(AppDriver.waitFor(() -> screen.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED, 30_000));
        assertFalse(playerInBackground(screen));
    }

    /** Whether the room's player runs in the background, as the player stand-in records runInBackground and runInForeground. */
    private static boolean playerInBackground(LookRoomActivity screen) throws Exception {
        java.lang.reflect.Field inBackground = com.ksyun.media.player.KSYTextureView.class.getDeclaredField("inBackground");
        inBackground.setAccessible(true);
        return inBackground.getBoolean(screen.findViewById(R.id.ksy_look_video));
    }

    /** Taps the anchor's avatar until her card shows; the card. */
    private static Dialog openAnchorsCard(LookRoomActivity screen) {
        assertTrue(RoomDriver.settle(() -> {
            screen.findViewById(R.id.iv_look_avatar).performClick();
            return ShadowDialog.getLatestDialog() instanceof UserPopupWnd && ShadowDialog.getLatestDialog().isShowing();
        }));
        return ShadowDialog.getLatestDialog();
    }

    /** The viewer's room: a ringing call mutes the sound and the call's end brings it back at once (no notice, unlike the anchor's). */
    @Test
    public void ringingCallMutesTheViewersRoomUntilItEnds() throws Exception {
        LookRoomActivity screen = enter("300861", "Ivo");
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screen.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        assertTrue(RoomDriver.settle(() -> audio.isStreamMute(AudioManager.STREAM_MUSIC)));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screen.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        assertTrue(RoomDriver.settle(() -> !audio.isStreamMute(AudioManager.STREAM_MUSIC)));
    }
}
