/*
 * Passes room-login results on to the rest of the app and performs room logout. When built, it
 * registers itself as BaseProcess's room-login callback, so the success, failure and timeout calls
 * arrive here. Success and failure post an EnabledHolder on EventBus, and all three forward a code
 * through hook to the RoomMessageDispatcher given to setJniCallBackManager. Logout first closes
 * media through the manager's room bin, then logs the local user out of its room.
 */
package com.brirovio.sina.libcommon.bin;

import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.callback.LoginCallback;
import com.brirovio.sina.libcommon.event.EnabledHolder;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.utils.AppLogger;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * Brief: 房间登录bin.
 * Details: .
 */
public class RoomLoginBin implements LoginCallback {
    private static final String TAG = "RoomLoginBin";
    /**
     * The codes are consecutive: fail is 0xc9 (201), timeout 202, success 203 and logout 204, so
     * inserting a constant shifts every code after it.
     */
    public static final int MSG_ROOM_LOGIN_FAIL = 0xc9;
    public static final int MSG_ROOM_LOGIN_TIMEOUT = MSG_ROOM_LOGIN_FAIL + 1;
    public static final int MSG_ROOM_LOGIN_SUC = MSG_ROOM_LOGIN_TIMEOUT + 1;
    public static final int MSG_ROOM_LOGOUT = MSG_ROOM_LOGIN_SUC + 1;

    /**
     * Supplies _roomInBin, whose media and handler logoutRoom releases.
     */
    private BinManager _manager;
    /**
     * Null until setJniCallBackManager runs; while it is null, both hook overloads return false
     * and the message goes nowhere.
     */
    private RoomMessageDispatcher mJniCallBackManager;

    public RoomLoginBin(BinManager manager) {
        _manager = manager;
        // This replaces any callback registered earlier, so the instance built most recently
        // receives the login results.
        BaseProcess.getInstance()._userLoginRoomCallback = this;
    }

    /**
     * Brief: 把消息转发给回调管理器.
     *
     * @param id
     * @param msg
     * @return 回调管理器是否已处理
     */
    public boolean hook(int id, Object msg, boolean userful) {
        // Returns the dispatcher's answer, or false when no dispatcher is set.
        boolean bRet = false;
        if (mJniCallBackManager != null) {
            bRet = mJniCallBackManager.dispatch(id, msg, userful);
        }
        return bRet;
    }

    /**
     * Brief: 退出房间 带有回调处理.
     *
     * @param handler
     *            Details:
     */
    public void logoutRoom(final Handler handler) {
        // The thread only posts to handler, so the logout work itself runs on the handler's
        // thread, after any messages already queued there.
        new Thread() {
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        AppLogger.logError(TAG, "logoutRoom (hander) called ");
                        // Teardown runs first, then the dispatcher sees code 204, then handler
                        // gets 204 as an empty message, in that order.
                        logoutRoom();
                        hook(MSG_ROOM_LOGOUT, "", true);
                        handler.sendEmptyMessage(MSG_ROOM_LOGOUT);
                    }
                });
            }

        }.start();
    }

    public void logoutRoom() {
        long startlogROOm = System.currentTimeMillis();
        Constant.isBackFromRoom = false;
        // Media and handler are released before the null check, so they are closed even when there
        // is no local user.
        _manager._roomInBin.closeMedia();
        _manager._roomInBin.releaseHandler();
        if (AppKernelManager.localUser == null) {
            return;
        }

        // Power is set to 0; when a room is attached, logOut reads its id before clear runs on the
        // room info.
        AppKernelManager.localUser.setMbyPower((short) 0);
        if (AppKernelManager.localUser.getInfoRoom() != null) {
            AppKernelManager.baseKernel.logOut(AppKernelManager.localUser.getInfoRoom().getId());
            AppKernelManager.localUser.getInfoRoom().clear();
        }
        long logOutEnd = System.currentTimeMillis();
        // Elapsed milliseconds are logged as seconds, so 1500 ms prints as 1.5.
        long logTime = (logOutEnd - startlogROOm) ;
        AppLogger.logError(TAG,"2015.9.29------ logoutRoom time："+ logTime/1000.0);
    }

    /**
     * Brief:登录失败.
     *
     * @see com.brirovio.sina.libcommon.callback.LoginCallback#onLoginFailed(int, java.lang.Object)
     */
    @Override
    public void onLoginFailed(int size, Object arg) {
        AppLogger.logError("Login", "onLoginFailed ********************");
        // Posted before the dispatcher sees the result, so EventBus subscribers learn of the
        // failure first.
        EnabledHolder holder = new EnabledHolder(Boolean.FALSE);
        EventBus.getDefault().post(holder);
        String message = "login room failed";
        try {
            // arg must be a non-null byte[], or the cast or the String constructor throws; the
            // default text stays only when the charset lookup throws.
            message = new String((byte[]) arg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Under the login code with successed false: LogicCenter's 203 listener hands {roomid,
        // reason} to its callback's onError.
        if (hook(MSG_ROOM_LOGIN_SUC, new Object[]{size, message}, false)) {
            return;
        }

    }

    /**
     * Brief:登录超时.
     *
     * @see com.brirovio.sina.libcommon.callback.LoginCallback#onLoginTimeOut(int)
     */
    @Override
    public void onLoginTimeOut(int arg) {
        // The room id is forwarded as the payload, with the flag set to true.
        hook(MSG_ROOM_LOGIN_TIMEOUT, arg, true);
    }

    /**
     * Brief:登录成功.
     *
     * @see com.brirovio.sina.libcommon.callback.LoginCallback#onLoginSucc()
     */
    @Override
    public void onLoginSucc() {
        // Posts TRUE before passing success on with a null payload, the counterpart of the FALSE
        // posted on failure.
        EnabledHolder holder = new EnabledHolder(Boolean.TRUE);
        EventBus.getDefault().post(holder);
        AppLogger.logError("Login", "onLoginSucc ********************");
        if (hook(MSG_ROOM_LOGIN_SUC, null, true)) {
            return;
        }
    }

    /**
     * @param jniCallBackManager the jniCallBackManager to set
     */
    public void setJniCallBackManager(RoomMessageDispatcher jniCallBackManager) {
        mJniCallBackManager = jniCallBackManager;
    }

    /**
     * Forwards the same way as the int overload, taking the code from msg.what and the payload
     * from msg.obj; msg must not be null.
     */
    public boolean hook(Message msg, boolean flag) {
        boolean bRet = false;
        if (mJniCallBackManager != null) {
            bRet = mJniCallBackManager.dispatch(msg.what, msg.obj, flag);
        }
        return bRet;

    }
}
