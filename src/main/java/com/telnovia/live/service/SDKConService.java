/*
 * Routes connection messages and anchor lookups through the default EventBus into screen launches
 * and follow-up events. Callers serialise an SDKConEvent with postEventMsg or post its JSON String
 * directly. The running service instance is registered on the bus between onCreate and onDestroy,
 * and decodes the message in onEventConnect. It then dispatches on the event's code to invites,
 * group lists, room jumps, city updates or mic commands. getAnchorInfo fetches anchor data over
 * HTTP and posts it as an AnchorInfoResult, which onEventEnterRoom turns into a room or
 * charging-tip screen. Both handlers act only while startService has brought the service up.
 */
package com.telnovia.live.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.AnchorInfoResult;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.entity.Team;
import com.telnovia.live.eventbus.SDKConEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SDKConService extends Service {


    /**
     * Codes matched against getCon_code in onEventConnect; both invite codes share one branch,
     * which chooses by the inviter's own isInRoom flag rather than by which of the two codes
     * arrived.
     */
    public static final int CODE_INVITATE_OUT_ROOM = 1000;//邀请码, 会在直播间外提示接收
    public static final int CODE_INVITATE_IN_ROOM = 1001;//邀请码, 会在直播间内提示接收
    public static final int CODE_GROUP = 1002;//跳转到私群
    public static final int CODE_JUMP_TO_ROOM = 1003;//跳转到直播间


    public static final int CODE_SET_MAC_CITY = 1004;//设置用户发现城市
    public static final int CODE_ADD_FRIEND = 1005;//添加好友


    /**
     * Handled by decoding userId, index and userSex from the content into a MicControlCommand that
     * is posted on the bus.
     */
    public static final int CODE_INVITATE_AGREE = 10010;


    /**
     * Read by the out-of-room invite branch: while it is true, such invites are dropped before any
     * event is posted or screen started.
     */
    public static boolean isInRoom;

    /**
     * Validates the anchor id, then asks the server for the anchor's live info, sending the local
     * user's token and id with a millisecond timestamp. An empty id only shows a toast and sends
     * nothing. The reply reaches onEventEnterRoom as an AnchorInfoResult event, so the lookup
     * leads to a screen only if the service is registered on the bus.
     */
    public static void getAnchorInfo(final Context context, String anchorId) {
        if (TextUtils.isEmpty(anchorId)) {
            ViewUtils2.showToast(context, "获取主播信息失败");
            return;
        }
        String url = "https://api.example/cgi-bin/" + "get_anchor_live_info.fcgi";
        RequestBuilder2.Params requestParams = new RequestBuilder2.Params();
        requestParams.add("anchorid", anchorId);///主播ID
        requestParams.add("pid", ZhiboContext.PID);
        requestParams.add("token", AppKernelManager.localUser.getToken());
        requestParams.add("timestamp", System.currentTimeMillis() + "");
        requestParams.add("user_id", AppKernelManager.localUser.getAiUserId() + "");



        RequestBuilder2.create().setUrl(url).setParams(requestParams).setCallback(new JsonCallback<String>() {

            @Override
            public void onData(String iData) {
                // An empty reply is dropped without a toast, so the caller sees nothing happen.
                if (TextUtils.isEmpty(iData)) return;

                try {
                    // A parse failure is printed and swallowed; no result event is posted.
                    AnchorInfoResult infoResult = JsonUtils.fromJson(iData, AnchorInfoResult.class);
                    EventBus.getDefault().post(infoResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String parse(String result) {
                // The raw body is passed through unchanged so onData does its own JSON decoding.
                return result;
            }
        }).execute();

    }

    /**
     * Sends the event as a JSON String rather than as an object, because onEventConnect subscribes
     * to String and decodes it back; a serialisation failure is printed and nothing is posted.
     */
    public static void postEventMsg(@NonNull SDKConEvent event) {
        try {
            String json = new Gson().toJson(event);
            EventBus.getDefault().post(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    public SDKConService() {
    }

    /**
     * Class name of the invite screen, used both to read its running flag and to launch it without
     * a compile-time reference.
     */
    private static final String INVITE_SCREEN = "com.telnovia.live.invite.BeInvitateActivity";

    /** BeInvitateActivity.isRunning, read by name. */
    private static boolean isInviteScreenRunning() {
        try {
            // Any failure, such as the class or field not being found, yields false, which lets a
            // new invite screen be launched.
            return Class.forName(INVITE_SCREEN).getField("isRunning").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the room screen by its action, as ChargingTipActivity does, with the extras
     * LookRoomActivity.start(context, jsonRoom, 0, false, "") puts.
     */
    private void startLookRoom(String jsonRoom) {
        Intent intent = new Intent("com.telnovia.live.LookRoomActivity");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roominfo", jsonRoom);
        intent.putExtra("src", 0);
        intent.putExtra("pwd", "");
        intent.putExtra("reconect", 0);
        startActivity(intent);
    }

    /**
     * Starting an already running service does not run onCreate again, so repeated calls do not
     * register the instance twice.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, SDKConService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pairs with unregister in onDestroy; until this runs, posted String and AnchorInfoResult
        // events have no subscriber in this class.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this the bus would keep delivering to, and holding, a destroyed instance.
        EventBus.getDefault().unregister(this);
    }





    /**
     * Every String posted on the default bus lands here on the main thread; strings that do not
     * decode to an SDKConEvent end in the catch below, and events whose isSDKParse is false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnect(String msg) {
        if (msg == null) return;
        try {
            SDKConEvent ev = JsonUtils.fromJson(msg, SDKConEvent.class);
            if (!ev.isSDKParse()) {
                return;
            }
            // Codes without a case, like CODE_ADD_FRIEND, do nothing.
            switch (ev.getCon_code()) {
                case CODE_INVITATE_IN_ROOM:
                case CODE_INVITATE_OUT_ROOM: {
                    String content = ev.getCon_content();
                    Inviter inviter = JsonUtils.fromJson(content, Inviter.class);
                    // An in-room invite is kept only when it comes from the anchor that
                    // LogicCenter holds as current; an out-of-room invite is kept only while
                    // isInRoom is false.
                    if (inviter.isInRoom()) {
                        //如果在直播间
                        if (inviter.getUserId() != LogicCenter.getInstance().getAnchorId()) {
                            return;
                        }
                        // Sticky so a subscriber that registers after this post still receives the
                        // last inviter.
                        EventBus.getDefault().postSticky(inviter);
                    } else {
                        //不在直播间
                        if (isInRoom) return;
                        EventBus.getDefault().postSticky(inviter);

                        // Avoids starting a second invite screen while one is running. The screen
                        // (connect-mic) is reached by its class name.
                        if (!isInviteScreenRunning()) {
                            Intent intent = new Intent().setClassName(this, INVITE_SCREEN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    break;
                }
                case CODE_GROUP: {
                    String content = ev.getCon_content();
                    // The content is a JSON array; the decoded Team list is re-posted as a plain,
                    // non-sticky event.
                    java.util.List<Team> team = JsonUtils.fromJsonList(content, Team.class);
                    EventBus.getDefault().post(team);
                    break;
                }
                case CODE_JUMP_TO_ROOM: {
                    String content = ev.getCon_content();
                    // Reposts the same type getAnchorInfo produces, so this service's
                    // onEventEnterRoom opens the room exactly as for a fetched lookup.
                    AnchorInfoResult infoResult = JsonUtils.fromJson(content, AnchorInfoResult.class);
                    EventBus.getDefault().post(infoResult);
                    break;
                }
                case CODE_ADD_FRIEND:
                    break;

                case CODE_SET_MAC_CITY:
                    String con_content = ev.getCon_content();
                    // Invalid JSON throws and is caught below; a missing macCity key gives
                    // optString's empty string, which is still stored.
                    JSONObject object=new JSONObject(con_content);
                if (AppKernelManager.localUser != null) {
                    AppKernelManager.localUser.setMacCity(object.optString("macCity"));
                }
                    break;
                case CODE_INVITATE_AGREE: {//同意邀请
                    String content = ev.getCon_content();
                    JSONObject agreeJson=new JSONObject(content);
                    String userId=agreeJson.optString("userId");
                    // optInt gives 0 for missing keys, so index and userSex default to 0.
                    int index=agreeJson.optInt("index");
                    int userSex=agreeJson.optInt("userSex");

                    // Long.valueOf throws on an empty or non-numeric userId; the outer catch
                    // swallows it and no command is posted.
                    MicControlCommand command= new MicControlCommand()
                            .setUser(Long.valueOf(userId), index);
                    command.setUserSex(userSex);

                    EventBus.getDefault().post(command);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both fetched and pushed room results: ret 1 opens a screen for the anchor, while ret
     * 0 and any other value only toast. For example ret 1 with isZhuanshu false goes straight to
     * startLookRoom with the anchor serialised to JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterRoom(AnchorInfoResult result) {
        if (result == null) return;
        if (result.getRet()==1){
            AnchorInfo anchorInfo = result.getInfo();

            if(anchorInfo.isZhuanshu()){
                // users without either manager right are shown the charging tip first
                if (AppKernelManager.localUser.isMbSex()
                        && !BadgeResolver.isChaoJiManager(AppKernelManager.localUser.getManager())
                        && !BadgeResolver.isXunManager(AppKernelManager.localUser.getManager())){
                    // The tip screen gets only the roominfo extra, not the src, pwd and reconect
                    // extras that startLookRoom adds.
                    Intent intent = new Intent("com.telnovia.live.CHARGING_TIP");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("roominfo", new Gson().toJson(anchorInfo));
                    startActivity(intent);
                }else {
                    startLookRoom(new Gson().toJson(anchorInfo));
                }

            }else {
                startLookRoom(new Gson().toJson(anchorInfo));
            }
        }else if (result.getRet()==0){
            Toast.makeText(getApplicationContext(),"房间已经下线",Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(getApplicationContext(),"获取房间信息失败",Toast.LENGTH_SHORT).show();

        }
    }

}
