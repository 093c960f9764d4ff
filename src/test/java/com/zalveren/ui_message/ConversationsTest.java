package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalveren.library.http.SignUtil;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        RoomSupport.signIn(b);

        RecyclerView list = openMessagesTab();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1 && row(list, 0).startsWith("阿甲"), 30_000));
        List<String> texts = AppDriver.visibleTexts(list.getChildAt(0));
        assertTrue(texts.toString(), texts.contains("你好呀"));
        assertTrue(texts.toString(), texts.contains("1"));

    }

    /** Messages from two friends while the home screen is open: the Messages tab shows their unread total. */
    @Test
    public void theMessagesTabShowsTheUnreadTotal() {
        AccountEndpoints.User me = MessageSession.user("4204", "阿丁");
        MessageEndpoints.addFriends("4201", "4204");
        MessageEndpoints.addFriends("4203", "4204");
        RoomSupport.signIn(me);
        Activity home = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).get();
        MsgView total = ((CommonTabLayout) home.findViewById(com.zalveren.ui_base.R.id.homeTabs)).getMsgView(3);
        assertEquals(View.GONE, total.getVisibility());

        MessageSession.send(a, MessageBuilder.createTextMessage("4204", SessionTypeEnum.P2P, "你好呀"));
        MessageSession.send(c, MessageBuilder.createTextMessage("4204", SessionTypeEnum.P2P, "在吗"));
        RoomSupport.signIn(me);
        assertTrue(AppDriver.waitFor(() -> total.getVisibility() == View.VISIBLE && "2".equals(total.getText().toString()), 30_000));
    }

    /** a, then another account signs in on the one home: her list and total hold only her own conversations when she writes to a. */
    @Test
    public void afterSwitchingAccountsTheListHoldsOnlyTheSignedInAccountsConversations() {
        AccountEndpoints.User me = MessageSession.user("4205", "阿戊");
        MessageEndpoints.addFriends("4201", "4205");
        RoomSupport.signIn(a);
        RecyclerView list = openMessagesTab();
        MsgView total = ((CommonTabLayout) list.getRootView().findViewById(com.zalveren.ui_base.R.id.homeTabs)).getMsgView(3);
        MessageSession.send(me, MessageBuilder.createTextMessage("4201", SessionTypeEnum.P2P, "你好呀"));
        assertTrue(AppDriver.waitFor(() -> row(list, 0).startsWith("阿甲") && row(list, 0).contains("你好呀"), 30_000));
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, total.getVisibility());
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
        RoomSupport.signIn(b);

        RecyclerView list = openMessagesTab();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2 && row(list, 0).startsWith("阿甲"), 30_000));
        assertTrue(row(list, 1), row(list, 1).startsWith("喜欢我的人|喜欢你"));

        // pin the older "likes me" row: it moves to the top and stays there after a re-sort
        list.getChildAt(1).findViewById(com.zalveren.ui_message.R.id.tv_top).performClick();
        assertTrue(row(list, 0), AppDriver.waitFor(() -> row(list, 0).startsWith("喜欢我的人"), 30_000));
        MessageSession.send(a, MessageBuilder.createTextMessage("4202", SessionTypeEnum.P2P, "还在吗"));
        RoomSupport.signIn(b);
        assertTrue(AppDriver.waitFor(() -> row(list, 1).contains("还在吗"), 30_000));
        assertTrue(row(list, 0), row(list, 0).startsWith("喜欢我的人"));

        // delete a's conversation
        list.getChildAt(1).findViewById(com.zalveren.ui_message.R.id.tv_delete).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1, 30_000));
    }

    /** a comments on the moment from a's phone (the request the moment detail sends, with the session a's login there got). */
    private void comment(String momentId, String content) throws Exception {
        Map<String, Object> comment = new TreeMap<>();
        comment.put("query_id", "4201");
        comment.put("token", RoomSupport.loginOf(a).getUserToken());
        comment.put("dynamic_id", momentId);
        comment.put("query_type", "1");
        comment.put("content", content);
        comment.put("sign", SignUtil.signParams(comment));
        new OkHttpClient().newCall(new Request.Builder().url(BackendServer.start().url() + "/dynamic_msg_comment.fcgi")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject(comment).toString())).build()).execute().close();
    }

    @Test
    public void aCommentOnHerMomentFromAnotherAccountLightsTheCommentDotAlsoWhenMadeWhileSheWasSignedOut() throws Exception {
        MomentEndpoints.Moment moment = new MomentEndpoints.Moment(String.valueOf(MomentEndpoints.moments.size() + 1), "4202",
                1, "晴天", "", "", "", new ArrayList<>(), "", "");
        MomentEndpoints.moments.add(moment);
        RoomSupport.signIn(b);
        Activity home = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("eventType", 3)).get();
        View dot = home.findViewById(com.zalveren.ui_message.R.id.iv_state_comment);
        assertTrue(dot.getVisibility() != View.VISIBLE);

        comment(moment.id, "真好看");
        assertTrue(AppDriver.waitFor(() -> dot.getVisibility() == View.VISIBLE, 30_000));

        // she opens her comments (the dot goes), then a comments while another account is signed in on her phone:
        // the notice waits on the IM and lights her dot when she signs in again
        home.findViewById(com.zalveren.ui_message.R.id.ll_comment).performClick();
        assertTrue(dot.getVisibility() != View.VISIBLE);
        RoomSupport.signIn(c);
        comment(moment.id, "再看一次");
        RoomSupport.signIn(b);
        assertTrue(AppDriver.waitFor(() -> dot.getVisibility() == View.VISIBLE, 30_000));
    }
}
