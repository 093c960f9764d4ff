/*
 * Declares native entry points for connecting, logging in and out, user and room management, chat
 * and broadcasts, and adds sendCrsObj, which turns a request object into a message type plus JSON
 * bytes for the native sendCommonReq.
 */
package norvitec.jroom;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.AppLogger;

/**
 * Contact with c/c++ part
 * 
 */
public class JBaseKernel {

	/**
	 * The class loads no library itself, so any native method here throws UnsatisfiedLinkError if
	 * called before a library implementing it has been loaded.
	 */
	public native void Connect(String ip, int port);

	public native void DisConnect();

	public native void loginRoom(int flag, String ticket, int userId, String passportId, String authType, String authKey,
			long timeStamp);

	public native void logOut(int resource);

	public native void modifyUserInfo(Object[] obj, byte byUserRole);

	public native void manageUser(long opId, byte sourceRole, int manageType, String strName);

	public native void sendChat(byte byType, long toCid, String strName, String strContent, byte[] destUserName);

	public native void sendGeneralInfo(long toHashCid, short sYear);

	public native void sendFlower(long destCid, byte n64FlowerCount);

	public native void sendBroadCast(String content);

	public native void LiveShowOwnerLoginReady();

	public native void LiveShowOwnerLogin(int nUserId1, String name1, short name2, String name3, String name4, String name5,
			String name6, int name7, String name8, int name9, int name10, String name11, int name12, int name13,
			long name14);

	public native void getBlackList();

	public native void getBlackIPList();

	public native void changeHermitState(boolean state);

	public native void modifyRoomStateRQ(short state, boolean bClearMessage);

	public native void modifyRoomProperty(boolean two, String value1, String value2, String passWord);

	public native void GetLiveShowData();

	/**
	 * 用于登陆前的一些命令处理
	 * 
	 * @param MSG_TYPE
	 *            消息命令
	 * @param data
	 *            json数据
	 */
	public native void sendCommonReq(int MSG_TYPE, byte[] data);
	/**
	 * 用于登陆前的一些命令处理
	 * 
	 * @param crs            请求对象，以其消息命令和json数据发送
	 */
	public void sendCrsObj(CRSBase crs){
		AppLogger.logDebug("crs rq", crs.getMsg() + " " + crs.toJson());
		// toJson is called again for the send; getBytes without a charset uses the platform
		// default, which on Android is UTF-8.
		sendCommonReq(crs.getMsg(), crs.toJson().getBytes());
	}
}
