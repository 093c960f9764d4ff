/*
 * Receives the room kernel's base callbacks and relays them to two listeners. Login success,
 * failure and timeout go to _userLoginRoomCallback, and most room events go to _roomMsgCallback.
 * Connection end, success and abort are also posted on the default EventBus as ConnectStateEvent.
 * onLoginSucc is the only callback that changes local state: it stores the login token and decodes
 * chat and flower permissions into the local user's room info. Several callbacks are empty, and
 * their events go nowhere.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;
import com.brirovio.sina.libcommon.callback.LoginCallback;
import com.brirovio.sina.libcommon.proxy.ConnectStateEvent;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;

import norvitec.iroom.IBaseProcess;

import org.greenrobot.eventbus.EventBus;

/// <summary>
/// 直播间基础业务回调，转发给已设置的回调对象
/// </summary>
public class BaseProcess implements IBaseProcess {

    private static final String TAG = "BaseProcess";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
     * build two instances. AppKernelManager hands this same object to the room kernel.
     */
    private static BaseProcess baseProcess;

    /// <summary>
    /// 发送直播间的消息的事件
    /// </summary>
    public LiveShowMessageListener _roomMsgCallback;

    /// <summary>
    /// 直播间登录结果回调
    /// </summary>
    public LoginCallback _userLoginRoomCallback;

    public static synchronized BaseProcess getInstance(){
        if(baseProcess == null){
            baseProcess = new BaseProcess();
        }
        return baseProcess;
    }


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private BaseProcess() {
    }

    /**
     * Deprecated and empty, so peer notifications from the kernel have no effect.
     */
    @Override
    @Deprecated
    public void onPeerNotify(long iRoomID, int iVisitorCount, boolean bIsNewSellerFirstLogin) {

    }

    /**
     * 直播间成功地登录到服务器端后执行
     */
    @Override
    public void onLoginSucc(int iUlToken, int iRoomState, long iRcvTmstmp, String szIM, String szAuthor, String szRoomID) {
        // Returns without storing anything or notifying the login callback when the local user has
        // no room info, so the login success is not reported in that case.
        if (AppKernelManager.localUser.getInfoRoom() == null) {
            return;
        }

        if (AppKernelManager.localUser.getInfoRoom() != null) {
            AppKernelManager.localUser.getInfoRoom().setUlToken(iUlToken);

            // Permissions come from iRoomState bits. For 3, both chat and flowers are allowed; for
            // 2, only chat; for 1, only flowers; for 0, neither.
            AppKernelManager.localUser.getInfoRoom().setRoomCanChat(getRoomState(iRoomState, 0));
            AppKernelManager.localUser.getInfoRoom().setRoomCanFlower(getRoomState(iRoomState, 1));

            // The login callback is notified only after the token and permissions are stored, so
            // it can read them from the room info.
            if (this._userLoginRoomCallback != null) {
                this._userLoginRoomCallback.onLoginSucc();
            }
        }
    }

    @Override
    public void onUserInfoChanged(Object iUserID) {
    }

    /**
     * Tests bit 1 (value 2) for index 0 and bit 0 (value 1) for index 1. Any other index yields
     * false.
     */
    private static boolean getRoomState(int roomState, int index) {
        boolean bResult = false;

        switch (index) {
            //房间是否能发主信息
            case 0:
                if ((roomState & 2) != 0) {
                    bResult = true;
                }
                break;
            //房间是否能发送礼物送花
            case 1:
                if ((roomState & 1) != 0) {
                    bResult = true;
                }
                break;
        }
        return bResult;
    }

    /**
     * 用户在聊天窗口中得到的音视频推送地址
     */
    @Override
    public void onLiveShowGetVideoPushURL(String szURL, byte iSrcNodeID) {
        // Each forwarding method checks the listener at call time. An event that arrives while no
        // listener is set is dropped, not queued.
        if (_roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowGetVideoPushURL(szURL, iSrcNodeID);
        }
    }

    /**
     * 用户在聊天窗口中得到的音视频拉取地址
     */
    @Override
    public void onLiveShowGetVideoPullURL(String szURL, byte iSrcNodeID) {
        if (_roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowGetVideoPullURL(szURL, iSrcNodeID);
        }
    }

    /**
     * 用户在聊天窗口中得到的音视频拉取地址
     */
    @Override
    public void onLiveShowGetVideoPullURLList(Object[] pVideoPullURLList, int iListNum) {
        // iListNum is passed on as given beside the array; nothing here checks it against the
        // array's length.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPullURLList(pVideoPullURLList, iListNum);
        }
    }

    /**
     * 直播间返回的信息
     */
    @Override
    public void onLiveShowCommonMsgJson(int iClientID, Object szTurnData) {
        // szTurnData is passed through as the kernel's Object without conversion, so the listener
        // must know its concrete type.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowCommonMsgJson(iClientID, szTurnData);
        }
    }

    /**
     * 直播间用户离开或返回房间
     */
    @Override
    public void onUserLeave(long iUserID, byte nUserLeave, String szPackage) {
        // nUserLeave and szPackage are relayed as received, and the meaning of each leave code is
        // left to the listener.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserLeave(iUserID, nUserLeave, szPackage);
        }
    }

    @Override
    public void onChangeUserLeaveState(long iUserID, int iLeaveState) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onChangeUserLeaveState(iUserID, iLeaveState);
        }
    }

    /**
     * 直播房间内有人收到送花
     */
    @Override
    public void onFlower(long iUserID, long iToUserID, int iFlowernum) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onFlower(iUserID, iToUserID,  iFlowernum);
        }
    }

    /**
     * 直播间用户列表(已过时)
     */
    @Override
    @Deprecated
    public void onUserList(Object[] lpListSet, short uiUserNum) {
    }

    /**
     * 直播间用户列表
     */
    @Override
    public void onUserListEx(Object[] lpListSet, short uiUserNum, byte uiByAdmin) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserListEx(lpListSet, uiUserNum, uiByAdmin);
        }
    }

    /**
     * 直播间黑名单，管理员层
     */
    @Override
    public void onBlackList(int iListSize, Object[] lpListBlack) {

    }

    /**
     * 直播间IP黑名单，管理员层
     */
    @Override
    public void onBlackIPList(int iListSize, Object[] lpListBlack) {
    }

    /**
     * 直播间背景图
     */
    @Override
    public void onRoomBackGroundBmp(String szBackGroundPostfix) {
    }

    /**
     * 直播间状态改变
     */
    @Override
    public void onRoomStateChangedNotify(long iActorID, int iRoomState, boolean bIsNewSellerFirstLogin) {
        // Only the listener sees room state changes. Unlike onLoginSucc, this does not refresh the
        // chat and flower flags in the local room info from iRoomState.
        if (this._roomMsgCallback != null) {
            _roomMsgCallback.onRoomStateChangedNotify(iActorID, iRoomState, bIsNewSellerFirstLogin);
        }
    }

    /**
     * 直播间秀场经纪人对象
     */
    @Override
    public void onSellerNotify(long iActorID, boolean bIsNewSellerFirstLogin) {
        if (this._roomMsgCallback != null) {
            _roomMsgCallback.onSellerNotify(iActorID, bIsNewSellerFirstLogin);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginFailed(int iRcvTmstmp, Object szSignatureHex) {
        // Login failure and timeout go to the login callback, not to the room message listener.
        if (this._userLoginRoomCallback != null) {
            this._userLoginRoomCallback.onLoginFailed(iRcvTmstmp, szSignatureHex);
        }
    }

    /**
     * 用户登录超时
     */
    @Override
    public void onLoginTimeOut(int iRcvTmstmp) {
        if (this._userLoginRoomCallback != null) {
            this._userLoginRoomCallback.onLoginTimeOut(iRcvTmstmp);
        }
    }

    /**
     * 直播间登录信息
     */
    @Override
    public void onGetLiveShowData(final String szDataXMLAll, final String szDataServerAddr, final String szVideoPullAddr, final String szVideoPushAddr, int iUlToken) {
        // All four addresses and the token are handed on unchanged; this class keeps none of them.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onGetLiveShowData(szDataXMLAll, szDataServerAddr, szVideoPullAddr, szVideoPushAddr, iUlToken);

        }
    }

    /**
     * 聊天
     */
    @Override
    public void onChatMessage(byte iControlByte, long iRcvUserID, long iSndUserID, String szRcvUserIM, String szChatRoomData, Object szSndUserIM, String sGMID) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onChatMessage(iControlByte, iRcvUserID, iSndUserID, szRcvUserIM, szChatRoomData, szSndUserIM, sGMID);
        }
    }

    /**
     * 用户在初步登录时得到的用户信息
     */
    @Override
    public void onVisitorUserInfo(long iUserID, String sIM, short iLevelExp) {
    }

    @Override
    public void onLostRateRs(long iUserID, int nSelect) {
    }

    /**
     * 连接结束
     */
    @Override
    public void onConnetEnd() {
        // Connection state is broadcast through EventBus, so any subscriber receives it whether or
        // not a listener is set.
        EventBus.getDefault().post(new ConnectStateEvent(false));
    }

    /**
     * 连接成功
     */
    @Override
    public void OnConnetSuc() {
        // Posts the success event through the same EventBus path as the failure events.
        EventBus.getDefault().post(new ConnectStateEvent(true));
    }

    /**
     * 连接中断
     */
    @Override
    public void onConnetAborted() {
        if (this._roomMsgCallback != null) {
            // The debug log is written only when a listener is set.
            AppLogger.logDebug("proxy", "connect abort");
            this._roomMsgCallback.onConnetAborted();

        }
        // Posted whether or not a listener exists, and after the listener has been told. The extra
        // value 2 makes this event differ from the one onConnetEnd posts.
        EventBus.getDefault().post(new ConnectStateEvent(false,2));
    }

    /**
     * 直播间属性改变信息
     */
    @Override
    public void onRoomPropertyChangedNotify(long iOID, String szRoomID, String szRoomType, String szRoomPublish, boolean bIsNew, boolean bIsMori) {
    }

    /**
     * 发言验证码返回
     */
    @Override
    public void onChatVerifyCode(String szRemoteCode) {
    }

    /**
     * 广播消息
     */
    @Override
    public void onBroadCast(long id, String data) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onBroadCast(id, data);
        }
    }

    @Override
    public void onBroadCastNewID(int roomid, String adminname, int consumetype) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onBroadCastNewID(roomid, adminname, consumetype);
        }
    }

    /**
     * 周星通知
     */
    @Override
    public void onWeekStarNotify(long iUserID, int iWeekStar, int isTop, boolean bIsNew, boolean bSuc) {
    }

    /**
     * 直播间用户个人信息全部掩码信息
     */
    @Override
    public void onUserGeneralInfo(long iUserID, int iSecurityGeneralInfo) {
        // The security mask is forwarded as an int without decoding its bits.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserGeneralInfo(iUserID, iSecurityGeneralInfo);
        }
    }
    
    /**
     * 直播间用户进出都走这里
     */
    @Override
    @Deprecated
    public void onUserEnter(Object lpUserEnter) {

    }
    
    /**
     * 直播间用户进出私有包都走这里
     */
    @Override
    public void onUserDataExList(Object[] lpUserListEx, short uiUserNum, byte uiByAdmin) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserDataExList(lpUserListEx, uiUserNum, uiByAdmin);
        }
    }
    
    /**
     * 直播间用户进房间
     */
    @Override
    public void onLiveShowUserList(Object[] sUserInfoExOutBinTmp, int iOpMode) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowUserList(sUserInfoExOutBinTmp,iOpMode);
        }
    }

    /**
     * 用户被操作通知
     */
    @Override
    public void onUserBeOperatedNotify(long operatorID,long lpOperateUserId11S,byte iBtOpType, String szPackage) {
        // Operator and target ids go to the listener unchanged, and no local state is updated
        // here.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserBeOperatedNotify(operatorID,lpOperateUserId11S,iBtOpType, szPackage);
        }
    }

    /**
     * 直播间管理员操作结果返回
     */
    @Override
    public void onManageUserResult(long iOperatorID, byte iOpType, byte bSuc, String szOwner) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onManageUserResult(iOperatorID, iOpType, bSuc, szOwner);
        }
    }

    /**
     * 点亮喊话位置当前喊话的用户信息
     */
    @Override
    public void OnLiveShowOwnerLogin(long iOperatorID,int iOpType,int bSuc, Object szUserIMName) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.OnLiveShowOwnerLogin(iOperatorID, iOpType, bSuc, szUserIMName);
        }
    }

    /**
     * HTML5 的直播间广播
     */
    @Override
    public void onLiveShowRoomBroadcast(Object[] szRoomData,int iClientID) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowRoomBroadcast(szRoomData, iClientID);
        }
    }

    /**
     * 更新亲密度
     */
    @Override
    public void onLiveShowIntimacyNotify(long iValue) {
        // The intimacy value is only relayed; nothing here keeps the latest value.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowIntimacyNotify(iValue);
        }
    }

    /**
     * 直播间用户进入
     */
    @Override
    public void onLiveShowUserEnter(Object szData) {
        // szData stays an untyped Object, as in the kernel callback.
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onLiveShowUserEnter(szData);
        }
    }

    @Override
    public void onUserHermitStateChanged(long userid, boolean hermited) {
        if (this._roomMsgCallback != null) {
            this._roomMsgCallback.onUserHermitStateChanged(userid, hermited);
        }
    }

}
