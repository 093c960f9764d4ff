/*
 * Carries a chat message under code 3255 and keeps the text in ChatCodec-encoded form.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.codec.ChatCodec;

public class CrsChatRQRS extends CRSBase {
	public static final int CRS_MSG = 3255;

	public CrsChatRQRS(long srcUid, // 发起人uid
			long destUid, // 目标uid
			String chatmsg, // 聊天内容
			int type) {
		this.srcUid = srcUid;
		this.destUid = destUid;
		// Encodes the bytes of the text in the platform default charset. A null chatmsg throws
		// NullPointerException here.
		this.chatmsg = ChatCodec.encode(chatmsg.getBytes());
		this.type = type;
	}

	//16：弹幕（大喇叭）
    //18：广播（小喇叭）
    //19：七彩弹幕

	long srcUid;

	long destUid;

	String chatmsg;

	int type;

	public String getChatmsg() {
		// Decodes the bytes and rebuilds the text in the default charset, undoing the encoding
		// done in the constructor.
		return new String(ChatCodec.decode(chatmsg));
	}

	public long getDestUid() {
		return destUid;
	}

	public long getSrcUid() {
		return srcUid;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	/**
	 * 判断此类型消息是否为广播
	 */
	public boolean isDanmu() {
		// Hex 0x10, 0x12 and 0x13 are the types 16, 18 and 19 listed above. Every other type
		// returns false.
		return type == 0x10 || type == 0x12 || type == 0x13;
	}

}
