package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;
import com.zalveren.ui_message.chat.P2PChatActivity;
import com.zalveren.ui_message.visitors.VisitorsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Likes (/message/LikeActivity), visitors (/message/VisitorsActivity, from the Messages tab's 最近访客) and system messages. */
@RunWith(RobolectricTestRunner.class)
public class LikesVisitorsTest {

    private AccountEndpoints.User me;

    @Before
    public void start() {
        AppDriver.launch();
        me = MessageSession.user("4801", "男主角");
        me.gender = "1";
    }

    private static Activity route(String path) {
        ARouter.getInstance().build(path).navigation();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(path, intent);
        return AppDriver.open(intent).get();
    }

    /** Taps the Messages tab's row with the title (the IM keeps each account's conversations from test to test). */
    private static Intent openFromMessages(String title) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("eventType", 3);
        RecyclerView conversations = AppDriver.open(home).get().findViewById(R.id.rv_chat_contact);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(conversations).contains(title), 30_000));
        for (int i = 0; i < conversations.getChildCount(); i++) {
            if (AppDriver.visibleTexts(conversations.getChildAt(i)).contains(title)) {
                conversations.getChildAt(i).performClick();
            }
        }
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertNotNull(title, next);
        return next;
    }

    /** The visitors page as the Messages tab opens it: the visitors account's row, 最近访客. */
    private static Activity visitorsFromMessages() {
        Intent visitors = openFromMessages("最近访客");
        assertEquals(VisitorsActivity.class.getName(), visitors.getComponent().getClassName());
        return AppDriver.open(visitors).get();
    }

    private static String footer(RecyclerView list) {
        List<String> texts = AppDriver.visibleTexts(list);
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    @Test
    public void likesMeOpensFromTheMessagesTabAndANonVipManSeesThreeAndTheVipFooterAndDeletesOne() {
        // four users like me: each greeting carries its sender in arrayPraised
        for (int i = 2; i <= 5; i++) {
            AccountEndpoints.User liker = MessageSession.user("480" + i, "喜欢者" + i);
            IMMessage greeting = MessageBuilder.createTextMessage("4801", SessionTypeEnum.P2P, "你好" + i);
            greeting.setRemoteExtension(Collections.singletonMap("arrayPraised", Arrays.asList("480" + i)));
            MessageSession.send(liker, greeting);
        }
        RoomSupport.signIn(me);
        Activity likes = AppDriver.open(openFromMessages("喜欢我的人")).get();
        RecyclerView rows = likes.findViewById(R.id.rv_contact_un_follow);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 4, 30_000)); // three people and the footer
        assertEquals("还有1人，开通会员查看全部", footer(rows));

        // the footer leads to the VIP centre
        rows.getChildAt(3).findViewById(R.id.iv_show_more_user_message).performClick();
        Intent vip = AppDriver.nextStartedActivity(30_000);
        assertTrue(vip.getStringExtra("url"), vip.getStringExtra("url").contains("pay/vip.html?"));

        // deleting a row (its swipe's delete) leaves the other three, all shown, without the footer
        String deleted = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppDriver.visibleTexts(rows).toString(), AppDriver.waitFor(() -> rows.getChildCount() == 3
                && !AppDriver.visibleTexts(rows).contains(deleted), 3_000));
    }

    @Test
    public void aProfileVisitShowsAsRecentVisitorsInTheVisitedUsersMessagesAndOpensHerVisitorsPage() {
        AccountEndpoints.User her = MessageSession.user("4831", "被访者");
        // another account opens her profile: the visit is recorded
        RoomSupport.signIn(MessageSession.user("4832", "来访者"));
        ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", "4831").navigation();
        Activity profile = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        assertTrue(AppDriver.waitFor(() -> MessageEndpoints.visits.containsKey("4831"), 30_000));
        profile.finish();

        // her Messages tab has the visitors account's 最近访客, which opens her visitors page
        RoomSupport.signIn(her);
        RecyclerView rows = visitorsFromMessages().findViewById(R.id.rv_recent_visitors);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1, 30_000));
        assertTrue(AppDriver.visibleTexts(rows.getChildAt(0)).contains("来访者"));
    }

    @Test
    public void visitorsListWithTheVipFooterALikeOpensTheChatAndSystemMessagesShow() {
        for (int i = 2; i <= 5; i++) {
            MessageSession.user("481" + i, "访客" + i);
            MessageEndpoints.visit("481" + i, "4801");
        }
        RoomSupport.signIn(me);
        Activity visitors = visitorsFromMessages();
        RecyclerView rows = visitors.findViewById(R.id.rv_recent_visitors);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 4, 30_000));
        assertTrue(AppDriver.visibleTexts(rows.getChildAt(0)).contains("访客5")); // newest first
        assertEquals("还有1人，开通会员查看全部", footer(rows));

        // like the newest visitor: the like is stored and the chat with the visitor opens
        rows.getChildAt(0).findViewById(R.id.iv_interact_type).performClick();
        Intent chat = AppDriver.nextStartedActivity(30_000);
        assertNotNull(chat);
        assertEquals(P2PChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("4815", chat.getStringExtra("account"));
        assertTrue(MomentEndpoints.likes.get("4801").contains("4815"));

        Activity system = route("/message/SystemMessageActivity");
        RecyclerView messages = system.findViewById(R.id.rv_system_message);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(messages).equals(Arrays.asList("001", "002", "003")), 30_000));
    }
}
