// Stand-in for the NetEase NIM UIKit: the UIKit's state: options, account, providers and observables, fed by the IM stand-in.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.event.UpdateFriendEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.standin.ImServer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * After init, profile changes reach the UserInfoObservable, and friend changes of the logged-in
 * account reach the ContactChangedObservable and are posted on EventBus as UpdateFriendEvent.
 */
public final class NimUIKitImpl {
    private static Context context;
    private static UIKitOptions options = new UIKitOptions();
    private static String account;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static final UserInfoObservable USER_INFO_OBSERVABLE = new UserInfoObservable();
    private static final ContactChangedObservable CONTACT_CHANGED_OBSERVABLE = new ContactChangedObservable();
    private static final OnlineStateChangeObservable ONLINE_STATE_CHANGE_OBSERVABLE = new OnlineStateChangeObservable();
    private static final TeamProvider TEAM_PROVIDER = teamId -> NIMClient.getService(TeamService.class).queryTeamBlock(teamId);

    private static final Observer<List<NimUserInfo>> USER_INFO_UPDATED = users -> {
        List<String> accounts = new ArrayList<>();
        for (NimUserInfo user : users) {
            accounts.add(user.getAccount());
        }
        USER_INFO_OBSERVABLE.notifyUserInfoChanged(accounts);
    };
    private static final Observer<List<String>> FRIENDS_ADDED = accounts -> {
        CONTACT_CHANGED_OBSERVABLE.notifyAddedOrUpdated(accounts);
        List<Friend> friends = new ArrayList<>();
        for (String friend : accounts) {
            friends.add(() -> friend);
        }
        EventBus.getDefault().post(new UpdateFriendEvent(friends));
    };
    private static final Observer<List<String>> FRIENDS_DELETED = CONTACT_CHANGED_OBSERVABLE::notifyDelete;

    private NimUIKitImpl() {
    }

    public static void init(Context appContext, UIKitOptions uiKitOptions) {
        context = appContext.getApplicationContext();
        options = uiKitOptions == null ? new UIKitOptions() : uiKitOptions;
        ImServer.get().observe(ImServer.Kind.USER_INFO_UPDATE, USER_INFO_UPDATED, true);
        ImServer.get().observe(ImServer.Kind.FRIEND_ADDED, FRIENDS_ADDED, true);
        ImServer.get().observe(ImServer.Kind.FRIEND_DELETED, FRIENDS_DELETED, true);
    }

    /** Called by the app once the IM login succeeded. */
    public static void loginSuccess(String loggedInAccount) {
        account = loggedInAccount;
    }

    /** The account the app logged in (loginSuccess), else the one logged in to the IM service. */
    public static String getAccount() {
        return account != null ? account : ImServer.get().currentAccount();
    }

    public static void logout() {
        account = null;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    /** Online state is shown once the app has set a provider for its texts. */
    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static TeamProvider getTeamProvider() {
        return TEAM_PROVIDER;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return USER_INFO_OBSERVABLE;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return CONTACT_CHANGED_OBSERVABLE;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return ONLINE_STATE_CHANGE_OBSERVABLE;
    }
}
