/*
 * Builds one-to-one custom notifications for the NIM SDK and hands them to its MsgService for
 * delivery. Both methods follow the same steps: address a notification to one account id, attach a
 * config that enables push but leaves the unread count unchanged, set the content and a push
 * payload map, then send. The friend-request method sends without waiting for a result. The
 * generic method sends a JSON object as the content and registers a callback that only logs the
 * outcome. No state is kept between calls.
 */
package com.netease.nim.uikit.refactor.inm.helper;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义的通知消息，一般调用im的接口
 */
public class NotificationHelper {

    /**
     * 添加好友，定制发送的消息体
     */
    public static void sendAddFriendNotification(String thirdId,String myInfo){
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(thirdId);
        customNotification.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enableUnreadCount  = false;   //不计入未读数
        //设置配置项
        customNotification.setConfig(config);
        //通知内容
        String msg=myInfo+" 请求添加你为好友";
        // The same text is used as the content and as the iOS push text, so myInfo "Tom" produces
        // "Tom 请求添加你为好友" in both places.
        customNotification.setContent(msg);

        //是否只有在线时才发送
        customNotification.setSendToOnlineUserOnly(false);
        //苹果推送文案
        customNotification.setApnsText(msg);
        //自定义推送内容文案
        Map<String, Object> pushPayload = new HashMap<>();
        // Marks the payload with the value 1 under this key, spelled exactly as written, so any
        // receiver must match it character for character.
        pushPayload.put("IS_FREINDADD",1);
        customNotification.setPushPayload(pushPayload);
        //发送
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification);
    }

    /**
     * 自定义通知
     * （根据具体需求自定义具体的参数通知，根据不同的参数去处理）
     *
     *  @param thirdId
     *          第三方的ID
     * @param msgInfo
     *          定制发送的消息体
     */
    public static void sendCustomNotification(String thirdId, final JSONObject msgInfo) {
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(thirdId);
        customNotification.setSessionType(SessionTypeEnum.P2P);

        //自定义推送内容文案
        Map<String, Object> pushPayload = new HashMap<>();
        // These payload entries are fixed and do not depend on msgInfo.
        pushPayload.put("Android测试key1","测试");//自定义内容，key自定义
        pushPayload.put("Android测试key2","测试");//自定义内容，key自定义
        customNotification.setPushPayload(pushPayload);

        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        // Unlike the friend-request method, this one also puts the sender's nickname in the push.
        config.enablePushNick = true;
        config.enableUnreadCount  = false;   //不计入未读数
        //设置配置项
        customNotification.setConfig(config);

        //通知内容
        customNotification.setContent(msgInfo.toString());

        //发送
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification).setCallback(
                new RequestCallback<Void>()
                {
                    // All three callback branches only log. Success logs the full JSON, failure
                    // logs the numeric code, and an exception logs just its message.
                    @Override
                    public void onSuccess(Void param)
                    {
                        AbsNimLog.i("Android测试0","Android推送成功"+msgInfo.toString());
                    }

                    @Override
                    public void onFailed(int code)
                    {
                        AbsNimLog.i("Android测试0","Android推送失败"+code);
                    }

                    @Override
                    public void onException(Throwable exception)
                    {
                        AbsNimLog.i("Android测试0","Android推送失败"+exception.getMessage());
                    }
                }
        );
    }

}
