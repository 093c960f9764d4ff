package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;
import com.zalveren.ui_message.chat.P2PChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** One-to-one chat (/message/P2PChatActivity) between two IM accounts, under the start's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    private AccountEndpoints.User a;
    private AccountEndpoints.User b;

    @Before
    public void start() {
        AppDriver.launch();
        a = MessageSession.user("4211", "小甲");
        b = MessageSession.user("4212", "小乙");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the chat with the account by the route the app uses. */
    private static Activity openChat(String account) {
        ARouter.getInstance().build("/message/P2PChatActivity").withString("account", account).navigation();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(intent);
        return AppDriver.open(intent).get();
    }

    private static RecyclerView rows(Activity chat) {
        return chat.findViewById(R.id.rv_chat_content);
    }

    private static String texts(Activity chat) {
        return AppDriver.visibleTexts(rows(chat)).toString();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
    }

    /** The free messages to strangers that the chat knows are left (its canUseNum, which nothing shows). */
    private static int freeLeft(Activity chat) {
        try {
            java.lang.reflect.Field left = chat.getClass().getDeclaredField("canUseNum");
            left.setAccessible(true);
            return left.getInt(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasImageRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_message) instanceof ImageView) return true;
        }
        return false;
    }

    @Test
    public void friendsSendTextAndImageAndAnswer() throws Exception {
        MessageEndpoints.addFriends("4211", "4212");
        RoomSupport.signIn(a);
        Activity chat = openChat("4212");
        assertEquals(View.GONE, chat.findViewById(R.id.fl_add_friend).getVisibility());
        type(chat, "晚上好");
        assertTrue(texts(chat), AppDriver.waitFor(() -> texts(chat).contains("晚上好"), 30_000));

        // an image through the more panel's first item and the picture picker
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        gallery.mkdirs();
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, gallery.getPath());
        try (FileOutputStream out = new FileOutputStream(new File(gallery, "photo.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        RecyclerView more = chat.findViewById(R.id.rv_more_function);
        AppDriver.waitFor(() -> more.getChildCount() > 0, 30_000);
        more.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the grant is answered 100 ms later
        Intent pick = AppDriver.nextStartedActivity(30_000);
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // one answer for the three permissions: the picker opens once
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity picker = AppDriver.open(pick).get();
        AppDriver.waitFor(picker::isFinishing, 30_000);
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> hasImageRow(rows(chat)), 30_000));

        // b opens the conversation from the Messages tab and answers
        RoomSupport.signIn(b);
        Activity home = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("eventType", 3)).get();
        RecyclerView list = home.findViewById(R.id.rv_chat_contact);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1, 30_000));
        list.getChildAt(0).performClick();
        Intent toChat = AppDriver.nextStartedActivity(30_000);
        assertEquals(P2PChatActivity.class.getName(), toChat.getComponent().getClassName());
        Activity bChat = AppDriver.open(toChat).get();
        assertTrue(texts(bChat), AppDriver.waitFor(() -> texts(bChat).contains("晚上好") && hasImageRow(rows(bChat)), 30_000));
        type(bChat, "你也好");
        assertTrue(AppDriver.waitFor(() -> texts(bChat).contains("你也好"), 30_000));

        // a's chat, from its stored history, has the answer
        RoomSupport.signIn(a);
        Activity again = openChat("4212");
        assertTrue(texts(again), AppDriver.waitFor(() -> texts(again).contains("你也好"), 30_000));
    }

    /** A finger pulling the view down from its top: down, moves of 30 px, up. */
    private static void pullDown(View view) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 336, MotionEvent.ACTION_UP, x, 620, 0));
    }

    /** The chat shows the newest page of its history; pulling down at the top loads the older messages. */
    @Test
    public void pullingDownLoadsOlderMessages() {
        a = MessageSession.user("4217", "小庚");
        b = MessageSession.user("4218", "小辛");
        MessageEndpoints.addFriends("4217", "4218");
        for (int i = 1; i <= 20; i++) {
            MessageSession.send(b, MessageBuilder.createTextMessage("4217", SessionTypeEnum.P2P, "第" + i + "条"));
        }
        RoomSupport.signIn(a);
        Activity chat = openChat("4218");
        RecyclerView list = rows(chat);
        assertTrue(texts(chat), AppDriver.waitFor(() -> texts(chat).contains("第20条"), 10_000));
        list.scrollToPosition(0);
        assertTrue(AppDriver.waitFor(() -> !list.canScrollVertically(-1), 30_000));
        assertFalse(texts(chat), texts(chat).contains("第1条"));

        pullDown(chat.findViewById(R.id.refresh_chat));
        assertTrue(texts(chat), AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the header's animation
            list.scrollToPosition(0);
            return texts(chat).contains("第1条");
        }, 10_000));
    }

    @Test
    public void strangersUseTheFreeQuotaThenTheVipPageOrAddAFriend() {
        // the IM and the backend keep their friendships for the whole run: two other accounts
        a = MessageSession.user("4213", "小丙");
        b = MessageSession.user("4214", "小丁");
        MessageEndpoints.freeMessagesUsed.put("4213", MessageEndpoints.FREE_MESSAGES - 1);
        RoomSupport.signIn(a);
        Activity chat = openChat("4214");
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.fl_add_friend).getVisibility() == View.VISIBLE, 30_000));
        // the quota's answer (one left) has reached the chat, which asks for it apart from the
        // profile: a line typed before it would be held back
        assertTrue(AppDriver.waitFor(() -> freeLeft(chat) == 1, 30_000));

        // the last free message goes and is counted on the server
        type(chat, "认识一下");
        assertTrue(AppDriver.waitFor(() -> texts(chat).contains("认识一下"), 30_000));
        assertTrue(AppDriver.waitFor(() -> MessageEndpoints.freeMessagesUsed.get("4213") == MessageEndpoints.FREE_MESSAGES, 30_000));

        // the next is held back: the VIP offer instead, whose button opens the VIP page
        type(chat, "在吗");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tv_sure) != null, 30_000));
        assertTrue(texts(chat), !texts(chat).contains("在吗"));
        View buy = AppDriver.findInWindows(R.id.tv_sure);
        assertNotNull(buy);
        buy.performClick();
        Intent vip = AppDriver.nextStartedActivity(30_000);
        assertTrue(vip.getStringExtra("url"), vip.getStringExtra("url").contains("pay/vip.html"));

        // adding the friend hides the bar and leaves the tip in the chat
        chat.findViewById(R.id.tv_add_friend).performClick();
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.fl_add_friend).getVisibility() == View.GONE, 30_000));
        assertTrue(MessageEndpoints.friends.get("4213").contains("4214"));
        assertTrue(texts(chat), AppDriver.waitFor(() -> texts(chat).contains("你添加小丁成为好友"), 30_000));
    }

    @Test
    public void theHalfScreenChatSendsAndExpandsToFull() {
        a = MessageSession.user("4215", "小戊");
        b = MessageSession.user("4216", "小己");
        MessageEndpoints.addFriends("4215", "4216");
        RoomSupport.signIn(a);
        ARouter.getInstance().build("/message/HalfScreenChatActivity").withString("account", "4216").navigation();
        Activity half = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        type(half, "半屏你好");
        assertTrue(AppDriver.waitFor(() -> texts(half).contains("半屏你好"), 30_000));

        ((com.zalveren.library.commonlibrary.widget.WuTaPageHeader) half.findViewById(R.id.mWuTaPageHeader)).getmIvRight().performClick();
        Intent full = AppDriver.nextStartedActivity(30_000);
        assertEquals(P2PChatActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("4216", full.getStringExtra("account"));
        assertTrue(half.isFinishing());
    }
}
