/*
 * Loads the SdkKernel native library and declares the native calls that register callback handlers
 * and user data with it.
 */
package norvitec.jroom;

import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

/**
 * Contact with c/c++ part
 */
public class JRoomKernel {

	static {
		// Runs once when the class is initialized, so a missing library fails with
		// UnsatisfiedLinkError on first use of JRoomKernel rather than at a later native call.
		System.loadLibrary("SdkKernel");
	}
	
	/**
	 * 创建大房间，登陆
	 * @param iSdkProcess 创建大房间
	 * @param iBaseProcess 基本数据回调
	 * @param iMediaProcess 视频、麦序回调
	 * @param iValueAddedProcess 增值服务回调
	 */
	public native void initRoomProcess(ISdkProcess iSdkProcess,IBaseProcess iBaseProcess,IMediaProcess iMediaProcess,
			IValueAddedProcess iValueAddedProcess,IMpsProcess iMpsProcess,AnswerProcess answerProcess,GameProcess gameProcess);
	
	public native void solveTask();
	
	public native void initUserInfo(int attr1,int attr2,int attr3,long attr4,byte[] attr5,String attr6,short attr7,String attr8,boolean attr9,
			short attr10,String attr11,int attr12,int attr13,int attr14,int attr15);
}
