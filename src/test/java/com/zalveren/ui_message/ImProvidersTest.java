package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.refactor.inm.Preferences;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.bean.event.ReceiveCustomNotificationEvent;
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimContactServer;
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer;
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer;
import com.zalveren.library.commonlibrary.route.server.GetBothNimContactServerCallback;
import com.zalveren.library.commonlibrary.route.server.NimTeam;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.library.commonlibrary.route.server.ARouterNimLogoutServer;
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer;
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** MessageApp at start and the message module's providers (IM login/logout, custom notifications). */
@RunWith(RobolectricTestRunner.class)
public class ImProvidersTest {

    private final List<ReceiveCustomNotificationEvent> received = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Subscribe
    public void onEvent(ReceiveCustomNotificationEvent event) {
        received.add(event);
    }

    @Before
    public void start() {
        AppDriver.launch();
        ImServer.get().registerAccount("im_a", "ta");
    }

    private void loginIm(String account, String token) {
        ARouter.getInstance().navigation(ARouterNimLoginServer.class).loginIm(account, token, new NimRequestCallback() {
            @Override public void onStart() { results.add("start"); }
            @Override public void onSuccess(String a, String t, String extra) { results.add("ok " + a); }
            @Override public void onFailed(int code) { results.add("failed " + code); }
            @Override public void onException(Throwable e) { results.add("exception"); }
        });
        AppDriver.waitFor(() -> results.size() >= 2, 30_000);
    }

    @Test
    public void loginThenCustomNotificationReachesMessageAppsObserver() throws Exception {
        EventBus.getDefault().register(this);
        try {
            loginIm("im_a", "ta");
            assertEquals("[start, ok im_a]", results.toString());
            assertEquals("im_a", ImServer.get().currentAccount());
            assertEquals("im_a", Preferences.getUserAccount());

            ARouter.getInstance().navigation(ARouterNimSendCustomNotificationServer.class)
                    .sendCustomNotification(new SendCustomNotificationEvent("im_a", 4, new JSONObject().put("c_id", "7")));
            assertTrue(AppDriver.waitFor(() -> !received.isEmpty(), 30_000));
            assertEquals("im_a", received.get(0).getFromAccount());
            assertEquals(4, received.get(0).getNotifyType());
            assertEquals("7", received.get(0).getJsonObject().getString("c_id"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void wrongTokenFailsAndLogoutClearsTheSavedToken() {
        loginIm("im_a", "wrong");
        assertEquals("[start, failed 302]", results.toString());
        assertNull(ImServer.get().currentAccount());

        results.clear();
        loginIm("im_a", "ta");
        assertEquals("ta", Preferences.getUserToken());
        ARouter.getInstance().navigation(ARouterNimLogoutServer.class).nimLogout();
        assertNull(ImServer.get().currentAccount());
        assertEquals("", Preferences.getUserToken());
    }

    @Test
    public void friendAndTeamCountsAndTeamListComeFromTheBackendAndTheImService() {
        AccountEndpoints.User me = MessageSession.user("4101", "甲");
        MessageSession.user("4102", "乙");
        MessageSession.user("4103", "丙");
        MessageEndpoints.addFriends("4101", "4102");
        MessageEndpoints.addFriends("4101", "4103");
        Map<TeamFieldEnum, String> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "周末徒步");
        Team team = ImServer.get().createTeam("4102", fields, null, Arrays.asList("4101"));
        RoomSupport.signIn(me);

        List<String> counts = new ArrayList<>();
        ARouter.getInstance().navigation(ARouterGetNimContactServer.class).requestBoth(new GetBothNimContactServerCallback() {
            @Override public void friendsCountCallback(int friendsCount) { counts.add("friends " + friendsCount); }
            @Override public void teamCountCallback(int teamCount) { counts.add("teams " + teamCount); }
        });
        assertTrue(AppDriver.waitFor(() -> counts.contains("friends 2"), 30_000));
        assertTrue(counts.contains("teams 1"));

        List<NimTeam> teams = new ArrayList<>();
        ARouter.getInstance().navigation(ARouterGetNimTeamListServer.class).getTeamList(Arrays.asList(team.getId(), "999"), list -> {
            teams.addAll(list);
            return null;
        });
        AppDriver.waitFor(() -> !teams.isEmpty(), 30_000);
        assertEquals(1, teams.size());
        assertEquals("周末徒步", teams.get(0).getTeamName());
        assertEquals("4102", teams.get(0).getTeamCreator());
        assertTrue(teams.get(0).isMyTeam());
    }
}
