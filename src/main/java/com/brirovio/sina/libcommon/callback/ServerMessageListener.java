/*
 * Declares callbacks for server-level events: login result with user id, address and cookie,
 * profile data, notifications, profile-change results, server reset and user values. onUserValue
 * passes untyped results with a separate resSize.
 */
package com.brirovio.sina.libcommon.callback;

/**
 * 服务器消息回调接口.
 */
public interface ServerMessageListener {

    void onLoginRet(byte ret, long userid, String ip, byte stype, String cookie);

    void onUserInfo(long userId, String nick, int sex, boolean isVisible, int myLevel,
                    int nextExp, byte flag, byte medal, byte sinaWeiboLevel, String imgUrl, String imgCode, String intro,
                    String utcOffset, String extInfo);

    void onMpsNotify(byte result, String res);

    void onChgUserInfo(byte chgRet, byte reason, long affectId);

    void onServerReset();

    void onUserValue(long userId, int param, Object[] resData, int resSize);

}
