package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.ui_base.ui.main.HomeActivity;
import com.zalveren.ui_message.contact.contact_list.ContactActivity;
import com.zalveren.ui_message.luanch.MessageSingleLaunchActivity;
import com.zalveren.ui_message.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message module's own launcher, its menu and the IM sign-in screen (/message/NimLoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {

    private AccountEndpoints.User me;

    @Before
    public void start() {
        AppDriver.launch();
        me = MessageSession.user("4901", "云信用户");
        RoomSupport.signIn(me);
    }

    @Test
    public void launcherMenuOpensContactsAndTheImSignInGoesHome() {
        Activity launcher = Robolectric.buildActivity(MessageSingleLaunchActivity.class).setup().get();
        // the toolbar's right-hand image (the last view of its right-hand row) opens the menu
        ViewGroup toolbar = launcher.findViewById(R.id.tool_bar);
        ViewGroup bar = (ViewGroup) toolbar.getChildAt(0);
        ViewGroup right = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        right.getChildAt(0).performClick();
        Intent menuIntent = AppDriver.nextStartedActivity(30_000);
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        Activity menu = AppDriver.open(menuIntent).get();
        RecyclerView rows = menu.findViewById(R.id.rv_menu);
        AppDriver.waitFor(() -> rows.getChildCount() == 3, 30_000);
        rows.getChildAt(0).performClick(); // "消息模块" is a label: nothing opens
        rows.getChildAt(2).performClick(); // 联系人
        assertEquals(ContactActivity.class.getName(), AppDriver.nextStartedActivity(30_000).getComponent().getClassName());

        // the IM sign-in screen, filled from the app login, signs in again and goes home
        NIMClient.getService(AuthService.class).logout();
        ARouter.getInstance().build("/message/NimLoginActivity").navigation();
        Activity login = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        assertEquals("4901", ((EditText) login.findViewById(R.id.edit_account)).getText().toString());
        assertEquals(LoginManager.getInstance().getLoginInfo().getYxtoken(), ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        Intent home = AppDriver.nextStartedActivity(30_000);
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("4901", ImServer.get().currentAccount());
    }
}
