/*
 * Assembles the anchor login request sent under code 3075. The constructor is private, so an
 * instance comes only from chaining Builder setters and calling build, which copies all 24 builder
 * fields into the request. Fields never set stay 0 or null. Only getRoomid and getMsg read values
 * back out.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorLoginRQ extends CRSBase {
	public static final int CRS_MSG = 3075;

	long uid; // 创建房间人的uid

	int pid; // 表示等级， 房间里还是要显示

	int roomid; // 房间ID

	String languageId; // 语言id

	String regionCode; // 国家码

	String token; // 用户身份标示

	String nick;

	String theme; // cmmonId

	String cversion; // 显示接口版本号

	String mac; // 标识设备

	int liveType;

	int roomType; // 房间类型

	int micNum;

	String position; // 地理位置信息

	int isLock; // 0-非密码房间；1-密码房间

	String roomPwd;

	String title; // 房间主题

	/** 上下麦类型 */
	int bktype;
	
	String url;//房间图片

	String notice; // 公告
	
	int age; // 年龄
	int heigh; // 身高
	int salary; // 收入
	int isRealName; // 是否实名制

	/**
	 * Copies values instead of keeping a reference to the builder, so later builder calls do not
	 * change a request that has already been built.
	 */
	private CrsAnchorLoginRQ(Builder builder) {
		uid = builder.uid;
		pid = builder.pid;
		roomid = builder.roomid;
		languageId = builder.languageId;
		regionCode = builder.regionCode;
		token = builder.token;
		nick = builder.nick;
		theme = builder.theme;
		cversion = builder.cversion;
		mac = builder.mac;
		liveType = builder.liveType;
		roomType = builder.roomType;
		micNum = builder.micNum;
		position = builder.position;
		isLock = builder.isLock;
		roomPwd = builder.roomPwd;
		title = builder.title;
		bktype = builder.bktype;
		url = builder.url;
		notice = builder.notice;
		age = builder.age;
		heigh = builder.heigh;
		salary = builder.salary;
		isRealName = builder.isRealName;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	/**
	 * Each setter stores one value and returns the same builder, so calls chain in any order. A
	 * field set twice keeps the last value.
	 */
	public static final class Builder {
		private long uid;
		private int pid;
		private String languageId;
		private String regionCode;
		private String nick;
		private String cversion; // 显示接口版本号
		private String mac; // 标识设备
		private String position; // 地理位置信息
		private String roomPwd;
		private int roomid;


		private int age; // 年龄
		private int heigh; // 身高
		private int salary; // 收入
		private int isRealName; // 是否实名制
		private int bktype;
		private int liveType;
		private int isLock; // 0-非密码房间；1-密码房间
		private int micNum;
		private int roomType; // 房间类型

		private String notice; // 公告

		private String theme; // cmmonId
		private String token; // 用户身份标示
		private String url;//房间图片
		private String title; // 房间主题

		public Builder() {
		}

		public Builder age(int val) {
			age = val;
			return this;
		}

		public Builder bktype(int val) {
			bktype = val;
			return this;
		}

		/**
		 * May be called more than once, and each call yields a separate request holding the
		 * builder's current values. For example, build, then roomid(9), then build again gives two
		 * requests with different roomids.
		 */
		public CrsAnchorLoginRQ build() {
			return new CrsAnchorLoginRQ(this);
		}

		public Builder cversion(String val) {
			cversion = val;
			return this;
		}

		/**
		 * Unlike the other numeric setters, this one takes text and parses it. "170" stores 170,
		 * while null, an empty string, " 170" or "1.7" throws NumberFormatException out of the
		 * chain before build is reached.
		 */
		public Builder heigh(String val) {
			heigh = Integer.parseInt(val);
			return this;
		}

		public Builder isLock(int val) {
			isLock = val;
			return this;
		}

		public Builder isRealName(int val) {
			isRealName = val;
			return this;
		}

		public Builder languageId(String val) {
			languageId = val;
			return this;
		}

		public Builder liveType(int val) {
			liveType = val;
			return this;
		}

		public Builder mac(String val) {
			mac = val;
			return this;
		}

		public Builder micNum(int val) {
			micNum = val;
			return this;
		}

		public Builder nick(String val) {
			nick = val;
			return this;
		}

		public Builder notice(String val) {
			notice = val;
			return this;
		}

		public Builder pid(int val) {
			pid = val;
			return this;
		}

		public Builder position(String val) {
			position = val;
			return this;
		}

		public Builder regionCode(String val) {
			regionCode = val;
			return this;
		}

		public Builder roomPwd(String val) {
			roomPwd = val;
			return this;
		}

		public Builder roomType(int val) {
			roomType = val;
			return this;
		}

		public Builder roomid(int val) {
			roomid = val;
			return this;
		}

		public Builder salary(int val) {
			salary = val;
			return this;
		}

		public Builder theme(String val) {
			theme = val;
			return this;
		}

		public Builder title(String val) {
			title = val;
			return this;
		}

		public Builder token(String val) {
			token = val;
			return this;
		}

		public Builder uid(long val) {
			uid = val;
			return this;
		}

		public Builder url(String val) {
			url = val;
			return this;
		}
	}

	/**
	 * Returns the value given to roomid on the builder, or 0 if roomid was never called.
	 */
	public int getRoomid() {
		return roomid;
	}
}
