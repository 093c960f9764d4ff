package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Contacts (/message/ContactActivity): friends from the backend and the IM, groups from the IM. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private AccountEndpoints.User a;

    @Before
    public void start() {
        AppDriver.launch();
        a = MessageSession.user("4701", "联系人甲");
        MessageSession.user("4702", "张三");
        MessageSession.user("4703", "李四");
        MessageSession.user("4704", "王五");
    }

    @Test
    public void friendsSortedByPinyinAndGroupsWithOwnerAndCity() {
        MessageEndpoints.addFriends("4701", "4702");
        MessageEndpoints.addFriends("4701", "4703");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "篮球队");
        fields.put(TeamFieldEnum.Ext_Server, "{\"province\":\"浙江\",\"city\":\"杭州市\"}");
        ImServer.get().createTeam("4704", fields, TeamTypeEnum.Advanced, Arrays.asList("4701"));
        RoomSupport.signIn(a);

        // from the Messages tab's contacts button
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("eventType", 3);
        Activity homeActivity = AppDriver.open(home).get();
        homeActivity.findViewById(R.id.iv_left_menu).performClick();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(intent);
        Activity contacts = AppDriver.open(intent).get();
        RecyclerView friends = contacts.findViewById(R.id.rv_contact_friend);
        assertTrue(AppDriver.waitFor(() -> friends.getChildCount() == 2, 30_000));
        // 李四 (L) before 张三 (Z)
        assertTrue(AppDriver.visibleTexts(friends.getChildAt(0)).contains("李四"));
        assertTrue(AppDriver.visibleTexts(friends.getChildAt(1)).contains("张三"));

        // delete 李四: gone from the list, the backend and the IM
        friends.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppDriver.waitFor(() -> friends.getChildCount() == 1, 30_000));
        assertTrue(AppDriver.visibleTexts(friends.getChildAt(0)).contains("张三"));
        assertFalse(MessageEndpoints.friends.get("4701").contains("4703"));

        // the groups tab by the selectTab extra: the team with its owner's nick and city
        ARouter.getInstance().build("/message/ContactActivity").withInt("selectTab", 1).navigation();
        Activity groupsTab = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        RecyclerView groups = groupsTab.findViewById(R.id.rv_contact_group);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertTrue(AppDriver.waitFor(() -> groups.getChildCount() == 1, 30_000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(groups.getChildAt(0))
                .containsAll(Arrays.asList("篮球队", "王五", "杭州市")), 30_000));
    }
}
