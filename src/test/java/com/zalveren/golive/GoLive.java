package com.zalveren.golive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.GoLiveEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the go-live tests do as the users: accounts, sign-in, the live home, a second phone in the room. */
final class GoLive {

    /** The screens opened here, closed again by closeAll. */
    private static final List<ActivityController<?>> OPENED = new CopyOnWriteArrayList<>();

    private GoLive() {
    }

    /**
     * Closes what goLive opened, as the user leaving would (the room logs out), and lets the room
     * link settle, so that nothing of one test's room reaches the next test.
     */
    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        OPENED.clear();
        com.brirovio.sina.libcommon.logic.LogicCenter.getInstance().exitRoom(false);
        settle(() -> !com.zalveren.stubs.NativeRoomLink.get().isConnected() && com.zalveren.stubs.NativeRoomLink.get().pendingCount() == 0, 30_000);
        com.zalveren.stubs.NativeRoomLink.reset();
        RoomServer.start().reset();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A registered account (no profile picture yet) with the given real-name state on the backend. */
    static AccountEndpoints.User account(String userId, String nick, String realName) {
        AccountEndpoints.User user = new AccountEndpoints.User("13900" + userId, userId);
        user.nickName = nick;
        user.gender = "2";
        user.birth = "1995-05-05";
        AccountEndpoints.users.put(user.phone, user);
        GoLiveEndpoints.realName.put(userId, realName);
        return user;
    }

    /** Signs the app in as the user, as the app's login does (RoomSupport.signIn). */
    static void signIn(AccountEndpoints.User user) {
        RoomSupport.signIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the live section from its launcher entry. */
    static ActivityController<MainActivity> openLiveHome() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(MainActivity.class.getName())) {
                ActivityController<MainActivity> home = AppDriver.open(main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
                OPENED.add(home);
                return home;
            }
        }
        throw new AssertionError("no launcher entry for the live home screen");
    }

    /**
     * Runs the main looper with its clock going on (the room screens post delayed work) and the
     * background threads, until the condition holds or ms have passed.
     */
    static boolean settle(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            AppDriver.waitFor(() -> false, 20);
        }
        return condition.getAsBoolean();
    }

    /** The dialog showing last, once it is one of this type. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shownDialog(Class<T> type, long ms) {
        AppDriver.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), ms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) ? (T) dialog : null;
    }

    /** Opens the anchor's room screen the app asked for (the implicit action), as the system resolves it. */
    static ActivityController<PlayRoomActivity> openPlayRoom(Intent asked) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(asked, 0);
        if (target == null || !PlayRoomActivity.class.getName().equals(target.activityInfo.name)) {
            throw new AssertionError("no activity takes " + asked.getAction());
        }
        return AppDriver.open(new Intent(asked).setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /**
     * From the live home's go-live button to the anchor's room, as an approved user: video, the
     * title, no share target, start; the head-image tip that start gives a user without a picture
     * sets one, and start again; returns once the room is entered.
     */
    static ActivityController<PlayRoomActivity> goLive(AccountEndpoints.User anchor, String title) {
        signIn(anchor);
        ActivityController<MainActivity> live = openLiveHome();
        live.get().findViewById(com.brirovio.sina.libcommon.R.id.iv_zhibo_icon).performClick();
        cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog choose =
                shownDialog(cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog.class, 30_000);
        choose.findViewById(com.brirovio.sina.libcommon.R.id.ll_live_vedio).performClick();
        ActivityController<PlayRoomActivity> room = openPlayRoom(started(i -> "com.telnovia.live.PlayRoomActivity".equals(i.getAction())));
        OPENED.add(room);
        PlayRoomActivity screen = room.get();
        ((android.widget.EditText) screen.findViewById(com.brirovio.sina.libcommon.R.id.et_showtitle)).setText(title);
        screen.findViewById(com.brirovio.sina.libcommon.R.id.iv_share_circle).performClick();
        screen.findViewById(com.brirovio.sina.libcommon.R.id.bt_start).performClick();
        RoomSupport.setPictureFromTip(screen);
        screen.findViewById(com.brirovio.sina.libcommon.R.id.bt_start).performClick();
        // the room's tool bar comes a moment after the room is entered
        if (!settle(() -> screen.isEnterRoom() && AppDriver.findInWindows(com.brirovio.sina.libcommon.R.id.iv_zhibo_set) != null, 30_000)) {
            throw new AssertionError("the anchor's room was not entered");
        }
        return room;
    }

    /** The next activity the app starts that matches (others, such as permission requests, passed over), or null. */
    static Intent started(java.util.function.Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        settle(() -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 30_000);
        return found[0];
    }

    /** The row of that text in the menu dialog showing, clicked. */
    static void chooseMenu(String text) {
        android.view.View[] row = new android.view.View[1];
        boolean shown = settle(() -> {
            for (android.view.View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                if ((row[0] = findText(window, text)) != null) {
                    return true;
                }
            }
            return false;
        }, 30_000);
        if (!shown) {
            throw new AssertionError("no menu row " + text);
        }
        row[0].performClick();
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A second phone in a room: a client of the room server that keeps what it is sent. */
    static final class Viewer implements RoomServer.Client {
        final List<String> received = new CopyOnWriteArrayList<>();
        final RoomServer.Connection connection;
        final long uid;
        volatile boolean closed;

        Viewer(RoomServer rooms, long uid, String nick, int roomId) {
            this(rooms, uid, nick, roomId, false);
        }

        /** The same, logging in as the room's anchor when asAnchor. */
        Viewer(RoomServer rooms, long uid, String nick, int roomId, boolean asAnchor) {
            this.uid = uid;
            connection = rooms.connect(this);
            try {
                connection.send(asAnchor ? RoomServer.ANCHOR_LOGIN_RQ : RoomServer.USER_LOGIN_RQ, new JSONObject().put("uid", uid).put("roomid", roomId)
                        .put("token", RoomSupport.tokenOf(uid)).put("nick", nick).put("sex", 1).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onMessage(int type, String json) {
            received.add(type + " " + json);
        }

        @Override
        public void onClosed() {
            closed = true;
        }

        /** The messages of one type received, oldest first. */
        List<JSONObject> of(int type) {
            List<JSONObject> list = new java.util.ArrayList<>();
            for (String line : received) {
                if (line.startsWith(type + " ")) {
                    try {
                        list.add(new JSONObject(line.substring(line.indexOf(' ') + 1)));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return list;
        }

        /** Follows the user as this viewer's phone does from the room (FollowApi: add_follow_wuta). */
        void follow(long userId) throws Exception {
            String token = RoomSupport.tokenOf(uid);
            String tstamp = String.valueOf(System.currentTimeMillis());
            String sign = BackendServer.md5(uid + "add_follow_wuta" + userId + "1" + token + "mac" + tstamp);
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(BackendServer.start().url()
                    + "/cgi-bin/add_follow_wuta.fcgi?op_type=1&version=1&reg_mac=mac&user_id=" + uid + "&follow_uid=" + userId
                    + "&token=" + token + "&tstamp=" + tstamp + "&sign=" + sign).build()).execute().close();
        }

        void send(int type, JSONObject json) {
            connection.send(type, json.toString());
        }
    }
}
