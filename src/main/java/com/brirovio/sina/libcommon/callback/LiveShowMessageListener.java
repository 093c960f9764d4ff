/*
 * Declares the callbacks a live-show room listener implements: user entry and leave, stream URLs,
 * user and mic lists, gifts, chat, balances, room state, and raw message, video and audio data.
 * Many payloads arrive as an untyped Object or Object array with a separate count or length, so
 * implementations cast them to the types the sender passes. Only message_cb, video_data_cb and
 * audio_data_cb return a value, an int; every other callback returns nothing, and
 * OnLiveShowOwnerLogin is deprecated.
 */
package com.brirovio.sina.libcommon.callback;

/**
 * 提供秀场所用到的回调接口。
 */
public interface LiveShowMessageListener {
	/**
	 * called when dynamic users enter
	 * @param babylon_msg
	 */
	public void onLiveShowUserEnter(Object babylon_msg);

	/**
	 * called when login to a room
	 * @param roomid
	 * @param vip_type
	 * @param vip_level
	 * @param info
	 */
	@Deprecated
	public void OnLiveShowOwnerLogin(long roomid, int vip_type, int vip_level, Object info);
	/**
	 * Both URL callbacks pass a camera id as a byte together with the URL.
	 */
	public void onLiveShowGetVideoPushURL(String url, byte dwCamID);
	public void onLiveShowGetVideoPullURL(String url, byte dwCamID);
	/**
	 * The three array callbacks here pass an int count next to the array instead of relying on its
	 * length.
	 */
	public void onLiveShowGetVideoPullURLList(Object[] babylon_msg_array, int count);
	public void onLiveShowUserList(Object[] babylon_msg_array, int count);
	public void onLiveShowRoomBroadcast(Object[] babylon_msg_array, int count);
	/**
	 * Brief:  当用户第一进入房间时，服务器返回当前用户的金币值 Details: HEADLINE
	 */
	public void onLiveShowMoneyChangeNotify(String str);
	/**
	 * Brief:用户交友值发生改变的回调 Details: HEADLINE
	 */
	public void onLiveShowIntimacyNotify(long value);
	/**
	 * rankNum and byPercent are shorts and userid and mnExp are longs; the other values are ints
	 * and a name string.
	 */
	public void onLiveShowLevelExpChangeNotify(short rankNum, long userid, String expName, int uCurLevel, int userGrade, long mnExp, short byPercent);

	/**
	 * Despite its name, json_str is typed Object, so implementations cast it before use.
	 */
	public void onLiveShowCommonMsgJson(int msg_type, Object json_str);
	public void onLiveShowBigGiftNotify(Object json_str);
	public void onLiveShowSuperChatMessage(Object chatinfo);
	/**
	 * Four strings and one int arrive together in a single call.
	 */
	public void onGetLiveShowData(String json_str1,
								  String json_str2,
								  String json_str3,
								  String json_str4,
								  int meta);
	/**
	 * Both of these user-list callbacks take a short list length and a byte qualifier, unlike the
	 * int counts used elsewhere.
	 */
	public void onUserDataExList(Object[] userInfoList, short listlen, byte typeItem);
	public void onUserListEx(Object[] userInfoList, short listlen, byte role);
	public void onVipActorOperateID(long actorID, byte role, byte opt);
	public void onMicList(Object[] userList, int len);
	public void onMicListJson(Object[] userList, int len, int micMode, int maxCount, int state);
	public void onSpeakerList(Object[] uids, int count);
	public void onBeginSpeak(byte self);
	public void onMicOrderList(long[] userList, int len);
	public void onGiveMic(long userid, long src_uid);
	/**
	 * These three return an int to the caller; message_cb and audio_data_cb pass raw bytes with a
	 * length, and video_data_cb passes an Object with size, width and height.
	 */
	public int message_cb(short type, short subType, byte[] data, int len);
	public int video_data_cb(short type, Object data, int size, int width, int height);
	public int audio_data_cb(short type, byte[] data, int len);
	public void onFlower(long fromID, long toID, int Num);
	public void onSendLikeNotify(long fromId); // 点赞回调


	/**
	 * Declared without public, but interface methods are public anyway, so implementations must
	 * still declare it public.
	 */
	void onChatMessage(byte chat_class_Nr, long uSrcUserID, long uDestUserId,
					   String strSrcUserName, String strDestUserName,
					   Object info, String strUserIcon);

