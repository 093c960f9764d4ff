package com.zalveren.ui_message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Group chat (/message/TeamChatActivity): the team's messages and its notifications. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatTest {

    private AccountEndpoints.User a;
    private AccountEndpoints.User b;

    @Before
    public void start() {
        AppDriver.launch();
        a = MessageSession.user("4221", "群主甲");
        b = MessageSession.user("4222", "成员乙");
    }

    private static Activity openTeamChat(String teamId) {
        ARouter.getInstance().build("/message/TeamChatActivity").withString("account", teamId).navigation();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(intent);
        return AppDriver.open(intent).get();
    }

    private static String texts(Activity chat) {
        RecyclerView rows = chat.findViewById(R.id.rv_chat_content);
        return AppDriver.visibleTexts(rows).toString();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
    }

    @Test
    public void membersTalkAndSeeTheTeamsNotices() {
        Map<TeamFieldEnum, Serializable> fields = Collections.singletonMap(TeamFieldEnum.Name, "读书会");
        Team team = ImServer.get().createTeam("4221", fields, TeamTypeEnum.Advanced, Arrays.asList("4222"));

        RoomSupport.signIn(a);
        Activity chat = openTeamChat(team.getId());
        assertTrue(texts(chat), AppDriver.waitFor(() -> texts(chat).contains("加入群"), 30_000));
        type(chat, "大家好");
        assertTrue(AppDriver.waitFor(() -> texts(chat).contains("大家好"), 30_000));

        RoomSupport.signIn(b);
        Activity bChat = openTeamChat(team.getId());
        assertTrue(texts(bChat), AppDriver.waitFor(() -> texts(bChat).contains("大家好"), 30_000));
        type(bChat, "群主好");
        assertTrue(AppDriver.waitFor(() -> texts(bChat).contains("群主好"), 30_000));

        // the owner promotes b, then removes b: both show as notices in the team's chat
        ImServer.get().setManagers("4221", team.getId(), Arrays.asList("4222"), true);
        ImServer.get().removeMembers("4221", team.getId(), Arrays.asList("4222"));
        RoomSupport.signIn(a);
        Activity again = openTeamChat(team.getId());
        assertTrue(texts(again), AppDriver.waitFor(() -> texts(again).contains("群主好")
                && texts(again).contains("新增管理员[成员乙]") && texts(again).contains("[成员乙]已被移出此群"), 30_000));
    }
}
