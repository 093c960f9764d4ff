package com.brirovio.sina.libcommon.callback;

/**
 * Brief: 登录接口回调.
 * Details: .
 */
public interface LoginCallback {
    /**
     * Brief: <br/><br/>登录成功.
     * Details: .
     */
    void onLoginSucc();

    /**
     * Brief: <br/><br/>登录失败.
     * Details: .
     */
    void onLoginFailed(int roomid,Object data);

    /**
     * Brief: <br/><br/>登录超时.
     * Details: .
     */
    void onLoginTimeOut(int roomid);

}
