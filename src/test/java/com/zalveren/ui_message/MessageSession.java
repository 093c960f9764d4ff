package com.zalveren.ui_message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer;
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback;
import com.zalveren.library.commonlibrary.utils_kotlin.CommonUtilsKtKt;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import kotlin.Unit;

/** Accounts on the backend and IM stand-ins, and a signed-in session as the app's login leaves it. */
public final class MessageSession {

    private MessageSession() {
    }

    /** A backend user who is also an IM account (the IM account is the user id). */
    static AccountEndpoints.User user(String userId, String nick) {
        AccountEndpoints.User user = new AccountEndpoints.User("1390000" + userId, userId);
        user.nickName = nick;
        AccountEndpoints.users.put(user.phone, user);
        ImServer.get().registerAccount(userId, "im" + userId);
        ImServer.get().setUserInfo(userId, nick, "", GenderEnum.UNKNOWN, "");
        return user;
    }

    /**
     * Signs the user in as the app's login does: the backend's answer to the password login, the IM
     * login with its IM account through the provider, then the app's login step (saved, LoginEvent).
     */
    public static LoginResultEntity signIn(AccountEndpoints.User user) {
        LoginResultEntity entity = RoomSupport.loginOf(user);
        boolean[] done = new boolean[1];
        ARouter.getInstance().navigation(ARouterNimLoginServer.class).loginIm(entity.getYx_user_id(), entity.getYxtoken(), new NimRequestCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(String a, String t, String extra) {
                CommonUtilsKtKt.login(entity, false, () -> Unit.INSTANCE);
                done[0] = true;
            }
            @Override public void onFailed(int code) { throw new AssertionError("IM login failed " + code); }
            @Override public void onException(Throwable e) { throw new AssertionError(e); }
        });
        if (!AppDriver.waitFor(() -> done[0], 30_000)) {
            throw new AssertionError("no IM login answer");
        }
        return entity;
    }

    /** Signs the sender in and sends the message (built for the receiver); the sender stays signed in. */
    static void send(AccountEndpoints.User from, IMMessage message) {
        signIn(from);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        AppDriver.waitFor(() -> false, 50);
    }
}
