package com.zalveren.testsupport;

import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.Md5Utils;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.RoomServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the room tests share: the app's login of a backend account, and other phones in a room. */
public final class RoomSupport {

    private RoomSupport() {
    }

    /**
     * The user's login as the backend answers the app's password login (ApiService.registerUser,
     * as the password screen sends it), before the app saves it through LoginManager. An account
     * made without a password gets one first.
     */
    public static LoginResultEntity loginOf(AccountEndpoints.User user) {
        BackendServer.start();
        if (user.password.isEmpty()) {
            user.password = Md5Utils.md5("pw-" + user.userId);
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("mobile", user.phone);
        form.put("pwd", user.password);
        form.put("repwd", "0");
        form.put("time", String.valueOf(System.currentTimeMillis()));
        form.put("mac", DeviceUtils.getDeviceId());
        HttpResult<LoginResultEntity> answer = ApiServiceFactory.getService().registerUser(form).blockingFirst();
        if (answer.getCode() != 1) {
            throw new AssertionError("login refused: " + answer.getMsg());
        }
        return answer.getData();
    }

    /** The backend session of another phone's user: the token its login there got (the room server checks it). */
    public static String tokenOf(long uid) {
        String token = "peer-" + uid;
        BackendServer.start().tokens.put(token, String.valueOf(uid));
        return token;
    }

    /** Another phone in a room: a connection to the room server that logs in and keeps what it is sent. */
    public static final class Peer implements RoomServer.Client {
        public final List<String> received = new CopyOnWriteArrayList<>();
        public final RoomServer.Connection connection = RoomServer.start().connect(this);
        public final long uid;

        public Peer(long uid) {
            this.uid = uid;
        }

        public Peer enter(int roomId, String nick, boolean anchor) throws Exception {
            connection.send(anchor ? RoomServer.ANCHOR_LOGIN_RQ : RoomServer.USER_LOGIN_RQ, new JSONObject()
                    .put("uid", uid).put("roomid", roomId).put("token", tokenOf(uid)).put("nick", nick)
                    .put("liveType", anchor ? RoomServer.start().data.room(roomId).liveType : 0)
                    .put("micNum", anchor ? RoomServer.start().data.room(roomId).micNum : 0).toString());
            return this;
        }

        public void send(int type, JSONObject json) {
            connection.send(type, json.toString());
        }

        public boolean got(int type, String part) {
            for (String m : received) {
                if (m.startsWith(type + " ") && m.contains(part)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMessage(int type, String json) {
            received.add(type + " " + json);
        }
    }
}
