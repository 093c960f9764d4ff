package com.zalveren.library.commonlibrary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalveren.library.commonlibrary.bean.event.AddFriendSuccessEvent;
import com.zalveren.library.commonlibrary.bean.event.LoginEvent;
import com.zalveren.library.commonlibrary.bean.event.LogoutEvent;
import com.zalveren.library.commonlibrary.bean.event.ReceiveCustomNotificationEvent;
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent;
import com.zalveren.library.commonlibrary.bean.event.WutaConEvent;
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer;
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer;
import com.zalveren.library.commonlibrary.route.server.NimTeam;
import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.JsonUtils;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils_kotlin.UserSessionKt;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.LoginResultEntity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * This service bridges JSON-string events on the default EventBus and custom notifications. It is
 * registered on the bus from onCreate until onDestroy.
 */
public class WutaConService extends Service {
    public static void startService(Context context) {
        // startService can throw when the app is not allowed to start services. That failure is
        // only logged.
        try {
            Intent intent = new Intent(context, WutaConService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Events travel as JSON strings, so every String subscriber receives them, including this
     * service's own onEventConnect.
     */
    public static void postEventMsg(@NonNull WutaConEvent msg) {
        try {
            String msgStr = new Gson().toJson(msg);
            EventBus.getDefault().post(msgStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        refreshMineInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event string that fails to parse, or whose con_content is not JSON, is logged and
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnect(String sdkConText) {
        if (sdkConText == null) {
            return;
        }
        try {
            WutaConEvent wutaConEvent = JsonUtils.fromJson(sdkConText, WutaConEvent.class);
            // Events already parsed are the ones this service posted itself
            if (wutaConEvent.isSDKParse()) {
                return;
            }

            String con_content = wutaConEvent.getCon_content();
            JSONObject contentJson = new JSONObject(con_content);
            int con_code = wutaConEvent.getCon_code();
            switch (con_code) {
                case 1000:
                case 1001:
                    // One notification is built for each invitee id, all with the same code and
                    // content. Without "invitees", nothing is sent.
                    if (contentJson.has("invitees")) {
                        String invitees = contentJson.optString("invitees");
                        List<Long> inviteeList = JsonUtils.fromJsonArray(invitees, long.class);
                        List<SendCustomNotificationEvent> messageList = new ArrayList<>();
                        for (Long invitee : inviteeList) {
                            SendCustomNotificationEvent messageInfo = new SendCustomNotificationEvent("" + invitee, wutaConEvent.getCon_code(), contentJson);
                            messageList.add(messageInfo);
                        }


                        ARouter.getInstance()
                                .navigation(ARouterNimSendCustomNotificationServer.class)
                                .sendCustomNotification(messageList);
                    }
                    break;
                case 10010:
                    if (contentJson.has("index")) {
                        // The current user id is added to the content before it is sent to the
                        // anchorId account. A missing anchorId becomes 0 through optLong.
                        contentJson.put("userId", UserSessionKt.getUserId());
                        long anchor_id = contentJson.optLong("anchorId");
                        SendCustomNotificationEvent messageInfo = new SendCustomNotificationEvent("" + anchor_id, 10010, contentJson);

                        ARouter.getInstance()
                                .navigation(ARouterNimSendCustomNotificationServer.class)
                                .sendCustomNotification(messageInfo);
                    }

                    break;

                case 1002:
                    ARouter.getInstance()
                            .navigation(ARouterGetNimTeamListServer.class)
                            .getTeamList(new Function1<List<NimTeam>, Unit>() {
                                @Override
                                public Unit invoke(List<NimTeam> nimTeams) {
                                    // A null team list is replaced by an empty one, so the reply
                                    // always holds a JSON array. The reply is flagged as parsed,
                                    // so onEventConnect ignores it.
                                    if (nimTeams == null) {
                                        nimTeams = new ArrayList<>();
                                    }
                                    postEventMsg(new WutaConEvent(true, 1002, new Gson().toJson(nimTeams)));
                                    return null;
                                }
                            });
                    break;
                case 1005://添加好友成功
                    // getString throws when "account" is missing. The catch below logs the error,
                    // and no AddFriendSuccessEvent is posted.
                    String account = contentJson.getString("account");
                    EventBus.getDefault().post(new AddFriendSuccessEvent(account));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiver(ReceiveCustomNotificationEvent notificationEvent) {
        if (notificationEvent == null) {
            return;
        }

        // Incoming 1000, 1001 and 10010 notifications are re-posted as parsed-flag events so they
        // do not loop back into sending. All other types go to handleNotification.
        switch (notificationEvent.getNotifyType()) {

            case 1000:
            case 1001:
                try {
                    postEventMsg(new WutaConEvent(true, notificationEvent.getNotifyType(), notificationEvent.getJsonObject().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10010:
                try {
                    postEventMsg(new WutaConEvent(true, 10010, notificationEvent.getJsonObject().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                handleNotification(notificationEvent.getJsonObject());
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginEvent event) {
        refreshMineInfo();
    }

    /**
     * EventBus dispatches by parameter type, so this overload receives only LogoutEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LogoutEvent event) {
        LoginManager.getInstance().clearLoginInfo();
    }

    private void handleNotification(JSONObject jsonObject) {
        // Only type_noti 6 does anything, and it refreshes user info. A missing field defaults to
        // -1 and is ignored.
        int type_noti = jsonObject.optInt("type_noti", -1);

        switch (type_noti) {
            case 6:
                refreshMineInfo();
                break;

            default:
                break;
        }
    }

    /**
     * This does nothing when not logged in. On a response, the stored login entity is replaced
     * with the server data on the main thread, unless the user has logged out since (an answer
     * arriving after the logout would sign them in again), and errors are ignored.
     */
    private void refreshMineInfo() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        LoginResultEntity loginEntity = LoginManager.getInstance().getLoginInfo();
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", loginEntity.getUser_id());
        param.put("userToken", loginEntity.getUserToken());
        param.put("mac", DeviceUtils.getMacAddress());
        param.put("from", "101");

        ApiServiceFactory.getService()
                .getMineInfo(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<LoginResultEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<LoginResultEntity> httpResult) {
                        if (LoginManager.getInstance().isLoggedIn()) {
                            LoginManager.getInstance().cacheLoginInfo(httpResult.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
