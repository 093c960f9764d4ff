package com.zalveren.mine;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimContactServer;
import com.zalveren.library.commonlibrary.route.server.GetBothNimContactServerCallback;
import com.zalveren.library.commonlibrary.route.server.GetFriendsCountNimContactServerCallback;
import com.zalveren.library.commonlibrary.route.server.GetTeamCountNimContactServerCallback;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/** What the Me tests do as the user: accounts, sign-in, the Me tab. */
final class MineScreens {

    private MineScreens() {
    }

    /** A registered account (as the register screens leave it on the backend). */
    static AccountEndpoints.User account(String phone, String nick, String gender, String birth) {
        AccountEndpoints.User user = new AccountEndpoints.User(phone, String.valueOf(200001 + AccountEndpoints.users.size()));
        user.nickName = nick;
        user.gender = gender;
        user.birth = birth;
        AccountEndpoints.users.put(phone, user);
        return user;
    }

    /** Signs the app in as the user: a session token on the backend and the app's stored login. */
    static void signIn(AccountEndpoints.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        BackendServer.start().tokens.put(token, user.userId);
        LoginResultEntity entity = new LoginResultEntity();
        entity.setUser_id(user.userId);
        entity.setUserToken(token);
        entity.setMobile(user.phone);
        LoginResultEntity.InfoBean info = new LoginResultEntity.InfoBean();
        LoginResultEntity.InfoBean.BaseBean base = new LoginResultEntity.InfoBean.BaseBean();
        base.setUser_id(user.userId);
        base.setNick_nm(user.nickName);
        info.setBase(base);
        entity.setInfo(info);
        LoginManager.getInstance().clearLoginInfo();
        LoginManager.getInstance().saveLoginInfo(entity);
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

    /** The screen the app starts next, opened. */
    static FragmentActivity next() {
        Intent intent = AppDriver.nextStartedActivity(5_000);
        assertNotNull("no screen was opened", intent);
        return (FragmentActivity) AppDriver.open(intent).get();
    }

    /**
     * The friend and team counts the messages module provides (ARouterGetNimContactServer); while
     * that module is not in the build, the tests register this one, which reports fixed counts.
     */
    public static class ContactCounts implements ARouterGetNimContactServer {
        static int friends = 3;
        static int teams = 2;
        private static final String PATH = "/test/ContactCounts";

        @SuppressWarnings("unchecked")
        static void install() throws Exception {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Map<String, RouteMeta> providers = (Map<String, RouteMeta>) field(warehouse, "providersIndex");
            if (providers.containsKey(ARouterGetNimContactServer.class.getName())) {
                return;
            }
            RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, ContactCounts.class, PATH, "test", null, -1, Integer.MIN_VALUE);
            providers.put(ARouterGetNimContactServer.class.getName(), meta);
            ((Map<String, RouteMeta>) field(warehouse, "routes")).put(PATH, meta);
        }

        private static Object field(Class<?> type, String name) throws Exception {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public ARouterGetNimContactServer addLifecycleObserver(LifecycleOwner lifecycleOwner) {
            return this;
        }

        @Override
        public void requestBoth(GetBothNimContactServerCallback callback) {
            callback.friendsCountCallback(friends);
            callback.teamCountCallback(teams);
        }

        @Override
        public void requestFriendsCount(GetFriendsCountNimContactServerCallback callback) {
            callback.friendsCountCallback(friends);
        }

        @Override
        public void requestTeamCount(GetTeamCountNimContactServerCallback callback) {
            callback.teamCountCallback(teams);
        }
    }
}
