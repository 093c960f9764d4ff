/*
 * Holds the signed-in user's profile and session state as plain fields with getters and setters,
 * along with string constants naming a table and its columns. Some accessors are linked: setAnchor
 * writes both anchor fields, setAvator writes two photo fields, getQianMing and setQianMing share
 * macUserIntro with the intro accessors, and isAnchor and isFamilyLeader read int flags. getAge
 * derives an age from the birthday string. The danmu lists are created on first read. The full
 * constructor fills only the fourteen profile fields that match the VAR_ keys, and everything else
 * keeps its field default.
 */
package com.brirovio.sina.libcommon.info;

import norvitec.info.UserIdentityInfo;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.telnovia.live.entity.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import norvitec.info.AvsInfo;
import norvitec.info.UserValueInfo;

/**
 * 本地用户
 */
public class InfoLocalUser
{

	/**
	 * Plain string constants naming a table and its columns; nothing in this class refers to them,
	 * so changing one affects only code that uses them to store or look up user fields.
	 */
	public static final String TABLE_NAME = "infolocaluser";
	public static final String VAR_PHONE_NUM = "phone";
	public static final String VAR_PWD = "password";
	public static final String VAR_REALNAMECHEDK = "realname";
	public static final String VAR_BIND_PHONE_NUM = "bindPhone";
	public static final String VAR_TOKEN = "token";
	public static final String VAR_SIGN_TYPE = "signtype";
	public static final String VAR_LOGINTIME = "lasttime";
	public static final String VAR_LANGUAGE_CODE = "language_code";
	public static final String VAR_COUNTRY_CODE = "country_code";

	/**
	 * Each key from here on holds the exact name of the profile field it matches, and these are
	 * the same fourteen fields the full constructor takes.
	 */
	public static final String VAR_AIUSERID = "aiUserId";
	public static final String VAR_APSZNICKNAME = "apszNickName";
	public static final String VAR_AUSPHOTONUMBER = "ausPhotoNumber";
	public static final String VAR_MBSEX = "mbSex";
	public static final String VAR_MLTOTALONLINETIME = "mlTotalOnlineTime";
	public static final String VAR_MWBIRTHDAYYEAR = "mwBirthdayYear";
	public static final String VAR_MBYBIRTHDAYMONTH = "mbyBirthdayMonth";
	public static final String VAR_MBYBIRTHDAYDAY = "mbyBirthdayDay";
	public static final String VAR_MBYCOUNTRYD = "mbyCountry";
	public static final String VAR_MACPROVINCE = "macProvince";
	public static final String VAR_MACCITY = "macCity";
	public static final String VAR_MACUSERINTRO = "macUserIntro";
	public static final String VAR_MACUSEREMOTION = "macUserEmotion";
	public static final String VAR_MACUSERBLOODTYPE = "macUserBloodType";

	private long mLoginTime;
	private int ausPhotoNumber;
	private byte mbyBirthdayMonth, mbyBirthdayDay, mbyCountry;
	private short mbyPower;
	private int mwBirthdayYear, mlTotalOnlineTime;
	private long aiUserId;
	private String apszNickName;
	private String macProvince;
	/**
	 * Unlike the other string fields, macCity starts as "" rather than null, so getMacCity is
	 * non-null until setMacCity or the full constructor stores null.
	 */
	private String macCity = "";
	private String macUserIntro;
	private String macUserEmotion;
	private String macUserBloodType;
	private boolean mbSex;
	private AvsInfo avsInfo;
	private UserValueInfo userValueInfo;
	/**
	 * isAnchor() and isFamilyLeader() treat only the value 1 as true, so 0, 2 or -1 all read as
	 * false.
	 */
	private int is_anchor;
	private int is_leader;
	private String apszBirthdayDay;
	private int valuesum;
	private int income;
	/**
	 * avator starts at -1 while ausPhotoNumber starts at 0; setAvator writes both, but
	 * setAusPhotoNumber and the full constructor write only ausPhotoNumber, so the two values can
	 * differ.
	 */
	private int avator = -1;
	private boolean isVistor;
	private List<UserIdentityInfo> identity;
	private String strTotoalMoney = "0";
	private boolean isVip;
	private String height;
	private boolean isXiangqin;
	private InfoRoomLocal infoRoom;
	/**
	 * price starts at 200 and page at 1, and the getters return these until a setter runs.
	 */
	private int price = 200;
	private boolean mIsNeedYindao = false;
	private int caTimers = 0;
	private ZanImageUpdate zanInfo;
	private int page = 1;
	private int isRealName;// 是否实名注册了
	private UserLevelInfo mUserLevelInfo;
	/**
	 * Boxed, so null is a third state; assigning an unset getCpReation() to a boolean throws
	 * NullPointerException.
	 */
	private Boolean mCpReation;// 恋爱关系，标记显示用
	private boolean isYuyinShuru = false;
	private String country_code;
	private String language_code;
	/**
	 * setAnchor writes this field, but isAnchor() reads is_anchor instead, so this boolean does
	 * not decide what isAnchor() returns.
	 */
	private boolean isAnchor;
	private List<UserInfo.ManagerInfo> manager;
	private boolean mMicState;
	private String FamilyId;// 公会ID
	private String mFamilyName;// 公会名称
	private boolean isRealHeadImg;// 主播专属标识

