package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Find people and groups (/message/AddContactActivity, /message/SearchContactActivity) and the group-create quota. */
@RunWith(RobolectricTestRunner.class)
public class FindContactsTest {

    @Before
    public void start() {
        AppDriver.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(8.5); // away from the other tests' groups
        fix.setLatitude(47.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** The users stay out of the other tests' lists (the backend stand-in keeps them per JVM). */
    @After
    public void forgetUsers() {
        AccountEndpoints.users.values().removeIf(u -> u.userId.matches("48[01]\\d"));
    }

    private static String team(String owner, String name, String city, double longitude, double latitude) {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        fields.put(TeamFieldEnum.Ext_Server, "{\"province\":\"\",\"city\":\"" + city + "\"}");
        String id = ImServer.get().createTeam(owner, fields, TeamTypeEnum.Advanced, Collections.emptyList()).getId();
        MessageEndpoints.groupLocations.put(id, new double[]{longitude, latitude});
        return id;
    }

    /** The add-contact screen from the Messages tab's search button. */
    private static Activity openAddContact() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("eventType", 3);
        AppDriver.open(home).get().findViewById(R.id.iv_simple_search).performClick();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(intent);
        return AppDriver.open(intent).get();
    }

    /** Clicks the tab (CommonTabLayout holds its tabs in one row). */
    private static void pick(CommonTabLayout tabs, int tab) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
    }

    /** Searches on the search screen the add-contact screen opens, and clicks the only result. */
    private static Intent searchAndOpen(Activity addContact, String key) {
        addContact.findViewById(R.id.iv_search_contact).performClick();
        Activity search = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        ((SearchView) search.findViewById(R.id.search_contact)).setQuery(key, true);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        assertTrue(AppDriver.waitFor(() -> results.getChildCount() == 1
                && AppDriver.visibleTexts(results.getChildAt(0)).contains(key), 30_000));
        results.getChildAt(0).performClick();
        return AppDriver.nextStartedActivity(30_000);
    }

    @Test
    public void nearbyGroupsThenSearchAUserAndAGroupAndOpenThem() {
        AccountEndpoints.User me = MessageSession.user("4801", "找人甲");
        AccountEndpoints.User other = MessageSession.user("4802", "搜索乙");
        other.gender = "2";
        other.birth = "1995-05-01";
        MessageSession.user("4803", "群主丙");
        me.gender = "1"; // the nearby people (here and on home's tab) are of the other gender
        String near = team("4803", "滨江跑团", "上海市", 8.51, 47.41);
        team("4803", "京城书友", "北京市", -3.7, 40.4); // about 1240 km away: beyond the 1000 km asked for
        RoomSupport.signIn(me);

        Activity addContact = openAddContact();
        ViewPager pager = addContact.findViewById(R.id.view_pager);
        // the pages come with the nearby people (the moment module's list); then the groups tab
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2, 30_000));
        assertTrue(AppDriver.visibleTexts(pager.getChildAt(0)).contains("搜索乙"));
        CommonTabLayout tabs = addContact.findViewById(R.id.tab_function);
        pick(tabs, 1);
        assertEquals(View.VISIBLE, addContact.findViewById(R.id.group_team).getVisibility());
        assertTrue(AppDriver.waitFor(() -> ((ViewGroup) pager.getChildAt(1)).getChildCount() == 1, 30_000));
        View row = ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        assertTrue(AppDriver.visibleTexts(row).toString(), AppDriver.waitFor(() ->
                AppDriver.visibleTexts(row).containsAll(Arrays.asList("滨江跑团", "群主丙", "上海市", "加入")), 30_000));

        // a user by nick: the result opens the user's page
        pick(tabs, 0);
        Intent user = searchAndOpen(addContact, "搜索乙");
        assertEquals("4802", user.getStringExtra("otherUserId"));

        // a group by name (the search opens on the group tab): the result opens the group's page
        pick(tabs, 1);
        Intent group = searchAndOpen(addContact, "滨江跑团");
        assertEquals(near, group.getStringExtra("teamId"));
        Activity page = AppDriver.open(group).get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(page.getWindow().getDecorView()).contains("滨江跑团"), 30_000));
    }

    @Test
    public void groupCreateQuotaFollowsMatchmakerAndVip() {
        AccountEndpoints.User me = MessageSession.user("4811", "建群丁");
        me.gender = "1";
        RoomSupport.signIn(me);
        ARouter.getInstance().build("/message/AddContactActivity").navigation();
        Activity addContact = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        View create = addContact.findViewById(R.id.ic_create_team);

        // not a matchmaker: no groups at all, the notice offers to become one
        create.performClick();
        assertNotice("月老/红娘可创建群组", "认证红娘/月老");

        // a matchmaker may create one group
        grade(1, 0);
        create.performClick();
        Intent createTeam = AppDriver.nextStartedActivity(30_000);
        assertNotNull(createTeam);
        assertTrue(createTeam.getComponent().getClassName().endsWith("CreateTeamActivity"));
        team("4811", "第一个群", "", 0, 0);
        create.performClick();
        assertNotice("群数量已上限，升级贵族获取建群特权", "成为会员");

        // a VIP matchmaker two; groups the user only joined don't count
        grade(1, 1);
        ImServer.get().joinTeam("4811", team("4813", "别人的群", "", 0, 0));
        create.performClick();
        assertNotNull(AppDriver.nextStartedActivity(30_000));
        team("4811", "第二个群", "", 0, 0);
        create.performClick();
        assertNotice("建群数量已达上限，无法继续添加啦", "我知道了");
    }

    /** The user's matchmaker and VIP marks, as the login answer gives them. */
    private static void grade(int oldman, int vip) {
        LoginResultEntity.InfoBean info = LoginManager.getInstance().getLoginInfo().getInfo();
        info.setIsOldman(oldman);
        info.setVip(vip);
    }

    /** The create-group notice shows the text and button, and closes. */
    private static void assertNotice(String content, String button) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tv_content) != null
                && content.contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_content)).getText()), 30_000));
        assertEquals(button, ((TextView) AppDriver.findInWindows(R.id.btn_positive)).getText().toString());
        AppDriver.findInWindows(R.id.iv_close).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tv_content) == null, 30_000));
        assertFalse(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 100));
    }
}
