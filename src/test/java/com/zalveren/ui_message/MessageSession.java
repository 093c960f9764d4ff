package com.zalveren.ui_message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

/** Accounts on the backend and IM stand-ins, and messages sent from them. */
public final class MessageSession {

    private MessageSession() {
    }

    /** A backend user who is also an IM account (the IM account is the user id). */
    static AccountEndpoints.User user(String userId, String nick) {
        AccountEndpoints.User user = new AccountEndpoints.User("1390000" + userId, userId);
        user.nickName = nick;
        user.gender = "2"; // an account has the sex its registration gave
        AccountEndpoints.users.put(user.phone, user);
        ImServer.get().registerAccount(userId, "im" + userId);
        ImServer.get().setUserInfo(userId, nick, "", GenderEnum.FEMALE, "");
        return user;
    }

    /** Signs the sender in and sends the message (built for the receiver); the sender stays signed in. */
    static void send(AccountEndpoints.User from, IMMessage message) {
        RoomSupport.signIn(from);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        AppDriver.waitFor(() -> false, 50);
    }
}
