package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Messages tab of home: the recent conversations of the signed-in IM account. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private AccountEndpoints.User a;
    private AccountEndpoints.User b;
    private AccountEndpoints.User c;

    @Before
    public void start() {
        AppDriver.launch();
        a = MessageSession.user("4201", "阿甲");
        b = MessageSession.user("4202", "阿乙");
        c = MessageSession.user("4203", "阿丙");
    }

    private RecyclerView openMessagesTab() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("eventType", 3);
        Activity activity = AppDriver.open(home).get();
        RecyclerView list = activity.findViewById(com.zalveren.ui_message.R.id.rv_chat_contact);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        return String.join("|", AppDriver.visibleTexts(list.getChildAt(position)));
    }

    @Test
    public void aMessageFromAFriendShowsUnread() {
        MessageEndpoints.addFriends("4201", "4202");
        MessageSession.send(a, MessageBuilder.createTextMessage("4202", SessionTypeEnum.P2P, "你好呀"));
        MessageSession.signIn(b);

        RecyclerView list = openMessagesTab();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1 && row(list, 0).startsWith("阿甲"), 30_000));
        List<String> texts = AppDriver.visibleTexts(list.getChildAt(0));
        assertTrue(texts.toString(), texts.contains("你好呀"));
        assertTrue(texts.toString(), texts.contains("1"));

    }

    @Test
    public void likesAreGroupedAndAPinnedRowStaysOnTop() {
        // c liked b (the greeting carries both ids in arrayPraised), a is b's friend
        IMMessage greeting = MessageBuilder.createTextMessage("4202", SessionTypeEnum.P2P, "喜欢你");
        Map<String, Object> ext = new HashMap<>();
        ext.put("arrayPraised", Arrays.asList("4203"));
        greeting.setRemoteExtension(ext);
        MessageSession.send(c, greeting);
        MessageEndpoints.addFriends("4201", "4202");
        MessageSession.send(a, MessageBuilder.createTextMessage("4202", SessionTypeEnum.P2P, "在吗"));
        MessageSession.signIn(b);

        RecyclerView list = openMessagesTab();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2 && row(list, 0).startsWith("阿甲"), 30_000));
        assertTrue(row(list, 1), row(list, 1).startsWith("喜欢我的人|喜欢你"));

        // pin the older "likes me" row: it moves to the top and stays there after a re-sort
        list.getChildAt(1).findViewById(com.zalveren.ui_message.R.id.tv_top).performClick();
        assertTrue(row(list, 0), AppDriver.waitFor(() -> row(list, 0).startsWith("喜欢我的人"), 30_000));
        MessageSession.send(a, MessageBuilder.createTextMessage("4202", SessionTypeEnum.P2P, "还在吗"));
        MessageSession.signIn(b);
        assertTrue(AppDriver.waitFor(() -> row(list, 1).contains("还在吗"), 30_000));
        assertTrue(row(list, 0), row(list, 0).startsWith("喜欢我的人"));

        // delete a's conversation
        list.getChildAt(1).findViewById(com.zalveren.ui_message.R.id.tv_delete).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1, 30_000));
    }
}
