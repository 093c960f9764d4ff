package norvitec.iroom;

/**
 * The room kernel's basic callbacks: connection, login, room messages and users. Registered
 * through JRoomKernel.initRoomProcess and made on the thread that calls JRoomKernel.solveTask.
 * Implemented by libcommon's sroom.BaseProcess; the methods are those it overrides.
 */
public interface IBaseProcess {

    // connection
    void OnConnetSuc();

    void onConnetEnd();

    void onConnetAborted();

    // login
    /** @param iRoomState bit value 2: chat allowed, bit value 1: gifts (flowers) allowed */
    void onLoginSucc(int iUlToken, int iRoomState, long iRcvTmstmp, String szIM, String szAuthor, String szRoomID);

    /** @param szSignatureHex the server's reason, as UTF-8 bytes */
    void onLoginFailed(int iRcvTmstmp, Object szSignatureHex);

    void onLoginTimeOut(int iRcvTmstmp);

    // the room's messages: a CRS message type and its JSON (UTF-8 bytes)
    void onLiveShowCommonMsgJson(int iClientID, Object szTurnData);

    void onGetLiveShowData(String szDataXMLAll, String szDataServerAddr, String szVideoPullAddr, String szVideoPushAddr, int iUlToken);

    void onChatMessage(byte iControlByte, long iRcvUserID, long iSndUserID, String szRcvUserIM, String szChatRoomData, Object szSndUserIM, String sGMID);

    void onBroadCast(long id, String data);

    void onBroadCastNewID(int roomid, String adminname, int consumetype);

    void onLiveShowRoomBroadcast(Object[] szRoomData, int iClientID);

    void onLiveShowIntimacyNotify(long iValue);

    void onLiveShowGetVideoPushURL(String szURL, byte iSrcNodeID);

    void onLiveShowGetVideoPullURL(String szURL, byte iSrcNodeID);

    void onLiveShowGetVideoPullURLList(Object[] pVideoPullURLList, int iListNum);

    void OnLiveShowOwnerLogin(long iOperatorID, int iOpType, int bSuc, Object szUserIMName);

    // room state
    void onRoomStateChangedNotify(long iActorID, int iRoomState, boolean bIsNewSellerFirstLogin);

    void onRoomPropertyChangedNotify(long iOID, String szRoomID, String szRoomType, String szRoomPublish, boolean bIsNew, boolean bIsMori);

    void onRoomBackGroundBmp(String szBackGroundPostfix);

    void onPeerNotify(long iRoomID, int iVisitorCount, boolean bIsNewSellerFirstLogin);

    void onSellerNotify(long iActorID, boolean bIsNewSellerFirstLogin);

    void onWeekStarNotify(long iUserID, int iWeekStar, int isTop, boolean bIsNew, boolean bSuc);

    void onChatVerifyCode(String szRemoteCode);

    // users
    void onUserEnter(Object lpUserEnter);

    void onLiveShowUserEnter(Object szData);

    void onLiveShowUserList(Object[] sUserInfoExOutBinTmp, int iOpMode);

    void onUserList(Object[] lpListSet, short uiUserNum);

    void onUserListEx(Object[] lpListSet, short uiUserNum, byte uiByAdmin);

    void onUserDataExList(Object[] lpUserListEx, short uiUserNum, byte uiByAdmin);

    void onUserLeave(long iUserID, byte nUserLeave, String szPackage);

    void onChangeUserLeaveState(long iUserID, int iLeaveState);

    void onUserInfoChanged(Object iUserID);

    void onUserGeneralInfo(long iUserID, int iSecurityGeneralInfo);

    void onUserHermitStateChanged(long userid, boolean hermited);

    void onVisitorUserInfo(long iUserID, String sIM, short iLevelExp);

    void onLostRateRs(long iUserID, int nSelect);

    void onFlower(long iUserID, long iToUserID, int iFlowernum);

    // management
    void onUserBeOperatedNotify(long operatorID, long lpOperateUserId11S, byte iBtOpType, String szPackage);

    void onManageUserResult(long iOperatorID, byte iOpType, byte bSuc, String szOwner);

    void onBlackList(int iListSize, Object[] lpListBlack);

    void onBlackIPList(int iListSize, Object[] lpListBlack);
}
