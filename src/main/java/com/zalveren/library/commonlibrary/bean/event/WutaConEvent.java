/*
 * A control message made of a numeric code, a content string and a flag saying whether the SDK
 * parses it; the CODE_ constants hold the known code values. postEventMsg turns the whole object
 * into JSON with Gson and posts that String on the default EventBus, so subscribers receive a
 * String rather than a WutaConEvent and must parse it back.
 */
package com.zalveren.library.commonlibrary.bean.event;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class WutaConEvent {
    private int con_code;
    private String con_content;
    private boolean isSDKParse; //是否sdk解析
    public static final int CODE_INVITATE_OUT_ROOM = 1000;      //发出邀请
    public static final int CODE_INVITATE_IN_ROOM = 1001;       //接受邀请
    public static final int CODE_GROUP = 1002;                  //团队合并刷新
    public static final int CODE_JUMP_TO_ROOM = 1003;           //加入房间
    public static final int CODE_SET_MAC_CITY = 1004;           //设置mac和城市信息
    public static final int CODE_ADD_FRIEND = 1005;             //有用户请求加好友
    public static final int CODE_INVITATE_AGREE = 10010;             //有用户同意邀请连麦
    public static final int CODE_SHIMING_RET = 6;             //身份认证结果


    public WutaConEvent(boolean isSDKParse, int con_code, String con_content) {
        this.con_code = con_code;
        this.isSDKParse = isSDKParse;
        this.con_content = con_content;
    }


    public int getCon_code() {
        return con_code;
    }

    public String getCon_content() {
        return con_content;
    }

    public boolean isSDKParse() {
        return isSDKParse;
    }

    public void postEventMsg() {
        try {
            // Gson names JSON keys after the instance fields (con_code, con_content, isSDKParse)
            // and skips the static constants, so renaming a field changes what subscribers must
            // parse.
            String msg = new Gson().toJson(this);
            EventBus.getDefault().post(msg);//推送事件总线
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCon_code(int con_code) {
        this.con_code = con_code;
    }

    public void setCon_content(String con_content) {
        this.con_content = con_content;
    }

    public void setSDKParse(boolean SDKParse) {
        isSDKParse = SDKParse;
    }
}
