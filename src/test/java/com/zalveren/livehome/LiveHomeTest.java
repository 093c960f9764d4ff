package com.zalveren.livehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.WebFragment;

import com.brirovio.sina.libcommon.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.telnovia.live.LiveListFragment;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.LiveHomeEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** The live home screen (cn.valratia.main.MainActivity), the live section's own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {

    /** Signs the user (stored on the backend as registration leaves it) in as the app's login does; returns the session token. */
    static String signIn(String userId) {
        AccountEndpoints.User user = new AccountEndpoints.User("13900" + userId, userId);
        user.gender = "2";
        user.nickName = "小美";
        AccountEndpoints.users.put(user.phone, user);
        return RoomSupport.signIn(user).getUserToken();
    }

    /** Opens the live section from its launcher entry. */
    public static ActivityController<MainActivity> openLiveHome() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo entry : entries) {
            if (entry.activityInfo.name.equals(MainActivity.class.getName())) {
                return AppDriver.open(main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
            }
        }
        throw new AssertionError("no launcher entry for the live home screen");
    }

    /** The url the web tab of this tag loaded, once it did. */
    static String loadedUrl(FragmentActivity activity, String tag) {
        String[] url = new String[1];
        AppDriver.waitFor(() -> {
            Fragment web = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (web instanceof WebFragment && web.getView() != null && web.isVisible()) {
                url[0] = shadowOf((WebView) web.getView().findViewById(R.id.wb_main)).getLastLoadedUrl();
            }
            return url[0] != null;
        }, 30_000);
        return url[0];
    }

    @Test
    public void liveHomeOpensWithItsHallTabsWebTabsAndMeTab() {
        ActivityController<Activity> home = AppDriver.launch();
        String token = signIn("100301");
        ActivityController<MainActivity> controller = openLiveHome();
        MainActivity live = controller.get();
        String server = BackendServer.start().url();

        // the hall: its tabs as the backend configures them, each a room list
        Fragment hall = live.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        assertTrue(hall instanceof MainFragment);
        SlidingTabLayout tabs = hall.getView().findViewById(R.id.slidingTabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 2, 30_000));
        assertEquals("相亲", tabs.getTitleView(0).getText().toString());
        assertEquals("交友", tabs.getTitleView(1).getText().toString());
        ViewPager pager = hall.getView().findViewById(R.id.vp);
        LiveListFragment first = (LiveListFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("blinddate_room_list.fcgi", first.getMLiveTabEntity().getSource_path());
        assertTrue(AppDriver.waitFor(() -> first.getMLiveHallAdapter() != null
                && first.getMLiveHallAdapter().getData().size() == 1, 30_000));

        // the web tabs load the backend's pages
        live.findViewById(R.id.rl_charts_info).performClick();
        assertTrue(loadedUrl(live, "anchor").startsWith(server + "/weeklist/index.html?pid="));
        live.findViewById(R.id.ll_user_order).performClick();
        assertTrue(loadedUrl(live, "userorder").startsWith(server + "/frontend/web/index.php?r=giftrec/index&user_id=100301&pid="));
        assertFalse(live.getSupportFragmentManager().findFragmentByTag("anchor") != null
                && live.getSupportFragmentManager().findFragmentByTag("anchor").isVisible());
        live.findViewById(R.id.rl_disconver).performClick();
        assertTrue(loadedUrl(live, "disconver").contains("/frontend/web/index.php?r=discover/index&user_id=100301&token=" + token));

        // the Me tab shows the Me module's page
        live.findViewById(R.id.iv_zhibo_me).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            Fragment me = live.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_ME);
            return me instanceof MineFragment && me.isVisible();
        }, 30_000));
        assertFalse(live.getSupportFragmentManager().findFragmentByTag("disconver").isVisible());
        // back on the hall tab: the same hall, which the web tabs only hid
        live.findViewById(R.id.iv_zhibo_l).performClick();
        assertTrue(AppDriver.waitFor(hall::isVisible, 30_000));
        assertSame(hall, live.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT));
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aVisitorIsOfferedToRegisterUnlessTheNewProcessFindsThePoolOpen() {
        ActivityController<Activity> home = AppDriver.launch();
        LiveHomeEndpoints.ucoinPoolOpen = true;
        try {
            // a new process asks for the pool: open, so no bubble
            ActivityController<MainActivity> first = openLiveHome();
            assertTrue(AppDriver.waitFor(() -> BackendServer.start().log.stream()
                    .anyMatch(line -> line.startsWith("cgi-bin/query_ucoin_pool_status.fcgi")), 30_000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(AppDriver.findInWindows(R.id.tv_register_tip));
            first.pause().stop().destroy();
        } finally {
            LiveHomeEndpoints.ucoinPoolOpen = false;
        }
        // the same process again: the visitor is offered to register at once
        ActivityController<MainActivity> again = openLiveHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(AppDriver.findInWindows(R.id.tv_register_tip));
        again.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /**
     * A web tab's page, whose scripts have the app's bridge, takes no plain-http content into itself,
     * and can close itself: its script calls closeWeb, which the WebView runs on its bridge thread.
     */
    @Test
    public void aWebTabsPageTakesNoPlainContentAndCanCloseItselfFromItsScript() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        signIn("100303");
        ActivityController<MainActivity> controller = openLiveHome();
        MainActivity live = controller.get();
        live.findViewById(R.id.rl_charts_info).performClick();
        loadedUrl(live, "anchor");
        WebView page = live.getSupportFragmentManager().findFragmentByTag("anchor").getView().findViewById(R.id.wb_main);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        Object bridge = shadowOf(page).getJavascriptInterface("local_kingkr_obj");
        Method closeWeb = bridge.getClass().getMethod("closeWeb");
        closeWeb.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        Thread javaBridge = new Thread(() -> {
            try {
                closeWeb.invoke(bridge);
            } catch (Throwable t) {
                failed[0] = t;
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(String.valueOf(failed[0] == null ? null : failed[0].getCause()), failed[0]);
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