	/**
	 * 礼物信息回调
	 *
	 * @param uSrcUserID
	 * @param uDestUserId
	 * @param lnGiftId
	 *            礼物ID
	 * @param strGiftName
	 *            礼物名称
	 * @param mnGiftNum
	 *            礼物数量
	 * @param mlnGiftValue
	 *            礼物价值
	 * @param mnItemName
	 * @param mwACS
	 * @param mnGiftCoinType
	 * @param strSrcUserName
	 * @param strDestUserName
	 * @param leaveTimeFlag
	 * @param ms_userIcon
	 */
	public void onGiftNotifyEx(long uSrcUserID, long uDestUserId,
			int lnGiftId, String strGiftName, int mnGiftNum, int mlnGiftValue,
			int mnItemName, int mwACS, int mnGiftCoinType,
			String strSrcUserName, String strDestUserName, byte leaveTimeFlag,
			String ms_userIcon);

	/**
	 * 大礼物回调
	 */
	void onBigGiftNotifyEx(Object objBigGiftTag);

	/**
	 * Brief:服务器推送上线通知 Details: HEADLINE
	 *
	 * @param nuserId
	 */
	void onChangeUserLeaveState(long nuserId, int eState);

	/**
	 * Brief:离开房间通知
	 */
	void onUserLeave(long mnCount, byte type, String item);

	void onBalanceNotify(long value);// 推送充值后的人民币值

	/**
	 * Brief:更多鲜花记录 Details: HEADLINE
	 *
	 * @param chat_class_nr
	 */
	void onUserGeneralInfo(long msg, int chat_class_nr);// 送的花收到的花，排行榜

	void onSellerNotify(long id, boolean bEnabled);

	/**
	 * data is an untyped array with no separate count, so its length comes from the array itself.
	 */
	void onAVSChanged(int playType, int result, Object[] data);
	/**
	 * Brief: 挂机状态广播 Details: uid，Hermit
	 */
	void onUserHermitStateChanged(long uid, boolean Hermit);


	void onBroadCast(long Id, String Msg);

	/**
	 * Takes the same parameters as onGiftNotifyEx plus one more int at the end, lruid.
	 */
	void onGiftNotifyJson(long uSrcUserID, long uDestUserId,
						  int lnGiftId, String strGiftName, int mnGiftNum,
						  int mlnGiftValue, int mnItemName, int mwACS, int mnGiftCoinType,
						  String strSrcUserName, String strDestUserName, byte leaveTimeFlag,
						  String ms_userIcon, int lruid);


	/**
	 * 奖励道具信息
	 * @param userid
	 * @param userRole
	 * @param userName
	 * @param broadCastFlag
	 * @param accpetNum
	 * @param checkxml
	 */
	public void onAwardPropNotifyJson(long userid, String userName, long userRole, String userRoleName, int broadCastFlag ,String checkxml, int accpetNum, String giftname,String giftIcon,int position);

	/**
	 * Here gift_status is a byte and nuserId is an int, while user ids in most other callbacks are
	 * longs.
	 */
	public void onSendGiftResult(byte gift_status, long current_journi,
								 int need_lanbi_level, String desci, int nuserId);

	public void onApplyMicRs(byte flags);

	public void onBroadCastNewID(int gnMsgNr, String items, int selfUid);

	void onFireWorksNotifyEx(long uid, String userName, int uMulLevel,int effectStyle,long roomid,String userRole);

	void onApplyWatchVipRS(long mnAnchorId, long muAudienceId,byte mbyReason,byte mcsStyle);



	/**
	 * This and onAwardPropNotify end with an Object[] param and no count, so the array's own
	 * length applies.
	 */
	public void onAwardPropInfo(int gnMsgNr, long userid,String userName,int accpetNum,int giftCoinsType,int broadCastFlag,Object[] param);

	/**
	 * Room state comes as a long flag, an int flag and a boolean.
	 */
	void onRoomStateChangedNotify(long uchRoomStateFlag,int uchRoomInfo2Flag, boolean uchEnableChatParts);

	public void onManageUserResult(long mnUserID, byte mbyManageMode, byte byResult,String Name);

	void onUserBeOperatedNotify(long operatorId, long userId, byte opType, String reason);

	void onMicTimeChanged(long mnSpeakUserID, byte byReason, byte serialNr);

	void onAwardPropNotify(int gnMsgNr,
						   long uUniTradeNr, String userName, int accpetNum,
						   int mlnGiftValue, int mnItemName, Object[] param);


	///视频聊
	void onViewerApplyWatchRQ(long uiViewerID, long uiAnchorID);
	void onVipCancleWatching(long uiViewerID, long uiAnchorID);

	void onConnetAborted();

    void onLoudSpeakerNotify_2011(Object message_cb);

	/**
	 * byban_timeHours is a signed byte, so it holds at most 127.
	 */
	void onStoreRoom(long uid, int stype, byte byban_timeHours,String result);
}
