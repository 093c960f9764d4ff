package com.zalveren.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;


/** What the Me tests do as the user: accounts, sign-in, the Me tab. */
final class MineScreens {

    private MineScreens() {
    }

    /**
     * A registered account (as the register screens leave it on the backend); its id comes from
     * the phone number, so it stays distinct when other tests remove accounts.
     */
    static AccountEndpoints.User account(String phone, String nick, String gender, String birth) {
        AccountEndpoints.User user = new AccountEndpoints.User(phone, "5" + phone.substring(phone.length() - 5));
        user.nickName = nick;
        user.gender = gender;
        user.birth = birth;
        AccountEndpoints.users.put(phone, user);
        return user;
    }

    /** Signs the app in as the user, as the app's login does (the backend's login answer, the IM login). */
    static void signIn(AccountEndpoints.User user) {
        LoginManager.getInstance().clearLoginInfo();
        RoomSupport.signIn(user);
    }

    /**
     * Signs the user in from the Me tab, as the user does on the phone: 关注 asks to log in, the login
     * screens take the phone and the password it was registered with, home comes back and the 关注
     * page opens; the back key leaves that page for home (resumed, the tab reloads).
     */
    static void signInFromTab(FragmentActivity home, AccountEndpoints.User user) throws Exception {
        user.password = BackendServer.md5("abc12345");
        // the location the login screens ask for was allowed before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginManager.getInstance().clearLoginInfo();
        meTab(home).requireView().findViewById(com.zalveren.minelibrary.R.id.focusLayout).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_sure) != null, 30_000));
        AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_sure).performClick();
        FragmentActivity login = next();
        ((TextView) login.findViewById(com.zalveren.ui_base.R.id.phoneNumEd)).setText(user.phone);
        login.findViewById(com.zalveren.ui_base.R.id.wutaLoginBtn).performClick();
        FragmentActivity password = next();
        ((TextView) password.findViewById(com.zalveren.ui_base.R.id.passwordEd)).setText("abc12345");
        password.findViewById(com.zalveren.ui_base.R.id.passwordLoginBtn).performClick();
        // home (CLEAR_TOP) and the 关注 page come in the order the app's router threads start them
        next();
        FragmentActivity top = next();
        if (top != home) {
            top.onBackPressed();
        }
        assertTrue(AppDriver.waitFor(() -> home.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                && user.userId.equals(ImServer.get().currentAccount()), 30_000));
    }

    /** The Me tab of the home screen. */
    static MineFragment meTab(FragmentActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("no Me tab on the home screen");
    }

    /** Taps the Me tab's menu row of that name (once the profile has filled the menu) and opens its screen. */
    static FragmentActivity openMenu(MineFragment tab, String name) {
        AppDriver.waitFor(() -> tab.getMineMenuDatas().size() > 1, 30_000);
        int index = 0;
        while (!name.equals(tab.getMineMenuDatas().get(index).getMenuName())) {
            index++;
        }
        androidx.recyclerview.widget.RecyclerView menu = tab.requireView().findViewById(com.zalveren.minelibrary.R.id.mMenuList);
        menu.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 720, 4000);
        menu.findViewHolderForAdapterPosition(index).itemView.performClick();
        return next();
    }

    /** The web page at the URL. */
    static String get(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /**
     * Sends the page's plain form as the page does: the fields (name, value pairs), each one the
     * page's form has, posted back to the page's own URL with its query; returns the page answered.
     */
    static String submitForm(String pageUrl, String... fields) throws IOException {
        String page = get(pageUrl);
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(page, page.contains("<form method=\"post\">") && page.contains("<input name=\"" + fields[i] + "\""));
            form.add(fields[i], fields[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(pageUrl).post(form.build()).build()).execute().body().string();
    }

    /** The user's phone binds the partner on its couple page (情侣绑定, with its session's user_id and token). */
    static void bindCouple(AccountEndpoints.User user, AccountEndpoints.User partner) throws IOException {
        String page = submitForm(BackendServer.start().url() + "/html/cp/bindcp.html?user_id=" + user.userId
                + "&token=" + RoomSupport.tokenOf(Long.parseLong(user.userId)), "object_id", partner.userId);
        assertTrue(page, page.contains("已绑定情侣：" + partner.userId));
    }

    /** The screen the app starts next, opened. */
    static FragmentActivity next() {
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull("no screen was opened", intent);
        return (FragmentActivity) AppDriver.open(intent).get();
    }
}
