package com.zalveren.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer;
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback;
import com.zalveren.library.commonlibrary.service.WutaConService;
import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.Md5Utils;
import com.zalveren.library.commonlibrary.utils.WeakCache;
import com.zalveren.library.commonlibrary.utils_kotlin.CommonUtilsKt;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.RoomServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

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

    /**
     * Signs the user in as the app's login does: the backend's answer to the password login, the IM
     * login with its IM account through the provider, then the app's login step (saved, LoginEvent),
     * until the app's refresh of it (WutaConService, on LoginEvent) has replaced the saved record.
     */
    public static LoginResultEntity signIn(AccountEndpoints.User user) {
        LoginResultEntity entity = loginOf(user);
        boolean[] done = new boolean[1];
        Object[] saved = new Object[1];
        ARouter.getInstance().navigation(ARouterNimLoginServer.class).loginIm(entity.getYx_user_id(), entity.getYxtoken(), new NimRequestCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(String a, String t, String extra) {
                CommonUtilsKt.login(entity, false, () -> Unit.INSTANCE);
                saved[0] = WeakCache.getInstance().get("loginInfo");
                done[0] = true;
            }
            @Override public void onFailed(int code) { throw new AssertionError("IM login failed " + code); }
            @Override public void onException(Throwable e) { throw new AssertionError(e); }
        });
        if (!AppDriver.waitFor(() -> done[0], 30_000)) {
            throw new AssertionError("no IM login answer");
        }
        if (AppDriver.running(WutaConService.class)
                && !AppDriver.waitFor(() -> WeakCache.getInstance().get("loginInfo") != saved[0], 30_000)) {
            throw new AssertionError("the login was not refreshed");
        }
        // a moment passes: the home's tabs reload 500 ms after the account change
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return entity;
    }

    /**
     * The backend session of another phone's user: the token its password login there got (the room
     * server checks it). A uid that has no account yet gets one.
     */
    public static String tokenOf(long uid) {
        String id = String.valueOf(uid);
        AccountEndpoints.User user = AccountEndpoints.users.values().stream().filter(u -> u.userId.equals(id)).findFirst().orElse(null);
        if (user == null) {
            user = new AccountEndpoints.User(String.format("137%08d", uid), id);
            AccountEndpoints.users.put(user.phone, user);
        }
        return loginOf(user).getUserToken();
    }

    /**
     * Sets the user's picture from the head-image tip showing on the screen, as the user does: the
     * tip's button, the picture dialog's album, a picture picked in the phone's picker, cropped by the
     * phone's crop screen (which writes the crop where the intent asks); returns once the upload is
     * answered and the picture dialog is closed.
     */
    public static void setPictureFromTip(FragmentActivity screen) {
        DialogFragment[] tip = new DialogFragment[1];
        if (!AppDriver.waitFor(() -> (tip[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("headimg")) != null
                && tip[0].getDialog() != null && tip[0].getDialog().isShowing(), 30_000)) {
            throw new AssertionError("no head-image tip");
        }
        ((AlertDialog) tip[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        // the picture dialog shows the user's picture as the backend has it (none yet)
        ImageView shown = photo.findViewById(R.id.user_photo_big);
        if (!AppDriver.waitFor(() -> shown.getDrawable() != null, 30_000)) {
            throw new AssertionError("the picture dialog loaded no picture");
        }
        photo.findViewById(R.id.ll_dia_album).performClick();
        pickAndCrop(screen);
        if (!AppDriver.waitFor(() -> AppKernelManager.localUser.getAusPhotoNumber() > 0, 30_000)) {
            throw new AssertionError("the picture was not uploaded");
        }
        photo.findViewById(R.id.close_photo_set).performClick();
        AppDriver.waitFor(() -> tip[0].getDialog() == null, 30_000);
    }

    /**
     * The phone's picker and crop screen, as the screen asked them: a picture picked, and its crop
     * written where the crop intent asks.
     */
    public static void pickAndCrop(Activity screen) {
        Intent pick = started(Intent.ACTION_GET_CONTENT);
        File picture = new File(screen.getCacheDir(), "me.png");
        picture(picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(screen);
    }

    /** The phone's camera, as the screen asked it: a photo written to the uri the intent gives; then its crop screen. */
    public static void takeAndCrop(Activity screen) throws java.io.IOException {
        Intent take = started(MediaStore.ACTION_IMAGE_CAPTURE);
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(take, Activity.RESULT_OK, null);
        crop(screen);
    }

    private static void crop(Activity screen) {
        Intent crop = started("com.android.camera.action.CROP");
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
    }

    /** The next activity the app starts with the action (others passed over). */
    private static Intent started(String action) {
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 30_000);
        if (found[0] == null) {
            throw new AssertionError("nothing started for " + action);
        }
        return found[0];
    }

    /** A small picture written to the file, as the phone's gallery or crop screen keeps one. */
    private static void picture(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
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
