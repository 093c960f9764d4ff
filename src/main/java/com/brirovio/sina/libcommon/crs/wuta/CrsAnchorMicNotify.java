/*
 * Holds a mic-state broadcast under code 3317 for one room commonId. It carries the anchor speak
 * flag, the mic layout type, the full-mic and on-mic modes, a list of seats (MicInfoBean, each
 * with a UserInfoBean), and a SortInfo list. The lists are returned as stored. getMicCount turns
 * micType into a seat count, and isAnchorMute inverts the speak flag.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

/**
 * 麦位状态广播
 */
public class CrsAnchorMicNotify extends CRSBase {

	public static final int CRS_MSG = 3317;

	String commonId;

	boolean anSpeakState;// 主播设定主播说话状态

	int micType; // 麦状态

	int conMicState; // 即全麦状态

	int onMicMode; // 上麦模式

	private List<MicInfoBean> micInfo;

	List<SortInfo> sortList;

	public String getCommonId() {
		return commonId;
	}

	public int getConMicState() {
		return conMicState;
	}

	public int getMicCount() {
		// Starts from 3, then switches on micType: 12 gives 7, 13 gives 9, and any other value,
		// including the default 0, keeps 3. A new layout type reports 3 seats unless a case for it
		// is added here.
		int micConut = 3;
		switch (micType) {
		case 12:
			micConut = 7;
			break;
		case 13:
			micConut = 9;
			break;
		}
		return micConut;
	}

	public List<MicInfoBean> getMicInfo() {
		return micInfo;
	}

	public int getMicType() {
		return micType;
	}

	public int getOnMicMode() {
		return onMicMode;
	}

	public List<SortInfo> getSortList() {
		return sortList;
	}

	public boolean isAnchorMute() {
		// Inverts the stored flag, so an unset anSpeakState (false) reads as muted and true reads
		// as not muted.
		return !anSpeakState;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	/**
	 * One mic seat: its index, the close-mic and close-speak flags, the occupant profile and two
	 * long operator uids. The block below lists its JSON keys.
	 */
	public static class MicInfoBean {
		/**
		 * bCloseMic : false index : 0 bCloseSpeak : false userInfo :
		 * {"age":0,"conTime":0,"heigh":0,"nickName":"","photo":0,"position":"","propExp":0,"sex":0,"sortTime":0,"uid":0}
		 * opSpeakUser : 0 opMicUser : 0
		 */

		private boolean bCloseMic;
		private boolean bCloseSpeak;
		private int index;
		private UserInfoBean userInfo;
		private long opSpeakUser;
		private long opMicUser;

		public int getIndex() {
			return index;
		}

		public long getOpMicUser() {
			return opMicUser;
		}

		public long getOpSpeakUser() {
			return opSpeakUser;
		}

		public UserInfoBean getUserInfo() {
			return userInfo;
		}

		public boolean isBCloseMic() {
			return bCloseMic;
		}

		public boolean isBCloseSpeak() {
			return bCloseSpeak;
		}

		public void setBCloseMic(boolean bCloseMic) {
			this.bCloseMic = bCloseMic;
		}

		public void setBCloseSpeak(boolean bCloseSpeak) {
			this.bCloseSpeak = bCloseSpeak;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Takes an int and widens it into the long field, so a uid beyond the int range cannot be
		 * set through this setter or through setOpSpeakUser.
		 */
		public void setOpMicUser(int opMicUser) {
			this.opMicUser = opMicUser;
		}

		public void setOpSpeakUser(int opSpeakUser) {
			this.opSpeakUser = opSpeakUser;
		}

		public void setUserInfo(UserInfoBean userInfo) {
			this.userInfo = userInfo;
		}

		/**
		 * Seat occupant profile. Its JSON keys are listed in the block below, with numbers
		 * defaulting to 0 and text to empty.
		 */
		public static class UserInfoBean {
			/**
			 * age : 0 conTime : 0 heigh : 0 nickName : photo : 0 position :
			 * propExp : 0 sex : 0 sortTime : 0 uid : 0
			 */

			private int age;
			private long conTime;
			private int heigh;
			private String nickName;
			private int photo;
			private String position;
			private int propExp;
			private int sex;
			private long sortTime;
			private long uid;

			public int getAge() {
				return age;
			}

			public long getConTime() {
				return conTime;
			}

			public int getHeigh() {
				return heigh;
			}

			public String getNickName() {
				return nickName;
			}

			public int getPhoto() {
				return photo;
			}

			public String getPosition() {
				return position;
			}

			public int getPropExp() {
				return propExp;
			}

			public int getSex() {
				return sex;
			}

			public long getSortTime() {
				return sortTime;
			}

			public long getUid() {
				return uid;
			}

			public void setAge(int age) {
				this.age = age;
			}

			public void setConTime(long conTime) {
				this.conTime = conTime;
			}

			public void setHeigh(int heigh) {
				this.heigh = heigh;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public void setPhoto(int photo) {
				this.photo = photo;
			}

			public void setPosition(String position) {
				this.position = position;
			}

			public void setPropExp(int propExp) {
				this.propExp = propExp;
			}

			public void setSex(int sex) {
				this.sex = sex;
			}

			public void setSortTime(long sortTime) {
				this.sortTime = sortTime;
			}

			public void setUid(long uid) {
				this.uid = uid;
			}
		}
	}

	/**
	 * Entry of the sort list, with package-private fields and getters only. It repeats the
	 * UserInfoBean profile fields except conTime and propExp.
	 */
	public static class SortInfo {
		String nickName;

		long uid;

		int age;

		int heigh;

		int photo;

		String position;

		long sortTime;

		int sex;

		public int getAge() {
			return age;
		}

		public int getHeigh() {
			return heigh;
		}

		public String getNickName() {
			return nickName;
		}

		public int getPhoto() {
			return photo;
		}

		public String getPosition() {
			return position;
		}

		public int getSex() {
			return sex;
		}

		public long getSortTime() {
			return sortTime;
		}

		public long getUid() {
			return uid;
		}

		public boolean isMale() {
			// True only when sex is 1. A value of 0 or 2, any other value, or an unset field reads
			// as not male.
			return sex == 1;
		}
	}
}
