package com.zalveren.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telnovia.live.LiveListFragment;
import com.telnovia.live.LiveMainFragment;
import com.telnovia.live.R;
import com.youth.banner.Banner;
import com.zalveren.library.model.AnchorInfo;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The live hall: home's live tab with its tabs, the backend's rooms and banner, and a room click. */
@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {

    /** The hall page of one tab (by its list endpoint) once it is made. */
    static LiveListFragment page(FragmentActivity home, String sourcePath) {
        LiveListFragment[] found = new LiveListFragment[1];
        AppDriver.waitFor(() -> {
            // the pages live in the live tab's own (child) fragment manager
            for (Fragment f : AppDriver.fragments(home)) {
                if (f instanceof LiveListFragment && ((LiveListFragment) f).getMLiveTabEntity() != null
                        && sourcePath.equals(((LiveListFragment) f).getMLiveTabEntity().getSource_path())) {
                    found[0] = (LiveListFragment) f;
                }
            }
            return found[0] != null;
        }, 30_000);
        return found[0];
    }

    @Test
    public void liveTabListsTheBackendsRoomsWithBannerAndARoomClickGoesToTheRoom() throws Exception {
        ActivityController<Activity> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        LiveMainFragment main = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveMainFragment) {
                main = (LiveMainFragment) f;
            }
        }
        assertNotNull(main);
        SlidingTabLayout tabs = main.getView().findViewById(R.id.slidingTabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 2, 30_000));
        assertEquals("相亲", tabs.getTitleView(0).getText().toString());
        assertEquals("交友", tabs.getTitleView(1).getText().toString());

        LiveListFragment blindDate = page(home, "blinddate_room_list.fcgi");
        assertTrue(AppDriver.waitFor(() -> blindDate.getMLiveHallAdapter().getData().size() == 1
                && blindDate.getMBanner() != null, 30_000));
        AnchorInfo room = blindDate.getMLiveHallAdapter().getData().get(0);
        assertEquals(20001L, room.getAnchorid());
        assertEquals(2, blindDate.getMBanner().getImageUrls().size());
        assertTrue(AppDriver.visibleTexts(blindDate.getView()).contains("小鹿"));

        LiveListFragment friends = page(home, "making_friend_room_list.fcgi");
        assertTrue(AppDriver.waitFor(() -> friends.getMLiveHallAdapter().getData().size() == 1, 30_000));
        assertEquals(20002L, friends.getMLiveHallAdapter().getData().get(0).getAnchorid());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        blindDate.getMLiveHallAdapter().getOnItemClickListener()
                .onItemClick(blindDate.getMLiveHallAdapter(), null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent toRoom = AppDriver.nextStartedActivity(30_000);
        assertNotNull(toRoom);
        assertEquals("com.telnovia.live.LookRoomActivity", toRoom.getAction());
        assertEquals(20001L, new JSONObject(toRoom.getStringExtra("roominfo")).getLong("anchorid"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefusedTokenEmptiesTheListWithItsToast() {
        ActivityController<Activity> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        LiveListFragment blindDate = page(home, "blinddate_room_list.fcgi");
        assertTrue(AppDriver.waitFor(() -> blindDate.getMLiveHallAdapter().getData().size() == 1, 30_000));

        // a user whose session the backend has dropped
        AccountEndpoints.User user = new AccountEndpoints.User("13900100091", "100091");
        AccountEndpoints.users.put(user.phone, user);
        BackendServer.start().tokens.remove(RoomSupport.signIn(user).getUserToken());

        blindDate.presenter.getLiveList(true, blindDate.getMLiveTabEntity());
        assertTrue(AppDriver.waitFor(() -> blindDate.getMLiveHallAdapter().getData().isEmpty(), 30_000));
        assertEquals("token 验证失败", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aBannerNeedingLoginAsksForItAndAnotherOpensItsPage() {
        ActivityController<Activity> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        LiveListFragment blindDate = page(home, "blinddate_room_list.fcgi");
        assertTrue(AppDriver.waitFor(() -> blindDate.getMBanner() != null
                && blindDate.getMBanner().getViewPager().getChildCount() == 2, 30_000));
        ViewPager pages = blindDate.getMBanner().getViewPager();

        // the second banner (the blind-date tab's own) needs a login: a visitor is asked for it
        pages.getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> blindDate.getChildFragmentManager().findFragmentByTag("loginPop") != null, 30_000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_cancel).performClick();

        // the first (every tab's) opens its page in the app's web view
        pages.getChildAt(0).performClick();
        Intent web = AppDriver.nextStartedActivity(30_000);
        assertNotNull(web);
        assertEquals("https://static.host.example/html/word/word_live.html", web.getStringExtra("url"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBannerPutUpLaterOpensItsOwnPageAfterARefresh() {
        ActivityController<Activity> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        LiveListFragment friends = page(home, "making_friend_room_list.fcgi");
        assertTrue(AppDriver.waitFor(() -> friends.getMBanner() != null
                && friends.getMBanner().getViewPager().getChildCount() == 1, 30_000));

        // a second banner for the tab shows after a refresh, and a tap on it opens its own page
        LiveData.Banner added = new LiveData.Banner("friends", "banner_friends.png",
                "https://live.host.example/html/friends.html", "1", 0);
        LiveData.get().addBanner(added);
        try {
            ((RefreshLayout) friends.requireView().findViewById(R.id.refreshLayout)).autoRefresh();
            assertTrue(AppDriver.waitFor(() -> friends.getMBanner().getViewPager().getChildCount() == 2, 30_000));
            friends.getMBanner().getViewPager().getChildAt(1).performClick();
            Intent web = AppDriver.nextStartedActivity(30_000);
            assertNotNull(web);
            assertEquals("https://live.host.example/html/friends.html", web.getStringExtra("url"));
        } finally {
            LiveData.get().removeBanner(added);
        }
        controller.pause().stop().destroy();
    }
}
