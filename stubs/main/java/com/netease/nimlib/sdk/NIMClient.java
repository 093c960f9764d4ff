// Stand-in for the NetEase NIM SDK: the entry point, handing out the services of the in-process IM stand-in.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.standin.AuthServiceImpl;
import com.netease.nimlib.standin.FriendServiceImpl;
import com.netease.nimlib.standin.ImServer;
import com.netease.nimlib.standin.MsgServiceImpl;
import com.netease.nimlib.standin.ObserveImpl;
import com.netease.nimlib.standin.SystemMessageServiceImpl;
import com.netease.nimlib.standin.TeamServiceImpl;
import com.netease.nimlib.standin.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * All services talk to the one {@link ImServer} of the JVM, acting for the account logged in
 * through AuthService.
 */
public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        ObserveImpl observe = new ObserveImpl();
        SERVICES.put(AuthService.class, new AuthServiceImpl());
        SERVICES.put(MsgService.class, new MsgServiceImpl());
        SERVICES.put(SystemMessageService.class, new SystemMessageServiceImpl());
        SERVICES.put(TeamService.class, new TeamServiceImpl());
        SERVICES.put(FriendService.class, new FriendServiceImpl());
        SERVICES.put(UserService.class, new UserServiceImpl());
        SERVICES.put(MsgServiceObserve.class, observe);
        SERVICES.put(SystemMessageObserver.class, observe);
        SERVICES.put(TeamServiceObserver.class, observe);
        SERVICES.put(UserServiceObserve.class, observe);
    }

    private NIMClient() {
    }

    /**
     * Keeps the options; with a LoginInfo whose token is registered, that account is logged in at
     * once (the SDK's automatic login).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImServer.get().init(context, options);
        if (info != null) {
            ImServer.get().tryLogin(info);
        }
    }

    /** Throws IllegalArgumentException for a class that is not a NIM service. */
    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("not a NIM service: " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /** Whether new messages would show in the status bar (kept; the stand-in shows none). */
    public static void toggleNotification(boolean on) {
        ImServer.get().setNotificationToggle(on);
    }

    /** The SDK's texts for the current language (nothing to update in the stand-in). */
    public static void updateStrings(NimStrings strings) {
    }
}