	private boolean isGuizu = false;
	private String guizuDate = "";

	private boolean isBang;// 是否是大V用户

	/**
	 * Both danmu lists stay null until getDanmuList or getDanmuListGame first runs.
	 */
	private List<DanmuMoney> mList = null;
	private List<DanmuMoney> mListGame = null;

	private boolean isSinaShow = false;

	private boolean isHeadNeadToReload;// 头像不能用点击加载

	private boolean isGad;// 是否领取金币

	private boolean isHide;// 是否是隐藏用户

	private boolean isKicked;
	private String password;

	private int nSignType;

	public InfoLocalUser() {
	}

	public String getBirthdayDay() {
		return this.apszBirthdayDay;
	}

	/**
	 * Age comes from apszBirthdayDay alone, not from mwBirthdayYear. The text before the first "-"
	 * is taken as the year and subtracted from the current calendar year, so a value starting
	 * "1990-" gives the current year minus 1990.
	 */
	public int getAge() {
		try {
			// A null or empty birthday skips parsing and falls through to return 0.
			if (!TextUtils.isEmpty(apszBirthdayDay)) {
				String arr[] = apszBirthdayDay.split("-");
				int year = Integer.parseInt(arr[0]);
				Calendar c = Calendar.getInstance();
				int now_year = c.get(Calendar.YEAR);
				// Only the years are compared; the month and day in the string play no part.
				return now_year - year;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getAiUserId() {
		return aiUserId;
	}

	public String getApszNickName() {
		return apszNickName;
	}

	public int getAusPhotoNumber() {
		return ausPhotoNumber;
	}

	public boolean isMbSex() {
		return mbSex;

	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getStrTotoalMoney() {
		return strTotoalMoney;
	}

	public void setStrTotoalMoney(String strTotoalMoney) {
		this.strTotoalMoney = strTotoalMoney;
	}

	public int getMlTotalOnlineTime() {
		return mlTotalOnlineTime;
	}

	public int getMwBirthdayYear() {
		return mwBirthdayYear;
	}

	public byte getMbyBirthdayMonth() {
		return mbyBirthdayMonth;
	}

	public byte getMbyBirthdayDay() {
		return mbyBirthdayDay;
	}

	public byte getMbyCountry() {
		return mbyCountry;
	}

	/**
	 * 麦的打开状态
	 * */
	public boolean isMicState() {
		return mMicState;
	}

	/**
	 * 麦的打开状态
	 * */
	public void setMicState(boolean micState) {
		this.mMicState = micState;
	}

	public String getMacUserIntro() {
		return macUserIntro;
	}

	public String getMacUserEmotion() {
		return macUserEmotion;
	}

	public String getMacUserBloodType() {
		return macUserBloodType;
	}

	public AvsInfo getAvsInfo() {
		return avsInfo;
	}

	public UserValueInfo getUserValueInfo() {
		return this.userValueInfo;
	}

	public long getLoginTime() {
		return mLoginTime;
	}

	public void setLoginTime(long time) {
		this.mLoginTime = time;
	}

	public boolean isGuizu() {
		return isGuizu;
	}

	public void setGuizu(boolean isGuizu) {
		this.isGuizu = isGuizu;
	}

	/**
	 * This is independent of the isGuizu flag: the answer comes from passing the identity list to
	 * BadgeResolver, and it is true when that returns a non-null badge.
	 */
	public boolean isGuizuFromIdentity(Context con) {
		return BadgeResolver.getInstance(con).getGuiZuVcBadge(identity) != null;
	}

	public String getGuizuDate() {
		return guizuDate;
	}

	public void setGuizuDate(String guizuDate) {
		this.guizuDate = guizuDate;
	}

	private String mToken;
	private String mPhone;
	private String mBindPhone;

	public short getMbyPower() {
		return this.mbyPower;
	}

	public String getToken() {
		return mToken;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getPassword() {
		return this.password;
	}
	public String getBindPhone() {
		return mBindPhone;
	}

	public boolean isAnchor() {
		// The result follows is_anchor, which both setAnchor and setIs_anchor write.
		return is_anchor == 1;
	}

	/**
	 * Both representations are set together, true mapping to 1 and false to 0, so isAnchor()
	 * agrees with the boolean passed here.
	 */
	public void setAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
		this.is_anchor = isAnchor ? 1 : 0;
	}

	public List<UserInfo.ManagerInfo> getManager() {
		return manager;
	}

	public void setManage(List<UserInfo.ManagerInfo> manager) {
		this.manager = manager;
	}

	public int getValuesum() {
		return valuesum;
	}

	public int getIncome() {
		return income;
	}

	public String getHeight() {
		return height;
	}

	public int getAvator() {
		return avator;
	}

	public boolean isVistor() {
		return isVistor;
	}

	public void setVistor(boolean isVistor) {
		this.isVistor = isVistor;
	}

	public int getSignType() {
		return nSignType;
	}

	/**
	 * @return the identity
	 */
	public List<UserIdentityInfo> getIdentity() {
		return identity;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isXiangqin() {
		return isXiangqin;
	}

	public void setXiangqin(boolean isXiangqin) {
		this.isXiangqin = isXiangqin;
	}

	public InfoRoomLocal getInfoRoom() {
		return infoRoom;
	}

	public void setInfoRoom(InfoRoomLocal infoRoom) {
		this.infoRoom = infoRoom;
	}

	public int getPrice() {
		return price;
	}

	public int getCaTimers() {
		return caTimers;
	}

	public void setCaTimers(int caTimers) {
		this.caTimers = caTimers;
	}

	public boolean ismIsNeedYindao() {
		return mIsNeedYindao;
	}

	public void setmIsNeedYindao(boolean need) {
		this.mIsNeedYindao = need;
	}

	/**
	 * Another name for macUserIntro, so getMacUserIntro and setMacUserIntro see and change the
	 * same value.
	 */
	public String getQianMing() {
		return macUserIntro;
	}

	public void setQianMing(String qianMing) {
		this.macUserIntro = qianMing;
	}

	public boolean isRealHeadImg() {
		return isRealHeadImg;
	}

	public int getIsRealName() {
		return isRealName;
	}

	public void setIsRealName(int isRealName) {
		this.isRealName = isRealName;
	}

	public boolean isBang() {
		return isBang;
	}

	public void setBang(boolean isBang) {
		this.isBang = isBang;
	}

	public UserLevelInfo getUserLevelInfo() {
		return mUserLevelInfo;
	}

	public void setUserLevelInfo(UserLevelInfo userLevelInfo) {
		this.mUserLevelInfo = userLevelInfo;
	}

	public Boolean getCpReation() {
		return mCpReation;
	}

	public void setCpReation(Boolean cpReation) {
		this.mCpReation = cpReation;
	}

	/**
	 * Lazily created and then the same instance is returned on every call, so callers add to or
	 * clear it directly and never get null.
	 */
	public List<DanmuMoney> getDanmuList() {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		return mList;
	}

	/**
	 * Same lazy pattern as getDanmuList, but with its own separate list.
	 */
	public List<DanmuMoney> getDanmuListGame() {
		if (mListGame == null) {
			mListGame = new ArrayList<>();
		}
		return mListGame;
	}

	public boolean isYuyinShuru() {
		return isYuyinShuru;
	}

	public void setYuyinShuru(boolean isGloble) {
		this.isYuyinShuru = isGloble;
	}

	public String getLanguageCode() {
		return language_code;
	}

	public void setLanguageCode(String language_code) {
		this.language_code = language_code;
	}
	public void setCountryCode(String country) {
		this.country_code = country;
	}
	public String getCountryCode() {
		return country_code;
	}

	public String getMacProvince() {
		return macProvince;
	}

	public String getMacCity() {
		return macCity;
	}

	/**
	 * There is no boolean counterpart for the leader flag; only setIs_leader changes this result.
	 */
	public boolean isFamilyLeader() {
		return is_leader == 1;
	}

	/**
	 * Writes only the int, so isAnchor() follows this value while the isAnchor field keeps
	 * whatever setAnchor last stored.
	 */
	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public void setIs_leader(int is_leader) {
		this.is_leader = is_leader;
	}

	public boolean isGad() {
		return isGad;
	}

	public void setGad(boolean isGad) {
		this.isGad = isGad;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	public boolean isHeadNeadToReload() {
		return isHeadNeadToReload;
	}

	public void setHeadNeadToReload(boolean isHeadNeadToReload) {
		this.isHeadNeadToReload = isHeadNeadToReload;
	}

	public void setRealHeadImg(boolean isRealHeadImg) {
		this.isRealHeadImg = isRealHeadImg;
	}

	/**
	 * 获取公会ID
	 * */
	public String getFamilyId() {
		return FamilyId;
	}

	/**
	 * 获取公会名称
	 * */
	public String getFamilyName() {
		return mFamilyName;
	}

	/**
	 * 设置公会ID
	 * */
	public void setFamilyId(String FamilyId) {
		this.FamilyId = FamilyId;
	}

	/**
	 * 设置公会name
	 * */
	public void setFamilyName(String FamilyName) {
		this.mFamilyName = FamilyName;
	}

	public void setApszNickName(String apszNickName) {
		this.apszNickName = apszNickName;
	}

	public void setAusPhotoNumber(int ausPhotoNumber) {
		this.ausPhotoNumber = ausPhotoNumber;
	}

	/**
	 * Also overwrites ausPhotoNumber, so getAusPhotoNumber matches the value after this call.
	 */
	public void setAvator(int avator) {
		this.avator = avator;
		this.ausPhotoNumber = avator;
	}

	public void setIdentity(List<UserIdentityInfo> identity) {
		this.identity = identity;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setBirthdayDay(String apszBirthdayDay) {
		this.apszBirthdayDay = apszBirthdayDay;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public void setAvsInfo(AvsInfo avsInfo) {
		this.avsInfo = avsInfo;
	}

	public void setMacUserEmotion(String macUserEmotion) {
		this.macUserEmotion = macUserEmotion;
	}

	public void setMacUserBloodType(String macUserBloodType) {
		this.macUserBloodType = macUserBloodType;
	}

	public void setAiUserId(long aiUserId) {
		this.aiUserId = aiUserId;
	}

	public void setMbSex(boolean mbSex) {
		this.mbSex = mbSex;
	}

	public void setMlTotalOnlineTime(int mlTotalOnlineTime) {
		this.mlTotalOnlineTime = mlTotalOnlineTime;
	}

	public void setMwBirthdayYear(int mwBirthdayYear) {
		this.mwBirthdayYear = mwBirthdayYear;
	}

	public void setMbyBirthdayMonth(byte mbyBirthdayMonth) {
		this.mbyBirthdayMonth = mbyBirthdayMonth;
	}

	public void setMbyBirthdayDay(byte mbyBirthdayDay) {
		this.mbyBirthdayDay = mbyBirthdayDay;
	}

	public void setMbyCountry(byte mbyCountry) {
		this.mbyCountry = mbyCountry;
	}

	public void setMacProvince(String macProvince) {
		this.macProvince = macProvince;
	}

	public void setMacCity(String macCity) {
		this.macCity = macCity;
	}

	public void setMacUserIntro(String macUserIntro) {
		this.macUserIntro = macUserIntro;
	}

	public void setValuesum(int valuesum) {
		this.valuesum = valuesum;
	}

	public void setUserValueInfo(UserValueInfo userValueInfo) {
		this.userValueInfo = userValueInfo;
	}

	public void setMbyPower(short mbyPower) {
		this.mbyPower = mbyPower;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBindPhone(String bindPhone) {
		mBindPhone = bindPhone;
	}

	public void setSignType(int signtype) {
		this.nSignType = signtype;
	}

	public ZanImageUpdate getZanInfo() {
		return zanInfo;
	}

	public void setZanInfo(ZanImageUpdate zanInfo) {
		this.zanInfo = zanInfo;
	}

	public boolean isKicked() {
		return isKicked;
	}

	public void setKicked(boolean isKicked) {
		this.isKicked = isKicked;
	}

	public boolean isSinaShow() {
		return isSinaShow;
	}

	public void setSinaShow(boolean isSinaShow) {
		this.isSinaShow = isSinaShow;
	}

	/**
	 * Sets only the profile fields; the token, phone, flags, lists and other fields keep their
	 * declared defaults, such as price 200 and avator -1.
	 */
	public InfoLocalUser(long aiUserId, String apszNickName, int ausPhotoNumber,
						 boolean mbSex, int mlTotalOnlineTime, int mwBirthdayYear,
						 byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry,
						 String macProvince, String macCity, String macUserIntro,
						 String macUserEmotion, String macUserBloodType) {
		super();
		this.aiUserId = aiUserId;
		this.apszNickName = apszNickName;
		this.ausPhotoNumber = ausPhotoNumber;
		this.mbSex = mbSex;
		this.mlTotalOnlineTime = mlTotalOnlineTime;
		this.mwBirthdayYear = mwBirthdayYear;
		this.mbyBirthdayMonth = mbyBirthdayMonth;
		this.mbyBirthdayDay = mbyBirthdayDay;
		this.mbyCountry = mbyCountry;
		this.macProvince = macProvince;
		this.macCity = macCity;
		this.macUserIntro = macUserIntro;
		this.macUserEmotion = macUserEmotion;
		this.macUserBloodType = macUserBloodType;
	}

}
