package com.zalveren.ui_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.bean.event.NeedLoginEvent;
import com.zalveren.library.commonlibrary.popwindow.login.LoginPopupWindow;
import com.zalveren.library.commonlibrary.utils.DiskCache;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils_kotlin.CommonUtilsKt;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.login.LoginInterceptor;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login interceptor's two branches and logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private FragmentActivity home;
    private final String[] outcome = new String[1];
    private final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            outcome[0] = "continue";
        }

        @Override
        public void onInterrupt(Throwable exception) {
            outcome[0] = "interrupt";
        }
    };

    @Before
    public void start() {
        home = (FragmentActivity) AppDriver.launch().get();
    }

    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Postcard needsLogin() {
        Postcard postcard = new Postcard("/mine/FocusActivity", "mine");
        postcard.setExtra(-200);
        return postcard;
    }

    private static void logIn() {
        AccountEndpoints.User user = new AccountEndpoints.User("13900100001", "100001");
        AccountEndpoints.users.put(user.phone, user);
        RoomSupport.signIn(user);
        // the record reaches the disk on its own thread; a logout before that would be undone by it
        AppDriver.waitFor(() -> DiskCache.read("loginInfo") instanceof LoginResultEntity
                && "100001".equals(((LoginResultEntity) DiskCache.read("loginInfo")).getUser_id()), 30_000);
    }

    @Test
    public void loggedOutNeedsLoginRouteShowsTheLoginPopupAndStops() {
        new LoginInterceptor().process(needsLogin(), callback);
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("loginPop") != null, 30_000);

        assertEquals("interrupt", outcome[0]);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("loginPop") instanceof LoginPopupWindow);
        NeedLoginEvent event = EventBus.getDefault().getStickyEvent(NeedLoginEvent.class);
        assertEquals("/mine/FocusActivity", event.getTargetPath());
    }

    @Test
    public void loggedInOrOpenRouteGoesStraightThrough() {
        new LoginInterceptor().process(new Postcard("/base/HomeActivity", "base"), callback);
        assertEquals("continue", outcome[0]);

        logIn();
        outcome[0] = null;
        new LoginInterceptor().process(needsLogin(), callback);
        assertEquals("continue", outcome[0]);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("loginPop"));
    }

    @Test
    public void logoutClearsTheSessionAndGoesHome() {
        logIn();
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("100001", ImServer.get().currentAccount());

        CommonUtilsKt.logout(3).navigation(home);
        Intent next = AppDriver.nextStartedActivity(30_000);

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(ImServer.get().currentAccount());
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("eventType", 0));
    }
}
