package com.zalveren.mine;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;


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

    /** The screen the app starts next, opened. */
    static FragmentActivity next() {
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull("no screen was opened", intent);
        return (FragmentActivity) AppDriver.open(intent).get();
    }

    /**
     * The friend and team counts the messages module provides (ARouterGetNimContactServer); while
     * that module is not in the build, the tests register this one, which reports fixed counts.
     */
}
