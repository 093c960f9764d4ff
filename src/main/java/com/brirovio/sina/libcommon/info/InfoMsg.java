/*
 * Carries one chat message: sender and receiver ids, mood, control and content strings, nicknames,
 * level and colour values, identity lists, and display state such as showContent and playedAnim.
 * Text from outside reaches it through the constructors and setters. Both constructors and
 * setStrNickName pass the message content or sender nickname through replaceCode, which swaps
 * every character from the Arabic Unicode blocks for a space. The other fields are plain getters
 * and setters.
 */
package com.brirovio.sina.libcommon.info;

import norvitec.info.UserIdentityInfo;

import android.text.SpannableString;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息发送结构
 * 
 */
public class InfoMsg extends InfoMsgBase implements Serializable{
	public static final byte TYPE_CHAT_OPEN = 0;
	public static final byte TYPE_CHAT_PRIVATE = 2;
	public int type = 0;
	private int byChatType;

	private long ai64From;

	public long getAi64From() {
		return ai64From;
	}

	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}

	public long getAi64To() {
		return ai64To;
	}

	public void setAi64To(long ai64To) {
		this.ai64To = ai64To;
	}

	public String getApszMood() {
		return apszMood;
	}

	public void setApszMood(String apszMood) {
		this.apszMood = apszMood;
	}

	public String getApszContrl() {
		return apszContrl;
	}

	public void setApszContrl(String apszContrl) {
		this.apszContrl = apszContrl;
	}

	public String getApszContent() {
		return apszContent;
	}

	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getStrNickName() {
		return strNickName;
	}

	SpannableString showContent;

	public SpannableString getShowContent() {
		return showContent;
	}

	public void setShowContent(SpannableString showContent) {
		this.showContent = showContent;
	}

	/**
	 * The nickname is filtered first. If nothing but whitespace remains, the sender id is used
	 * instead, so ai64From should be set before this call. For example, with ai64From 12345, a
	 * name made only of Arabic letters becomes "12345".
	 */
	public void setStrNickName(String strNickName) {
		this.strNickName = replaceCode(strNickName);
		if (this.strNickName.trim().length() <= 0)
			this.strNickName = "" + this.ai64From;
	}

	private String strNickNameTo;

	public String getStrNickNameTo() {
		return strNickNameTo;
	}

	public void setStrNickNameTo(String strNickNameTo) {
		this.strNickNameTo = strNickNameTo;
	}

	private int giftId;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getnLevelRes() {
		return nLevelRes;
	}

	public void setnLevelRes(int nLevelRes) {
		this.nLevelRes = nLevelRes;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getnColor() {
		return nColor;
	}

	public void setnColor(int nColor) {
		this.nColor = nColor;
	}

	private long ai64To;

	private String apszMood;

	private String apszContrl;

	private String apszContent;

	private int photoId;

	private String strNickName;

	private int nColor;

	int nLevelRes = 0;

	public int getBaseLevel() {
		return baseLevel;
	}

	public void setBaseLevel(int baseLevel) {
		this.baseLevel = baseLevel;
	}

	private int baseLevel;

	// 等级
	int level = 0;

	/**
	 * 等级icon样式
	 */
	private int levelIconType;

	public int getLevelIconType() {
		return levelIconType;
	}

	public void setLevelIconType(int levelIconType) {
		this.levelIconType = levelIconType;
	}

	public List<UserIdentityInfo> getFidentity() {
		return fidentity;
	}

	public void setFidentity(List<UserIdentityInfo> fidentity) {
		this.fidentity = fidentity;
	}

	public List<UserIdentityInfo> getTidentity() {
		return tidentity;
	}

	public void setTidentity(List<UserIdentityInfo> tidentity) {
		this.tidentity = tidentity;
	}

	private List<UserIdentityInfo> fidentity;

	private List<UserIdentityInfo> tidentity;
	private int source;

	private int cp_status;// 恋爱状态

	public int getCp_status() {
		return cp_status;
	}

	public void setCp_status(int cp_status) {
		this.cp_status = cp_status;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object userData;

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	private boolean isVip;

	public boolean isIfEnterRoom() {
		return isIfEnterRoom;
	}

	public void setIsIfEnterRoom(boolean isIfEnterRoom) {
		this.isIfEnterRoom = isIfEnterRoom;
	}

	private boolean isIfEnterRoom = false;

	private UserLiveInRoom userLiveInRoom;

	public UserLiveInRoom getUserLiveInRoom() {
		return userLiveInRoom;
	}

	public void setUserLiveInRoom(UserLiveInRoom userLiveInRoom) {
		this.userLiveInRoom = userLiveInRoom;
	}

	public InfoMsg() {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private boolean playedAnim;

	public boolean isPlayedAnim() {
		return playedAnim;
	}

	public void setPlayedAnim(boolean playedAnim) {
		this.playedAnim = playedAnim;
	}

	/**
	 * Only the content is filtered; the nicknames, gift, level and colour fields keep their
	 * defaults until their setters are called.
	 */
	public InfoMsg(int chatType, final long from, final long to,
			final String mood, final String control, final String userdata) {
		super();
		this.byChatType = chatType;
		this.ai64From = from;
		this.ai64To = to;
		this.apszMood = mood;
		this.apszContrl = control;
		this.apszContent = replaceCode(userdata);
	}

	/**
	 * The content is filtered, but both nicknames are stored as given, without the filtering and
	 * id fallback that setStrNickName applies. The short photoId is widened to int.
	 */
	public InfoMsg(byte byChatType, final long ai64From, final long ai64To,
			final String apszMood, final String apszContrl,
			final String apszContent, final short photoId,
			final String strNikeName, final String strNikeNameTo,
			final int giftId, final int resLevel, final int level,
			final int nColor, int base) {
		super();
		this.byChatType = byChatType;
		this.ai64From = ai64From;
		this.ai64To = ai64To;
		this.apszMood = apszMood;
		this.apszContrl = apszContrl;
		this.apszContent = replaceCode(apszContent);
		this.photoId = photoId;
		this.strNickName = strNikeName;
		this.strNickNameTo = strNikeNameTo;
		this.giftId = giftId;
		this.nLevelRes = resLevel;
		this.level = level;
		this.nColor = nColor;
		this.baseLevel = base;
	}

	public int getByChatType() {
		return byChatType;
	}

	public void setByChatType(int byChatType) {
		this.byChatType = byChatType;
	}

	/**
	 * Works in two passes: first it records the index of every matching character, then it
	 * replaces each recorded character. The input must not be null, because length() is called on
	 * it first. A string with no matches comes back unchanged.
	 */
	private String replaceCode(String str) {
		List<Integer> chars = new ArrayList<Integer>(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// These four ranges are the Arabic, Arabic Supplement, Arabic Presentation Forms-A and
			// Arabic Presentation Forms-B blocks; the last one ends at U+FEFF.
			if (c >= 0x0600 && c <= 0x06FF) {
				chars.add(i);
			}
			if (c >= 0x0750 && c <= 0x077F) {
				chars.add(i);
			}
			if (c >= 0xfb50 && c <= 0xfdff) {
				chars.add(i);
			}
			if (c >= 0xfe70 && c <= 0xfeff) {
				chars.add(i);
			}
		}
		if (chars.size() > 0) {
			for (Integer index : chars) {
				// String.replace(char, char) replaces every occurrence and keeps the length the
				// same, so the recorded indices stay valid. A character that repeats is already a
				// space by the time its later index is reached, and replacing a space with a space
				// changes nothing.
				str = str.replace(str.charAt(index), ' ');
			}
		}
		return str;
	}

	/**
	 * Shows only the ids, content, control, mood and chat type; nicknames, levels and identity
	 * lists are left out.
	 */
	@Override
	public String toString() {
		return "InfoMsg [ai64From=" + ai64From + ", ai64To=" + ai64To
				+ ", apszContent=" + apszContent + ", apszContrl=" + apszContrl
				+ ", apszMood=" + apszMood + ", byChatType=" + byChatType + "]";
	}

}
